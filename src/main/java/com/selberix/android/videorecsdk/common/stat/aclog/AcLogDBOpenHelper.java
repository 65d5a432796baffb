/*
 * Creates and versions the SQLite database that holds one log table, whose name comes from
 * AcLogDBController.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * AcLog数据库：一张表 ac_log_files，每行一条日志（primary_key, insert_time, data）
 */
public class AcLogDBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "aclog.db";

    public AcLogDBOpenHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id gives each row a unique key; primary_key is plain text with no
        // uniqueness constraint.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + AcLogDBController.TABLE_NAME + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "primary_key TEXT, "
                + "insert_time INTEGER, "
                + "data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving to any higher version discards every stored row and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + AcLogDBController.TABLE_NAME);
        onCreate(db);
    }
}
