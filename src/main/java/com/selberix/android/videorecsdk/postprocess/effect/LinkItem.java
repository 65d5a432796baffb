/*
 * Holds a path, a type string and an integer zorder for one linked item. It has plain accessors
 * and does not override toString.
 */
package com.selberix.android.videorecsdk.postprocess.effect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class LinkItem {

    private String path;

    /**
     * As a primitive int, this defaults to 0 when unset.
     */
    private int zorder;

    private String type;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setZorder(int zorder) {
        this.zorder = zorder;
    }

    public int getZorder() {
        return zorder;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
