/*
 * A plain View that can take its background from a custom svgBackground XML attribute. Whenever
 * its background changes through any of the three background setters, it picks a layer type for
 * the new drawable through DrawableCompat.getFitLayerType. A flag lets callers turn off this
 * automatic choice, and clearing the flag reapplies it at once.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFitLayerTypeHandler;

public class NGView extends View implements IFitLayerTypeHandler {

    /**
     * False by default, so automatic layer-type fitting is on from construction.
     */
    private boolean mDisableAutoFitLayerType;

    public NGView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NGView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public NGView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The one-argument constructor passes null attrs, so no attribute lookup happens. A missing
     * svgBackground attribute yields resource id 0, which setSVGBackgroundResource ignores.
     * recycle must follow the read because the TypedArray is pooled.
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
        // Only positive ids are applied, so an absent attribute (0) leaves the background as the
        // superclass set it.
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Loads the drawable through DrawableCompat instead of the superclass lookup; an id of 0
        // clears the background by passing null.
        Drawable drawable = resId != 0 ? DrawableCompat.getDrawable(getContext(), resId) : null;
        ViewUtils.setBackground(this, drawable);

        // Runs after the drawable is set, so getBackground sees the new one.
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
            setLayerType(DrawableCompat.getFitLayerType(getBackground()), null);
        }
    }

    @Override
    public void setDisableAutoFitLayerType(boolean disableAutoFitLayerType) {
        mDisableAutoFitLayerType = disableAutoFitLayerType;

        if (!mDisableAutoFitLayerType) {
            fitLayerType();
        }
    }
}
