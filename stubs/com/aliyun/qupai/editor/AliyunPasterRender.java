// Stand-in for the Aliyun short-video SDK: renders subtitles into the video.
package com.aliyun.qupai.editor;

import android.graphics.Bitmap;

import com.aliyun.qupai.editor.impl.text.TextBitmapGenerator;
import com.aliyun.svideo.sdk.external.struct.effect.EffectText;

public interface AliyunPasterRender {
    int addSubtitle(Bitmap bitmap, EffectText text);
    int addSubtitle(TextBitmapGenerator generator, EffectText text);
    int removePaster(EffectText text);
}
