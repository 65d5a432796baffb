package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * A resource of a template packed for the editor engine (image, paster, dub or music).
 */
@TypeKeepRef
public class TemplateAliYunMix implements Serializable {
    private String resourceId;
    private String mediaType;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }
}
