/*
 * Video crop page for a template slot: builds the shared crop page base with the flag true and
 * exposes the base's bundleOf under a video-named factory.
 */
package com.aliyun.svideo;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.svideo.bean.AlivcCropInputParam;

/**
 * The video crop page of a template slot.
 */
public class MediaVideoCropView extends MediaCropPageView {

    public MediaVideoCropView(Context context) {
        super(context, true);
    }

    public static Bundle getVideoCropParamBundle(AlivcCropInputParam param) {
        return bundleOf(param);
    }
}
