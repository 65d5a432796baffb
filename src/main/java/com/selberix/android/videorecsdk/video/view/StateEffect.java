/*
 * Holds one effect's data as a plain mutable bean: identity and display text, version and platform
 * strings, remote file and icon URL lists, local zip and unzip paths, a numeric status, category
 * and panel labels, and timing values. Callers build it empty through the no-argument constructor
 * or fully through the 28-argument one, then read and change fields through getters and setters.
 * No method validates fields or links one field to another. startTime stands apart: neither
 * constructor sets it, so it stays 0 until setStartTime is called.
 */
package com.selberix.android.videorecsdk.video.view;

import java.util.List;

public class StateEffect {

    /**
     * Four status codes numbered 1 to 4. The constructor and setStatus accept any int and nothing
     * in this class checks status against these codes. The no-argument constructor leaves status
     * at 0, which matches none of them.
     */
    public static final int STATE_IMAGE = 1;

    public static final int STATE_LOADING = 2;

    public static final int STATE_INTEGRATE = 3;

    public static final int STATE_FAIL = 4;


    private String effectId;
    private int strength;
    private boolean selected;
    private String name;
    private String hint;
    private String sdkVersion;
    private String appVersion;
    /**
     * fileUrl, iconUrl and tags keep the exact list objects handed to the constructor or setters,
     * and their getters return those same objects, so a change made to such a list through any
     * holder is seen by this instance too.
     */
    private List<String> fileUrl;
    private List<String> iconUrl;
    private String type;
    private String devicePlatform;
    private String zipPath;
    private String unzipPath;
    private int status;
    private List<String> tags;
    private String tagsUpdatedAt;
    private boolean internal;
    private String thumbnail;
    private String previewCover;
    private String selectedIcon;
    private String categoryId;
    private String category;
    private String panelName;
    /**
     * duration is a long and defaultDuration an int; they are set separately, and nothing here
     * keeps them equal or derives one from the other.
     */
    private long duration;
    private String canvasUrl;
    private int defaultDuration;
    private boolean isOverlap;

    /**
     * Set by the constructor's last parameter or by setReferenceId, and left out of toString.
     */
    private String referenceId;

    /**
     * Not a constructor parameter, so both constructors leave it at 0, and toString does not print
     * it.
     */
    private long startTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    /**
     * Delegates to the full constructor with null for every reference, 0 for every number and
     * false for every flag: 28 arguments in the same order as its parameter list. Adding or moving
     * a field means updating this call in step.
     */
    public StateEffect() {
        this(null,0,false,null,null, null,null, null,null,null, null
                ,null,null,0,null,null, false,null,null,
                null,null,null,null,0,null,0,false,null
        );
    }
    /**
     * Stores each argument as given, with no null checks or copying. Null lists are accepted, and
     * a null iconUrl makes icon() return the empty string.
     */
    public StateEffect(String effectId, int strength, boolean selected, String name, String hint, String sdkVersion, String appVersion, List<String> fileUrl, List<String> iconUrl, String type, String devicePlatform, String zipPath, String unzipPath, int status, List<String> tags, String tagsUpdatedAt, boolean internal, String thumbnail, String previewCover, String selectedIcon, String categoryId, String category, String panelName, long duration, String canvasUrl, int defaultDuration, boolean isOverlap, String referenceId) {
        this.effectId = effectId;
        this.strength = strength;
        this.selected = selected;
        this.name = name;
        this.hint = hint;
        this.sdkVersion = sdkVersion;
        this.appVersion = appVersion;
        this.fileUrl = fileUrl;
        this.iconUrl = iconUrl;
        this.type = type;
        this.devicePlatform = devicePlatform;
        this.zipPath = zipPath;
        this.unzipPath = unzipPath;
        this.status = status;
        this.tags = tags;
        this.tagsUpdatedAt = tagsUpdatedAt;
        this.internal = internal;
        this.thumbnail = thumbnail;
        this.previewCover = previewCover;
        this.selectedIcon = selectedIcon;
        this.categoryId = categoryId;
        this.category = category;
        this.panelName = panelName;
        this.duration = duration;
        this.canvasUrl = canvasUrl;
        this.defaultDuration = defaultDuration;
        this.isOverlap = isOverlap;
        this.referenceId = referenceId;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }


    public final String getCanvasUrl() {
        return this.canvasUrl;
    }


    public final String getCategory() {
        return this.category;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }


    public final int getDefaultDuration() {
        return this.defaultDuration;
    }


    public final String getDevicePlatform() {
        return this.devicePlatform;
    }


    public final long getDuration() {
        return this.duration;
    }


    public final String getEffectId() {
        return this.effectId;
    }

    /**
     * getReferenceId, getStartTime, setStartTime and setReferenceId are the only non-final
     * accessors here, so a subclass can override just these four.
     */
    public String getReferenceId() {
        return referenceId;
    }

