/*
 * Holds the floating ball's size in pixels, its view and the screen side it starts on; all fields
 * are public and mutable.
 */
package com.selberix.android.videorecsdk.recorder.view.libarary.floatball;

import android.view.View;

/**
 * 悬浮球配置：尺寸、球的视图与停靠位置
 */
public class FloatBallCfg {

    public Size mSize;
    public View mIcon;
    public Gravity mGravity;

    public FloatBallCfg(Size size, View icon, Gravity gravity) {
        mSize = size;
        mIcon = icon;
        mGravity = gravity;
    }

    public static class Size {
        public int width;
        public int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * In the manager only RIGHT_CENTER changes the starting x; LEFT_CENTER starts at 0.
     */
    public enum Gravity {
        LEFT_CENTER, RIGHT_CENTER
    }
}
