package com.aliyun.svideo.editor.effects.control;

import com.norrirel.videorecsdk.spi.dto.user.screencast.AspectDTO;

import java.util.List;

/**
 * An effect the user picked in one of the choosers, handed to the editor through
 * {@link OnEffectChangeListener}. Times are in ms unless named otherwise.
 */
public class EffectInfo {
    public UIEditorPage type;
    public int id;
    public String name;
    public String path;
    public String iconPath;
    public String videoPath;
    public String effectIndex;
    public int renderType;
    public int clipIndex;
    public int transitionType;
    public long effectDuration;
    /** Start on the stream, in us. */
    public long streamStartTime;
    public boolean previewEffect;
    /** Effects applied together (one per clip); null for a single effect. */
    public List<EffectInfo> mutiEffect;
    public List<AspectDTO> list;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
