/*
 * Tracks whether a RecyclerView item is at least half on screen along the list's scroll axis and
 * fires callbacks when that state changes. The public attach and detach hooks record the attached
 * state and register a scroll listener on the parent RecyclerView. Each scroll, attach or detach
 * re-runs checkVisible, which calls dispatchVisibleChanged only on a change. On becoming visible,
 * the holder records a start time, calls onVisibleToUser and schedules onVisibleToUserDelay for
 * 500 ms later. On becoming hidden, it cancels that pending call, stores how long the item was
 * shown and calls onInvisibleToUser.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.recyclerview;

import android.os.SystemClock;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.view.View;

import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 前台可见性监测。
 *    - parent的监测
 *    - 是否可见的监测
 */
public abstract class BizLogItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fraction of the item's width or height that must lie inside the list.
     */
    private static final float MIN_SHOW_RATE = 0.5F;

    /**
     * Delay in milliseconds before onVisibleToUserDelay runs, measured from the moment the item
     * becomes visible.
     */
    private static final int MIN_SHOW_TIME = 500;

    private final ScrollListener mScrollListener = new ScrollListener();

    private boolean mVisibleToUser;

    private RecyclerView mRecyclerView;

    private boolean mAttached;

    private boolean mHorizontal;

    public BizLogItemViewHolder(View itemView) {
        super(itemView);
    }

    public void onAttachedToWindow() {
        mAttached = true;
        ensureParent();
        if (mRecyclerView != null) {
            // Removing before adding keeps a repeated attach from registering the same listener
            // twice.
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.addOnScrollListener(mScrollListener);
        }
        // The check runs later on the UI thread, so it reads mAttached as it is then; a detach in
        // between makes it report not visible.
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkVisible();
            }
        });
    }

    public void onDetachedFromWindow() {
        mAttached = false;
        ensureParent();
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
        }
        // Because mAttached is now false, this forces the state to invisible, firing
        // onInvisibleToUser if the item was shown.
        checkVisible();
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            checkVisible();
        }
    }

    private void ensureParent() {
        // The parent and its orientation are resolved once and cached. Layout managers other than
        // these two leave mHorizontal false, so the vertical axis is measured.
        if (mRecyclerView == null && itemView.getParent() instanceof RecyclerView) {
            mRecyclerView = (RecyclerView) itemView.getParent();
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                mHorizontal = ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                mHorizontal = ((StaggeredGridLayoutManager) layoutManager).getOrientation() == StaggeredGridLayoutManager.HORIZONTAL;
            }
        }
    }

    private void checkVisible() {
        boolean visibleToUser;
        if (!mAttached) {
            visibleToUser = false;
        } else {
            ensureParent();
            if (mRecyclerView != null) {
                visibleToUser = isVisibleToUser(mRecyclerView, itemView, mHorizontal);
            } else {
                // Without a RecyclerView parent, being attached counts as visible.
                visibleToUser = mAttached;
            }
        }
        if (visibleToUser != mVisibleToUser) {
            mVisibleToUser = visibleToUser;
            dispatchVisibleChanged();
        }
    }

    private void dispatchVisibleChanged() {
        if (mVisibleToUser) {
            // Clears any earlier pending call so only the newest visibility period triggers the
            // delayed callback.
            TaskExecutor.removeUiTask(mDelayRunnable);
            mVisibleStartTime = SystemClock.uptimeMillis();
            onVisibleToUser();
            TaskExecutor.scheduleTaskOnUiThread(MIN_SHOW_TIME, mDelayRunnable);
        } else {
            TaskExecutor.removeUiTask(mDelayRunnable);
            // Duration covers the last visible period only, from the most recent start time.
            mVisibleDuration = SystemClock.uptimeMillis() - mVisibleStartTime;
            onInvisibleToUser();
        }
    }

    // 50%的露出率
    private static boolean isVisibleToUser(RecyclerView recyclerView, View child, boolean horizontal) {
        if (!recyclerView.isAttachedToWindow()) {
            return false;
        }
        int parentValue = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
        int childValue = horizontal ? child.getWidth() : child.getHeight();
        int start = horizontal ? child.getLeft() : child.getTop();
        int end = start + childValue;
        int offset = (int) (childValue * MIN_SHOW_RATE);
        // Equivalent to start >= -offset and start <= parentValue - offset. For example, a child
        // height of 200 and a parent height of 1000 give offset 100, so the item counts as visible
        // while its top is between -100 and 900.
        boolean visible = (end >= offset && end <= parentValue + childValue - offset);

        Log.i("BizLog", recyclerView.toString() + " " + child.toString() + visible);

        return visible;
    }

    private long mVisibleStartTime;

    private long mVisibleDuration;

    public boolean isVisibleToUser() {
        return mVisibleToUser;
    }

    public long getVisibleToUserDuration() {
        return mVisibleDuration;
    }

    private final Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            onVisibleToUserDelay();
        }
    };

    @CallSuper
    protected void onVisibleToUserDelay() {
    }

    @CallSuper
    protected void onVisibleToUser() {
    }

    @CallSuper
    protected void onInvisibleToUser() {
    }
}
