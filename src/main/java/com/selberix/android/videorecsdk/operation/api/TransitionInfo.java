/*
 * Holds one transition's name, effect id, path, duration, overlap flag, category id and category
 * name. All are passed to the constructor and exposed through getters with no setters, so an
 * instance does not change after construction.
 */
package com.selberix.android.videorecsdk.operation.api;

public class TransitionInfo {

    private String name;

    private String effectId;

    private String path;

    private long duration;

    private boolean isOverlap;

    private String categoryId;

    private String categoryName;

    /**
     * Each argument is stored unchanged, so a null string passed here comes back as null from its
     * getter.
     */
    public TransitionInfo(String name, String effectId, String path, long duration, boolean isOverlap, String categoryId, String categoryName) {
        this.name = name;
        this.effectId = effectId;
        this.path = path;
        this.duration = duration;
        this.isOverlap = isOverlap;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getName() {
        return name;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isOverlap() {
        return isOverlap;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
