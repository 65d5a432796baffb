/*
 * A ViewGroup counterpart of NGView: it reads the same NGView styleable for an svgBackground
 * resource and refits its layer type after every background change. Fitting here passes
 * LAYER_TYPE_NONE to DrawableCompat.getFitLayerType together with the background. onLayout is
 * empty, so this group places no children itself.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFitLayerTypeHandler;

public class NGViewGroup extends ViewGroup implements IFitLayerTypeHandler {

    /**
     * False by default, so each background change refits the layer type.
     */
    private boolean mDisableAutoFitLayerType;

    public NGViewGroup(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NGViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public NGViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Places no children; a subclass that holds children has to override this to position them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Uses the NGView styleable and its svgBackground attribute rather than a group-specific one.
     * An absent attribute reads as 0 and is ignored below.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NGView,
                    defStyleAttr, defStyleRes);
            setSVGBackgroundResource(a.getResourceId(R.styleable.NGView_svgBackground, 0));
            a.recycle();
        }
    }

    private void setSVGBackgroundResource(int resId) {
        // Zero means the attribute was absent, so the background set by the superclass is kept.
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // A resId of 0 clears the background with null instead of loading a drawable.
        Drawable drawable = resId != 0 ? DrawableCompat.getDrawable(getContext(), resId) : null;
        ViewUtils.setBackground(this, drawable);

        // Fitting happens after the background is assigned, so it sees the new drawable.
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
            // Unlike NGView's one-argument call, this passes LAYER_TYPE_NONE alongside the
            // possibly null background.
            setLayerType(DrawableCompat.getFitLayerType(getBackground(), LAYER_TYPE_NONE), null);
        }
    }

    @Override
    public void setDisableAutoFitLayerType(boolean disableAutoFitLayerType) {
        // Re-enabling refits at once; disabling leaves the current layer type in place.
        mDisableAutoFitLayerType = disableAutoFitLayerType;

        if (!mDisableAutoFitLayerType) {
            fitLayerType();
        }
    }
}
