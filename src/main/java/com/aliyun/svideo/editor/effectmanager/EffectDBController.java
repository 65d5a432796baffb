/*
 * Stores and queries effect records in the SQLite table effect_files, using an open helper built
 * from a version, an extension field map and an upgrade listener. Writers get a writable database,
 * run one insert, update or delete, and close it. They then turn the returned code into a boolean
 * or a model, where -1 is the SQL failure value and -2 marks a caught exception. Readers build
 * parameterised where clauses from field maps and turn each row into an EffectModel with
 * addCursor2Data. Every public method except getAllTasks is synchronized on the instance, so those
 * calls run one at a time per controller, and deleteTaskById also removes the record's files from
 * disk.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.aliyun.common.utils.FileUtils;
import com.aliyun.common.utils.StringUtils;
import com.aliyun.downloader.DbUpgradeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EffectDBController {

    /**
     * Created once in the constructor; every method asks it for a readable or writable database.
     */
    private EffectDBOpenHelper mDBHelper;
    /**
     * Shared by every query and write in this class.
     */
    protected static final String TABLE_NAME = "effect_files";

    public EffectDBController(Context context, int dbVersion, Map<String, String> dbExtFieldMap,
                              DbUpgradeListener dbUpgradeListener) {
        // The version, extension field map and listener are handed to the helper as given.
        this.mDBHelper = new EffectDBOpenHelper(context, dbVersion, dbExtFieldMap, dbUpgradeListener);
    }

    /**
     * 获取所有task
     *
     */
    public SparseArray<EffectModel> getAllTasks() {
        // Reads every row into a SparseArray keyed by the task_id column, so when several rows
        // share a task_id only the last one read remains.
        SQLiteDatabase sqliteDatabase = mDBHelper.getReadableDatabase();
        Cursor c = sqliteDatabase.rawQuery(
            "SELECT * " + " FROM " + TABLE_NAME, null);
        SparseArray<EffectModel> tasksMap = new SparseArray<>();

        try {
            while (c.moveToNext()) {
                int effectId = c.getInt(c.getColumnIndex("task_id"));
                EffectModel model = addCursor2Data(c);
                tasksMap.put(effectId, model);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }

            // The database is closed here as well as the cursor, after the rows have been copied
            // into models.
            if (sqliteDatabase.isOpen()) {
                sqliteDatabase.close();
            }

        }

        return tasksMap;
    }

    /**
     * 向数据库中更新single下载任务
     *
     */
    public synchronized EffectModel addTask(EffectModel downloaderModel) {
        // Acts as an upsert keyed on effect_id and returns the same model on success or null on
        // failure; a model whose file URL is empty is not written and yields null.
        EffectModel res = null;
        long result = -1;
        String path = downloaderModel.getEffectFileUrl();

        if (!StringUtils.isEmpty(path)) {
            int effectId = downloaderModel.getEffectId();
            SQLiteDatabase sqliteDatabase = mDBHelper.getWritableDatabase();

            try {
                if (sqliteDatabase.isOpen()) {
                    // 用保存标识来区别执行Insert和Update
                    if (!checkExits(effectId)) {
                        // insert returns the new row id, or -1 when the insert fails.
                        result = sqliteDatabase.insert(TABLE_NAME, null, downloaderModel.toContentValues());
                    } else {
                        // update returns the number of rows changed, and any count, including 0,
                        // passes the success check below.
                        result = sqliteDatabase.update(TABLE_NAME, downloaderModel.toContentValues(),
                            "effect_id = ?", new String[] {String.valueOf(effectId)});
                    }
                }

            } catch (Exception e) {
                // -2 marks a thrown exception, kept apart from the -1 that insert returns on
                // failure.
                result = -2;
            }
            // A failure while closing is ignored, so only result decides the outcome.
            try {
                sqliteDatabase.close();
            } catch (SQLException e) {
            }

            if (result == -1 || result == -2) {
                res = null;
            } else {
                res = downloaderModel;
            }
        }
        return res;
    }

    /**
     * 向数据库中插入single下载任务
     *
     */
    public synchronized boolean insertDb(EffectModel model, HashMap<String, String> fields) {
        // Inserts only when no row matches every key/value pair in fields. If a match exists,
        // nothing is written, result stays -1 and false is returned; for example, fields
        // {effect_id: "12"} with row 12 present gives false.
        long result = -1;
        SQLiteDatabase sqliteDatabase = mDBHelper.getWritableDatabase();

        // The lookup runs before the insert, through its own readable handle from
        // getResourceByFiled.
        List<EffectModel> list = getResourceByFiled(fields);
        try {
            if (sqliteDatabase.isOpen()) {
                if (list.size() == 0) {
                    result = sqliteDatabase.insert(TABLE_NAME, null, model.toContentValues());
                }
            }

        } catch (Exception e) {
            result = -2;
        }
        try {
            sqliteDatabase.close();
        } catch (SQLException e) {
        }

        if (result == -1 || result == -2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 从数据库中删除single下载任务
     *
     */
    public synchronized boolean deleteTask(int downloadId) {
        // Deletes rows by the task_id column. delete returns a row count, so true is returned
        // whenever the statement ran, even when no row matched.
        long result = -1;
        String[] bindArgs = {String.valueOf(downloadId)};
        SQLiteDatabase sqliteDatabase = mDBHelper.getWritableDatabase();
        try {
            if (sqliteDatabase.isOpen()) {
                result = sqliteDatabase.delete(TABLE_NAME, "task_id=?", bindArgs);
            }

        } catch (Exception e) {
            result = -2;
        }

        try {
            sqliteDatabase.close();
        } catch (SQLException e) {
        }

        if (result == -1 || result == -2) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Removes the matching rows and the files at their stored paths, leaving the parent folders.
     */
    public synchronized boolean deleteTaskById(int effectId) {

        return deleteTaskById(effectId, false);
    }

    public synchronized boolean deleteTaskById(int effectId, boolean isDeleteFileFolder) {
        // The paths are read before the delete because they come from the rows being removed.
        long result = -1;
        String[] bindArgs = {String.valueOf(effectId)};
        SQLiteDatabase sqliteDatabase = mDBHelper.getWritableDatabase();
        try {
            if (sqliteDatabase.isOpen()) {
                List<String> effectPathList = getPath(effectId);
                result = sqliteDatabase.delete(TABLE_NAME, "effect_id=?", bindArgs);
                // delete returns a row count, so this branch runs whenever the statement
                // completes; with no matching rows the path list is empty and nothing is removed.
                if (result != -1) {
                    for (int i = 0; i < effectPathList.size(); i++) {
                        // With isDeleteFileFolder the parent directory of each stored path is
                        // removed instead of the file itself.
                        if (isDeleteFileFolder) {
                            FileUtils.deleteFD(new File(effectPathList.get(i)).getParent());
                        } else {
                            FileUtils.deleteFD(new File(effectPathList.get(i)));
                        }
                    }
                }
            }

        } catch (Exception e) {
            // 删除文件失败时保留数据库删除的结果
        }
        try {
            sqliteDatabase.close();
        } catch (SQLException e) {
        }

        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when at least one row matches both the effect_id and the effect_type string.
     */
    public synchronized boolean checkExits(int effectid, String effectType) {
        boolean flag = false;
        String selection = " where effect_id = ? and effect_type = ?";

        String[] selectionArgs = new String[] {String.valueOf(effectid), effectType};

        SQLiteDatabase sqliteDatabase = mDBHelper.getReadableDatabase();

        Cursor cursor = sqliteDatabase.rawQuery(
            "SELECT * FROM " + TABLE_NAME + selection, selectionArgs);

        if (cursor.getCount() > 0) {//存在
            flag = true;
        } else {
            cursor.close();
        }
        return flag;
    }

    /**
     * True when at least one row has this effect_id; addTask uses it to choose between insert and
     * update.
     */
    public synchronized boolean checkExits(int effectid) {
        boolean flag = false;
        String selection = " where effect_id = ?";
        String[] selectionArgs = new String[] {String.valueOf(effectid)};
        SQLiteDatabase sqliteDatabase = mDBHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(
            "SELECT * FROM " + TABLE_NAME + selection, selectionArgs);
        if (cursor != null && cursor.getCount() > 0) {//存在
            flag = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return flag;
    }

    /**
     * Returns the stored path of the first row whose file URL equals url, but only if that path
     * exists on disk. A null or empty url, no matching row, or a missing file gives null.
     */
    public synchronized String getPathByUrl(String url) {
        String callPath = null;

        if (url != null && !url.isEmpty()) {
            HashMap<String, String> fields = new HashMap<>();
            fields.put(EffectModel.EFFECT_FILE_URL, url);
            List<EffectModel> list = getResourceByFiled(fields);
            if (list.size() > 0) {
                String tempPath = list.get(0).getEffectPath();
                if (new File(tempPath).exists()) {
                    callPath = tempPath;
                }
            }
        }
        return callPath;
    }

    /**
     * Returns the file URL of the first row with this effect_id, only when a file exists at that
     * string taken as a local path; otherwise null.
     */
    public synchronized String getUrlById(long id) {
        String callPath = null;

        HashMap<String, String> fields = new HashMap<>();
        fields.put(EffectModel.EFFECT_ID, String.valueOf(id));
        List<EffectModel> list = getResourceByFiled(fields);
        if (list.size() > 0) {
            String tempPath = list.get(0).getEffectFileUrl();
            if (new File(tempPath).exists()) {
                callPath = tempPath;
            }
        }
        return callPath;
    }

    /**
     * First row with this effect_id, or null; the long id is matched through its decimal string.
     */
    public synchronized EffectModel getEffectModelById(long id) {
        EffectModel model = null;
        HashMap<String, String> fields = new HashMap<>();
        fields.put(EffectModel.EFFECT_ID, String.valueOf(id));
        List<EffectModel> list = getResourceByFiled(fields);
        if (list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    public synchronized EffectModel getEffectModelByUrl(String url) {
        EffectModel model = null;
        HashMap<String, String> fields = new HashMap<>();
        // String.valueOf turns a null url into the text "null", which is then matched literally.
        fields.put(EffectModel.EFFECT_FILE_URL, String.valueOf(url));
        List<EffectModel> list = getResourceByFiled(fields);
        if (list.size() > 0) {
            model = list.get(0);
        }
        return model;
    }

    /**
     * Joins "key = ?" for each map entry with "and" and binds the values as arguments. For
     * example, {effect_id: "7"} gives SELECT * FROM effect_files where effect_id = ? with
     * arguments ["7"]. Keys are inserted as column names, so each must be a real column, and
     * fields needs at least one entry for the clause to be complete.
     */
    public synchronized List<EffectModel> getResourceByFiled(HashMap<String, String> fields) {
        String selection = "SELECT * FROM ";
        StringBuffer sqlselection = new StringBuffer();
        sqlselection.append(" where ");
        List<String> arr_keys = new ArrayList<>();
        Iterator iter = fields.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            sqlselection.append(entry.getKey().toString() + " = ?");
            arr_keys.add(entry.getValue().toString());
            // " and " goes only between entries, never after the last one.
            if (iter.hasNext()) {
                sqlselection.append(" and ");
            }
        }
        // Keys and values are collected in the same pass, so each "?" lines up with its argument.
        String[] selectionArgs = arr_keys.toArray(new String[arr_keys.size()]);

        List<EffectModel> modelList = new ArrayList<>();
        SQLiteDatabase sqliteDatabase = mDBHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(selection + TABLE_NAME + sqlselection, selectionArgs);
        if (cursor != null) {
            EffectModel model;
            while (cursor.moveToNext()) {
                model = addCursor2Data(cursor);
                modelList.add(model);
            }
            cursor.close();
        }

        return modelList;
    }

    /**
     * 获取所有效果的path
     *
     */
    public synchronized List<String> getPath(int downloadid) {
        List<String> list = new ArrayList<>();
        HashMap<String, String> fields = new HashMap<>();
        fields.put(EffectModel.EFFECT_ID, String.valueOf(downloadid));
        List<String> colums = new ArrayList<>();
        colums.add(EffectModel.EFFECT_PATH);
        Cursor cursor = getResourceColums(fields, colums);
        // No match leaves the list empty.
        if (cursor.getCount() > 0) {
            String path = "";
            while (cursor.moveToNext()) {

                path = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_PATH));

                list.add(path);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns an open cursor that the caller owns and must close. Given column names, it selects
     * only those, joined by commas: [effect_path] gives SELECT DISTINCT effect_path FROM
     * effect_files where ... With an empty list it selects all columns, and the where clause is
     * built as in getResourceByFiled.
     */
    public synchronized Cursor getResourceColums(HashMap<String, String> fields, List<String> colums) {
        String selection = "SELECT DISTINCT * FROM ";
        if (colums.size() > 0) {
            selection = "SELECT DISTINCT " + listToString(colums) + " FROM ";
        }
        StringBuffer sqlselection = new StringBuffer();
        sqlselection.append(" where ");
        List<String> arr_keys = new ArrayList<>();
        Iterator iter = fields.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            sqlselection.append(entry.getKey().toString() + " = ?");
            arr_keys.add(entry.getValue().toString());
            if (iter.hasNext()) {
                sqlselection.append(" and ");
            }

        }
        String[] selectionArgs = arr_keys.toArray(new String[arr_keys.size()]);

        SQLiteDatabase sqliteDatabase = mDBHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(selection + TABLE_NAME + sqlselection, selectionArgs);

        return cursor;
    }

    /**
     * Returns the open cursor of rows whose id column equals id; the caller must close it.
     */
    public synchronized Cursor getResourceById(int id) {
        String selection = " where id = ?";
        String[] selectionArgs = new String[] {String.valueOf(id)};
        SQLiteDatabase sqliteDatabase = mDBHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(
            "SELECT * FROM " + TABLE_NAME + selection, selectionArgs);
        if (cursor.getCount() > 0) {

        }
        return cursor;
    }

    /**
     * Rows whose effecttype column equals the number's string form, ordered by id and mapped to
     * models.
     */
    public synchronized List<EffectModel> getResourceByType(int type) {
        List<EffectModel> list = new ArrayList<>();
        String selection = " where effecttype = ? order by id";
        String[] selectionArgs = new String[] {String.valueOf(type)};
        SQLiteDatabase sqliteDatabase = mDBHelper.getReadableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery(
            "SELECT * FROM " + TABLE_NAME + selection, selectionArgs);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                EffectModel model = addCursor2Data(cursor);
                list.add(model);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Copies nine columns named by EffectModel constants from the cursor's current row into a new
     * model; duration and extension fields are not read. The cursor must sit on a row and include
     * every one of these columns, as SELECT * provides.
     */
    private EffectModel addCursor2Data(Cursor cursor) {
        String fileUrl = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_FILE_URL));
        int effectId = cursor.getInt(cursor.getColumnIndex(EffectModel.EFFECT_ID));
        String effectIcon = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_ICON_URL));
        String effectName = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_NAME));
        String effectPath = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_PATH));
        int isunzip = cursor.getInt(cursor.getColumnIndex(EffectModel.ISUNZIP));
        String effecttype = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_TYPE));
        String effectSdkExtra = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_EXTRA));
        String effectCategory = cursor.getString(cursor.getColumnIndex(EffectModel.EFFECT_CATEGORY));

        EffectModel data = new EffectModel();

        data.setEffectId(effectId);
        data.setEffectCategory(effectCategory);
        data.setEffectName(effectName);
        data.setEffectFileUrl(fileUrl);
        data.setEffectPath(effectPath);
        data.setEffectIconUrl(effectIcon);
        data.setIsunzip(isunzip);
        data.setEffectType(effecttype);
        data.setEffectExtra(effectSdkExtra);
        return data;
    }

    /**
     * list转换成,号隔开的string
     */
    private String listToString(List<String> value) {
        // Joins the items with commas: ["a","b","c"] gives "a,b,c". The break on the last item
        // stops a trailing comma, and an empty list gives "".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; i < value.size(); i++) {
            if (i == value.size() - 1) {
                sb.append(value.get(i));
                break;
            }
            sb.append(value.get(i) + ",");
        }
        return sb.toString();
    }
}
