package com.selberix.android.videorecsdk.multitrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;

/**
 * Scroller of the main video row (the MultiTrackLayout). Its content starts at the play head in
 * the middle of the screen; the clip borders of the first and last item hang outside it. Scrolls
 * that are not drags report to the must-update listener so the row follows play progress without
 * seeking.
 */
public final class FrameScroller extends EditScroller {

    private int adjustWidth;
    private Function1<Integer, ?> mustUpdateScrollXListener;

    public FrameScroller(Context context) {
        this(context, null, 0);
    }

    public FrameScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void checkAddView(View view) {
    }

    /**
     * Extra scroll range past the last clip, in px.
     */
    public final void setAdjustWidth(int adjustWidth) {
        this.adjustWidth = adjustWidth;
    }

    public final void setMustUpdateScrollXListener(Function1<Integer, ?> listener) {
        this.mustUpdateScrollXListener = listener;
    }

    private int contentLeft() {
        return SizeUtil.INSTANCE.getScreenWidth(getContext()) / 2 - TrackConfig.INSTANCE.getBORDER_WIDTH();
    }

    @Override
    public int getDesireMaxScrollX() {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            width = Math.max(width, getChildAt(i).getMeasuredWidth());
        }
        return Math.max(0, width - 2 * TrackConfig.INSTANCE.getBORDER_WIDTH() + adjustWidth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = contentLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onScrolled(boolean isDragged) {
        super.onScrolled(isDragged);
        if (!isDragged && mustUpdateScrollXListener != null) {
            mustUpdateScrollXListener.invoke(getScrollX());
        }
    }
}
