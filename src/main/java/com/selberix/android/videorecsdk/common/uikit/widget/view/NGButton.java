/*
 * Button that loads its background and compound drawables from resource ids through
 * DrawableCompat, including the svg attributes of the NGTextView styleable. After each drawable
 * change it sets a layer type derived by DrawableCompat from all of those drawables. Every
 * constructor routes to init, each drawable setter is overridden to call fitLayerType afterwards,
 * and setDisableAutoFitLayerType can suspend that fitting.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFitLayerTypeHandler;

/**
 * Button supporting svg drawables from attributes, fitting its layer type to them
 */
public class NGButton extends Button implements IFitLayerTypeHandler {
    /**
     * While true, fitLayerType returns at once and the current layer type stays as it is.
     */
    private boolean mDisableAutoFitLayerType;

    /**
     * The four-argument super constructor exists only from API 21.
     */
    @TargetApi(21)
    public NGButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public NGButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public NGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // A view created in code with no attributes keeps the platform defaults.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs,
                    R.styleable.NGTextView, defStyleAttr, defStyleRes);

            // An absent attribute gives 0, and setSVGBackgroundResource acts only on positive ids,
            // so a background set by the style survives.
            setSVGBackgroundResource(ta.getResourceId(R.styleable.NGTextView_svgBackground, 0));
            int left =ta.getResourceId(R.styleable.NGTextView_svgDrawableLeft, 0);
            int top = ta.getResourceId(R.styleable.NGTextView_svgDrawableTop, 0);
            int right = ta.getResourceId(R.styleable.NGTextView_svgDrawableRight, 0);
            int bottom = ta.getResourceId(R.styleable.NGTextView_svgDrawableBottom, 0);
            // Called after the background so that fitLayerType sees the final background as well.
            setSVGCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

            ta.recycle();
        }
    }

    private void setSVGBackgroundResource(int resId) {
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    /**
     * 设置svg的CompoundDrawables到view
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    private void setSVGCompoundDrawablesWithIntrinsicBounds(final int left, final int top,
                                                            final int right, final int bottom) {
        // When all four ids are 0 nothing changes. Otherwise each side without an svg id keeps its
        // current drawable, so, for example, setting only svgDrawableLeft replaces the left
        // drawable and keeps any top, right or bottom drawable.
        if (left != 0 || top != 0 || right != 0 || bottom != 0) {
            Drawable leftDrawable;
            if (left != 0) {
                leftDrawable = DrawableCompat.getDrawable(getContext(), left);
            } else {
                leftDrawable = getCompoundDrawables()[0];
            }

            Drawable topDrawable;
            if (top != 0) {
                topDrawable = DrawableCompat.getDrawable(getContext(), top);
            } else {
                topDrawable = getCompoundDrawables()[1];
            }

            Drawable rightDrawable;
            if (right != 0) {
                rightDrawable = DrawableCompat.getDrawable(getContext(), right);
            } else {
                rightDrawable = getCompoundDrawables()[2];
            }

            Drawable bottomDrawable;
            if (bottom != 0) {
                bottomDrawable = DrawableCompat.getDrawable(getContext(), bottom);
            } else {
                bottomDrawable = getCompoundDrawables()[3];
            }
            // This is the Drawable overload, which is not overridden here, so fitLayerType is
            // called explicitly.
            setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
            fitLayerType();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // Loading through DrawableCompat lets the id point at an svg drawable; an id of 0 clears
        // the background.
        ViewUtils.setBackground(this, resid != 0 ? DrawableCompat.getDrawable(getContext(), resid) : null);
        fitLayerType();
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        // Unlike the svg attribute path, an id of 0 here clears that side rather than keeping its
        // current drawable.
        Drawable leftDrawable =
                (left != 0 ? DrawableCompat.getDrawable(getContext(), left) : null);
        Drawable topDrawable =
                (top != 0 ? DrawableCompat.getDrawable(getContext(), top) : null);
        Drawable rightDrawable =
                (right != 0 ? DrawableCompat.getDrawable(getContext(), right) : null);
        Drawable bottomDrawable =
                (bottom != 0 ? DrawableCompat.getDrawable(getContext(), bottom) : null);
        setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        fitLayerType();
    }

    @Override
    @TargetApi(17)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        // Start and end follow the layout direction, unlike the left and right of the absolute
        // variant.
        Drawable startDrawable =
                (start != 0 ? DrawableCompat.getDrawable(getContext(), start) : null);
        Drawable topDrawable =
                (top != 0 ? DrawableCompat.getDrawable(getContext(), top) : null);
        Drawable endDrawable =
                (end != 0 ? DrawableCompat.getDrawable(getContext(), end) : null);
        Drawable bottomDrawable =
                (bottom != 0 ? DrawableCompat.getDrawable(getContext(), bottom) : null);
        setCompoundDrawablesRelativeWithIntrinsicBounds(startDrawable, topDrawable, endDrawable, bottomDrawable);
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
        if (mDisableAutoFitLayerType) {
            return;
        }
        // Starts from the background's fitting type, or LAYER_TYPE_NONE when there is no
        // background. Each non-null compound drawable is then folded in with
        // DrawableCompat.getMinLayerType, so with no drawables at all the view is set to
        // LAYER_TYPE_NONE.
        int layerType = View.LAYER_TYPE_NONE;
        Drawable background = getBackground();
        if (background != null) {
            layerType = DrawableCompat.getFitLayerType(background, View.LAYER_TYPE_NONE);
        }
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                layerType = DrawableCompat.getMinLayerType(layerType,
                        DrawableCompat.getFitLayerType(drawables[i], View.LAYER_TYPE_NONE));
            }
        }
        // No paint is passed, so the layer is drawn without extra paint effects.
        setLayerType(layerType, null);
    }

    @Override
    public void setDisableAutoFitLayerType(boolean disable) {
        // Re-enabling recomputes the layer type at once, while disabling leaves the last computed
        // type in place.
        mDisableAutoFitLayerType = disable;
        if (!mDisableAutoFitLayerType) {
            fitLayerType();
        }
    }
}
