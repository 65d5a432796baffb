/*
 * Keeps download records in one SQLite table, found by url: save updates the row with the model's
 * url or inserts one, and the lookups return a path by url or every model of an effect type. Each
 * public method is synchronized on the controller, so callers reach the helper one at a time. The
 * schema is an autoincrement _id followed by FileDownloaderModel's columns.
 */
package com.aliyun.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The finished downloads, one row per {@link FileDownloaderModel}, kept in SQLite.
 */
public class DownloaderDBController {
    static final String TABLE_NAME = "file_downloader";
    private final SQLiteOpenHelper mHelper;

    DownloaderDBController(Context context, int version, final DbUpgradeListener upgradeListener) {
        // The database opens on the first getReadableDatabase or getWritableDatabase call, not
        // here.
        mHelper = new SQLiteOpenHelper(context, "aliyun_downloader.db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FileDownloaderModel.columns() + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // With a listener the migration is left entirely to it; without one the table is
                // dropped and created again, losing all saved records.
                if (upgradeListener != null) {
                    upgradeListener.onUpgrade(db, oldVersion, newVersion);
                } else {
                    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
                    onCreate(db);
                }
            }
        };
    }

    synchronized void close() {
        mHelper.close();
    }

    /** Saves the model, replacing the row of the same url. */
    public synchronized void save(FileDownloaderModel model) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues cv = model.toContentValues();
        // Update first; zero changed rows means the url has no record yet, so a new one is
        // inserted. A null url is bound as the text "null".
        if (db.update(TABLE_NAME, cv, "url = ?", new String[]{String.valueOf(model.getUrl())}) == 0) {
            db.insert(TABLE_NAME, null, cv);
        }
    }

    /** Local path of the finished download of url, or null. */
    public synchronized String getPathByUrl(String url) {
        if (url == null) {
            return null;
        }
        // The cursor is closed by try-with-resources; with several rows for the url the first one
        // wins.
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE_NAME, new String[]{"path"}, "url = ?",
                new String[]{url}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public synchronized List<FileDownloaderModel> getResourceByType(int effectType) {
        List<FileDownloaderModel> list = new ArrayList<>();
        try (Cursor c = mHelper.getReadableDatabase().query(TABLE_NAME, null, "effectType = ?",
                new String[]{String.valueOf(effectType)}, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(FileDownloaderModel.fromCursor(c));
            }
        }
        return list;
    }

    public synchronized boolean deleteTaskById(int id) {
        // Matches the resource id column, not _id; true when at least one row was removed.
        return mHelper.getWritableDatabase().delete(TABLE_NAME, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
