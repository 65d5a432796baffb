/*
 * A horizontal thumbnail strip that maps its scroll offset to a video position and back. Scroll
 * events turn the offset into a duration (offset divided by total strip width, times mDuration).
 * That duration is pushed to the PlayerListener and reported to the OnBarSeekListener through
 * messages on a main-looper Handler. In the other direction, start() begins a 25 ms message loop
 * that reads the player's position, turns it into a rate and scrolls the strip by the difference;
 * stop() removes pending loop messages. mCurrScroll and mCurrDuration are shared by both
 * directions, and follow listeners get every raw scroll delta.
 */
package cn.brivovia.editor.view.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.brivovia.editor.NGVideoEditorView;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v4.view.MotionEventCompat;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;

import java.util.ArrayList;
import java.util.List;

public class NGPreviewSeekBar extends FrameLayout {

    //region const

    private static final String TAG = "NGPreviewSeekBar###";

    /**
     * Message codes handled by mUIHandler; seek and finish-seek carry a duration in their Bundle,
     * the period message carries nothing.
     */
    private static final int WHAT_MSG_ON_SEEK = 2;

    private static final int WHAT_MSG_ON_FINISH_SEEK = 3;

    private static final int WHAT_MSG_ON_PERIOD = 4;

    /**
     * Bundle key under which seek and finish-seek messages carry the position.
     */
    private static final String KEY_DURATION = "duration";
    private static final String KEY_RATE = "rate";
    private static final String KEY_NEED_CALLBACK = "need_callback";

    //endregion const

    //region public field

    public RecyclerView mRecyclerView;

    //endregion public field

    //region protected field

    protected int mThumbnailCount = 10;
    protected int mScreenWidth;
    /**
     * Width of one thumbnail in pixels; multiplied by mThumbnailCount it gives the total scroll
     * width.
     */
    protected int mImageW;
    protected int mImageH;

    /**
     * Cached total scroll width in pixels; zero means not yet computed, so getTotalScrollWidth
     * fills it on first use.
     */
    protected float mTotalScroll;
    /**
     * Horizontal offset built only by summing dx in onScrolled, so it follows where the list
     * actually moved, not where it was asked to move.
     */
    protected float mCurrScroll;

    protected List<OnFollowScrollListener> mOnFollowScrollListenerList = new ArrayList<>();

    protected AliyunIThumbnailFetcher mThumbnailFetcher;

    protected FrameLayout mOverlayContent;

    /**
     * Total length used as the denominator in every rate and duration conversion; it shares its
     * unit with mCurrDuration.
     */
    protected long mDuration;

    protected long mCurrDuration = 0;

    /**
     * Position last applied by the polling path, starting at -1 so the first poll with a
     * non-negative position always scrolls.
     */
    protected float mLastDuration = -1;

    protected OnBarSeekListener mSeekBarListener;

    protected RecyclerView.Adapter mAdapter;

    protected PlayerListener mPlayerListener;

    //endregion protected field

    //region private field

    private boolean mIsTouching;

    /**
     * Last state passed to onScrollStateChanged; isScrolling treats dragging and settling alike as
     * scrolling.
     */
    private int mScrollState;

    /**
     * Fractional pixel left over after scroll() truncates its distance to an int.
     */
    private float mErrorDis;

    /**
     * While false, a period message does not reschedule itself; the value is also passed to the
     * finish-seek callback.
     */
    private boolean canScroll = true;

    private PreviewSeekBarItemDecoration mItemDecoration = null;

    //endregion private field

    //region init

    public NGPreviewSeekBar(@NonNull Context context) {
        super(context);
        init();
    }

