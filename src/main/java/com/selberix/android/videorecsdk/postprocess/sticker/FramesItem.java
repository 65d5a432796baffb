/*
 * Plain data holder for one frame entry of a sprite-sheet description, filled through its setters.
 * Animator.create reads only the frame rectangle, using its x, y, w and h as the pixel region to
 * cut from the sheet texture. The other fields are carried along and shown by toString.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class FramesItem {
    private String filename;

    private SpriteSourceSize spriteSourceSize;

    private boolean rotated;

    private boolean trimmed;

    private SourceSize sourceSize;

    /**
     * Must be set before Animator.create runs, which dereferences it for every item.
     */
    private Frame frame;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public void setSpriteSourceSize(SpriteSourceSize spriteSourceSize) {
        this.spriteSourceSize = spriteSourceSize;
    }

    public SpriteSourceSize getSpriteSourceSize() {
        return spriteSourceSize;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public boolean isRotated() {
        return rotated;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    public boolean isTrimmed() {
        return trimmed;
    }

    public void setSourceSize(SourceSize sourceSize) {
        this.sourceSize = sourceSize;
    }

    public SourceSize getSourceSize() {
        return sourceSize;
    }

    public void setFrame(Frame frame) {
        this.frame = frame;
    }

    public Frame getFrame() {
        return frame;
    }

    /**
     * Every value, booleans and nested objects alike, is wrapped in single quotes, and a null
     * field prints as 'null'.
     */
    @Override
    public String toString() {
        return
                "FramesItem{" +
                        "filename = '" + filename + '\'' +
                        ",spriteSourceSize = '" + spriteSourceSize + '\'' +
                        ",rotated = '" + rotated + '\'' +
                        ",trimmed = '" + trimmed + '\'' +
                        ",sourceSize = '" + sourceSize + '\'' +
                        ",frame = '" + frame + '\'' +
                        "}";
    }
}
