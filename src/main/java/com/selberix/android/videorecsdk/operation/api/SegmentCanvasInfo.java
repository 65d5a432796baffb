/*
 * Holds one canvas entry, keyed by id, with a background type and value, a canvas style id and
 * name, a local image path and a strength. ProjectInfo keeps a list of these entries. Every field
 * except id can be replaced through its setter after construction.
 */
package com.selberix.android.videorecsdk.operation.api;

public class SegmentCanvasInfo {
    /**
     * Not final, but it has no setter, so the id passed to the constructor never changes.
     */
    private String id;

    private String backgroundType;
    private String backgroundValue;
    private String canvasStyleId;
    private String canvasStyleName;
    private String localImgPath;
    /**
     * Stored as given. Neither the constructor nor setBackgroundStrength checks its range.
     */
    private float backgroundStrength;

    /**
     * The five String parameters come one after another, so arguments given in the wrong order
     * still compile and land in the wrong fields.
     */
    public SegmentCanvasInfo(String id, String backgroundType, String backgroundValue, String canvasStyleId,
                             String canvasStyleName, String localImgPath, float backgroundStrength) {
        this.id = id;
        this.backgroundType = backgroundType;
        this.backgroundValue = backgroundValue;
        this.canvasStyleId = canvasStyleId;
        this.canvasStyleName = canvasStyleName;
        this.localImgPath = localImgPath;
        this.backgroundStrength = backgroundStrength;
    }

    public String getId() {
        return id;
    }

    public String getBackgroundType() {
        return backgroundType;
    }

    public String getBackgroundValue() {
        return backgroundValue;
    }

    public String getCanvasStyleId() {
        return canvasStyleId;
    }

    public String getCanvasStyleName() {
        return canvasStyleName;
    }

    public String getLocalImgPath() {
        return localImgPath;
    }

    public float getBackgroundStrength() {
        return backgroundStrength;
    }

    /**
     * The setters change this object in place. Anyone holding the same reference, such as
     * ProjectInfo's list, sees the new value.
     */
    public void setBackgroundType(String backgroundType) {
        this.backgroundType = backgroundType;
    }

    public void setBackgroundValue(String backgroundValue) {
        this.backgroundValue = backgroundValue;
    }

    public void setCanvasStyleId(String canvasStyleId) {
        this.canvasStyleId = canvasStyleId;
    }

    public void setCanvasStyleName(String canvasStyleName) {
        this.canvasStyleName = canvasStyleName;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public void setBackgroundStrength(float backgroundStrength) {
        this.backgroundStrength = backgroundStrength;
    }
}
