/*
 * Image view whose visibility follows its selected state: selected shows it, unselected hides it
 * with GONE, so it also gives up its layout space.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selberix.android.videorecsdk.common.image.NGImageView;

public class NGSelectorImageView extends NGImageView {
    public NGSelectorImageView(Context context) {
        super(context);
    }

    public NGSelectorImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGSelectorImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Visibility changes only when a drawable is set, so an empty view keeps its current
     * visibility. Any exception from the check or the change is logged, and the selection still
     * stands.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        try {
            if(this.getDrawable() != null) {
                this.setVisibility(selected ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            Log.e(NGSelectorImageView.class.getSimpleName(), e.toString());
        }
    }
}
