// Stand-in for the Aliyun short-video SDK: a clip of the editor's primary track.
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.effect.ShaderTransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

public abstract class AliyunClip {
    private static int sNextId = 1;
    protected int id = sNextId++;
    protected String source;
    protected TransitionBase transition;
    protected ShaderTransitionBase shaderTransition;
    protected AliyunDisplayMode displayMode = AliyunDisplayMode.DEFAULT;
    protected int rotation;
    /** Volume of the clip's sound, 0..100. */
    protected int weight = 100;
    protected int thumbnailPathId;
    protected String onlineMaterialthumbnailPath;

    public int getId() { return id; }
    /** A clip read back from a project keeps its id, and later clips take none at or below it. */
    public void setId(int id) { this.id = id; sNextId = Math.max(sNextId, id + 1); }
    /** The editor's other streams (music) share the clips' ids: 0 takes the next one, a kept id stays and later ones come above it. */
    public static int streamId(int id) {
        if (id <= 0) {
            return sNextId++;
        }
        sNextId = Math.max(sNextId, id + 1);
        return id;
    }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public TransitionBase getTransition() { return transition; }
    public void setTransition(TransitionBase transition) { this.transition = transition; }
    public ShaderTransitionBase getShaderTransition() { return shaderTransition; }
    public void setShaderTransition(ShaderTransitionBase shaderTransition) { this.shaderTransition = shaderTransition; }
    public AliyunDisplayMode getDisplayMode() { return displayMode; }
    public void setDisplayMode(AliyunDisplayMode displayMode) { this.displayMode = displayMode; }
    public int getRotation() { return rotation; }
    public void setRotation(int rotation) { this.rotation = rotation; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public int getThumbnailPathId() { return thumbnailPathId; }
    public void setThumbnailPathId(int thumbnailPathId) { this.thumbnailPathId = thumbnailPathId; }
    public String getOnlineMaterialthumbnailPath() { return onlineMaterialthumbnailPath; }
    public void setOnlineMaterialthumbnailPath(String path) { this.onlineMaterialthumbnailPath = path; }
    /** Length of the clip on the timeline, in ms. */
    public abstract long getClipDuration();

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T, C>, C extends AliyunClip> {
        protected final C clip;
        protected Builder(C clip) { this.clip = clip; }
        public T source(String source) { clip.source = source; return (T) this; }
        public T id(int id) { clip.id = id; return (T) this; }
        public T transition(TransitionBase t) { clip.transition = t; return (T) this; }
        public T shaderTransition(ShaderTransitionBase t) { clip.shaderTransition = t; return (T) this; }
        public T displayMode(AliyunDisplayMode mode) { clip.displayMode = mode; return (T) this; }
        public T rotation(int rotation) { clip.rotation = rotation; return (T) this; }
        public T thumbnailPathId(int id) { clip.thumbnailPathId = id; return (T) this; }
        public T onlineMaterialthumbnailPath(String path) { clip.onlineMaterialthumbnailPath = path; return (T) this; }
        public C build() { return clip; }
    }
}
