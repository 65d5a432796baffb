/*
 * Serializable record of one timed template piece: what it refers to (effectId, name, res, url),
 * when it shows (startTime to endTime), where it sits (x, y, width, height) and how its text is
 * styled (size, fill and stroke colour strings, font id). One class serves every kind of piece, so
 * a field that a given piece does not use keeps its default of 0, 0f or null. All accessors are
 * plain reads and writes.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * A timed piece of a template (mask video, image, effect, filter or text), as the template JSON gives it.
 */
@TypeKeepRef
public class TemplateMaterial implements Serializable {
    private int effectId;
    private String name;
    private String res;
    private String url;
    /**
     * The unit of both times is not fixed here, and nothing checks that startTime is not after
     * endTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Position and size are whole ints with no range check.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    private float textSize;
    /**
     * Both colours stay strings; turning them into colour values is left to whoever reads this
     * record.
     */
    private String textColor;
    private String textStrokeColor;
    /**
     * Defaults to 0 when never set.
     */
    private int fontId;

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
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

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextStrokeColor() {
        return textStrokeColor;
    }

    public void setTextStrokeColor(String textStrokeColor) {
        this.textStrokeColor = textStrokeColor;
    }

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }
}
