/*
 * Describes one picked media item, an image or a video according to type, with its path, time,
 * size and dimensions, plus optional category, material and duration fields filled through
 * setters. type, time and size are final and fixed by the constructor, while path, width and
 * height can still be changed later.
 */
package com.selberix.android.videorecsdk.common.director;

import java.io.Serializable;

public class MediaDta implements Serializable {
    /**
     * Values for type; the constructor stores any int without checking it against these.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    private long categoryId;
    private String categoryName;
    /**
     * Zero until setDuring is called, since the constructor does not take it.
     */
    private long during;
    private int height;
    private long materialId;
    private String materialName;
    private String path;
    /**
     * Final fields have no setters and keep their constructor values.
     */
    private final long size;
    private final long time;
    private final int type;
    private int width;

    public MediaDta(int type, String path, long time, long size, int width, int height) {
        this.type = type;
        this.path = path;
        this.time = time;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public final long getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final long getDuring() {
        return this.during;
    }

    public final int getHeight() {
        return this.height;
    }

    public final long getMaterialId() {
        return this.materialId;
    }

    public final String getMaterialName() {
        return this.materialName;
    }

    public final String getPath() {
        return this.path;
    }

    public final long getSize() {
        return this.size;
    }

    public final long getTime() {
        return this.time;
    }

    public final int getType() {
        return this.type;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final void setDuring(long during) {
        this.during = during;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    public final void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // The label reads MediaData, and only type, path, time, size and during are printed;
        // dimensions, category and material are left out.
        return "MediaData{type=" + this.type + ", path='" + this.path + "', time=" + this.time + ", size=" + this.size + ", during=" + this.during + '}';
    }
}
