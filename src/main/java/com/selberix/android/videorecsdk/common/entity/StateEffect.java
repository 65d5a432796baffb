/*
 * Serializable data holder for one effect record: identity, display text, download and unpack
 * paths, icons, category, tags, load state and timing values. It is filled either by the
 * no-argument constructor plus setters or by the full constructor. Each getter and setter reads or
 * writes a single field directly, and copy builds a new instance from a complete argument list.
 * Nothing is validated or copied on the way in, so list fields are shared with whoever passed
 * them. Serialization succeeds only when the list objects held are themselves serializable.
 */
package com.selberix.android.videorecsdk.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 特效
 */
public class StateEffect implements Serializable {

    /**
     * Values for status. None of them is 0, so an instance made with the no-argument constructor
     * holds status 0, which matches no constant until setStatus or the full constructor supplies
     * one.
     */
    public final static int STATE_IMAGE = 1;
    public final static int STATE_LOADING = 2;
    public final static int STATE_INTEGRATE = 3;
    public final static int STATE_FAIL = 4;

    /**
     * 特效id
     */
    private String effectId;
    /**
     * 强度
     */
    private int strength;
    /**
     * 是否选中
     */
    private boolean selected;
    /**
     * 名称
     */
    private String name;
    /**
     * 提示文本
     */
    private String hint;
    /**
     * 虚拟引擎版本
     */
    private String sdkVersion;
    /**
     * 集成器版本
     */
    private String appVersion;
    /**
     * 特效文件 url 列表
     */
    private List<String> fileUrl;
    /**
     * 按钮图标 未选中状态 icon url 列表
     */
    private List<String> iconUrl;
    /**
     * 特效类型
     */
    private String type;
    /**
     * 设备类型
     */
    private String devicePlatform;
    /**
     * 压缩文件路径
     */
    private String zipPath;
    /**
     * 解压之后的路径
     */
    private String unzipPath;
    /**
     * 特效状态，取值见 STATE_* 常量
     */
    private int status;
    /**
     * 标签
     */
    private List<String> tags;
    /**
     * 标签更新时间
     */
    private String tagsUpdatedAt;
    /**
     * 是否为内置特效
     */
    private boolean internal;
    /**
     * 缩略图
     */
    private String thumbnail;
    /**
     * 预览图
     */
    private String previewCover;
    /**
     * 按钮图标 选中状态 icon url
     */
    private String selectedIcon;
    /**
     * 特效分类id
     */
    private String categoryId;
    /**
     * 特效分类名称（网络）
     */
    private String category;
    /**
     * XML 中的特效分类名称
     */
    private String panelName;
    /**
     * 素材包时长
     */
    private long duration;
    /**
     * 配置该素材包的 XML 文件地址
     */
    private String canvasUrl;
    /**
     * 贴纸默认显示时长
     */
    private int defaultDuration;
    /**
     * 是否可以叠加
     */
    private boolean isOverlap;

    /**
     * Leaves every object field null, including all three lists, every number 0 and every flag
     * false; call setIconUrl before icon(), which dereferences iconUrl.
     */
    public StateEffect() {
    }

    /**
     * Stores each argument as is, with no null or range checks. The lists are kept by reference,
     * so later changes the caller makes to them show through the getters. copy and toString use
     * this same parameter order.
     */
    public StateEffect(String effectId, int strength, boolean selected, String name, String hint, String sdkVersion, String appVersion, List<String> fileUrl, List<String> iconUrl, String type, String devicePlatform, String zipPath, String unzipPath, int status, List<String> tags, String tagsUpdatedAt, boolean internal, String thumbnail, String previewCover, String selectedIcon, String categoryId, String category, String panelName, long duration, String canvasUrl, int defaultDuration, boolean isOverlap) {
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
    }

    /**
     * Returns the first entry of iconUrl, or an empty string when the list is empty: with [a.png,
     * b.png] it returns a.png. A null list throws NullPointerException, and selectedIcon is never
     * consulted here.
     */
    public final String icon() {
        return iconUrl.isEmpty() ? "" : iconUrl.get(0);
    }

    public final String getEffectId() {
        return effectId;
    }

    public final int getStrength() {
        return strength;
    }

    /**
     * Uses the get prefix for a boolean, as getInternal does; only isOverlap uses is.
     */
    public final boolean getSelected() {
        return selected;
    }

    public final String getName() {
        return name;
    }

