/*
 * Chooses how the preview fills the view: crop to fill or letterbox.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

public enum NCDisplayMode {
        FULL,           //全画面，画面可能会被裁剪
        FIT             //全画面显示，画面可能出现黑边
}
