/*
 * Groups a bitmap with two public integer coordinates, x and y.
 */
package com.selberix.android.videorecsdk.recorder.lookback.media;

import android.graphics.Bitmap;

import java.io.Serializable;

public class WaterMarkInfo implements Serializable{
    public Bitmap bitmap;
    public int x;
    public int y;
}
