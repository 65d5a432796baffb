/*
 * Inflates a layout holding an EmptyRecyclerView, an empty-state image and a hint text, and hands
 * the layout's ViewSwitcher to the recycler view. Every constructor runs init, so the children
 * exist before any setter or getRecyclerView call. The setters only change the empty-state image
 * and hint text.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class RecyclerViewEmptyGroup extends FrameLayout {

    private EmptyRecyclerView mRecyclerView;

    private ImageView mIvEmpty;

    private TextView mTvEmpty;

    public RecyclerViewEmptyGroup(Context context) {
        super(context);
        init();
    }

    public RecyclerViewEmptyGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecyclerViewEmptyGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_empty_recyclerview, this);
        mRecyclerView = findViewById(R.id.rv_empty);
        mIvEmpty = findViewById(R.id.iv_empty_image);
        mTvEmpty = findViewById(R.id.tv_empty_text);

        ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        // The switcher is passed to EmptyRecyclerView, which is the only code here that uses it.
        mRecyclerView.setViewSwitcher(viewSwitcher);
    }

    public void setEmptyHint(String text) {
        // The view is null when the inflated layout lacks this id, so the call then does nothing.
        if (mTvEmpty != null) {
            mTvEmpty.setText(text);
        }
    }

    public void setEmptyHintColor(int color) {
        if (mTvEmpty != null) {
            mTvEmpty.setTextColor(color);
        }
    }

    /**
     * Expects a drawable resource id.
     */
    public void setEmptyImage(int resId) {
        if (mIvEmpty != null) {
            mIvEmpty.setImageResource(resId);
        }
    }

}
