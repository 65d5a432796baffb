/*
 * Extends the preview seek bar so timed overlays can be placed over its scrolling clip strip and
 * kept in a list. Each addOverlay overload clamps the start time and fills defaults before
 * building a SeekBarOverlay and appending it; the full overload also picks its middle color.
 * Scroll events from the strip make every overlay relayout, and addOverlayView places an overlay's
 * view and positions its handle after the next layout pass using the duration-to-distance
 * conversion. Overlays can then be shown, hidden, counted or removed by type, by instance, newest
 * first, or all at once.
 */
package cn.brivovia.editor.view.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;
import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlayHandleView;

import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 预览界面 可添加D层的预览
 * <p>
 * 允许添加Overlay到滑动条中
 */
public class NGOverlayPreviewSeekBar extends NGPreviewSeekBar {

    /**
     * 滚动监听
     */
    protected ScrollListener mScrollListener;
    /**
     * Kept in insertion order: removePreOverlay takes the last entry as the newest, and
     * getOverlayColor uses the current size as its color index.
     */
    private List<SeekBarOverlay> mOverlayList = new ArrayList<>();
    /**
     * Set by the full addOverlay overload and shared by all overlays, so the most recent call
     * decides how calculateTailViewPosition offsets every handle.
     */
    private boolean mNeedCalScreenW;
    private static final String TAG = NGOverlayPreviewSeekBar.class.getName();

    public NGOverlayPreviewSeekBar(Context context) {
        super(context);
    }

    public NGOverlayPreviewSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NGOverlayPreviewSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public NGOverlayPreviewSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onRecyclerViewScroll(int dx, int dy) {
        super.onRecyclerViewScroll(dx, dy);

        if (mScrollListener != null) {
            mScrollListener.onScrollTo(dx, dy);
        }
        // Each overlay relayouts on every scroll step so it keeps pace with the strip.
        for (SeekBarOverlay seekBarOverlay : mOverlayList) {
            seekBarOverlay.requestLayout();
        }
    }

    @Override
    protected void onRecyclerViewScrollStateChanged(int newState) {
        super.onRecyclerViewScrollStateChanged(newState);
        switch (newState) {
            // Relayouts once more when the state becomes 0, so positions match the final scroll
            // offset.
            case 0:
                for (SeekBarOverlay seekBarOverlay : mOverlayList) {
                    seekBarOverlay.requestLayout();
                }
                break;
            default:
                break;
        }
    }

