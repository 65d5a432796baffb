/*
 * A single callback through which one page hands a Bundle of data to another.
 */
package com.selberix.android.videorecsdk.common.uikit.widget;

import android.os.Bundle;

/**
 * 统一的页面间通信的接口回调
 */

public interface IPageCallBack {
    void onCallBackData(Bundle bundle);
}
