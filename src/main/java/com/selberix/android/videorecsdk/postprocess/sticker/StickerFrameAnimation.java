/*
 * Holds a parsed sprite-sheet description, made of its frame list and meta, together with the
 * image file the frames are cut from; Animator reads the frames and the file.
 */
package com.selberix.android.videorecsdk.postprocess.sticker;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.File;
import java.util.List;

/**
 * 静帧素材的实例
 */
@TypeKeepRef
public class StickerFrameAnimation {

    private List<FramesItem> frames;

    private Meta meta;

    public void setFrames(List<FramesItem> frames) {
        this.frames = frames;
    }

    public List<FramesItem> getFrames() {
        return frames;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public Meta getMeta() {
        return meta;
    }

    /**
     * transient keeps the file out of Java serialization; it is set separately, and toString
     * leaves it out.
     */
    private transient File stickerFile;

    @Override
    public String toString() {
        return
                "StickerFrameAnimation{" +
                        "frames = '" + frames + '\'' +
                        ",meta = '" + meta + '\'' +
                        "}";
    }

    public File getStickerFile() {
        return stickerFile;
    }

    public void setStickerFile(File stickerFile) {
        this.stickerFile = stickerFile;
    }
}
