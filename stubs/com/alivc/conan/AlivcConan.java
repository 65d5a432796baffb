// Stand-in for the Aliyun short-video SDK: the conan log/report core.
package com.alivc.conan;

import android.content.Context;

public class AlivcConan {
    public static void initSDKContext(Context context) {
    }
}
