// Stand-in for the Aliyun short-video SDK: an image laid over the recorder's preview.
package com.aliyun.svideo.sdk.external.struct.effect;

public class EffectImage extends EffectBase {
    public EffectImage(String path) {
        super(path);
    }
}
