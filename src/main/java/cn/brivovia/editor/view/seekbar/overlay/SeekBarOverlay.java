/*
 * Keeps a draggable time-range selection on an NGOverlayPreviewSeekBar timeline. It has a start
 * handle (mTailView), an end handle (mHeadView) and a middle view whose pixel width matches the
 * selected length. Handle drags come in as pixel offsets, which are turned into millisecond
 * deltas, clamped to the minimum, maximum, stream and limit bounds, and then applied to the
 * handles, the middle width and mDuration before listeners are told. mState chooses between an
 * editable ACTIVE look and a FIX look that ignores drags. The constructor runs initView and then
 * invalidate, so all views are wired and sized before the caller gets the object.
 */
package cn.brivovia.editor.view.seekbar.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.editor.R;

public class SeekBarOverlay {
    private static final String TAG = SeekBarOverlay.class.getName();
    /**
     * ACTIVE lets both handles be dragged and shows the top and bottom strips; FIX makes both drag
     * listeners return at once and hides those strips.
     */
    public static final byte STATE_ACTIVE = 1;
    public static final byte STATE_FIX = 2;
    /**
     * Selected length in milliseconds. It always equals the end handle's time minus the start
     * handle's time, and each drag updates it together with the handles.
     */
    public long mDuration;
    /**
     * Start time given to the constructor; handle drags do not update it, so read mTailView for
     * the current start.
     */
    public long startTime;
    private View mSelectedMiddleView;
    private TextView mTvMiddle;
    private TextView mTvMusicName;
    private SeekBarOverlayHandleView mTailView;
    private SeekBarOverlayHandleView mHeadView;
    /**
     * Shortest allowed selection in milliseconds; both drag handlers clamp to it, and initView
     * raises a shorter drawn length up to it.
     */
    public long mMinDuration = 2000;
    private long mMaxDuration = 0;
    /**
     * A value of -1 means no extra bound on that side, so only 0 and mStreamDuration apply.
     */
    private long mLeftLimit = -1;
    private long mRightLimit = -1;
    private View mTopView;
    private View mBottomView;
    private View mMidBgView;
    private View mMenuView;
    private View mDelBtn;
    private View mSaveBtn;
    private int mProgressInt;
    public int middleViewColor = 0;
    public String middleViewColorString = "";
    private NGOverlayPreviewSeekBar mOverlaySeekBar;
    private SeekBarOverlayView mOverlayView;
    /**
     * Pixel width last computed by invalidate from mDuration.
     */
    private int mDistance;
    private byte mState;
    private ViewGroup mOverlayContainer;
    private OnSelectedDurationChangeListener mSelectedDurationChange;
    private SeekBar mSeekBar;
    private long mStreamDuration;
    private int mType;
    private long changeStartTime;
    private long changeEnd;
    private long changeDuration;
    private String name;
    private Object object;
    private String mEffectIndex;
    private boolean mNeedShowTime;
    private Context mContext;
    private OnSelectListener mSelectListener;
    private OnMenuListener mMenuListener;
    private boolean mIsInvert;

    public SeekBarOverlay(NGOverlayPreviewSeekBar seekBar,
                          long duration,
                          long drawDuration,
                          SeekBarOverlayView disposableView,
                          long maxDuration,
                          long minDuration,
                          OnSelectedDurationChangeListener onChangeDurationListener,
                          boolean needShowTime,
                          long streamDuration,
                          long leftLimit,
                          long rightLimit,
                          int progress) {
        // drawDuration becomes the selected length, and the duration argument is used as the start
        // time.
        mDuration = drawDuration;
        mOverlaySeekBar = seekBar;
        mState = STATE_ACTIVE;
        mOverlayView = disposableView;
        mMaxDuration = maxDuration;
        mMinDuration = minDuration;
        startTime = duration;
        mSelectedDurationChange = onChangeDurationListener;
        mNeedShowTime = needShowTime;
        mStreamDuration = streamDuration;
        mLeftLimit = leftLimit;
        mRightLimit = rightLimit;
        mProgressInt = progress;
        initView(duration);
        invalidate();
    }

