package com.aliyun.downloader;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told when a download database is upgraded to a new version.
 */
public interface DbUpgradeListener {
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
