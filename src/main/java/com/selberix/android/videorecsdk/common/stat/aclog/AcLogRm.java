/*
 * Record for one stored log entry, holding an id, the insert time in ms and the data text, turned
 * into ContentValues for a database row.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.content.ContentValues;

import java.util.UUID;

/**
 * 日志存储实体.
 */
public class AcLogRm {
    private String primaryKey;
    private long inertTime;
    public String data;

    /**
     * Construct this with insert time and data.
     *
     * @param insertTime ms
     * @param data       数据
     */
    public AcLogRm(long insertTime, String data) {
        // New records get a random UUID as key, so two records with equal time and data still
        // differ.
        this.primaryKey = UUID.randomUUID().toString();
        this.inertTime = insertTime;
        this.data = data;
    }

    /**
     * Rebuilds a record with a known key.
     */
    public AcLogRm(String primaryKey, long insertTime, String data) {
        this.primaryKey = primaryKey;
        this.inertTime = insertTime;
        this.data = data;
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("primary_key", this.primaryKey);
        cv.put("insert_time", this.inertTime);
        cv.put("data", this.data);
        return cv;
    }
}
