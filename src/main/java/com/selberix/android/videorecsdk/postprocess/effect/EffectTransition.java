/*
 * Bundles three optional parts into one object: a config, a template and an extra. It adds no
 * logic, and nothing is set at construction, so callers must check each getter for null.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class EffectTransition {

    private EffectConfig effectConfig;

    private EffectTemplate effectTemplate;

    /**
     * Callers reach the Transition timing values through getEffectExtra().getTransition(), and
     * either step can return null.
     */
    private EffectExtra effectExtra;

    public EffectConfig getEffectConfig() {
        return effectConfig;
    }

    public void setEffectConfig(EffectConfig effectConfig) {
        this.effectConfig = effectConfig;
    }

    public EffectTemplate getEffectTemplate() {
        return effectTemplate;
    }

    public void setEffectTemplate(EffectTemplate effectTemplate) {
        this.effectTemplate = effectTemplate;
    }

    public EffectExtra getEffectExtra() {
        return effectExtra;
    }

    public void setEffectExtra(EffectExtra effectExtra) {
        this.effectExtra = effectExtra;
    }
}
