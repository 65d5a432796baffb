/*
 * The host activity hook used to start an activity for a result.
 */
package com.selberix.android.videorecsdk.recorder;

import android.content.Intent;

/**
 * 录屏宿主给予的activity启动支持
 */
public interface ScreenRecorderActivityProxy {
    void startActivityForResult(Intent intent, int requestCode);
}
