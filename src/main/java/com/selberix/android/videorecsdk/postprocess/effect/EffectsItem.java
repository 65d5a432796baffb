/*
 * Describes one effect entry: a type string, an integer id, a path, its content and the clips it
 * applies to. The clips list ties each effect to ClipsItem timestamp ranges, and the object only
 * holds values behind accessors.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.List;

@TypeKeepRef
public class EffectsItem {

    private String type;

    private EffectContent effectContent;

    /**
     * This is a primitive int, so it reads as 0 when never set rather than null.
     */
    private int eid;

    private String path;

    private List<ClipsItem> clips;

    public EffectContent getEffectContent() {
        return effectContent;
    }

    public void setEffectContent(EffectContent effectContent) {
        this.effectContent = effectContent;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public int getEid() {
        return eid;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setClips(List<ClipsItem> clips) {
        this.clips = clips;
    }

    public List<ClipsItem> getClips() {
        return clips;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }


    @Override
    public String toString() {
        // effectContent is left out of this string, and the fields print in the order eid, path,
        // clips, type.
        return
                "EffectsItem{" +
                        "eid = '" + eid + '\'' +
                        ",path = '" + path + '\'' +
                        ",clips = '" + clips + '\'' +
                        ",type = '" + type + '\'' +
                        "}";
    }
}
