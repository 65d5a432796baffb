// Stand-in for the Aliyun short-video SDK: density helpers.
package com.aliyun.common.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return DeviceUtils.dip2px(context, dp);
    }
}