    public void setTag(Object oject) {
        this.object = oject;
    }

    public Object getTag() {
        return this.object;
    }

    public long getChangeStartTime() {
        return changeStartTime;
    }

    public void setChangeStartTime(long changeStartTime) {
        this.changeStartTime = changeStartTime;
    }

    public long getChangeEnd() {
        return changeEnd;
    }

    public void setChangeEnd(long changeEnd) {
        this.changeEnd = changeEnd;
    }

    public long getChangeDuration() {
        return changeDuration;
    }

    public void setChangeDuration(long changeDuration) {
        this.changeDuration = changeDuration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMinDuration(long minDuration) {
        // The check reads the current minimum, not the argument, so once mMinDuration is zero or
        // negative this setter never changes it again.
        if (mMinDuration > 0) {
            mMinDuration = minDuration;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(long startTime) {
        // For example, a drawn length of 1200 with a minimum of 2000 becomes 2000, so the end
        // handle is placed at start + 2000.
        if (!mIsInvert && mDuration < mMinDuration) {
            mDuration = mMinDuration;
        }
        // 覆盖物中间view
        mSelectedMiddleView = mOverlayView.getMiddleView();
        //音乐名称
        mTvMusicName = mOverlayView.getMusicNameView();
        //滑块view
        mTailView = new SeekBarOverlayHandleView(mOverlayView.getTailView(), startTime);
        mHeadView = new SeekBarOverlayHandleView(mOverlayView.getHeadView(), mDuration + startTime);
        mOverlayContainer = mOverlayView.getContainer();
        mOverlayContainer.setTag(this);
        // Hidden through alpha 0 until a caller shows the overlay.
        setVisibility(false);
        mContext = mSelectedMiddleView.getContext();
        mTvMiddle = mOverlayContainer.findViewById(R.id.tv_middle_view);
        if (mNeedShowTime && mTvMiddle != null) {
            mTvMiddle.setVisibility(View.VISIBLE);
            mTvMiddle.setText(convertReadableTime(mDuration));
        }
        mTopView = mOverlayContainer.findViewById(R.id.top_view);
        mBottomView = mOverlayContainer.findViewById(R.id.bottom_view);
        mMidBgView = mOverlayContainer.findViewById(R.id.middle_bg_view);
        mMenuView = mOverlayContainer.findViewById(R.id.over_lay_menu);
        mDelBtn = mOverlayContainer.findViewById(R.id.btn_overlay_del);
        mSaveBtn = mOverlayContainer.findViewById(R.id.btn_overlay_save);
        mSeekBar = mOverlayContainer.findViewById(R.id.over_lay_seek);
        if (mSeekBar != null) {
            mSeekBar.setProgress(mProgressInt);
        }
        //添加滑块
        mOverlaySeekBar.addOverlayView(mOverlayContainer, mTailView, mMenuView, this);
        GestureDetector mGesture = new GestureDetector(mContext, new MyOnGestureListener());
        //中间view点击手势监听
        mSelectedMiddleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch on the middle view is also passed to the timeline's RecyclerView, so
                // dragging across the selection still scrolls the timeline while the detector
                // watches for taps.
                mOverlaySeekBar.mRecyclerView.dispatchTouchEvent(motionEvent);
                return mGesture.onTouchEvent(motionEvent);
            }
        });
        // 拖动尾部
        mHeadView.setPositionChangeListener(new SeekBarOverlayHandleView.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(float offset) {
                // In FIX state the handle may still report movement, but nothing here changes.
                if (mState == STATE_FIX) {
                    return;
                }
                long currD = mOverlaySeekBar.distance2Duration(offset);
                int type = -1;
                L.d("TEST### currD:" + currD + " total:" + mDuration + " min:" + mMinDuration + " max:" + mMaxDuration + " left:"
                        + mTailView.getDuration() + " mRight:" + mHeadView.getDuration() + " leftLimit:" + mLeftLimit + " rightLimit:" + mRightLimit);
                // Shrinking: the length may not drop under the minimum. With start 1000, end 4000,
                // min 2000 and a delta of -1500, the length would be 1500, so the delta becomes
                // 2000-4000+1000 = -1000 and the end lands at 3000.
                if (currD < 0) {
                    if (mHeadView.getDuration() - mTailView.getDuration() + currD < mMinDuration) {
                        currD = mMinDuration - mHeadView.getDuration() + mTailView.getDuration();
                    }
                } else if (currD > 0) {
                    if (mHeadView.getDuration() + currD > mStreamDuration) {
                        type = 1;
                        currD = mStreamDuration - mHeadView.getDuration();
                    }
                    if (mRightLimit != -1 && mHeadView.getDuration() + currD > mRightLimit) {
                        type = 2;
                        currD = mRightLimit - mHeadView.getDuration();
                    }
                    // With start 1000, end 4000, max 5000 and a delta of 3000, the length would be
                    // 6000, so the delta becomes 5000-3000 = 2000.
                    if (mHeadView.getDuration() - mTailView.getDuration() + currD > mMaxDuration) {
                        type = 3;
                        currD = mMaxDuration - (mHeadView.getDuration() - mTailView.getDuration());
                    }
                }
                L.d("TEST### type:" + type + " last duration:" + currD);
                // A delta clamped to zero skips all updates and callbacks.
                if (currD != 0) {
                    mDuration += currD;
                    ViewGroup.LayoutParams params = mSelectedMiddleView.getLayoutParams();
                    // The middle width is recomputed from the whole new length, not adjusted by
                    // the pixel offset, so rounding in the conversions does not build up over many
                    // moves.
                    params.width = mOverlaySeekBar.duration2Distance(mDuration);
                    mHeadView.changeDuration(currD);
                    mSelectedMiddleView.setLayoutParams(params);
                    if (mSelectedDurationChange != null) {
                        mSelectedDurationChange.onDurationChange(mTailView.getDuration(), mHeadView.getDuration(), mDuration);
                    }
                    if (mTvMiddle != null && mNeedShowTime) {
                        mTvMiddle.setText(convertReadableTime(mDuration));
                    }
                }
            }

            @Override
            public void onChangeComplete() {
                // Completion is reported only in ACTIVE state.
                if (mState != STATE_ACTIVE) {
                    return;
                }
                if (mSelectedDurationChange != null) {
                    mSelectedDurationChange.onDurationChangeComplete(SeekBarOverlay.this);
                }
            }
        });
        // 拖动头部
        mTailView.setPositionChangeListener(new SeekBarOverlayHandleView.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(float offset) {
                if (mState == STATE_FIX) {
                    return;
                }
                long currD = mOverlaySeekBar.distance2Duration(offset);
                int type = -1;
                L.d("TEST### currD:" + currD + " total:" + mDuration + " min:" + mMinDuration + " max:" + mMaxDuration + " left:"
                        + mTailView.getDuration() + " mRight:" + mHeadView.getDuration() + " leftLimit:" + mLeftLimit + " rightLimit:" + mRightLimit);
                // Moving the start right shortens the selection. With start 1000, end 4000, min
                // 2000 and a delta of 1500, the length would be 1500, so the delta becomes
                // -(2000-4000+1000) = 1000 and the start lands at 2000.
                if (currD > 0) {
                    if (mHeadView.getDuration() - mTailView.getDuration() - currD < mMinDuration) {
                        currD = -(mMinDuration - mHeadView.getDuration() + mTailView.getDuration());
                    }
                } else if (currD < 0) {
                    if (mTailView.getDuration() + currD < 0) {
                        type = 1;
                        currD = -mTailView.getDuration();
                    }
                    if (mLeftLimit != -1 && mTailView.getDuration() + currD < mLeftLimit) {
                        type = 2;
                        currD = -(mTailView.getDuration() - mLeftLimit);
                    }
                    if (mHeadView.getDuration() - mTailView.getDuration() - currD > mMaxDuration) {
                        type = 3;
                        currD = -(mMaxDuration - (mHeadView.getDuration() - mTailView.getDuration()));
                    }
                }
                L.d("TEST### type:" + type + " last duration:" + currD);
                if (currD != 0) {
                    // The sign is opposite to the end handle: a positive delta moves the start
                    // later and makes the selection shorter.
                    mDuration -= currD;
                    mTailView.changeDuration(currD);
                    if (mTailView.getView() != null) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTailView.getView().getLayoutParams();
                        // The margin is read before and after requestLayout repositions the start
                        // handle. The middle view's width then changes by that pixel difference
                        // instead of being recomputed from mDuration.
                        int lastMargin = 0;
                        if (mIsInvert) {
                            lastMargin = lp.rightMargin;
                        } else {
                            lastMargin = lp.leftMargin;
                        }
                        requestLayout();
                        if (mIsInvert) {
                            lastMargin = lp.rightMargin - lastMargin;
                        } else {
                            lastMargin = lp.leftMargin - lastMargin;
                        }
                        mTailView.getView().setLayoutParams(lp);
                        ViewGroup.MarginLayoutParams lpMiddle = (ViewGroup.MarginLayoutParams) mSelectedMiddleView.getLayoutParams();
                        lpMiddle.width -= lastMargin;
                        mSelectedMiddleView.setLayoutParams(lpMiddle);
                    }
                    if (mSelectedDurationChange != null) {
                        mSelectedDurationChange.onDurationChange(mTailView.getDuration(), mHeadView.getDuration(), mDuration);
                    }
                    if (mTvMiddle != null && mNeedShowTime) {
                        mTvMiddle.setText(convertReadableTime(mDuration));
                    }
                }
            }

