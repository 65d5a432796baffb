package com.selberix.android.videorecsdk.common.draft.data.template;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * The canvas of a project: its ratio (the editor stores its rotation there as a string) and size.
 */
public class CanvasConfig extends TemplateData {

    @SerializedName("ratio")
    private String ratio;

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    public CanvasConfig(String ratio, int width, int height) {
        this.ratio = ratio;
        this.width = width;
        this.height = height;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "CanvasConfig(ratio=" + this.ratio + ", width=" + this.width + ", height=" + this.height + ")";
    }

    /**
     * Builds a fresh CanvasConfig from the arguments, with its own empty extension bundle.
     */
    public final CanvasConfig copy(String ratio, int width, int height) {
        return new CanvasConfig(ratio, width, height);
    }
}
