/*
 * Serializable record of one user text prompt in a template: an id, a title, tips text, a button
 * label and an int size, where every accessor only reads or writes its field.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * A text the user types into a template.
 */
@TypeKeepRef
public class TemplateTextInput implements Serializable {
    private String inputId;
    private String title;
    private String tips;
    private String button;
    /**
     * A plain int with no range check; 0 when never set.
     */
    private int size;

    public String getInputId() {
        return inputId;
    }

    public void setInputId(String inputId) {
        this.inputId = inputId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
