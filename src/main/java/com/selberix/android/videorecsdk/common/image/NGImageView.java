/*
 * Plain ImageView subclass that adds no behaviour of its own. Its three constructors forward to
 * the matching ImageView ones, so it can be created in code or inflated from XML with attributes
 * and a default style.
 */
package com.selberix.android.videorecsdk.common.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * SDK内图片控件的基类，图片由ImageLoaderImpl或直接设置的Drawable/Bitmap提供
 */
public class NGImageView extends ImageView {

    public NGImageView(Context context) {
        super(context);
    }

    public NGImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
