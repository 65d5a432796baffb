/*
 * Adapts an NGActivityLifeCallBack to the SdkViewLifeCallBack interface by forwarding each
 * lifecycle, activity-result, permission-result, back-press and key callback unchanged to the
 * wrapped object. The host screen calls these methods, and the wrapped object handles the event.
 * The boolean results of onBackPressed and onKeyDown come straight from it, so it decides whether
 * the event was consumed.
 */
package com.selberix.android.videorecsdk.loader;

import android.content.Intent;
import android.view.KeyEvent;

import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.shell.SdkViewLifeCallBack;

public class VideoRecSdkViewLifeCallBack implements SdkViewLifeCallBack {
    /**
     * Set only in the constructor and not checked; if null is passed, each forwarded call throws
     * NullPointerException.
     */
    private NGActivityLifeCallBack mActivityLifecycleWindow;

    public VideoRecSdkViewLifeCallBack(NGActivityLifeCallBack activityLifecycleWindow) {
        mActivityLifecycleWindow = activityLifecycleWindow;
    }

    @Override
    public void onResume() {
        mActivityLifecycleWindow.onResume();
    }

    @Override
    public void onPause() {
        mActivityLifecycleWindow.onPause();
    }

    @Override
    public void onStop() {
        mActivityLifecycleWindow.onStop();
    }

    @Override
    public void onDestroy() {
        mActivityLifecycleWindow.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mActivityLifecycleWindow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mActivityLifecycleWindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        mActivityLifecycleWindow.onStart();
    }

    @Override
    public boolean onBackPressed() {
        return mActivityLifecycleWindow.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return mActivityLifecycleWindow.onKeyDown(keyCode, keyEvent);
    }
}
