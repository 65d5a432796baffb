// Stand-in for the Aliyun short-video SDK: told the animation filters an editor restored from its project.
package com.aliyun.qupai.editor;

import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;

import java.util.List;

public interface OnAnimationFilterRestored {
    void animationFilterRestored(List<EffectFilter> animationFilters);
}
