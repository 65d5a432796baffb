/*
 * Declares the host Activity callbacks a page view mirrors: the five lifecycle steps from start to
 * destroy, activity results, permission results, the back key and other key presses.
 */
package com.selberix.android.videorecsdk.common;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * 页面View跟随宿主Activity的生命周期回调
 */
public interface NGActivityLifeCallBack {

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * @return true when the back press was consumed
     */
    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
