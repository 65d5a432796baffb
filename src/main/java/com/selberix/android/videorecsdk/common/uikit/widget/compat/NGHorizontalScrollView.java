/*
 * A HorizontalScrollView that reads an optional svgBackground resource from the NGView styleable,
 * turns off overscroll on API 9+, and catches exceptions from every addView overload. Backgrounds
 * go through DrawableCompat and ViewUtils rather than the platform path, whether they are set from
 * XML or through setBackgroundResource.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;

public class NGHorizontalScrollView extends HorizontalScrollView {
    public NGHorizontalScrollView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NGHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NGHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // With no XML attributes, as in the one-argument constructor, no styled lookup is done.
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NGView, defStyleAttr, defStyleRes);
            // A missing attribute yields 0, which setSVGBackgroundResource ignores, so the default
            // background stays.
            int svgResId = a.getResourceId(R.styleable.NGView_svgBackground, 0);
            setSVGBackgroundResource(svgResId);
            // The TypedArray must be recycled after the one read. Reading it after recycle is not
            // allowed.
            a.recycle();
        }
        // Overscroll is disabled so no edge glow or stretch shows at the scroll ends.
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    private void setSVGBackgroundResource(int resId) {
        // Only a positive id is applied, so a missing or 0 id leaves the current background
        // untouched.
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // An id of 0 maps to a null drawable, which removes the background. Any other id is
        // resolved through DrawableCompat.
        Drawable d = resId != 0 ? DrawableCompat.getDrawable(getContext(), resId) : null;
        ViewUtils.setBackground(this, d);
    }

    @Override
    public void addView(View child) {
        // An exception from the parent's addView, such as a second child, is caught and handed to
        // statAddViewError, so this call returns normally instead of throwing.
        try {
            super.addView(child);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    @Override
    public void addView(View child, int index) {
        try {
            super.addView(child, index);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        try {
            super.addView(child, index, params);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        try {
            super.addView(child, params);
        } catch (Exception e) {
            statAddViewError(child, e);
        }
    }

    private void statAddViewError(View child, Exception err) {
    }
}
