/*
 * Serializable record of one template font, made of an int id, a name and a download url; each
 * getter and setter stores or returns exactly what it is given, null included.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * A font a template uses, downloaded by url.
 */
@TypeKeepRef
public class TemplateFont implements Serializable {
    private int fontId;
    private String fontName;
    /**
     * Kept as a String; nothing here parses or checks it as a url.
     */
    private String fontUrl;

    public int getFontId() {
        return fontId;
    }

    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }
}