    public final List<String> getFileUrl() {
        return this.fileUrl;
    }


    public final String getHint() {
        return this.hint;
    }


    public final List<String> getIconUrl() {
        return this.iconUrl;
    }


    public final boolean getInternal() {
        return this.internal;
    }


    public final String getName() {
        return this.name;
    }


    public final String getPanelName() {
        return this.panelName;
    }


    public final String getPreviewCover() {
        return this.previewCover;
    }


    public final String getSdkVersion() {
        return this.sdkVersion;
    }


    public final boolean getSelected() {
        return this.selected;
    }


    public final String getSelectedIcon() {
        return this.selectedIcon;
    }


    public final int getStatus() {
        return this.status;
    }


    public final int getStrength() {
        return this.strength;
    }


    public final List<String> getTags() {
        return this.tags;
    }


    public final String getTagsUpdatedAt() {
        return this.tagsUpdatedAt;
    }


    public final String getThumbnail() {
        return this.thumbnail;
    }


    public final String getType() {
        return this.type;
    }


    public final String getUnzipPath() {
        return this.unzipPath;
    }


    public final String getZipPath() {
        return this.zipPath;
    }


    /**
     * Returns the first icon URL, or "" when iconUrl is null or empty; for ["a.png", "b.png"] it
     * gives "a.png". A null first element comes back as null, since only the list itself is
     * checked.
     */
    public final String icon() {
        return this.iconUrl == null || this.iconUrl.isEmpty() ? "" : this.iconUrl.get(0);
    }


    /**
     * Reads the isOverlap field; the matching setter is named setOverlap.
     */
    public final boolean isOverlap() {
        return this.isOverlap;
    }


    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    public final void setCanvasUrl(String canvasUrl) {
        this.canvasUrl = canvasUrl;
    }


    public final void setCategory(String category) {
        this.category = category;
    }


    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    public final void setDefaultDuration(int defaultDuration) {
        this.defaultDuration = defaultDuration;
    }


    public final void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }


    public final void setDuration(long duration) {
        this.duration = duration;
    }


    public final void setEffectId(String effectId) {
        this.effectId = effectId;
    }


    public final void setFileUrl(List<String> fileUrl) {
        this.fileUrl = fileUrl;
    }


    public final void setHint(String hint) {
        this.hint = hint;
    }


    public final void setIconUrl(List<String> iconUrl) {
        this.iconUrl = iconUrl;
    }


    public final void setInternal(boolean internal) {
        this.internal = internal;
    }


    public final void setName(String name) {
        this.name = name;
    }


    public final void setOverlap(boolean isOverlap) {
        this.isOverlap = isOverlap;
    }


    public final void setPanelName(String panelName) {
        this.panelName = panelName;
    }


    public final void setPreviewCover(String previewCover) {
        this.previewCover = previewCover;
    }


    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }


    public final void setSelected(boolean selected) {
        this.selected = selected;
    }


    public final void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }


    /**
     * Accepts any int, including values outside the STATE_ codes.
     */
    public final void setStatus(int status) {
        this.status = status;
    }


    public final void setStrength(int strength) {
        this.strength = strength;
    }


    public final void setTags(List<String> tags) {
        this.tags = tags;
    }


    public final void setTagsUpdatedAt(String tagsUpdatedAt) {
        this.tagsUpdatedAt = tagsUpdatedAt;
    }


    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public final void setType(String type) {
        this.type = type;
    }


    public final void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }


    public final void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }


    @Override
    public String toString() {
        // Prints the 27 constructor-set fields other than referenceId; startTime is also omitted,
        // so two effects differing only in those two values print the same text. Null strings and
        // lists appear as "null" through string concatenation.
        return "StateEffect(effectId=" + this.effectId + ", strength=" + this.strength + ", selected=" + this.selected + ", name=" + this.name + ", hint=" + this.hint + ", sdkVersion=" + this.sdkVersion + ", appVersion=" + this.appVersion + ", fileUrl=" + this.fileUrl + ", iconUrl=" + this.iconUrl + ", type=" + this.type + ", devicePlatform=" + this.devicePlatform + ", zipPath=" + this.zipPath + ", unzipPath=" + this.unzipPath + ", status=" + this.status + ", tags=" + this.tags + ", tagsUpdatedAt=" + this.tagsUpdatedAt + ", internal=" + this.internal + ", thumbnail=" + this.thumbnail + ", previewCover=" + this.previewCover + ", selectedIcon=" + this.selectedIcon + ", categoryId=" + this.categoryId + ", category=" + this.category + ", panelName=" + this.panelName + ", duration=" + this.duration + ", canvasUrl=" + this.canvasUrl + ", defaultDuration=" + this.defaultDuration + ", isOverlap=" + this.isOverlap + ")";
    }


}
