/*
 * Creates and upgrades the SQLite schema behind the effect download table. SQLiteOpenHelper calls
 * onCreate on the first open and onUpgrade when the stored version is lower than dbVersion. Both
 * paths build the same columns: the fixed EffectModel ones plus whatever the extension map holds
 * at that moment. A change to the extension map therefore reaches existing databases only through
 * an upgrade step.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aliyun.downloader.DbUpgradeListener;

import java.util.Map;

/**
 * Opens the database of downloaded effect files ({@link EffectDBController#TABLE_NAME}): one row
 * per effect with the {@link EffectModel} columns, plus the extra columns the manager names
 * (column name to SQL type).
 */
public class EffectDBOpenHelper extends SQLiteOpenHelper {
    /**
     * File name of the database; a different name opens a separate, empty database instead of
     * reusing the stored rows.
     */
    private static final String DB_NAME = "effect_manager.db";
    /**
     * Extra column name to SQL type; may be null, in which case only the fixed columns are
     * created.
     */
    private final Map<String, String> mExtFieldMap;
    private final DbUpgradeListener mUpgradeListener;

    public EffectDBOpenHelper(Context context, int dbVersion, Map<String, String> dbExtFieldMap,
                              DbUpgradeListener dbUpgradeListener) {
        super(context, DB_NAME, null, dbVersion);
        mExtFieldMap = dbExtFieldMap;
        mUpgradeListener = dbUpgradeListener;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this harmless when the table is already there, and lets onUpgrade
        // reuse it right after its drop.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
            .append(EffectDBController.TABLE_NAME)
            .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id INTEGER, ")
            .append(EffectModel.EFFECT_ID).append(" INTEGER, ")
            .append(EffectModel.EFFECT_NAME).append(" TEXT, ")
            .append(EffectModel.EFFECT_ICON_URL).append(" TEXT, ")
            .append(EffectModel.EFFECT_FILE_URL).append(" TEXT, ")
            .append(EffectModel.EFFECT_PATH).append(" TEXT, ")
            .append(EffectModel.EFFECT_TYPE).append(" TEXT, ")
            .append(EffectModel.ISUNZIP).append(" INTEGER, ")
            .append(EffectModel.EFFECT_DURATION).append(" TEXT, ")
            .append(EffectModel.EFFECT_EXTRA).append(" TEXT, ")
            .append(EffectModel.EFFECT_CATEGORY).append(" TEXT");
        if (mExtFieldMap != null) {
            for (Map.Entry<String, String> field : mExtFieldMap.entrySet()) {
                // Each entry is appended verbatim as name and type, e.g. an entry "tag" to "TEXT"
                // adds ", tag TEXT"; nothing is quoted or checked, so a clash with a fixed column
                // makes the CREATE fail.
                sql.append(", ").append(field.getKey()).append(' ').append(field.getValue());
            }
        }
        // The closing parenthesis is added only after the extension columns, so they land inside
        // the column list.
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With a listener, it alone migrates and the table is left untouched, so it must add any
        // new extension columns itself.
        if (mUpgradeListener != null) {
            mUpgradeListener.onUpgrade(db, oldVersion, newVersion);
        } else {
            // Without a listener, an upgrade deletes every stored row and rebuilds the table with
            // the current columns.
            db.execSQL("DROP TABLE IF EXISTS " + EffectDBController.TABLE_NAME);
            onCreate(db);
        }
    }
}
