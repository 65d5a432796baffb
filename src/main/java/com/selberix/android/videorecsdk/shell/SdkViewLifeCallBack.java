package com.selberix.android.videorecsdk.shell;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * The host Activity's lifecycle, result and key calls, which the shell hands on to the SDK's view.
 */
public interface SdkViewLifeCallBack {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent keyEvent);
}