            @Override
            public void onChangeComplete() {
                if (mState != STATE_ACTIVE) {
                    return;
                }
                // After a start drag the timeline scrolls so the new start time is at its play
                // position, and only then is the listener told.
                mOverlaySeekBar.forceScrollToDuration(mTailView.getDuration());
                if (mSelectedDurationChange != null) {
                    mSelectedDurationChange.onDurationChangeComplete(SeekBarOverlay.this);
                }
            }
        });
    }

    public void switchState(byte state) {
        mState = state;
        // Both states hide the menu. Background colour priority is the colour resource id, then
        // the colour string, then the default active-overlay colour.
        switch (mState) {
            case STATE_ACTIVE:
                mTailView.active();
                mHeadView.active();
                if (mMenuView != null) {
                    mMenuView.setVisibility(View.GONE);
                }
                if (mBottomView != null) {
                    mBottomView.setVisibility(View.VISIBLE);
                }
                if (mTopView != null) {
                    mTopView.setVisibility(View.VISIBLE);
                }
                if (middleViewColor != 0) {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(middleViewColor));
                } else if (!TextUtils.isEmpty(middleViewColorString)) {
                    mMidBgView.setBackgroundColor(Color.parseColor(middleViewColorString));
                } else {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(R.color.timeline_bar_active_overlay));
                }
                // Only ACTIVE raises the container above sibling overlays, so the editable one is
                // drawn on top.
                mOverlaySeekBar.bringChildToFront(mOverlayContainer);
                break;
            case STATE_FIX:
                mTailView.fix();
                mHeadView.fix();
                if (mMenuView != null) {
                    mMenuView.setVisibility(View.GONE);
                }
                if (mBottomView != null) {
                    mBottomView.setVisibility(View.INVISIBLE);
                }
                if (mTopView != null) {
                    mTopView.setVisibility(View.INVISIBLE);
                }
                if (middleViewColor != 0) {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(middleViewColor));
                } else if (!TextUtils.isEmpty(middleViewColorString)) {
                    mMidBgView.setBackgroundColor(Color.parseColor(middleViewColorString));
                } else {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(R.color.timeline_bar_active_overlay));
                }
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private String convertReadableTime(long time) {
        // Milliseconds shown as seconds with one decimal, e.g. 1500 gives "1.5s" and 12000 gives
        // "12.0s".
        float t = (float) time / (float) 1000;
        return String.format("%.1f", t) + "s";
    }

    public void updateMiddleViewColor(String color) {
        // The colour is parsed and applied only when the string changes. Color.parseColor throws
        // IllegalArgumentException for a string it does not recognise.
        if (!color.equals(middleViewColorString)) {
            middleViewColorString = color;
            mMidBgView.setBackgroundColor(Color.parseColor(middleViewColorString));
        }
    }

    public void updateMiddleViewColor(int resId) {
        // resId is a colour resource id, not a colour value, and is resolved through the context's
        // resources.
        if (middleViewColor != resId) {
            middleViewColor = resId;
            mMidBgView.setBackgroundColor(mContext.getResources().getColor(middleViewColor));
        }
    }

    public void invalidate() {
        // Sets the middle view's width from mDuration, then restyles for the current state. Unlike
        // switchState, it does not read middleViewColorString, hide the menu or bring the
        // container to the front.
        mDistance = mOverlaySeekBar.duration2Distance(mDuration);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelectedMiddleView.getLayoutParams();
        params.width = mDistance;
        mSelectedMiddleView.setLayoutParams(params);
        switch (mState) {
            case STATE_ACTIVE:
                mTailView.active();
                mHeadView.active();
                if (mBottomView != null) {
                    mBottomView.setVisibility(View.VISIBLE);
                }
                if (mTopView != null) {
                    mTopView.setVisibility(View.VISIBLE);
                }
                // Without a resource id the default colour is used here, even when a colour string
                // was set earlier.
                if (middleViewColor != 0) {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(middleViewColor));
                } else {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(R.color.timeline_bar_active_overlay));
                }
                break;
            case STATE_FIX:
                mTailView.fix();
                mHeadView.fix();
                if (mBottomView != null) {
                    mBottomView.setVisibility(View.INVISIBLE);
                }
                if (mTopView != null) {
                    mTopView.setVisibility(View.INVISIBLE);
                }
                if (middleViewColor != 0) {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(middleViewColor));
                } else {
                    mMidBgView.setBackgroundColor(mContext.getResources().getColor(R.color.timeline_bar_active_overlay));
                }
                break;
        }
    }

    public void setVisibility(boolean show) {
        // Only alpha changes, so the handles and the middle view keep their layout space and still
        // get touches while hidden.
        if (show) {
            mTailView.getView().setAlpha(1);
            mHeadView.getView().setAlpha(1);
            mSelectedMiddleView.setAlpha(1);
        } else {
            mTailView.getView().setAlpha(0);
            mHeadView.getView().setAlpha(0);
            mSelectedMiddleView.setAlpha(0);
        }
    }

    public void requestLayout() {
        // The start handle's left margin comes from the seek bar's position for the handle's time.
        // The menu is given the same margin so it stays lined up with the start.
        ViewGroup.MarginLayoutParams lpLeft = (ViewGroup.MarginLayoutParams) mTailView.getView().getLayoutParams();
        lpLeft.leftMargin = mOverlaySeekBar.calculateTailViewPosition(mTailView);
        mTailView.getView().setLayoutParams(lpLeft);
        if (mMenuView != null) {
            ViewGroup.MarginLayoutParams lpMenu = (ViewGroup.MarginLayoutParams) mMenuView.getLayoutParams();
            lpMenu.leftMargin = lpLeft.leftMargin;
            mMenuView.setLayoutParams(lpMenu);
        }
    }

    private void setLeftMargin(View view, int position) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp != null) {
            lp.leftMargin = position;
            view.requestLayout();
        }
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public View getOverlayView() {
        return mOverlayContainer;
    }

    public SeekBarOverlayView getThumbLineOverlayView() {
        return mOverlayView;
    }

    public void setOnSelectedDurationChangeListener(OnSelectedDurationChangeListener onSelectedDurationChange) {
        mSelectedDurationChange = onSelectedDurationChange;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mSelectListener = onSelectListener;
    }

    public void setOnMenuListener(final OnMenuListener listener) {
        // A null listener is ignored and the previous one stays. Each button or slider is wired
        // only if its view was found in the container.
        if (listener != null) {
            mMenuListener = listener;
            if (mDelBtn != null) {
                mDelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMenuListener.onDel(SeekBarOverlay.this);
                    }
                });
            }
            if (mSaveBtn != null) {
                mSaveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMenuListener.onSave(SeekBarOverlay.this);
                    }
                });
            }
            if (mSeekBar != null) {
                mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Progress changes are forwarded whether they come from the user or from
                        // code.
                        listener.onSeekBarChange(SeekBarOverlay.this, progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        listener.onSeekBarTouchStart();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        listener.onSeekBarTouchEnd();
                    }
                });
            }
        }
    }

    public void updateDuration(long duration) {
        // Only the length, the middle width and the start handle position are refreshed here; the
        // end handle's stored time is not changed.
        mDuration = duration;
        invalidate();
        requestLayout();
    }

    public void setLimit(long leftLimit, long rightLimit) {
        // Pass -1 on either side to remove that bound; the values are only read during later
        // drags.
        mLeftLimit = leftLimit;
        mRightLimit = rightLimit;
    }

    public int getState() {
        // The byte state widens to int, so callers compare against STATE_ACTIVE or STATE_FIX.
        return mState;
    }

    public void setMusicName(String name) {
        if (mTvMusicName != null) {
            mTvMusicName.setText(name);
        }
    }

    public String getEffectIndex() {
        return mEffectIndex;
    }

    public void setEffectIndex(String mEffectIndex) {
        this.mEffectIndex = mEffectIndex;
    }

    public NGOverlayPreviewSeekBar getNGPreviewBar() {
        return mOverlaySeekBar;
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes the detector keep tracking the gesture,
            // which it needs to confirm a single tap.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls and flings are not consumed here; the RecyclerView has already been given
            // the same events.
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A confirmed single tap on the middle view reports this overlay as chosen by the
            // user.
            if (mSelectListener != null) {
                mSelectListener.onUserSelect(SeekBarOverlay.this);
            }
            return false;
        }
    }

    /**
     * Supplies the views this overlay moves and sizes. The container must also hold the child
     * views looked up by id in initView, or those fields stay null.
     */
    public interface SeekBarOverlayView {
        View getTailView();

        View getHeadView();

        View getMiddleView();

        ViewGroup getContainer();

        TextView getMusicNameView();
    }

    public interface OnSelectedDurationChangeListener {
        /**
         * Called on every applied drag step with the start time, end time and length in
         * milliseconds.
         */
        void onDurationChange(long clipStartTime, long clipEndTime, long clipDuration);

        /**
         * Called when a drag ends, but only while the overlay is ACTIVE.
         */
        void onDurationChangeComplete(SeekBarOverlay seekBarOverlay);
    }

    public interface OnSelectListener {
        void onUserSelect(SeekBarOverlay seekBarOverlay);
    }

    public interface OnMenuListener {
        /**
         * Receives the raw progress of the slider in the overlay's menu.
         */
        void onSeekBarChange(SeekBarOverlay seekBarOverlay, int progress);

        void onSeekBarTouchStart();

        void onSeekBarTouchEnd();

        void onDel(SeekBarOverlay seekBarOverlay);

        void onSave(SeekBarOverlay seekBarOverlay);
    }

}
