/*
 * Image crop page for a free pick: builds the shared crop page base with the flag false, as the
 * template image page does, and re-exposes bundleOf.
 */
package com.aliyun.svideo;

import android.content.Context;
import android.os.Bundle;

import com.aliyun.svideo.bean.AlivcCropInputParam;

/**
 * The image crop page of a free pick.
 */
public class MediaImportImageCropView extends MediaCropPageView {

    public MediaImportImageCropView(Context context) {
        super(context, false);
    }

    public static Bundle getImageCropParamBundle(AlivcCropInputParam param) {
        return bundleOf(param);
    }
}
