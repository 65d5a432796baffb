/*
 * Stores log rows in a SQLite table through an open helper. It can insert one row, read every row
 * inserted before a given time in id order, and delete the rows before a given time. Every public
 * method is synchronized on the controller, so calls on one instance never interleave. Errors are
 * swallowed: insertDb returns false, queryAllSync returns the rows read so far (possibly none),
 * and removeSync returns 0.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selberix.android.videorecsdk.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AcLog DBController
 */
public class AcLogDBController {

    protected static final String TABLE_NAME = "ac_log_files";
    private AcLogDBOpenHelper mDBHelper;

    public AcLogDBController(Context context, int DBVersion) {
        mDBHelper = new AcLogDBOpenHelper(context, DBVersion);
    }

    /**
     * Returns true only when SQLite reports a row id. The database is closed after every call,
     * including a failed insert.
     */
    public synchronized boolean insertDb(AcLogRm rm) {
        boolean result = false;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        if (db.isOpen()) {
            long row = -1;
            try {
                row = db.insert(TABLE_NAME, null, rm.toContentValues());
                result = row != -1;
            } catch (Exception e2) {
            }
        }
        try {
            db.close();
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * The bound is strict, so a row stamped exactly insertTime is excluded. removeSync uses the
     * same bound, so with equal arguments it deletes the rows read here, unless older rows are
     * inserted in between.
     */
    public synchronized List<AcLogRm> queryAllSync(long insertTime) {
        Cursor cursor = null;
        List<AcLogRm> list = new ArrayList<AcLogRm>();
        String condition = " where insert_time < ? order by id";//按 id 顺序查询
        // The time is passed as a bound argument, not concatenated into the SQL.
        String[] params = {String.valueOf(insertTime)};
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + condition,
                    params);
            while (cursor.moveToNext()) {
                AcLogRm data = addCursor2Data(cursor);
                list.add(data);
            }
        } catch (Exception e) {
        } finally {
            FileUtils.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * 指定时间戳之前都移除。
     */
    public synchronized int removeSync(long insertTime) {
        String[] params = {String.valueOf(insertTime)};
        int result = 0;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        if (db.isOpen()) {
            try {
                // Returns the number of rows deleted, or 0 on failure.
                result = db.delete(TABLE_NAME, "insert_time<?", params);
            } catch (Exception e2) {
            }
        }
        try {
            db.close();
        } catch (SQLException e) {
        }
        return result;
    }

    /**
     * 读取Cursor中数据
     */
    private AcLogRm addCursor2Data(Cursor cursor) {
        // Columns are looked up by name: primary_key, data and insert_time. The id column is not
        // read.
        String primaryKe = cursor.getString(cursor
                .getColumnIndex("primary_key"));
        String data = cursor.getString(cursor.getColumnIndex("data"));
        long insertTime = cursor.getLong(cursor.getColumnIndex("insert_time"));
        return new AcLogRm(primaryKe, insertTime, data);
    }

    private String listToString(List<String> stringList) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            if (i == stringList.size() - 1) {
                result.append(stringList.get(i));
                break;
            }
            result.append(stringList.get(i) + ",");
        }
        return result.toString();
    }
}