    public void setScrollListener(ScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    public int getComputeHorizontalScrollRange() {
        return mRecyclerView.computeHorizontalScrollRange();
    }


    public SeekBarOverlay addOverlay(long startTime, long playDuration, SeekBarOverlay.SeekBarOverlayView view, long minPlayTime, long videoDuration, boolean isInvert, int type) {
        return addOverlay(startTime, playDuration, view, minPlayTime, videoDuration, isInvert, type, null);
    }

    public SeekBarOverlay addOverlay(long startTime, long playDuration, SeekBarOverlay.SeekBarOverlayView view, long minPlayTime, long videoDuration, boolean isInvert, int type, SeekBarOverlay.OnSelectedDurationChangeListener listener) {
        if (startTime < 0) {
            startTime = 0;
        }

        // This overload uses the whole bar duration as the maximum width, -1 for both limits,
        // state 0 and no selected time; it leaves the screen-width flag, select listener and color
        // unchanged.
        SeekBarOverlay seekBarOverlay = new SeekBarOverlay(this, startTime, playDuration, view, super.mDuration, minPlayTime, listener, false, videoDuration, -1, -1, 0);
        seekBarOverlay.setType(type);
        mOverlayList.add(seekBarOverlay);
        return seekBarOverlay;
    }

    /**
     * 编辑器特效添加到PreviewSeekBar
     *
     * @param currDuration 开始时间
     * @param playTime     时长
     * @param maxWidthTime 单个特效的最大长度
     * @param minPlayTime  单个特效的最小长度
     */
    public SeekBarOverlay addOverlay(long currDuration, long playTime, long maxWidthTime, long minPlayTime, long videoDuration,
                                     int type, boolean isShowSelectedTime, boolean needCalScreenW, SeekBarOverlay.SeekBarOverlayView view,
                                     SeekBarOverlay.OnSelectedDurationChangeListener listener,
                                     SeekBarOverlay.OnSelectListener selectListener) {
        // Delegates with no side limits, no menu listener, state 0 and color -1, so the color
        // comes from the rules in the full overload.
        return addOverlay(currDuration, playTime, maxWidthTime, minPlayTime, -1, -1, videoDuration, type,
                isShowSelectedTime, needCalScreenW, view, listener, selectListener, null, 0, -1);
    }

    public SeekBarOverlay addOverlay(long currDuration, long playTime, long maxWidthTime, long minPlayTime, long videoDuration,
                                     SeekBarOverlay.SeekBarOverlayView view, int type, boolean needCalScreenW) {
        currDuration = currDuration < 0 ? 0 : currDuration;
        // Shows no selected time and attaches no listeners.
        return addOverlay(currDuration, playTime, maxWidthTime, minPlayTime, -1, -1, videoDuration, type, false,
                needCalScreenW, view, null, null, null, 0, -1);
    }

    /**
     * 编辑器特效添加到PreviewSeekBar
     *
     * @param currDuration   开始时间
     * @param playTime       时长
     * @param maxWidthTime   单个特效的最大长度
     * @param minPlayTime    单个特效的最小长度
     * @param videoDuration  视频总长度
     * @param needCalScreenW 是否计算半屏宽度
     * @param view           SeekBarOverlayView
     * @param listener       时间改变监听器 【可以为空】
     * @param selectListener 选中事件监听器【可以为空】
     * @param overlayColor   中间区域颜色，-1 时使用默认颜色
     */
    public SeekBarOverlay addOverlay(long currDuration, long playTime, long maxWidthTime, long minPlayTime, long leftLimit, long rightLimit,
                                     long videoDuration, int type, boolean isShowSelectedTime, boolean needCalScreenW, SeekBarOverlay.SeekBarOverlayView view,
                                     SeekBarOverlay.OnSelectedDurationChangeListener listener, SeekBarOverlay.OnSelectListener selectListener,
                                     SeekBarOverlay.OnMenuListener menuListener, int currentState, int overlayColor) {
        currDuration = currDuration < 0 ? 0 : currDuration;
        // Overwrites the flag for the whole bar, not just this overlay.
        mNeedCalScreenW = needCalScreenW;
        SeekBarOverlay seekBarOverlay = new SeekBarOverlay(this, currDuration, playTime, view, maxWidthTime, minPlayTime, listener,
                isShowSelectedTime, videoDuration, leftLimit, rightLimit, currentState);
        seekBarOverlay.setType(type);
        seekBarOverlay.setOnSelectListener(selectListener);
        seekBarOverlay.setOnMenuListener(menuListener);
        // -1 means automatic: a palette color when no selected time is shown, otherwise the fixed
        // darker tint.
        if (overlayColor == -1) {
            if (!isShowSelectedTime) {
                seekBarOverlay.updateMiddleViewColor(getOverlayColor());
            } else {
                seekBarOverlay.updateMiddleViewColor("#99000000");
            }
        } else {
            seekBarOverlay.updateMiddleViewColor(overlayColor);
        }
        mOverlayList.add(seekBarOverlay);
        return seekBarOverlay;
    }

    public String getOverlayColor() {
        int color;
        TypedArray typedArray = getContext().getResources().obtainTypedArray(R.array.info_sticker_overlay_colors);
        // The palette index is the number of overlays already added; for example a 4-entry array
        // gives colors 0 to 3 to the first four overlays, and from the fifth on the fallback
        // string is returned.
        if (typedArray.length() > mOverlayList.size()) {
            color = mOverlayList.size();
            return typedArray.getString(color);
        } else {
            return "#80FF1E23";
        }

    }

    /**
     * @param type 添加OverLay的时候传入的Type；根据类型来显示。
     */
    public void showOverlayByType(int type) {
        for (SeekBarOverlay seekBarOverlay : mOverlayList) {
            if (seekBarOverlay.getType() == type) {
                seekBarOverlay.getOverlayView().setVisibility(View.VISIBLE);
            } else {
                seekBarOverlay.getOverlayView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matching overlays are shown and switched to STATE_FIX. The others are hidden, and their
     * state is left unchanged.
     */
    public void resetStateStatus(int type) {
        for (SeekBarOverlay seekBarOverlay : mOverlayList) {
            if (seekBarOverlay.getType() == type) {
                seekBarOverlay.getOverlayView().setVisibility(View.VISIBLE);
                seekBarOverlay.switchState(SeekBarOverlay.STATE_FIX);
            } else {
                seekBarOverlay.getOverlayView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts over the whole list regardless of visibility.
     */
    public int getOverlaySizeByType(int type) {
        int count = 0;
        for (SeekBarOverlay seekBarOverlay : mOverlayList) {
            if (seekBarOverlay.getType() == type) {
                count++;
            }
        }
        return count;
    }

    public void hideAllOverlay() {
        for (SeekBarOverlay seekBarOverlay : mOverlayList) {
            seekBarOverlay.getOverlayView().setVisibility(View.GONE);
        }
    }

    /**
     * Detaches the view and drops the overlay from the list; a null argument does nothing.
     */
    public void removeOverlay(SeekBarOverlay overlay) {
        if (overlay != null) {
            mOverlayContent.removeView(overlay.getOverlayView());
            mOverlayList.remove(overlay);
        }
    }

    /**
     * 移除上一个Overlay【只删除最新的一个】
     *
     * @return 当前Overlay总数
     */
    public int removePreOverlay() {
        if (mOverlayList == null) {
            return 0;
        }

        if (mOverlayList.size() > 0) {
            // Removes the last-added overlay; on an empty list nothing changes and 0 is returned.
            mOverlayContent.removeView(mOverlayList.get(mOverlayList.size() - 1).getOverlayView());
            mOverlayList.remove(mOverlayList.get(mOverlayList.size() - 1));
        }

        return getOverLaySize();
    }

    public long getCurrDuration() {
        return this.mCurrDuration;
    }

    public int getOverLaySize() {
        return mOverlayList != null ? mOverlayList.size() : 0;
    }

    public void removeOverlayByType(int... type) {
        if (type.length == 0) {
            return;
        }
        // The int types are boxed into a list so contains can test each overlay's type.
        List<Integer> videoIds = new ArrayList<>();
        for (int t : type) {
            videoIds.add(t);
        }
        // Iterator removal allows deleting entries while walking the list.
        Iterator<SeekBarOverlay> it = mOverlayList.iterator();
        while (it.hasNext()) {
            SeekBarOverlay overlay = it.next();
            if (videoIds.contains(overlay.getType())) {
                it.remove();
                mOverlayContent.removeView(overlay.getOverlayView());
            }
        }
    }

    public void removeAllOverlay() {
        // Views are detached before the list is cleared, since clearing first would leave them on
        // screen.
        for (SeekBarOverlay overlay : mOverlayList) {
            mOverlayContent.removeView(overlay.getOverlayView());
        }
        mOverlayList.clear();
    }

    public void addOverlayView(View view, final SeekBarOverlayHandleView tailView, final View menuView, final SeekBarOverlay overlay) {

        // The overlay fills the content area minus 2 dp at top and bottom.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = (int) ViewUtils.dpToPx(getContext(), 2);
        layoutParams.bottomMargin = (int) ViewUtils.dpToPx(getContext(), 2);
        mOverlayContent.addView(view, layoutParams);
        final View leftTail = tailView.getView();

        // Posted so the handle's measured width is available when calculateTailViewPosition runs;
        // the overlay is made visible only after its handle is placed.
        view.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams tailViewLayoutParms = (ViewGroup.MarginLayoutParams) leftTail.getLayoutParams();
                int leftMargin = calculateTailViewPosition(tailView);
                tailViewLayoutParms.leftMargin = leftMargin;

                if (menuView != null) {
                    ViewGroup.MarginLayoutParams menuLayoutParams = (ViewGroup.MarginLayoutParams) menuView.getLayoutParams();
                    menuLayoutParams.leftMargin = leftMargin;
                }

                leftTail.requestLayout();
                overlay.setVisibility(true);
            }
        });
    }

    public int calculateTailViewPosition(SeekBarOverlayHandleView tailView) {
        if (tailView.getView() == null) {
            return 0;
        }
        // Example with the flag on: handle at 500 px, scroll 200, handle width 40, screen 1080
        // gives 500 - 200 - 40 + 540 = 800; with the flag off it is 500 - 200 = 300.
        float leftX = duration2Distance(tailView.getDuration()) - mCurrScroll - (mNeedCalScreenW ? tailView.getView().getMeasuredWidth() : 0);
        return (int) (leftX + (mNeedCalScreenW ? (int) ((float) mScreenWidth / 2) : 0));
    }

    public int calculateTailViewPositionInvert(SeekBarOverlayHandleView tailView) {

        if (tailView.getView() == null) {
            return 0;
        }

        // Adds the handle width and the current scroll instead of subtracting them; for example
        // 500 + 40 + 200 = 740.
        float leftX = duration2Distance(tailView.getDuration()) + tailView.getView().getMeasuredWidth() + mCurrScroll;

        return (int) leftX;
    }

    /**
     * 通过时长计算距离
     */
    public int duration2Distance(long duration) {
        // Scales linearly: total width 2000 px and bar duration 10000 give 500 px for a duration
        // of 2500.
        float distance = (getTotalScrollWidth() * duration) * 1f / (float) mDuration;
        return Math.round(distance);
    }

    /**
     * 通过距离计算时长
     */
    public long distance2Duration(float distance) {
        // Inverse of duration2Distance: with the same numbers, 500 px maps back to 2500.
        float duration = (distance) * ((float) mDuration) / getTotalScrollWidth();
        return Math.round(duration);
    }

    public interface ScrollListener {
        void onScrollTo(int dx, int dy);
    }
}
