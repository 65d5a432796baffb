package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * A file that a template.json lists, relative to the template's folder.
 */
@TypeKeepRef
public class ResourcesItem {
    private String path;

    public String getPath() {
        return path;
    }
}
