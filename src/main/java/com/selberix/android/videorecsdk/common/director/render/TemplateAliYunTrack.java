/*
 * Serializable holder for one track whose clips are a list of TemplateAliYunMix, stored and
 * returned as the same reference with no copy or null check.
 */
package com.selberix.android.videorecsdk.common.director.render;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;
import java.util.List;

@TypeKeepRef
public class TemplateAliYunTrack implements Serializable {

    private List<TemplateAliYunMix> clipList;

    public List<TemplateAliYunMix> getClipList() {
        return clipList;
    }

    public void setClipList(List<TemplateAliYunMix> clipList) {
        this.clipList = clipList;
    }
}
