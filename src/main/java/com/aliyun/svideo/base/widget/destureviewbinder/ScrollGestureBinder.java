/*
 * GestureDetector that delivers detected gestures to a ScrollGestureListener, visible only within
 * this package.
 */
package com.aliyun.svideo.base.widget.destureviewbinder;

import android.content.Context;
import android.view.GestureDetector;

class ScrollGestureBinder extends GestureDetector {
    ScrollGestureBinder(Context context, ScrollGestureListener listener) {
        super(context, listener);
    }
}