    public NGPreviewSeekBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGPreviewSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGPreviewSeekBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    //功能：参数设置
    public void setCoverPath(String coverPath,NGVideoEditorView ngVideoEditorView) {
        // Only acts when an adapter is set, and that adapter must be an NGPreviewSeekBarAdapter or
        // the cast throws. After 200 ms the new cover path and resumeVideo run together on the
        // view's queue. The condition passes whenever the list is idle or not computing layout.
        if (mAdapter != null) {
            NGPreviewSeekBarAdapter adapter = (NGPreviewSeekBarAdapter)mAdapter;
            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || !mRecyclerView.isComputingLayout()) {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setThumbPath(coverPath);
                        ngVideoEditorView.resumeVideo();
                    }
                }, 200);
            }
        }
    }
    /**
     * These three setters forward a flag to the adapter and do nothing before an adapter exists.
     */
    public void setShowCover(boolean isShowCover) {
        if (mAdapter != null) {
            NGPreviewSeekBarAdapter adapter = (NGPreviewSeekBarAdapter)mAdapter;
            adapter.setShowCover(isShowCover);
        }
    }
    public void setShowEditor(boolean isShowEditor) {
        if (mAdapter != null) {
            NGPreviewSeekBarAdapter adapter = (NGPreviewSeekBarAdapter)mAdapter;
            adapter.setShowEditor(isShowEditor);
        }
    }
    public void setShowTransition(boolean isShowTransition) {
        if (mAdapter != null) {
            NGPreviewSeekBarAdapter adapter = (NGPreviewSeekBarAdapter)mAdapter;
            adapter.setShowTransition(isShowTransition);
        }
    }

    public float getCurrScroll() {
        return mCurrScroll;
    }

    public boolean isScrolling() {
        return mScrollState != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Subclass hook, called after the offset, duration and player update for the same scroll step
     * are done.
     */
    protected void onRecyclerViewScroll(int dx, int dy) {

    }

    /**
     * Subclass hook; during this call mScrollState still holds the previous state, because it is
     * assigned afterwards.
     */
    protected void onRecyclerViewScrollStateChanged(int newState) {

    }

    /**
     * Returns to the origin and stops the polling loop, so the strip no longer follows the player
     * until start() runs again.
     */
    public void resetSeekBar() {
        mRecyclerView.scrollTo(0, 0);
        stop();
    }

    /**
     * Setting false also cancels pending period messages through stop(), so the loop ends at once
     * rather than on its next tick.
     */
    public void canScroll(boolean unable) {
        this.canScroll = unable;
        Log.e("----canScroll---",""+canScroll);
        mRecyclerView.scrollTo(0, 0);
        stop();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        // Inflates into this view; the layout must provide recycler_view and over_lay_content, or
        // the later setup calls fail on null.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_seek_bar, this, true);
        mRecyclerView = findViewById(R.id.recycler_view);
        mOverlayContent = findViewById(R.id.over_lay_content);
        // Horizontal orientation means all movement arrives as dx in onScrolled.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down and move report the position computed by the most recent onScrolled.
                // Returning false leaves the RecyclerView's own drag handling intact.
                int action = MotionEventCompat.getActionMasked(motionEvent);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {
                        mIsTouching = true;
                        // 实时刷新seekBar的播放进度
                        sendUserSeekMsg(mCurrDuration);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        mIsTouching = false;
                        break;
                    }
                }
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When scrolling settles, the final position goes to both the seek listener
                    // (as finish) and the player.
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        // 滚动停止
                        sendUserSeekEndMsg(mCurrDuration);

                        if (mPlayerListener != null) {
                            // 更新播放进度
                            mPlayerListener.updateDuration(mCurrDuration);
                        }
                        break;
                    }
                }

                onRecyclerViewScrollStateChanged(newState);

                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (!mOnFollowScrollListenerList.isEmpty()) {
                    for (OnFollowScrollListener onFollowScrollListener : mOnFollowScrollListenerList) {
                        onFollowScrollListener.onScroll(dx, dy);
                    }
                }
                // Example: 10 thumbnails of 100 px give a width of 1000, so an offset of 250 is
                // rate 0.25. With mDuration 8000 that yields position 2000.
                mCurrScroll += dx;
                float rate = mCurrScroll / getTotalScrollWidth();
                // 根据滚动长度和总长度算出时间进度
                mCurrDuration = (long) (mDuration * rate);

                if (mPlayerListener != null) {
                    // 更新播放进度
                    mPlayerListener.updateDuration(mCurrDuration);
                }


                onRecyclerViewScroll(dx, dy);

                // Only the decoration at index 0 is told about the scroll; any exception is logged
                // so scroll handling continues.
                try {
                    if (recyclerView.getItemDecorationAt(0) instanceof PreviewSeekBarItemDecoration) {
                        ((PreviewSeekBarItemDecoration) recyclerView.getItemDecorationAt(0)).onRecyclerViewScroll(recyclerView);
                    }
                } catch (Exception e) {
                    L.e(e);
                }

            }
        });
    }

    //endregion init

    //region scroll

    public void forceScrollToDuration(long duration) {
        // Sets and reports the position without scrolling the strip; the strip moves only when a
        // later poll or check call converts it to a rate.
        mCurrDuration = duration;
        sendUserSeekMsg(mCurrDuration);
        if (mPlayerListener != null) {
            mPlayerListener.updateDuration(mCurrDuration);
        }
    }

    /**
     * 更新视频播放进度
     */
    public void checkDurationAndScroll() {
        if (mPlayerListener != null) {
            // Player position is divided by 1000 into the bar's unit: 2,500,000 becomes 2500, and
            // with mDuration 10000 the rate is 0.25. The mLastDuration check skips scrolling when
            // the position has not changed since the last poll.
            mCurrDuration = mPlayerListener.getCurrDuration() / 1000;

            if (mLastDuration != mCurrDuration) {
                float rate = (mCurrDuration * 1.0F) / mDuration;

                scroll(rate);

                mLastDuration = mCurrDuration;
            }
        }
    }

    /**
     * 更新视频播放进度
     *
     * @param duration 视频的播放进度
     */
    public void checkDurationAndScroll(long duration) {
        // Same conversion as the polling version but with a given position, no player read and no
        // unchanged-position check.
        mCurrDuration = duration;
        float rate = (mCurrDuration * 1.0F) / mDuration;
        scroll(rate);
        mLastDuration = mCurrDuration;
    }

    /**
     * Returns 0 with no adapter, so every rate-based target becomes zero.
     */
    public float getTotalScrollWidth() {
        if (mRecyclerView.getAdapter() == null) {
            return 0;
        }
        if (mTotalScroll == 0) {
            mTotalScroll = mThumbnailCount * mImageW;
        }
        return mTotalScroll;
    }

    public void scroll(float rate) {
        // Distance is the target offset minus the offset reached so far. Example: width 1000 and
        // rate 0.2505 give a target of 250.5; from 250 that is 0.5. scrollBy(0) is called and 0.5
        // is kept in mErrorDis.
        float dis = getTotalScrollWidth() * rate - mCurrScroll;
        if (mErrorDis >= 1) {
            dis += 1;
            mErrorDis -= 1;
        }
        mErrorDis = dis - (int) dis;
        mRecyclerView.scrollBy((int) dis, 0);
    }

    //endregion scroll

    //region proxy interface define

    public void addOnScrollListener(OnFollowScrollListener listener) {
        // Duplicates are ignored, so a listener gets each scroll delta once.
        if (!mOnFollowScrollListenerList.contains(listener)) {
            mOnFollowScrollListenerList.add(listener);
        }
    }

    public void removeOnScrollListener(OnFollowScrollListener listener) {
        if (mOnFollowScrollListenerList.contains(listener)) {
            mOnFollowScrollListenerList.remove(listener);
        }
    }

    /**
     * Called with the raw deltas before the bar updates its own offset and position.
     */
    public interface OnFollowScrollListener {

        void onScroll(int dx, int dy);

    }

    public interface OnBarSeekListener {
        /**
         * 用户拖动seekBar时回调
         *
         * @param duration 视频的播放进度
         */
        void onThumbLineBarSeek(long duration);


        /**
         * 当scroll停止后回调
         *
         * @param duration   视频的播放进度
         * @param canScroll  seekBar是否可滚动
         */
        void onThumbLineBarSeekFinish(long duration, boolean canScroll);
    }

    //endregion proxy interface define

    //region message

    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Period messages carry no Bundle, so this reads an empty one and the duration is
            // unused for them.
            Bundle data = msg.getData();
            long duration = data.getLong(KEY_DURATION);
            switch (msg.what) {
                case WHAT_MSG_ON_SEEK: {
                    if (mSeekBarListener != null) {
                        mSeekBarListener.onThumbLineBarSeek(duration);
                    }
                    break;
                }
                case WHAT_MSG_ON_FINISH_SEEK: {
                    if (mSeekBarListener != null) {
                        mSeekBarListener.onThumbLineBarSeekFinish(duration, canScroll);
                    }
                    break;
                }
                // Each period message schedules the next, forming the polling loop, and the loop
                // ends when canScroll is false or stop() removes the pending message.
                case WHAT_MSG_ON_PERIOD: {
                    if (canScroll) {
                        checkDurationAndScroll();
                        if (mPlayerListener != null) {
                            mPlayerListener.updateDuration(mCurrDuration);
                        }
                        sendPeriodMsg();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Routed through the handler queue, so the listener runs on the main thread after the current
     * touch event rather than inside it.
     */
    private void sendUserSeekMsg(long duration) {
        Message msg = mUIHandler.obtainMessage(WHAT_MSG_ON_SEEK);
        Bundle data = new Bundle();
        data.putLong(KEY_DURATION, duration);
        msg.setData(data);
        mUIHandler.sendMessage(msg);
    }

    private void sendUserSeekEndMsg(long duration) {
        Message msg = mUIHandler.obtainMessage(WHAT_MSG_ON_FINISH_SEEK);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_DURATION, duration);
        msg.setData(bundle);
        mUIHandler.sendMessage(msg);
    }

    /**
     * The 25 ms delay sets the polling rate at about forty checks per second.
     */
    private void sendPeriodMsg() {
        Message msg = mUIHandler.obtainMessage(WHAT_MSG_ON_PERIOD);
        mUIHandler.sendMessageDelayed(msg, 25);
    }

    //endregion message

    //region operation

    public void start() {
        // Each call starts its own chain, so calling twice without stop() runs two loops until
        // stop() removes them both.
        sendPeriodMsg();
    }

    public void stop() {
        mUIHandler.removeMessages(WHAT_MSG_ON_PERIOD);
    }

    /**
     * getCurrDuration must return the position in a unit 1000 times smaller than the bar's, since
     * the polling path divides it by 1000.
     */
    public interface PlayerListener {

        void updateDuration(long duration);

        long getDuration();

        long getCurrDuration();

    }

    //endregion operation

}
