/*
 * A View subclass built from a Context alone, adding no drawing or state of its own.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;
import android.view.View;

/**
 * 编辑时叠加在视频上的涂鸦层
 */
public class NCPaintView extends View {
    public NCPaintView(Context context) {
        super(context);
    }
}
