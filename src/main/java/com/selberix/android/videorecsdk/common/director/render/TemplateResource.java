/*
 * Serializable record of one file a template needs, keyed by a String resourceId, with a type
 * string, the url it is fetched from and its place on disk; url and path are stored side by side,
 * and setting one leaves the other unchanged.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * A file a template needs, with its download url and local path.
 */
@TypeKeepRef
public class TemplateResource implements Serializable {
    private String resourceId;
    private String type;
    private String url;
    private String path;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
