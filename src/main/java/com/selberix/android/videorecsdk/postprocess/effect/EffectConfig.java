package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.List;

/**
 * An effect folder's config.json: the links to its parts. effectPath is the folder it was read
 * from.
 */
@TypeKeepRef
public class EffectConfig {
    private Effect effect;
    private String effectPath;

    public Effect getEffect() {
        return effect;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    @TypeKeepRef
    public static class Effect {
        private List<LinkItem> link;

        public List<LinkItem> getLink() {
            return link;
        }
    }
}