    public final String getHint() {
        return hint;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    /**
     * Returns the held list itself, not a copy, so adding to or clearing it changes this effect;
     * getIconUrl and getTags behave the same way.
     */
    public final List<String> getFileUrl() {
        return fileUrl;
    }

    public final List<String> getIconUrl() {
        return iconUrl;
    }

    public final String getType() {
        return type;
    }

    public final String getDevicePlatform() {
        return devicePlatform;
    }

    public final String getZipPath() {
        return zipPath;
    }

    public final String getUnzipPath() {
        return unzipPath;
    }

    public final int getStatus() {
        return status;
    }

    public final List<String> getTags() {
        return tags;
    }

    public final String getTagsUpdatedAt() {
        return tagsUpdatedAt;
    }

    public final boolean getInternal() {
        return internal;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final String getPreviewCover() {
        return previewCover;
    }

    public final String getSelectedIcon() {
        return selectedIcon;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final String getCategory() {
        return category;
    }

    public final String getPanelName() {
        return panelName;
    }

    /**
     * duration is a long while defaultDuration is an int; they are separate fields and neither is
     * derived from the other.
     */
    public final long getDuration() {
        return duration;
    }

    public final String getCanvasUrl() {
        return canvasUrl;
    }

    public final int getDefaultDuration() {
        return defaultDuration;
    }

    /**
     * Reads the isOverlap field; the matching setter is setOverlap.
     */
    public final boolean isOverlap() {
        return isOverlap;
    }

    public final void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public final void setStrength(int strength) {
        this.strength = strength;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Keeps the given reference with no copy taken, and accepts null, as setIconUrl and setTags
     * do.
     */
    public final void setFileUrl(List<String> fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Replaces the list icon() reads, so the first entry of the new list becomes the icon; an
     * empty list makes icon() return an empty string.
     */
    public final void setIconUrl(List<String> iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public final void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public final void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    /**
     * Accepts any int without checking it against the STATE_* constants, so 0 or 9 are stored as
     * given.
     */
    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    public final void setTagsUpdatedAt(String tagsUpdatedAt) {
        this.tagsUpdatedAt = tagsUpdatedAt;
    }

    public final void setInternal(boolean internal) {
        this.internal = internal;
    }

    public final void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setPreviewCover(String previewCover) {
        this.previewCover = previewCover;
    }

    public final void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setPanelName(String panelName) {
        this.panelName = panelName;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setCanvasUrl(String canvasUrl) {
        this.canvasUrl = canvasUrl;
    }

    public final void setDefaultDuration(int defaultDuration) {
        this.defaultDuration = defaultDuration;
    }

    public final void setOverlap(boolean overlap) {
        this.isOverlap = overlap;
    }

    /**
     * Builds a new instance purely from its arguments and reads no field of this one, so changing
     * one value means passing every other current value through the getters. Lists are handed over
     * as references, so the copy and the caller share them.
     */
    public final StateEffect copy(String effectId, int strength, boolean selected, String name, String hint, String sdkVersion, String appVersion, List<String> fileUrl, List<String> iconUrl, String type, String devicePlatform, String zipPath, String unzipPath, int status, List<String> tags, String tagsUpdatedAt, boolean internal, String thumbnail, String previewCover, String selectedIcon, String categoryId, String category, String panelName, long duration, String canvasUrl, int defaultDuration, boolean isOverlap) {
        return new StateEffect(effectId, strength, selected, name, hint, sdkVersion, appVersion, fileUrl, iconUrl, type, devicePlatform, zipPath, unzipPath, status, tags, tagsUpdatedAt, internal, thumbnail, previewCover, selectedIcon, categoryId, category, panelName, duration, canvasUrl, defaultDuration, isOverlap);
    }

    @Override
    public String toString() {
        // Concatenates all fields in constructor order; lists print through their own toString,
        // and null fields appear as the text null.
        return "StateEffect(effectId=" + this.effectId + ", strength=" + this.strength + ", selected=" + this.selected + ", name=" + this.name + ", hint=" + this.hint + ", sdkVersion=" + this.sdkVersion + ", appVersion=" + this.appVersion + ", fileUrl=" + this.fileUrl + ", iconUrl=" + this.iconUrl + ", type=" + this.type + ", devicePlatform=" + this.devicePlatform + ", zipPath=" + this.zipPath + ", unzipPath=" + this.unzipPath + ", status=" + this.status + ", tags=" + this.tags + ", tagsUpdatedAt=" + this.tagsUpdatedAt + ", internal=" + this.internal + ", thumbnail=" + this.thumbnail + ", previewCover=" + this.previewCover + ", selectedIcon=" + this.selectedIcon + ", categoryId=" + this.categoryId + ", category=" + this.category + ", panelName=" + this.panelName + ", duration=" + this.duration + ", canvasUrl=" + this.canvasUrl + ", defaultDuration=" + this.defaultDuration + ", isOverlap=" + this.isOverlap + ")";
    }


}
