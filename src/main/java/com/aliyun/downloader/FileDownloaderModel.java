/*
 * Plain record of a resource and its download, with the conversion to and from a row of the
 * downloads table. Each field has a column of the same name, and columns, toContentValues and
 * fromCursor must list the same names. A new field means changing all three and raising the
 * database version, since SQLiteOpenHelper runs onCreate only when the database is first created.
 * The manager fills url, taskId and path; the other fields come from the caller.
 */
package com.aliyun.downloader;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A downloadable resource (effect, font, tail, MV...) and where its download lies. The row of
 * {@link DownloaderDBController}; {@code isunzip == 1} means the download is a zip unpacked into
 * a folder, which is then the path.
 */
public class FileDownloaderModel {
    /**
     * Resource id: part of the download folder and the key deleteTask removes by.
     */
    private int id;
    /**
     * Given by DownloaderManager.addTask and meaningful only within the process.
     */
    private int taskId;
    /**
     * The key save matches on to replace a record.
     */
    private String url;
    /**
     * Set after a finished download; for an unpacked zip it is the folder.
     */
    private String path;
    private String name;
    private String icon;
    /**
     * Picks the download subfolder and is what getResourceByType filters on.
     */
    private int effectType;
    /**
     * Only 1 unpacks the download; any other value keeps the file as is.
     */
    private int isunzip;
    private int level;
    private String md5;
    private String banner;
    private String description;
    /**
     * A long, stored in a SQLite INTEGER column, which holds 64 bits.
     */
    private long duration;
    private String previewmp4;
    private String previewpic;
    private String download;
    private int aspect;
    private int cat;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Replaced each time the model is added as a task.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Replaced by addTask with the url it is given.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    /**
     * Set by the manager once the file or folder is in place.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getIsunzip() {
        return isunzip;
    }

    /**
     * Read after the download, so it must be set before startTask.
     */
    public void setIsunzip(int isunzip) {
        this.isunzip = isunzip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPreviewmp4() {
        return previewmp4;
    }

    public void setPreviewmp4(String previewmp4) {
        this.previewmp4 = previewmp4;
    }

    public void setPreviewpic(String previewpic) {
        this.previewpic = previewpic;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public int getAspect() {
        return aspect;
    }

    public void setAspect(int aspect) {
        this.aspect = aspect;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    /**
     * Keys must match the names in columns; _id is left out so SQLite assigns it.
     */
    ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("taskId", taskId);
        cv.put("url", url);
        cv.put("path", path);
        cv.put("name", name);
        cv.put("icon", icon);
        cv.put("effectType", effectType);
        cv.put("isunzip", isunzip);
        cv.put("level", level);
        cv.put("md5", md5);
        cv.put("banner", banner);
        cv.put("description", description);
        cv.put("duration", duration);
        cv.put("previewmp4", previewmp4);
        cv.put("previewpic", previewpic);
        cv.put("download", download);
        cv.put("aspect", aspect);
        cv.put("cat", cat);
        return cv;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for any column the table lacks, such
     * as a table built from an older list of columns.
     */
    static FileDownloaderModel fromCursor(Cursor c) {
        FileDownloaderModel m = new FileDownloaderModel();
        m.id = c.getInt(c.getColumnIndexOrThrow("id"));
        m.taskId = c.getInt(c.getColumnIndexOrThrow("taskId"));
        m.url = c.getString(c.getColumnIndexOrThrow("url"));
        m.path = c.getString(c.getColumnIndexOrThrow("path"));
        m.name = c.getString(c.getColumnIndexOrThrow("name"));
        m.icon = c.getString(c.getColumnIndexOrThrow("icon"));
        m.effectType = c.getInt(c.getColumnIndexOrThrow("effectType"));
        m.isunzip = c.getInt(c.getColumnIndexOrThrow("isunzip"));
        m.level = c.getInt(c.getColumnIndexOrThrow("level"));
        m.md5 = c.getString(c.getColumnIndexOrThrow("md5"));
        m.banner = c.getString(c.getColumnIndexOrThrow("banner"));
        m.description = c.getString(c.getColumnIndexOrThrow("description"));
        m.duration = c.getLong(c.getColumnIndexOrThrow("duration"));
        m.previewmp4 = c.getString(c.getColumnIndexOrThrow("previewmp4"));
        m.previewpic = c.getString(c.getColumnIndexOrThrow("previewpic"));
        m.download = c.getString(c.getColumnIndexOrThrow("download"));
        m.aspect = c.getInt(c.getColumnIndexOrThrow("aspect"));
        m.cat = c.getInt(c.getColumnIndexOrThrow("cat"));
        return m;
    }

    /**
     * Appended after _id in CREATE TABLE; these names are the ones toContentValues and fromCursor
     * use.
     */
    static String columns() {
        return "id INTEGER, taskId INTEGER, url TEXT, path TEXT, name TEXT, icon TEXT, effectType INTEGER, isunzip INTEGER, level INTEGER, md5 TEXT, banner TEXT, description TEXT, duration INTEGER, previewmp4 TEXT, previewpic TEXT, download TEXT, aspect INTEGER, cat INTEGER";
    }
}
