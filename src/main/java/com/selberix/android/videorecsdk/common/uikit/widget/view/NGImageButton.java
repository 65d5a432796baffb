/*
 * Image button that loads its image and background through DrawableCompat, both from svgSrc and
 * svgBackground styled attributes and from the resource-id setters, and refits its layer type
 * after each image or background change. fitLayerType derives the type from the background and
 * then from the image drawable. setDisableAutoFitLayerType suspends refitting, and turning it back
 * on refits at once.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFitLayerTypeHandler;

public class NGImageButton extends ImageButton implements IFitLayerTypeHandler {

    /**
     * When true, fitLayerType returns without changing the layer type.
     */
    private boolean mDisableAutoFitLayerType;

    public NGImageButton(Context context) {
        super(context);

        init(context, null, 0, 0);
    }

    public NGImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NGImageButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads the NGSVGImageView styleable with 0 as the default for both ids; the helpers apply
     * only positive ids, so absent attributes leave what the superclass set. The image is applied
     * before the background.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NGSVGImageView, defStyleAttr, defStyleRes);
            setSVGImageResource(typedArray.getResourceId(R.styleable.NGSVGImageView_svgSrc, 0));
            setSVGBackgroundResource(typedArray.getResourceId(R.styleable.NGSVGImageView_svgBackground, 0));
            typedArray.recycle();
        }
    }

    private void setSVGImageResource(int res) {
        if (res > 0) {
            setImageResource(res);
        }
    }

    private void setSVGBackgroundResource(int res) {
        if (res > 0) {
            setBackgroundResource(res);
        }
    }

    /**
     * Resolves through DrawableCompat instead of the framework loader; id 0 clears the image. The
     * refit runs after setImageDrawable has stored the new drawable.
     */
    @Override
    public void setImageResource(int resId) {
        Drawable drawable;
        if (resId != 0) {
            drawable = DrawableCompat.getDrawable(getContext(), resId);
        } else {
            drawable = null;
        }
        setImageDrawable(drawable);
        fitLayerType();
    }

    /**
     * Same pattern for the background: id 0 removes it, and the layer type is refit afterwards.
     */
    @Override
    public void setBackgroundResource(int resId) {
        Drawable background;
        if (resId != 0) {
            background = DrawableCompat.getDrawable(getContext(), resId);
        } else {
            background = null;
        }
        ViewUtils.setBackground(this, background);
        fitLayerType();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        fitLayerType();
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        fitLayerType();
    }

    /**
     * The two types are not combined: when an image drawable is present its fitting type replaces
     * the background's, and the background decides only when there is no image. With neither, the
     * view gets LAYER_TYPE_NONE.
     */
    @Override
    public void fitLayerType() {
        if (mDisableAutoFitLayerType) {
            return;
        }
        int newType = View.LAYER_TYPE_NONE;
        Drawable background = getBackground();
        if (background != null) {
            newType = DrawableCompat.getFitLayerType(background);
        }
        Drawable imageDrawable = getDrawable();
        if (imageDrawable != null) {
            newType = DrawableCompat.getFitLayerType(imageDrawable);
        }
        setLayerType(newType, null);
    }

    /**
     * Re-enabling refits at once so changes made while disabled take effect; disabling keeps the
     * current layer type.
     */
    @Override
    public void setDisableAutoFitLayerType(boolean disable) {
        mDisableAutoFitLayerType = disable;
        if (!disable) {
            fitLayerType();
        }
    }

}
