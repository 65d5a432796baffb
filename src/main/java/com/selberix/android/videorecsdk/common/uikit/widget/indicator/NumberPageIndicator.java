/*
 * Extends the page indicator so that dots can show their 1-based page number. When a dot drawable
 * is set, its selected and/or unselected layers are wrapped in text overlays according to two
 * flags. Then, as the base class builds one drawable per position, the matching overlay layers get
 * that position's number as text. The text size, the colour and the flags are read at those two
 * moments, so changing them later does not alter drawables already made.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.widget.indicator.drawable.TextOverlayDrawable;

/**
 * 数字的页面指示器.
 * <p/>
 * 在数字的圆点上，显示当前页码，注意未选中和已选中都使用同一个页码
 * <p/>
 * 使用TextOverlayDrawable作为圆点的Drawable。另外，暂时没有考虑横向和纵向摆放的情况。
 */
public class NumberPageIndicator extends PageIndicator {
    private static final boolean DEBUG = false;
    private static final String TAG = "NumberPageIndicator";
    /**
     * Off by default, so unselected dots stay plain unless this is enabled before the dot drawable
     * is set.
     */
    private boolean mNeedNumberOnUnselected = false;
    private boolean mNeedNumberOnSelected = true;
    private float mNumberTextSize = 12;
    private int mNumberTextColor = Color.WHITE;

    public NumberPageIndicator(Context context) {
        super(context);
    }

    public NumberPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isNeedNumberOnUnselected() {
        return mNeedNumberOnUnselected;
    }

    public void setNeedNumberOnUnselected(boolean needNumberOnUnselected) {
        mNeedNumberOnUnselected = needNumberOnUnselected;
    }

    public boolean isNeedNumberOnSelected() {
        return mNeedNumberOnSelected;
    }

    public void setNeedNumberOnSelected(boolean needNumberOnSelected) {
        mNeedNumberOnSelected = needNumberOnSelected;
    }

    public float getNumberTextSize() {
        return mNumberTextSize;
    }

    public void setNumberTextSize(float numberTextSize) {
        mNumberTextSize = numberTextSize;
    }

    public int getNumberTextColor() {
        return mNumberTextColor;
    }

    public void setNumberTextColor(int numberTextColor) {
        mNumberTextColor = numberTextColor;
    }

    /**
     * 所有的item使用指定的Drawable.只有Selected状态和NotSelected状态
     */

    @Override
    public void setDotDrawable(TransitionDrawable drawable) {
        // A drawable with fewer than two layers is ignored entirely and the previous dot drawable
        // is kept. Layers are looked up by id, so the selected and unselected layers must carry
        // the page_indicator ids.
        if (drawable != null && drawable.getNumberOfLayers() >= 2) {
            TransitionDrawable newDrawable = (TransitionDrawable) drawable.getConstantState().newDrawable();
            if (mNeedNumberOnUnselected) {
                replaceToTextOverlayDrawable(newDrawable, R.id.page_indicator_unselected);
            }
            if (mNeedNumberOnSelected) {
                replaceToTextOverlayDrawable(newDrawable, R.id.page_indicator_selected);
            }
            super.setDotDrawable(newDrawable);
        }
    }

    /**
     * Swaps the layer with the given id for a TextOverlayDrawable built around it, using the
     * current text size and colour.
     */
    private void replaceToTextOverlayDrawable(TransitionDrawable newDrawable, int id) {
        Drawable innerDrawable = newDrawable.findDrawableByLayerId(id);
        TextOverlayDrawable textOverlayDrawable = new TextOverlayDrawable(innerDrawable, mNumberTextSize, mNumberTextColor);
        newDrawable.setDrawableByLayerId(id, textOverlayDrawable);
    }

    /**
     * Runs once for each new dot created by the base class's setItemCount. The flags are checked
     * again here, so when a flag is turned off after the drawable was set, no text is set on that
     * layer.
     */
    @Override
    protected TransitionDrawable generateDrawable(TransitionDrawable template, int position) {
        TransitionDrawable transitionDrawable = super.generateDrawable(template, position);
        if (mNeedNumberOnUnselected) {
            setPositionText(transitionDrawable, R.id.page_indicator_unselected, position);
        }

        if (mNeedNumberOnSelected) {
            setPositionText(transitionDrawable, R.id.page_indicator_selected, position);
        }
        return transitionDrawable;
    }

    /**
     * The instanceof check skips layers that are not overlays. Position is 0-based, so the first
     * dot gets "1" and the fifth gets "5".
     */
    private void setPositionText(TransitionDrawable transitionDrawable, int id, int position) {
        Drawable drawable = transitionDrawable.findDrawableByLayerId(id);
        if (drawable instanceof TextOverlayDrawable) {
            ((TextOverlayDrawable) drawable).setText(String.valueOf(position + 1));
        }
    }
}
