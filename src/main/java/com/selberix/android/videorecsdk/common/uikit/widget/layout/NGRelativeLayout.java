/*
 * A RelativeLayout whose layer type follows its background: each way of setting a background ends
 * in fitLayerType, which asks DrawableCompat.getFitLayerType for the type suited to the current
 * background, with LAYER_TYPE_NONE as the fallback. Auto fitting can be turned off through
 * setDisableAutoFitLayerType. The svgBackground XML attribute is applied as a background resource
 * during construction.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFitLayerTypeHandler;

public class NGRelativeLayout extends RelativeLayout implements IFitLayerTypeHandler {

    /**
     * When true, background changes leave the layer type as it is.
     */
    private boolean mDisableAutoFitLayerType;

    public NGRelativeLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NGRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NGRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads svgBackground with the given style attribute and resource as fallbacks; a missing
     * attribute gives 0 and no background change.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NGView, defStyleAttr, defStyleRes);
            setSVGBackgroundResource(a.getResourceId(R.styleable.NGView_svgBackground, 0));
            a.recycle();
        }
    }

    private void setSVGBackgroundResource(int resId) {
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // A zero id clears the background; any other id is resolved through DrawableCompat, then
        // the layer type is refitted.
        ViewUtils.setBackground(this, resid != 0 ? DrawableCompat.getDrawable(getContext(), resid) : null);
        fitLayerType();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        fitLayerType();
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        fitLayerType();
    }

    @Override
    public void fitLayerType() {
        if (!mDisableAutoFitLayerType) {
            setLayerType(DrawableCompat.getFitLayerType(getBackground(), LAYER_TYPE_NONE), null);
        }
    }

    @Override
    public void setDisableAutoFitLayerType(boolean disableAutoFitLayerType) {
        mDisableAutoFitLayerType = disableAutoFitLayerType;
        // Re-enabling refits at once; disabling keeps whatever layer type is current.
        if (!disableAutoFitLayerType) {
            fitLayerType();
        }
    }
}
