/*
 * Serializable record of one effect entry in a template: an int id, a name, a type string and the
 * url it is fetched from. Each accessor only reads or writes its field with no checks, so null
 * strings pass straight through.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * An effect a template uses (transition, effect or sticker), downloaded by url.
 */
@TypeKeepRef
public class TemplateEffect implements Serializable {
    /**
     * Stays 0 when never set, since int fields default to zero.
     */
    private int effectId;
    private String effectName;
    private String effectType;
    private String effectUrl;

    public int getEffectId() {
        return effectId;
    }

    public void setEffectId(int effectId) {
        this.effectId = effectId;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public String getEffectType() {
        return effectType;
    }

    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }
}
