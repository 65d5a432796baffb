// Stand-in for the Aliyun short-video SDK: an animated caption paster.
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectCaption extends EffectBase {
    public int gifViewId;
}
