/*
 * Video crop page for a free pick: builds the shared crop page base with the flag true, as the
 * template video page does, and re-exposes bundleOf.
 */
package com.aliyun.svideo;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.svideo.bean.AlivcCropInputParam;

/**
 * The video crop page of a free pick.
 */
public class MediaImportVideoCropView extends MediaCropPageView {

    public MediaImportVideoCropView(Context context) {
        super(context, true);
    }

    public static Bundle getVideoCropParamBundle(AlivcCropInputParam param) {
        return bundleOf(param);
    }
}
