// Stand-in for the Aliyun short-video SDK: an animated paster.
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectPaster extends EffectBase {
    public EffectPaster(String path) {
        super(path);
    }
}
