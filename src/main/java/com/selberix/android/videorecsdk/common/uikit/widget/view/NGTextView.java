/*
 * Text view that loads its background and compound drawables through DrawableCompat, both from
 * custom styled attributes at construction and from the resource-id setters. After each change it
 * refits its layer type by combining the background's fitting type with each compound drawable's.
 * It also widens its measured width for slanted text so the slant has room.
 * setDisableAutoFitLayerType suspends refitting, and turning it back on refits at once.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFitLayerTypeHandler;

public class NGTextView extends TextView implements IFitLayerTypeHandler {

    /**
     * When true, fitLayerType returns without changing the layer type; it starts false, so
     * refitting is active from construction.
     */
    private boolean mDisableAutoFitLayerType;

    public NGTextView(Context context) {
        super(context);

        // A view built in code has no attribute set, so init reads nothing.
        init(context, null, 0, 0);
    }

    public NGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NGTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every id defaults to 0, meaning the attribute is absent; the background is applied before
     * the four side drawables. The array is recycled after the last read.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NGTextView, defStyleAttr, defStyleRes);
            setSVGBackgroundResource(typedArray.getResourceId(R.styleable.NGTextView_svgBackground, 0));

            int left = typedArray.getResourceId(R.styleable.NGTextView_svgDrawableLeft, 0);
            int top = typedArray.getResourceId(R.styleable.NGTextView_svgDrawableTop, 0);
            int right = typedArray.getResourceId(R.styleable.NGTextView_svgDrawableRight, 0);
            int bottom = typedArray.getResourceId(R.styleable.NGTextView_svgDrawableBottom, 0);
            setSVGCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
            typedArray.recycle();
        }
    }

    private void setSVGBackgroundResource(int res) {
        // Only positive ids are applied, so an absent attribute leaves the background the
        // superclass constructor set.
        if (res > 0) {
            setBackgroundResource(res);
        }
    }

    /**
     * A side whose id is 0 keeps the drawable already on the view instead of being cleared.
     * Example: only svgDrawableTop given keeps the left, right and bottom drawables from
     * getCompoundDrawables() and loads top fresh. With all four ids 0 nothing changes.
     */
    private void setSVGCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return;
        }
        Drawable l = null;
        Drawable t = null;
        Drawable r = null;
        Drawable b = null;
        if (left != 0) {
            l = DrawableCompat.getDrawable(getContext(), left);
        } else {
            l = getCompoundDrawables()[0];
        }
        if (top != 0) {
            t = DrawableCompat.getDrawable(getContext(), top);
        } else {
            t = getCompoundDrawables()[1];
        }
        if (right != 0) {
            r = DrawableCompat.getDrawable(getContext(), right);
        } else {
            r = getCompoundDrawables()[2];
        }
        if (bottom != 0) {
            b = DrawableCompat.getDrawable(getContext(), bottom);
        } else {
            b = getCompoundDrawables()[3];
        }
        // Resolves to the inherited Drawable overload, not the int override, so the kept drawables
        // are not reloaded.
        setCompoundDrawablesWithIntrinsicBounds(l, t, r, b);
    }

    /**
     * Loads through DrawableCompat instead of the framework loader; id 0 removes the background,
     * and the layer type is refit afterwards.
     */
    @Override
    public void setBackgroundResource(int resid) {
        Drawable background;
        if (resid != 0) {
            background = DrawableCompat.getDrawable(getContext(), resid);
        } else {
            background = null;
        }
        ViewUtils.setBackground(this, background);
        fitLayerType();
    }

    /**
     * Each id of 0 clears that side, unlike the private SVG helper, which keeps the current
     * drawable.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        Drawable l = null;
        Drawable t = null;
        Drawable r = null;
        Drawable b = null;
        if (left != 0) {
            l = DrawableCompat.getDrawable(getContext(), left);
        }
        if (top != 0) {
            t = DrawableCompat.getDrawable(getContext(), top);
        }
        if (right != 0) {
            r = DrawableCompat.getDrawable(getContext(), right);
        }
        if (bottom != 0) {
            b = DrawableCompat.getDrawable(getContext(), bottom);
        }
        setCompoundDrawablesWithIntrinsicBounds(l, t, r, b);
        fitLayerType();
    }

    /**
     * Start and end sides follow the layout direction; each 0 clears its side, and the layer type
     * is refit afterwards.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        Drawable s = null;
        Drawable t = null;
        Drawable e = null;
        Drawable b = null;
        if (start != 0) {
            s = DrawableCompat.getDrawable(getContext(), start);
        }
        if (top != 0) {
            t = DrawableCompat.getDrawable(getContext(), top);
        }
        if (end != 0) {
            e = DrawableCompat.getDrawable(getContext(), end);
        }
        if (bottom != 0) {
            b = DrawableCompat.getDrawable(getContext(), bottom);
        }
        setCompoundDrawablesRelativeWithIntrinsicBounds(s, t, e, b);
        fitLayerType();
    }

    /**
     * Starts from LAYER_TYPE_NONE, takes the background's fitting type, then folds in every
     * non-null entry of the absolute left, top, right and bottom slots with getMinLayerType. With
     * no background and no side drawables the view gets LAYER_TYPE_NONE.
     */
    @Override
    public void fitLayerType() {
        if (mDisableAutoFitLayerType) {
            return;
        }
        int newType = View.LAYER_TYPE_NONE;
        Drawable background = getBackground();
        if (background != null) {
            newType = DrawableCompat.getFitLayerType(background, newType);
        }
        Drawable[] drawables = getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                newType = DrawableCompat.getMinLayerType(newType, DrawableCompat.getFitLayerType(drawables[i], View.LAYER_TYPE_NONE));
            }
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

    /**
     * After normal measuring, the width grows when the typeface is italic or the paint's text skew
     * is exactly 0.25. The height stays as measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (//判断是否为斜体字
                (getTypeface() != null && getTypeface().isItalic())
                        //判断是否自定义斜体
                        || getPaint().getTextSkewX() == 0.25f) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // tan(atan(0.1)) is 0.1, so the extra width is a tenth of the height, truncated.
            // Example: measured height 48 adds 4 px, turning a 120 px wide view into 124 px.
            int plus = (int) (Math.tan(Math.atan(0.1f)) * height);
            width += plus;
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }

    /**
     * Both background setters refit after the superclass has stored the drawable, so a background
     * set through either path still updates the layer type.
     */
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

}
