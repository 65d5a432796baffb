/*
 * Describes one effect by effect id, material id, name and category, all fixed by the constructor.
 * referenceId is the one field left open and is set afterwards through setReferenceId.
 */
package com.selberix.android.videorecsdk.operation.api;

public class VideoEffectInfo {
    private String effectId;

    private String materialId;

    private String effectName;

    private String effectCategory;

    /**
     * Stays null until setReferenceId is called, because the constructor does not take it.
     */
    private String referenceId;

    public VideoEffectInfo(String effectId, String materialId, String effectName, String effectCategory) {
        this.effectId = effectId;
        this.materialId = materialId;
        this.effectName = effectName;
        this.effectCategory = effectCategory;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getEffectName() {
        return effectName;
    }

    public String getEffectCategory() {
        return effectCategory;
    }
}
