/*
 * Holds one mask entry for a selection list: name, banner, duration, media and mask paths, font
 * settings, rotation, type and flags for selection and download state. Entries sort by numeric id
 * through compareTo. The two argument-taking constructors receive a single path and store it as
 * the local path when isLocal is true or as the download URL otherwise, leaving the other null.
 */
package cn.brivovia.editor.effects;

import android.support.annotation.NonNull;

/**
 * V影模型
 */
public class VideoMaskForm implements Comparable {

    private int id;
    private String name;
    private long duration;
    /**
     * The constructors set only one of downloadUrl and path, chosen by isLocal.
     */
    private String downloadUrl;
    private String path;
    private String bannerUrl;
    private boolean isLocal;
    private boolean isSelected;
    private boolean isDownloading;
    private boolean isBuiltIn;
    private String videoPath;
    private String maskPath;
    private int fontId;
    private String fontColor;
    private int rotation;
    private int type;



    /**
     * Orders ascending by id: ids 3 and 7 give -1, equal ids give 0. The argument is cast to
     * VideoMaskForm, so comparing with any other type throws ClassCastException. Comparing with >
     * and < instead of subtracting ids cannot overflow int.
     */
    @Override
    public int compareTo(@NonNull Object obj) {
        VideoMaskForm data = (VideoMaskForm) obj;
        if (id > data.getId()) {
            return 1;
        } else if (id < data.getId()) {
            return -1;
        } else {
            return 0;
        }
    }


    /**
     * Leaves every field at its default: null strings, zero numbers, false flags.
     */
    public VideoMaskForm() {
    }


    /**
     * path goes to path when isLocal is true, otherwise to downloadUrl; for example isLocal false
     * with a URL leaves getPath() null. bannerPath goes to bannerUrl either way.
     */
    public VideoMaskForm(String name, int id, boolean isLocal, boolean isSelected, String bannerPath, String path) {
        this.name = name;
        this.id = id;
        this.isLocal = isLocal;
        this.isSelected = isSelected;
        this.bannerUrl = bannerPath;
        if (isLocal) {
            this.path = path;
        } else {
            this.downloadUrl = path;
        }
    }

    /**
     * Same as the six-argument constructor, plus fontColor.
     */
    public VideoMaskForm(String name, int id, boolean isLocal, boolean isSelected, String fontColor, String bannerPath, String path) {
        this.name = name;
        this.id = id;
        this.isLocal = isLocal;
        this.isSelected = isSelected;
        this.bannerUrl = bannerPath;
        this.fontColor = fontColor;
        if (isLocal) {
            this.path = path;
        } else {
            this.downloadUrl = path;
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isBuiltIn() {
        return isBuiltIn;
    }

    public void setBuiltIn(boolean builtIn) {
        isBuiltIn = builtIn;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public void setMaskPath(String maskPath) {
        this.maskPath = maskPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
