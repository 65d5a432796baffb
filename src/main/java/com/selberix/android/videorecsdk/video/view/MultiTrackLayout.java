/*
 * Lays out one ItemTrackLayout per SegmentInfo as a horizontal strip inside an inner
 * RelativeLayout, and turns touches on those items into trim, seek, selection, transition and
 * reorder events for a MultiTrackListener. init hands the segment list to setSegments, which
 * rebuilds three index-parallel lists (segments, item views, TrackInfoData snapshots); setData
 * then chains the items with RIGHT_OF rules, loads their media and restores the highlight that
 * matches trackType. trackType and currentTrackIndex are the shared selection state, and
 * setTrackType, onTypeChange and the select and reset helpers move the highlight between clip
 * style, line style and none. initMultiTrack must supply the view models before init, because
 * setData and the epilogue footer call them without a null check. Drags collapse all items into
 * thumbnails with one shared ValueAnimator and only report a target index, leaving the reordering
 * of the data to the listener.
 */
package com.selberix.android.videorecsdk.video.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.HorizontallyState;
import com.selberix.android.videorecsdk.multitrack.ScrollHandler;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.operation.api.PictureAdjustInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TransitionInfo;
import com.selberix.android.videorecsdk.operation.api.VideoAnimInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Only trackContainer is added directly to this layout, once, in init; segment items and the
 * adjust filler view are children of that container, so removeAllViews on the container clears
 * both.
 */
public class MultiTrackLayout extends RelativeLayout {

    /**
     * Values for trackType, with TRACK_TYPE_MAIN as the default; the value decides which highlight
     * setData and setTrackType restore, how onTypeChange reacts to a tap, whether selectTrack uses
     * line style (see isLineTrackType) and which per-segment markers setIcon draws.
     */
    public static final int TRACK_TYPE_MAIN = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_CHANGE_SPEED = 3;
    public static final int TRACK_TYPE_AUDIO = 4;
    public static final int TRACK_TYPE_AUDIO_VOICE = 5;
    public static final int TRACK_TYPE_FILTER = 6;
    public static final int TRACK_TYPE_BEAUTY = 7;
    public static final int TRACK_TYPE_EFFECT = 8;
    public static final int TRACK_TYPE_VIDEO_EFFECT = 9;
    public static final int TRACK_TYPE_CANVAS = 10;
    public static final int TRACK_TYPE_VIDEO_ENHANCE = 11;
    public static final int TRACK_TYPE_PICTURE_ADJUST = 12;
    public static final int TRACK_TYPE_VIDEO_ANIM = 13;
    public static final int TYPE_LINE = 1003;

    public static final String TAG = "MultiTrackLayout";

    public static final int TYPE_CLIP = 1001;
    public static final int TYPE_NORMAL = 1002;

    public MultiTrackLayout(Context context) {
        this(context, null);
    }

    public MultiTrackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here; instance field initializers such as
     * trackContainer, screenWidth and adjustView run right after this super call returns, which is
     * why they can already use getContext().
     */
    public MultiTrackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Item views in display order. Position i here, in segmentInfoList and in trackInfoData
     * describes the same segment, and setSegments gives each item that position through setIndex,
     * so the index-based methods assume the three lists have equal length.
     */
    private final List<ItemTrackLayout> itemTrackLayouts = new ArrayList<>();
    private final RelativeLayout trackContainer = new RelativeLayout(getContext());
    private final List<SegmentInfo> segmentInfoList = new ArrayList<>();
    /**
     * Per-segment display snapshot (speed, transition, filter name, mute, picture adjust,
     * animation) that setIcon redraws from whenever the track type changes; the setter methods
     * near the end of the class update it alongside the views.
     */
    private final List<TrackInfoData> trackInfoData = new ArrayList<>();
    /**
     * Incremented before each setId, so the first item gets 1002; the shown code only ever
     * increments it, so ids stay distinct across rebuilds and the RIGHT_OF rules in setData and
     * addAdjustLayout can find each sibling.
     */
    private int nextItemId = 1001;
    /**
     * Read once at construction; drag compares distances against half of it to decide whether the
     * dragged item is near the strip's reference item.
     */
    private int screenWidth = SizeUtil.INSTANCE.getScreenWidth(getContext());
    /**
     * Dark filler placed after the segments by addAdjustLayout; beginDrag removes it and
     * setSegments clears it together with the items.
     */
    private ImageView adjustView = new ImageView(getContext());
    private MultiTrackListener multiTrackListener;
    /**
     * Index of the item whose transition button is highlighted, or -1 for none.
     */
    private int transitionSelectedIndex = -1;
    /**
     * Index of the item highlighted in clip or line style, or -1 when nothing is highlighted.
     */
    private int currentTrackIndex = -1;
    private int trackType = TRACK_TYPE_MAIN;
    private boolean isLongClickEnabled = true;
    /**
     * Kept in milliseconds so resizeAdjustLayout can recompute the filler width after the
     * pixels-per-millisecond scale changes.
     */
    private long adjustDuration;
    /**
     * Copied onto each item when setSegments creates it; items that already exist are not updated.
     */
    private boolean itemEnabled = true;
    private boolean dockerTopLevel;
    private double scaleSize = 1.0D;
    private EditVideoViewModel editVideoViewModel;
    private EpilogueViewModel epilogueViewModel;
    private FrameScroller frameScroller;
    private boolean initialized;
    private boolean typeChanged;
    /**
     * True between beginDrag and endDrag; onTypeChange ignores taps while it is set.
     */
    private boolean dragging;
    /**
     * Makes all three drag callbacks return early and is passed to each item as
     * setCanAdjust(!templateMode) the next time setData runs.
     */
    private boolean templateMode = false;
    /**
     * Notified by selectTrack before any highlight changes, and only when the selected index
     * actually changes.
     */
    private final List<OnCurrentIndexChangedListener> onCurrentIndexChangedListeners = new ArrayList<>();

    /**
     * Each item releases its frame view before the framework detaches the children. The null check
     * only matters if this runs before the field initializers, when itemTrackLayouts is still
     * null.
     */
    @Override
    protected void detachAllViewsFromParent() {
        if (itemTrackLayouts != null) {
            for (ItemTrackLayout it : itemTrackLayouts) {
                it.releaseItemFrameView();
            }
        }
        super.detachAllViewsFromParent();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // LruFrameBitmapCache.INSTANCE is a static singleton, so this flag governs frame loading
        // for every user of that cache, not only this layout; attaching turns loading on and
        // detaching turns it off.
        LruFrameBitmapCache.INSTANCE.setIsContinueLoadFrame(true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LruFrameBitmapCache.INSTANCE.setIsContinueLoadFrame(false);
    }

    /**
     * One callback object shared by every item (set in setSegments); each index argument is a
     * position in the three parallel lists.
     */
    private final ItemTrackLayout.ItemTrackCallback itemTrackCallback = new ItemTrackLayout.ItemTrackCallback() {
        // Disabling long click makes the DragTrackCallback methods return early, so no segment can
        // be dragged while a trim is under way, and the view model keeps the index locked until
        // stopClip unlocks it.
        @Override
        public void startClip(int index) {
            //开始编辑时
            MultiTrackLayout.this.setEnabled(false);
            MultiTrackLayout.this.setLongClickEnable(false);
            MultiTrackLayout.this.editVideoViewModel.lockIndex(index);
        }

        // Returns the pixel offset that would move an edge onto a nearby beat from getMusicBeats.
        // frameTime is relative to the segment, so the segment's target start is added to get
        // timeline milliseconds, and 15 dp is turned into a millisecond threshold by dividing by
        // pxms (pixels per millisecond). For LEFT the scan runs backwards and takes the first beat
        // at or before time within the threshold; otherwise it scans forwards for the first beat
        // at or after time. With no such beat the result is 0.
        @Override
        public float getAdsorbOffset(int index, long frameTime, HorizontallyState state) {
            // 计算绝对时间
            long time = frameTime + segmentInfoList.get(index).getTargetTimeRange().getStart();
            float dp15 = SizeUtil.INSTANCE.dp2px(15.0F);
            List<Long> beats = editVideoViewModel.getMusicBeats();
            Long result = null;
            float threshold = (float) dp15 / (float) TrackConfig.INSTANCE.getPxms();
            if (state == HorizontallyState.LEFT) {
                for (int i = beats.size() - 1; i >= 0; --i) {
                    if (time - threshold <= (float) beats.get(i) && time >= beats.get(i)) {
                        result = beats.get(i);
                        break;
                    }
                }
            } else {
                for (int i = 0, len = beats.size(); i < len; i++) {
                    if (time + threshold >= (float) beats.get(i) && time <= beats.get(i)) {
                        result = beats.get(i);
                        break;
                    }
                }
            }

            // Example with pxms 0.1 and a 450 ms threshold: time 5200 and beats [4900, 5600] pick
            // 4900 for LEFT, returning (4900 - 5200) * 0.1 = -30 px, and 5600 otherwise, returning
            // +40 px.
            return result != null ? (result - time) * TrackConfig.INSTANCE.getPxms() : 0;
        }

        // The transition button of a segment reads the transition stored on the segment before it,
        // so index 0 can never take one. If the previous segment already has a transition path the
        // button stays usable. Otherwise the current segment needs at least 533 ms and the
        // previous one 533 ms, or 1033 ms when the segment two back also carries a transition.
        // Example: index 3 with only segment 1 holding a transition needs segment 3 at 533 ms or
        // more and segment 2 at 1033 ms or more.
        @Override
        public boolean isAbleToSetTransition(int index) {
            if (index == 0) {
                return false;
            }
            int prevIndex = index - 1;
            boolean hasTransition = false;
            if (prevIndex >= 0) {
                SegmentInfo prev = segmentInfoList.get(prevIndex);
                hasTransition = prev.getTransition() != null && !TextUtils.isEmpty(prev.getTransition().getPath());
            }
            if (hasTransition) {
                return true;
            }
            int beforePrevIndex = index - 2;
            hasTransition = false;
            if (beforePrevIndex >= 0) {
                SegmentInfo beforePrev = segmentInfoList.get(beforePrevIndex);
                hasTransition = beforePrev.getTransition() != null
                        && !TextUtils.isEmpty(beforePrev.getTransition().getPath());
            }
            // 前一段自身已有转场时需要更长的时长
            int minPrevDuration = hasTransition ? 1033 : 533;
            return segmentInfoList.get(index).getTargetTimeRange().getDuration() >= 533L
                    && segmentInfoList.get(prevIndex).getTargetTimeRange().getDuration() >= minPrevDuration;
        }

        // Turns the trimmed pixel offsets into source milliseconds: pixels divided by pxms give
        // timeline milliseconds, multiplied by speed give source time, then truncated to int.
        // Example with pxms 0.1 and speed 2: startPx -50 gives start 2 × 500 = 1000, and endPx 300
        // gives duration 2 × 3000 = 6000.
        @Override
        public void onStartAndDuration(int segmentIndex, int startPx, int endPx, int clipSide) {
            // segmentIndex：修改的片段索引
            float startOffsetMs = Math.abs(startPx) / TrackConfig.INSTANCE.getPxms();
            int start = (int) (segmentInfoList.get(segmentIndex).getSpeed() * startOffsetMs);
            float endOffsetMs = endPx / TrackConfig.INSTANCE.getPxms();
            int duration = (int) (segmentInfoList.get(segmentIndex).getSpeed() * endOffsetMs);
            SegmentInfo segment = segmentInfoList.get(segmentIndex);
            // Only non-photo segments are capped by the source time left after start. The 1000 ms
            // floor is applied after the cap, so it wins when less than a second of source
            // remains. getMetaType() must not be null here because equals is called on it.
            long maxDuration = (segment.getRealDuration() - start);

            if (!segment.getMetaType().equals("photo")) {
                if (duration > maxDuration) {
                    duration = (int) maxDuration;
                }
            }
            if (duration < 1000) {
                duration = 1000;
            }

            if (multiTrackListener != null) {
                multiTrackListener.onStartAndDuration(segmentInfoList.get(segmentIndex), start, duration, clipSide);
            }

            Log.d(TAG, "start is " + start + " duration is " + duration);
        }

        // Handles a tap on a segment: taps during a drag or with an out-of-range index are
        // dropped, the playhead is first moved into the tapped segment, and then the reaction
        // depends on trackType.
        @Override
        public void onTypeChange(int index, int to) {
            if (dragging) {
                return;
            }
            if (!isValidIndex(index)) {
                return;
            }

            SegmentInfo segmentInfo = segmentInfoList.get(index);

            editVideoViewModel.withStateInternal(new Function1<EditVideoViewState, Unit>() {
                @Override
                public Unit invoke(EditVideoViewState state) {
                    // A segment starting at or after the playhead seeks to start + 1, and one
                    // ending at or before it seeks to end - 1, so the playhead lands strictly
                    // inside the segment; a playhead already inside is left alone.
                    if (segmentInfo.getTargetTimeRange().getStart() >= editVideoViewModel.getPlayTimestamp()) {
                        if (multiTrackListener != null) {
                            multiTrackListener.onUpMoveChange(segmentInfo.getTargetTimeRange().getStart() + 1);
                        }
                    } else if (segmentInfo.getTargetTimeRange().getEnd() <= editVideoViewModel.getPlayTimestamp()) {
                        if (multiTrackListener != null) {
                            multiTrackListener.onUpMoveChange(segmentInfo.getTargetTimeRange().getEnd() - 1);
                        }
                    }
                    return Unit.INSTANCE;
                }
            });

            typeChanged = true;

            // In video mode a tap on another segment moves the clip highlight and a tap on the
            // highlighted one clears it. Filter, beauty, canvas and picture-adjust modes switch to
            // clip editing only when the highlighted segment is tapped again. Main, audio, effect
            // and video-effect modes switch straight to clip editing, since handleVideoType sets
            // trackType to TRACK_TYPE_VIDEO. The remaining types only seek.
            switch (trackType) {
                case TRACK_TYPE_VIDEO:
                    if (index != currentTrackIndex) {
                        handleVideoType(index);
                    } else {
                        resetSelected();
                    }
                    break;

                case TRACK_TYPE_FILTER:
                case TRACK_TYPE_BEAUTY:
                case TRACK_TYPE_CANVAS:
                case TRACK_TYPE_PICTURE_ADJUST:
                    if (index == currentTrackIndex) {
                        handleVideoType(index);
                    }
                    break;

                case TRACK_TYPE_MAIN:
                case TRACK_TYPE_AUDIO:
                case TRACK_TYPE_EFFECT:
                case TRACK_TYPE_VIDEO_EFFECT:
                    handleVideoType(index);
                    break;
            }
        }

        // Keeps the other items in step while one segment is trimmed: a left-edge trim (event 0)
        // changes the clip width of every earlier item by -width, and a right-edge trim (event 1)
        // every later item by width; the trimmed item itself is skipped.
        @Override
        public void onClip(int event, int fromIndex, int toIndex, int segmentIndex, float width) {
            SegmentInfo segment = segmentInfoList.get(segmentIndex);

            List<ItemTrackLayout> layouts = new ArrayList<>();
            for (ItemTrackLayout it : itemTrackLayouts) {
                // 不要处理当前段的裁剪
                if (it.getIndex() != segmentIndex) {
                    layouts.add(it);
                }
            }

            for (ItemTrackLayout layout : layouts) {
                if (event == 0 && layout.getIndex() < segmentIndex) {
                    // left
                    layout.updateClipWidth(-width);
                } else if (event == 1 && layout.getIndex() > segmentIndex) {
                    // right
                    layout.updateClipWidth(width);
                }
            }
        }

        // On a left-edge trim (event 0) every item before index is shifted by offsetX so the strip
        // stays joined to the moving edge; index must not exceed the list size.
        @Override
        public void onEditChange(int index, int offsetX, int event, float offsetTime) {
            if (event == 0) {
                // 更新之前的View位置
                for (int i = 0; i < index; i++) {
                    ItemTrackLayout itemTrackLayout = itemTrackLayouts.get(i);
                    itemTrackLayout.setTranslationX(itemTrackLayout.getTranslationX() + offsetX);
                    Log.i(TAG, "this is index is " + i + " move is " + offsetTime);
                }
            }
        }

        // Only a different index does anything: the old button is deselected, the new index is
        // recorded even without a listener, and the segment is stamped with its clip index before
        // being handed out. Tapping the same transition again is ignored until
        // setTransitionUnselected resets the index to -1.
        @Override
        public void onTransitionClick(int index) {
            if (transitionSelectedIndex != index) {

                if (isValidIndex(transitionSelectedIndex)) {
                    ((RelativeLayout) itemTrackLayouts.get(transitionSelectedIndex).findViewById(R.id.rlTransitionSelect)).setSelected(false);
                }
                transitionSelectedIndex = index;

                if (multiTrackListener != null) {
                    SegmentInfo segmentInfo = segmentInfoList.get(index);
                    segmentInfo.setClipIndex(index);
                    multiTrackListener.onTransitionClick(segmentInfo);
                }
            }
        }

        @Override
        public void onUnableToSetTransition(int index) {
        }

        // For event 0 the item's left margin moves by offsetX truncated to whole pixels, and every
        // earlier item is translated by the same amount. The cast to RelativeLayout.LayoutParams
        // holds because setData and the drag animation only assign that type.
        @Override
        public void onUpMoveChange(int index, int event, float offsetX, int offset) {
            if (event == 0) {
                ItemTrackLayout itemTrackLayout = itemTrackLayouts.get(index);
                ViewGroup.LayoutParams layoutParams = itemTrackLayout.getLayoutParams();
                if (layoutParams != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    int move = (int) offsetX;
                    marginLayoutParams.leftMargin += move;
                    itemTrackLayouts.get(index).setLayoutParams((RelativeLayout.LayoutParams) marginLayoutParams);
                    Log.i(TAG, "this is left margin is " + marginLayoutParams.leftMargin);
                    int size = index;
                    for (int i = 0; i < size; i++) {
                        ItemTrackLayout it = itemTrackLayouts.get(i);
                        it.setTranslationX(it.getTranslationX() + move);
                        Log.i(TAG, "this is index is " + i + " move is " + offsetX);
                    }
                }
            }
        }

        // Undoes startClip: the layout and long click are enabled again and the view model index
        // is unlocked.
        @Override
        public void stopClip(int index) {
            //编辑结束时
            setEnabled(true);
            setLongClickEnable(true);
            editVideoViewModel.unlockIndex();
        }
    };
    /**
     * One 200 ms animator from 0 to 1 shared by all drags; beginDrag replaces its update listener
     * each time and endDrag cancels it, so only one collapse animation runs at once.
     */
    private final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(200L);
    /**
     * Forwards every scroll request from the items to the listener; assignMaxScrollX is ignored.
     */
    private final ScrollHandler scrollHandler = new ScrollHandler() {
        @Override
        public void scrollBy(int deltaX, int deltaY, int scrollX, int scrollY, boolean byIncrement, boolean isScrolling, boolean smooth) {
            if (multiTrackListener != null) {
                multiTrackListener.scrollBy(deltaX, deltaY, scrollX, scrollY, byIncrement, isScrolling, smooth);
            }
        }

        @Override
        public void smoothScrollBy(int deltaX, int deltaY, boolean broadcast) {
            if (multiTrackListener != null) {
                multiTrackListener.smoothScrollBy(deltaX, deltaY, broadcast);
            }
        }

        @Override
        public void assignMaxScrollX(int maxScrollX) {
        }
    };

    /**
     * One instance per item, created in setSegments. moveX starts at the dragged item's index and
     * steps up or down each time another item is passed, giving the drop index; moveIndex sums all
     * horizontal offsets, so its sign tells which way the item has travelled overall.
     */
    final class DragTrackCallback implements OnTrackDragListener {

        private final ItemTrackLayout view;
        private int moveX;
        private float moveIndex;

        public DragTrackCallback(ItemTrackLayout view) {
            this.view = view;
        }

        /**
         * Starts a reorder drag unless trimming or template mode blocks it. Playback is paused,
         * the filler removed, and every item gets a target: all items shrink to thumbWidth squares
         * spaced thumbWidth + DIVIDER_WIDTH apart, packed around the dragged item's slot. That
         * slot is the touch x plus the widths of all earlier items, each minus both borders.
         */
        @Override
        public void beginDrag(float x, float y) {
            if (!isLongClickEnable()) {
                return;
            }

            if (templateMode) {
                return;
            }

            editVideoViewModel.pauseVideo();
            dragging = true;
            if (multiTrackListener != null) {
                multiTrackListener.onDragStart();
            }
            trackContainer.removeView(adjustView);
            moveX = view.getIndex();
            view.bringToFront();
            view.performHapticFeedback(0, 2);
            float translation = 0.0F;
            float startX = x + translation;
            int[] widthArray = new int[itemTrackLayouts.size()];
            int[] leftArray = new int[itemTrackLayouts.size()];
            int[] translationArray = new int[itemTrackLayouts.size()];
            int index = 0;

            for (Object item : itemTrackLayouts) {
                if (index < 0) {
                    break;
                }

                ItemTrackLayout it = (ItemTrackLayout) item;
                it.goneActionIcon();
                if (index < view.getIndex()) {
                    startX += (it.getWidth() - TrackConfig.INSTANCE.getBORDER_WIDTH() * 2);
                } else if (index == view.getIndex()) {
                    leftArray[index] = itemTrackLayouts.get(index).getLeft() + TrackConfig.INSTANCE.getBORDER_WIDTH();
                    translationArray[index] = (int) startX - leftArray[index];
                    translation = startX;
                } else if (index > view.getIndex()) {
                    startX += (TrackConfig.INSTANCE.getThumbWidth() + TrackConfig.INSTANCE.getDIVIDER_WIDTH());
                    leftArray[index] = itemTrackLayouts.get(index).getLeft() + TrackConfig.INSTANCE.getBORDER_WIDTH();
                    translationArray[index] = (int) startX - leftArray[index];
                }

                // How much each item must shrink to end as a thumbWidth square.
                widthArray[index] = it.getWidth() - TrackConfig.INSTANCE.getThumbWidth();
                ++index;
            }

            // Example with thumbWidth 50, DIVIDER_WIDTH 2, BORDER_WIDTH 2, touch x 20 and item 1
            // dragged after a 200 px item 0: startX becomes 20 + 196 = 216, so item 1 targets 216,
            // item 2 targets 268 and, in this loop, item 0 targets 164.
            for (int i = view.getIndex() - 1; i >= 0; --i) {
                translation -= (float) (TrackConfig.INSTANCE.getThumbWidth() + TrackConfig.INSTANCE.getDIVIDER_WIDTH());
                leftArray[i] = itemTrackLayouts.get(i).getLeft() + TrackConfig.INSTANCE.getBORDER_WIDTH();
                translationArray[i] = (int) translation - leftArray[i];
                Log.i(TAG, " translation onCurrentIndexChangedListeners is " + translation + " first index is " + i);
            }

            // The new layout params carry no RIGHT_OF rule, so each item is laid out at the
            // container's left and placed by translationX alone. At fraction f the width is
            // thumbWidth + shrink × (1 - f) and the translation is left + f × (target - left),
            // moving each item from its old left edge to its packed target; at f equal to 1 each
            // item enters its own drag state.
            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    int index = 0;

                    for (Object item : itemTrackLayouts) {
                        if (index < 0) {
                            break;
                        }

                        ItemTrackLayout it = (ItemTrackLayout) item;
                        float width = TrackConfig.INSTANCE.getThumbWidth() + (widthArray[index] * (1.0F - (Float) animation.getAnimatedValue()));
                        it.setLayoutParams((new RelativeLayout.LayoutParams((int) width, TrackConfig.INSTANCE.getThumbWidth())));
                        float left = (float) leftArray[index];
                        Float f = (Float) animation.getAnimatedValue();
                        if (f != null) {
                            float translationX = f * (float) translationArray[index] + left;
                            it.setTranslationX(translationX);
                            if (animation.getAnimatedValue().equals(1.0F)) {
                                it.beginDrag();
                            }
                        }
                        ++index;
                    }
                }
            });
            valueAnimator.start();

            // The footer item is hidden when the drag starts and takes no part in the reorder.
            Object find = null;
            for (Object element : itemTrackLayouts) {
                ItemTrackLayout it = (ItemTrackLayout) element;
                if (it.isFooterType()) {
                    find = element;
                    break;
                }
            }

            ItemTrackLayout footer = (ItemTrackLayout) find;
            if (footer != null) {
                footer.setVisibility(GONE);
            }
        }

        /**
         * Moves the dragged item with the finger, shifts the other items when toEnd or toStart is
         * set, and slides aside any neighbour the dragged item reaches.
         */
        @Override
        public void drag(float offsetX, float offsetY, boolean toEnd, boolean toStart) {
            if (!isLongClickEnable() || templateMode) {
                return;
            }

            moveIndex += offsetX;
            Log.i(TAG, "this is move is " + moveIndex);
            view.setTranslationX((view.getTranslationX() + offsetX));

            boolean isClose;
            int index;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int oldX = location[0];
            // When moving left overall the reference is item 0, or item 1 if item 0 is the one
            // being dragged; isClose is true when the reference's screen x minus the dragged
            // item's is under half the screen width.
            if (moveIndex < 0.0F) {
                int[] it = new int[2];
                if (view.getIndex() == 0) {
                    if (itemTrackLayouts.size() == 1) {
                        itemTrackLayouts.get(0).getLocationOnScreen(it);

                    } else {
                        itemTrackLayouts.get(1).getLocationOnScreen(it);
                    }
                } else {
                    itemTrackLayouts.get(0).getLocationOnScreen(it);
                }

                isClose = it[0] - oldX < (screenWidth / 2);
            } else {
                // When moving right the reference is item size - 2, or size - 3 when the dragged
                // item sits at size - 2, falling back to index 0 for short lists; isClose is true
                // when the dragged item's screen x minus the reference's is under half the screen
                // width.
                index = 0;
                int[] it = new int[2];
                if (view.getIndex() == itemTrackLayouts.size() - 2) {
                    if ((itemTrackLayouts.size() - 3) < 0) {
                        if ((itemTrackLayouts.size() - 2) >= 0) {
                            index = itemTrackLayouts.size() - 2;
                        }
                        itemTrackLayouts.get(index).getLocationOnScreen(it);
                    } else {
                        if ((itemTrackLayouts.size() - 3) >= 0) {
                            index = itemTrackLayouts.size() - 3;
                        }
                        itemTrackLayouts.get(index).getLocationOnScreen(it);
                    }
                } else {
                    if ((itemTrackLayouts.size() - 2) >= 0) {
                        index = itemTrackLayouts.size() - 2;
                    }
                    itemTrackLayouts.get(index).getLocationOnScreen(it);
                }

                isClose = oldX - it[0] < (screenWidth / 2);
            }

            // When toEnd or toStart is set and isClose holds, every other item shifts 15 px per
            // call, right for toEnd and left for toStart.
            if (toEnd || toStart) {
                index = 0;
                for (Object item : itemTrackLayouts) {
                    ItemTrackLayout it = (ItemTrackLayout) item;
                    if (view.getIndex() != index) {
                        if (toEnd) {
                            if (isClose) {
                                it.setTranslationX(it.getTranslationX() + 15.0F);
                            }
                        } else if (toStart && isClose) {
                            it.setTranslationX(it.getTranslationX() - 15.0F);
                        }
                    }
                    ++index;
                }
            }

            // Any other item whose screen x lies within half a thumbHeight of the dragged item
            // slides one thumbHeight the other way, and moveX follows. Example with thumbHeight
            // 50: dragging right with oldX 300 past an item at 280 (distance 20, under 25) moves
            // that item 50 px left and raises moveX by one.
            index = 0;
            for (Object item : itemTrackLayouts) {
                if (index < 0) {
                    break;
                }

                ItemTrackLayout layout = (ItemTrackLayout) item;
                if (index == view.getIndex()) {
                    ++index;
                } else {
                    int[] layoutLocation = new int[2];
                    layout.getLocationOnScreen(layoutLocation);
                    if (offsetX > 0) {
                        if (Math.abs(oldX - layoutLocation[0]) < TrackConfig.INSTANCE.getThumbHeight() / 2) {
                            layout.setTranslationX(layout.getTranslationX() - TrackConfig.INSTANCE.getThumbHeight());
                            ++moveX;
                        }
                    } else if (Math.abs(oldX - layoutLocation[0]) < TrackConfig.INSTANCE.getThumbHeight() / 2) {
                        layout.setTranslationX(layout.getTranslationX() + TrackConfig.INSTANCE.getThumbHeight());
                        --moveX;
                    }

                    ++index;
                }
            }
        }

        /**
         * Drops the item: a moveX outside the list falls back to the starting index, each item
         * leaves its drag state, and the listener gets the dragged segment and its target index;
         * the lists are not reordered here.
         */
        @Override
        public void endDrag() {
            if (!isLongClickEnable()) {
                return;
            }

            if (templateMode) {
                return;
            }

            valueAnimator.cancel();
            valueAnimator.removeAllUpdateListeners();
            if (!isValidIndex(moveX)) {
                moveX = view.getIndex();
            }

            for (Object item : itemTrackLayouts) {
                ((ItemTrackLayout) item).endDrag();
            }

            dragging = false;
            if (multiTrackListener != null) {
                multiTrackListener.onDragComplete(segmentInfoList.get(view.getIndex()), moveX);
            }

            Log.i(TAG, "drag move index is " + moveX);
        }

        public final ItemTrackLayout getView() {
            return this.view;
        }
    }

    /**
     * Adds the dark filler, whose width is duration × pxms, so 3000 ms at 0.1 px per ms gives 300
     * px. It is anchored right of the last item when the epilogue is enabled, otherwise right of
     * the second-to-last item; with no items it gets no rule or margins. Insertion at child index
     * 0 lets items draw over it, removing it first keeps repeated calls from adding it twice, and
     * nothing is added while epilogueViewModel is null.
     */
    public final void addAdjustLayout(final long duration) {

        adjustDuration = duration;
        trackContainer.removeView(adjustView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) ((float) duration * TrackConfig.INSTANCE.getPxms()),
                TrackConfig.INSTANCE.getThumbWidth()
        );

        if (epilogueViewModel != null) {
            epilogueViewModel.withStateInternal(new Function1<EpilogueState, Unit>() {
                @Override
                public Unit invoke(EpilogueState state) {
                    if (!itemTrackLayouts.isEmpty()) {
                        if (state.getEnable()) {
                            layoutParams.addRule(RIGHT_OF, last(itemTrackLayouts).getId());
                        } else if (isValidIndex(itemTrackLayouts.size() - 2)) {
                            layoutParams.addRule(RIGHT_OF, itemTrackLayouts.get(itemTrackLayouts.size() - 2).getId());
                        }

                        layoutParams.leftMargin = TrackConfig.INSTANCE.getBORDER_WIDTH();
                        layoutParams.rightMargin = TrackConfig.INSTANCE.getBORDER_WIDTH();
                    }

                    adjustView.setBackgroundColor(Color.parseColor("#1B1B1B"));
                    trackContainer.addView(adjustView, 0, layoutParams);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Any non-empty path counts as an existing transition and an empty one shows the add icon;
     * path must not be null.
     */
    private int resolveTransitionIcon(String path) {
        return path.length() > 0 ? R.drawable.ng_ic_edit_transition_little_white : R.drawable.ng_ic_edit_add_little_white;
    }


    /**
     * Each item after the first is chained RIGHT_OF its predecessor with a left margin of minus
     * two borders, so neighbouring borders overlap, and its transition icon reflects the
     * transition held by the previous segment. updateScrollX is passed through to every item.
     */
    private void setData(final int updateScrollX) {
        int index = 0;

        for (Object item : itemTrackLayouts) {
            if (index < 0) {
                break;
            }

            ItemTrackLayout it = (ItemTrackLayout) item;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    -2, -2);
            if (index != 0) {
                layoutParams.addRule(RIGHT_OF, itemTrackLayouts.get(index - 1).getId());
                layoutParams.leftMargin = TrackConfig.INSTANCE.getBORDER_WIDTH() * -2;
                TransitionInfo transition = segmentInfoList.get(index - 1).getTransition();
                String path = transition != null ? transition.getPath() : null;

                if (path == null) {
                    path = "";
                }

                it.setTransitionIcon(resolveTransitionIcon(path));
            }

            trackContainer.addView(it, layoutParams);
            // A reversed segment plays its reverse path even if voice enhance is also set;
            // otherwise the enhanced path is used, and only then the original path.
            SegmentInfo segment = segmentInfoList.get(index);
            String itPath;
            if (segment.getReverse()) {
                itPath = segment.getReversePath();
            } else if (segment.getVoiceEnhance()) {
                itPath = segment.getIntensifiesPath();
            } else {
                itPath = segment.getPath();
            }

            it.setCanAdjust(!templateMode);
            it.setData(itPath, segment.getSourceTimeRange().getStart(), segment.getSourceTimeRange().getDuration(), segment.getSourceDuration(), segment.getMetaType(), segment.getSpeed(), scaleSize, segment, updateScrollX);
            ++index;
        }

        // The footers' enabled state comes from the first segment whose metaType is tail_leader;
        // with none, they are disabled.
        Object segment = null;
        for (Object element : segmentInfoList) {
            SegmentInfo it = (SegmentInfo) element;
            if ("tail_leader".equals(it.getMetaType())) {
                segment = element;
                break;
            }
        }

        SegmentInfo epilogue = (SegmentInfo) segment;
        setEpilogueEnable(epilogue != null && epilogue.getEnable());
        // Restores the highlight for the current trackType at the view model's current index;
        // canvas, video-enhance, picture-adjust and video-anim types have no case here and only
        // get setIcon. editVideoViewModel must already be set.
        editVideoViewModel.withStateInternal(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState editVideoViewState) {
                switch (trackType) {
                    case MultiTrackLayout.TRACK_TYPE_MAIN:
                        resetWithDividers();
                        break;
                    case MultiTrackLayout.TRACK_TYPE_VIDEO:
                        handleVideoType(editVideoViewModel.getCurIndex());
                        break;
                    case MultiTrackLayout.TRACK_TYPE_CHANGE_SPEED:
                        selectChangeSpeedLine(editVideoViewModel.getCurIndex());
                        break;
                    case MultiTrackLayout.TRACK_TYPE_AUDIO:
                        clearSelectionForAudio(editVideoViewModel.getCurIndex());
                        break;
                    case MultiTrackLayout.TRACK_TYPE_AUDIO_VOICE:
                        selectAudioVoiceLine(editVideoViewModel.getCurIndex());
                        break;
                    case MultiTrackLayout.TRACK_TYPE_FILTER:
                        selectFilterLine(editVideoViewModel.getCurIndex());
                        break;
                    case MultiTrackLayout.TRACK_TYPE_BEAUTY:
                        selectBeautyLine(editVideoViewModel.getCurIndex());
                        break;
                    case MultiTrackLayout.TRACK_TYPE_EFFECT:
                        clearSelectionForEffect(editVideoViewModel.getCurIndex());
                        break;
                    case MultiTrackLayout.TRACK_TYPE_VIDEO_EFFECT:
                        clearSelectionForVideoEffect(editVideoViewModel.getCurIndex());
                        break;
                }
                setIcon(trackType);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Drops every view and snapshot and rebuilds from segments; since removeAllViews also removes
     * the filler view, addAdjustLayout has to be called again after each init.
     */
    private void setSegments(List<SegmentInfo> segments, int updateScrollX) {
        trackContainer.removeAllViews();
        segmentInfoList.clear();
        itemTrackLayouts.clear();
        trackInfoData.clear();
        segmentInfoList.addAll(segments);

        int index = 0;
        Iterator<SegmentInfo> iterator = segmentInfoList.iterator();

        while (iterator.hasNext()) {
            SegmentInfo segment = iterator.next();
            if (index < 0) {
                break;
            }

            // Null filter or audio info, or a null name, becomes an empty string, and a segment
            // counts as muted only when its volume is exactly 0.
            trackInfoData.add(new TrackInfoData(
                    segment.getSpeed(),
                    segment.getTransition(),
                    (segment.getFilterInfo() != null) ? (segment.getFilterInfo().getFilterName() != null ? segment.getFilterInfo().getFilterName() : "") : "",
                    0.0F,
                    0.0F,
                    (segment.getAudioInfo() != null) ? (segment.getAudioInfo().getEffectName() != null ? segment.getAudioInfo().getEffectName() : "") : "",
                    segment.getReverse(),
                    (segment.getVolume() == 0.0f),
                    segment.getPictureAdjustInfo(),
                    segment.getVideoAnimInfo()
            ));
            ++nextItemId;
            ItemTrackLayout item = new ItemTrackLayout(getContext());
            item.setId(nextItemId);
            item.setItemTrackCallback(itemTrackCallback);
            item.setScrollHandler(scrollHandler);
            item.setOnDragListener(new DragTrackCallback(item));
            item.setIndex(index);
            item.setEnable(itemEnabled);
            item.setDockerTopLevel(dockerTopLevel);
            itemTrackLayouts.add(item);
            // A segment whose type is tail_leader becomes the footer; its enable control turns the
            // epilogue on in both view models, so epilogueViewModel must be set by the time it is
            // used.
            if ("tail_leader".equals(segment.getType())) {
                item.setFooterType();
                item.setOnEpilogueEnableListener(new Function0() {
                    @Override
                    public Object invoke() {
                        epilogueViewModel.setEnable(true);
                        editVideoViewModel.addEpilogue();
                        return null;
                    }
                });
            }

            ++index;
        }

        setData(updateScrollX);
    }

    public final Boolean isDockerTopLevel() {
        return this.dockerTopLevel;
    }

    /**
     * The parameter is unboxed, so passing null throws NullPointerException; new values reach
     * items only when setSegments creates them.
     */
    public final void setDockerTopLevel(Boolean dockerTopLevel) {
        this.dockerTopLevel = dockerTopLevel;
    }

    private void afterInit() {
    }

    /**
     * Drag callbacks see the new mode at once, but item adjust handles change only on the next
     * setData.
     */
    public void setTemplateMode(boolean mode) {
        this.templateMode = mode;
    }

    /**
     * True for 0 to size - 1; -1 and any index past the end are rejected.
     */
    public final boolean isValidIndex(int value) {
        return value >= 0 && value <= this.itemTrackLayouts.size() - 1 && !this.itemTrackLayouts.isEmpty();
    }

    /**
     * Switches to clip editing of index: trackType becomes TRACK_TYPE_VIDEO, the listener learns
     * the segment and the old highlight is cleared at once, while the clip highlight is applied
     * 200 ms later on the UI thread. An out-of-range index changes nothing.
     */
    public final void handleVideoType(final int index) {
        if (isValidIndex(index)) {
            this.trackType = TRACK_TYPE_VIDEO;
            if (this.multiTrackListener != null) {
                this.multiTrackListener.onSelectSegment(this.segmentInfoList.get(index));
            }
            resetTrackSelection();

            UIHandler.postOnUiThread(200L, new Function0<Boolean>() {
                @Override
                public Boolean invoke() {
                    // A delete within the delay may have shortened the track.
                    if (!isValidIndex(index)) {
                        return false;
                    }
                    setClipType(index);
                    // Items overlap by their borders, so the selected item and then its trim
                    // handles and edge lines are raised to draw over the neighbours.
                    itemTrackLayouts.get(index).bringToFront();
                    setIcon(trackType);
                    itemTrackLayouts.get(index).rightMove.bringToFront();
                    itemTrackLayouts.get(index).leftMove.bringToFront();
                    itemTrackLayouts.get(index).ivLeftLine.bringToFront();
                    itemTrackLayouts.get(index).ivRightLine.bringToFront();
                    itemTrackLayouts.get(index).ivBottomLine.bringToFront();
                    itemTrackLayouts.get(index).ivTopLine.bringToFront();
                    itemTrackLayouts.get(index).requestLayout();
                    return true;
                }
            });
        }
    }

    /**
     * Shows every divider, puts the item in clip style, then hides the divider on it and on the
     * item after it and records it as current.
     */
    public final void setClipType(int index) {
        if (isValidIndex(index)) {
            itemTrackLayouts.forEach(layout -> {
                layout.isShowDivider(true);
            });
            itemTrackLayouts.get(index).setClipType();
            if (isValidIndex(index + 1)) {
                itemTrackLayouts.get(index + 1).isShowDivider(false);
            }

            itemTrackLayouts.get(index).isShowDivider(false);
            currentTrackIndex = index;
        }
    }

    /**
     * Index listeners are told first whenever the index changes. In video mode a new index clears
     * the selection instead of moving it; in line modes the line highlight moves; in other modes
     * nothing else happens and currentTrackIndex stays put. The same index is a no-op, and an
     * out-of-range index clears everything and reports no selection.
     */
    private void selectTrack(int index) {
        if (!isValidIndex(index)) {
            resetSelected();
            return;
        }

        if (this.currentTrackIndex != index) {
            if (!onCurrentIndexChangedListeners.isEmpty()) {
                Iterator<OnCurrentIndexChangedListener> it = onCurrentIndexChangedListeners.iterator();
                while (it.hasNext()) {
                    it.next().onCurrentIndexChanged(index);
                }
            }

            // 裁剪时，直接重置选中
            if (trackType == TRACK_TYPE_VIDEO) {
                resetSelected();
                return;
            }

            // 选择当前可点击索引
            if (isLineTrackType()) {
                if (this.isValidIndex(this.currentTrackIndex)) {
                    ItemTrackLayout layout = this.itemTrackLayouts.get(this.currentTrackIndex);
                    layout.setNormalType();
                }
                this.itemTrackLayouts.get(index).setLineType();
                this.currentTrackIndex = index;
            }
        }
    }


    /**
     * Clears the highlight like resetSelected but without telling the listener.
     */
    public final void selectedCurrSegment() {
        typeChanged = false;

        this.resetTrackSelection();
    }

    /**
     * Must run before init. Called while no segments exist, selecting index 0 falls into
     * resetSelected and reports no selection; with the default main type a valid index only
     * notifies the index listeners.
     */
    public final void initMultiTrack(EditVideoViewModel model, EpilogueViewModel epilogueViewModel) {
        this.editVideoViewModel = model;
        this.epilogueViewModel = epilogueViewModel;

        int selectIndex = 0;
        selectTrack(selectIndex);
        if (trackType == TRACK_TYPE_VIDEO) {
            SegmentInfo segment = lastOrNull(segmentInfoList);
            if (segment != null && selectIndex > segment.getTargetTimeRange().getEnd() + 1) {
                resetSelected();
            }
        }
        afterInit();
    }

    /**
     * Pattern shared by the select…Line helpers: clear the old highlight and restore dividers,
     * then for a valid index hide all dividers and put that item in line style; an out-of-range
     * index leaves nothing selected.
     */
    private void selectCanvasLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    private void selectVideoEnhanceLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    private void selectPictureAdjustLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    private void selectVideoAnimLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    private void selectChangeSpeedLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    private void selectAudioVoiceLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    private void selectFilterLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    private void selectBeautyLine(int index) {
        resetTrackSelection();
        setLineType(index);
    }

    /**
     * Restores dividers at once, unlike resetWithDividers, which delays them.
     */
    private void resetTrackSelection() {
        if (isValidIndex(currentTrackIndex)) {
            itemTrackLayouts.get(currentTrackIndex).setNormalType();
        }

        currentTrackIndex = -1;
        itemTrackLayouts.forEach(itemTrackLayout -> {
            itemTrackLayout.isShowDivider(true);
        });
    }

    /**
     * Also reports a null segment to the listener.
     */
    public final void resetSelected() {
        typeChanged = false;

        this.resetTrackSelection();
        if (this.multiTrackListener != null) {
            this.multiTrackListener.onSelectSegment(null);
        }
    }

    /**
     * The index arguments of the three clearSelectionFor… helpers are ignored; they only clear the
     * highlight.
     */
    private void clearSelectionForAudio(int index) {
        resetTrackSelection();
    }

    private void clearSelectionForVideoEffect(int index) {
        this.resetTrackSelection();
    }

    private void clearSelectionForEffect(int index) {
        this.resetTrackSelection();
    }

    /**
     * The first call adds the container, turns off child clipping so children may draw outside
     * this layout's bounds and keeps the parent if it is a FrameScroller; every call rebuilds the
     * items.
     */
    public final void init(List<SegmentInfo> segmentInfoList, int updateScrollX) {

        if (!initialized) {
            addView(trackContainer, new RelativeLayout.LayoutParams(-2, -2));
            setClipChildren(false);
            ViewParent parent = getParent();

            frameScroller = (parent instanceof FrameScroller) ? (FrameScroller) parent : null;
            initialized = true;
        }

        setSegments(segmentInfoList, updateScrollX);
    }


    /**
     * Unlike setClipType, all dividers are hidden before the item gets line style.
     */
    public final void setLineType(int index) {
        if (isValidIndex(index)) {
            itemTrackLayouts.forEach(layout -> {
                layout.isShowDivider(false);
            });
            itemTrackLayouts.get(index).setLineType();
            currentTrackIndex = index;
        }
    }

    /**
     * Nothing happens if the type is unchanged, and without a view model the new type is only
     * stored for setData to apply later. Otherwise the current index is read once and the matching
     * highlight is applied inside withStateInternal, followed by setIcon.
     */
    public final void setTrackType(int trackType) {
        if (trackType != this.trackType) {
            this.trackType = trackType;
            if (editVideoViewModel != null) {

                final int curIndex = editVideoViewModel.getCurIndex();
                Log.d("getCurIndex", String.valueOf(curIndex));
                editVideoViewModel.withStateInternal(new Function1<EditVideoViewState, Unit>() {
                    @Override
                    public Unit invoke(EditVideoViewState editVideoViewState) {
                        switch (trackType) {
                            case MultiTrackLayout.TRACK_TYPE_MAIN:
                                resetWithDividers();
                                break;
                            case MultiTrackLayout.TRACK_TYPE_VIDEO:
                                handleVideoType(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_CHANGE_SPEED:
                                selectChangeSpeedLine(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_AUDIO:
                                clearSelectionForAudio(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_AUDIO_VOICE:
                                selectAudioVoiceLine(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_FILTER:
                                selectFilterLine(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_BEAUTY:
                                selectBeautyLine(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_EFFECT:
                                clearSelectionForEffect(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_VIDEO_EFFECT:
                                clearSelectionForVideoEffect(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_CANVAS:
                                selectCanvasLine(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_VIDEO_ENHANCE:
                                selectVideoEnhanceLine(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_PICTURE_ADJUST:
                                selectPictureAdjustLine(curIndex);
                                break;
                            case MultiTrackLayout.TRACK_TYPE_VIDEO_ANIM:
                                selectVideoAnimLine(curIndex);
                                break;
                        }
                        setIcon(MultiTrackLayout.this.trackType);
                        return Unit.INSTANCE;
                    }
                });
            }
        }
    }

    public final void startScale() {
        itemTrackLayouts.forEach(itemTrackLayout -> {
            itemTrackLayout.startScale();
        });
    }

    public final void endScale() {
        itemTrackLayouts.forEach(itemTrackLayout -> {
            itemTrackLayout.endScale();
        });
    }

    /**
     * Recomputes the filler width from the stored duration, for example after zooming changes
     * pxms; nothing happens if the filler has no layout params yet.
     */
    public final void resizeAdjustLayout() {
        ViewGroup.LayoutParams layoutParams = adjustView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = (int) ((float) adjustDuration * TrackConfig.INSTANCE.getPxms());
            adjustView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The localized normal-filter name shows no icon, but the raw name is still stored so setIcon
     * can repeat the check later; filterName must be non-null since equals is called on it first.
     */
    public final void setFilterChange(int index, String filterName) {
        if (isValidIndex(index)) {
            if (filterName.equals(getContext().getString(R.string.filter_normal))) {
                itemTrackLayouts.get(index).setFilterIcon("");
            } else {
                itemTrackLayouts.get(index).setFilterIcon(filterName);
            }
            trackInfoData.get(index).setFilterName(filterName != null ? filterName : "");
            Log.i(TAG, "filter change is filter " + filterName);
        }
    }

    /**
     * Read by all three drag callbacks; startClip turns it off and stopClip turns it on.
     */
    public final boolean isLongClickEnable() {
        return this.isLongClickEnabled;
    }

    public final void setLongClickEnable(boolean mIsHold) {
        this.isLongClickEnabled = mIsHold;
    }

    /**
     * The eight types that highlight a selected segment in line style.
     */
    private boolean isLineTrackType() {
        return trackType == TRACK_TYPE_CHANGE_SPEED || trackType == TRACK_TYPE_BEAUTY || trackType == TRACK_TYPE_FILTER || trackType == TRACK_TYPE_AUDIO_VOICE || trackType == TRACK_TYPE_CANVAS || trackType == TRACK_TYPE_VIDEO_ENHANCE || trackType == TRACK_TYPE_PICTURE_ADJUST || trackType == TRACK_TYPE_VIDEO_ANIM;
    }

    /**
     * currentTrackIndex is cleared at once, but the dividers reappear only after 100 ms, posted on
     * this view.
     */
    private void resetWithDividers() {
        if (isValidIndex(currentTrackIndex)) {
            itemTrackLayouts.get(currentTrackIndex).setNormalType();
        }

        postDelayed(new Runnable() {
            @Override
            public final void run() {
                itemTrackLayouts.forEach(layout -> {
                    layout.isShowDivider(true);
                });
            }
        }, 100L);

        currentTrackIndex = -1;
    }

    /**
     * Stored so items built by later setData calls get it, and pushed to the existing items now.
     */
    public final void setScaleSize(double scaleSize) {
        this.scaleSize = scaleSize;
        itemTrackLayouts.forEach(itemTrackLayout -> {
            itemTrackLayout.setScaleSize(scaleSize);
        });
    }

    public final void updateScrollX(int scrollX) {
        itemTrackLayouts.forEach(itemTrackLayout -> {
            itemTrackLayout.updateScrollX(scrollX);
        });
    }

    /**
     * Outside line modes the footers' dividers follow their enabled state; in line modes the
     * selection helpers manage dividers.
     */
    public final void setEpilogueEnable(boolean enable) {
        List<ItemTrackLayout> footers = new ArrayList<>();
        for (ItemTrackLayout layout : itemTrackLayouts) {
            if (layout.isFooterType()) {
                footers.add(layout);
            }
        }

        for (ItemTrackLayout item : footers) {
            item.setEpilogueEnable(enable);
            if (!isLineTrackType()) {
                item.isShowDivider(enable);
            }
        }
    }

    /**
     * For any valid index the animation info is stored, but the mask is drawn only in video-anim
     * mode; setIcon redraws it from the stored data when that mode is entered.
     */
    public final void setVideoAnimChange(int index, VideoAnimInfo mediaSegmentAnimationInfo) {// 视频动画
        if (isValidIndex(index)) {
            if (trackType == TRACK_TYPE_VIDEO_ANIM) {
                itemTrackLayouts.get(index).setVideoAnimMask(mediaSegmentAnimationInfo);
            }
            trackInfoData.get(index).setVideoAnimInfo(mediaSegmentAnimationInfo);
        }
    }

    /**
     * Unlike the animation setter, nothing is stored unless picture-adjust mode is active.
     */
    public final void setPictureAdjustChange(int index, PictureAdjustInfo pictureAdjustInfo) {// 画面调节
        if (isValidIndex(index) && trackType == TRACK_TYPE_PICTURE_ADJUST) {
            itemTrackLayouts.get(index).setPictureAdjustIcon(pictureAdjustInfo);
            trackInfoData.get(index).setPictureAdjustInfo(pictureAdjustInfo);
        }
    }

    /**
     * Stores the mute state first and then draws the icon from the stored value.
     */
    public final void setIsMute(int index, boolean isMute) {
        if (isValidIndex(index)) {
            trackInfoData.get(index).setMute(isMute);
            itemTrackLayouts.get(index).setMuteIcon(trackInfoData.get(index).isMute());
        }
    }

    /**
     * Resetting to -1 lets the same transition button be tapped again.
     */
    public final void setTransitionUnselected() {
        if (isValidIndex(transitionSelectedIndex)) {
            ((RelativeLayout) itemTrackLayouts.get(transitionSelectedIndex).findViewById(R.id.rlTransitionSelect)).setSelected(false);
        }

        transitionSelectedIndex = -1;
    }

    /**
     * list must be index-parallel to the items: item i shows, and its snapshot stores, the
     * transition of list entry i - 1, and item 0 is skipped.
     */
    public final void setTransitionIcon(List<SegmentInfo> list) {
        int index = 0;
        Iterator<ItemTrackLayout> iterator = itemTrackLayouts.iterator();

        while (iterator.hasNext()) {
            ItemTrackLayout it = iterator.next();
            if (index < 0) {
                break;
            }

            if (index != 0) {
                TransitionInfo transition = list.get(index - 1).getTransition();
                String path = transition != null ? transition.getPath() : null;
                if (path == null) {
                    path = "";
                }

                it.setTransitionIcon(resolveTransitionIcon(path));
                trackInfoData.get(index).setTransition(list.get(index - 1).getTransition());
            }
            ++index;
        }
    }

    /**
     * Every item first loses its icons and gets speed and mute back from its snapshot; audio modes
     * add nothing more, while filter, picture-adjust and video-anim modes then draw their own
     * marker. trackInfoData must be as long as itemTrackLayouts.
     */
    public final void setIcon(int type) {
        int index = 0;
        Iterator<ItemTrackLayout> iterator = itemTrackLayouts.iterator();

        while (iterator.hasNext()) {
            ItemTrackLayout it = iterator.next();
            if (index < 0) {
                break;
            }

            it.hideIcon();
            it.setSpeed(trackInfoData.get(index).getSpeed());
            it.setMuteIcon(trackInfoData.get(index).isMute());
            if (type != TRACK_TYPE_AUDIO_VOICE && type != TRACK_TYPE_AUDIO) {
                if (type == TRACK_TYPE_FILTER) {
                    if (trackInfoData.get(index).getFilterName().equals(getContext().getString(R.string.filter_normal))) {
                        itemTrackLayouts.get(index).setFilterIcon("");
                    } else {
                        itemTrackLayouts.get(index).setFilterIcon(trackInfoData.get(index).getFilterName());
                    }

                } else if (type == TRACK_TYPE_PICTURE_ADJUST) {
                    PictureAdjustInfo pictureAdjustInfo = trackInfoData.get(index).getPictureAdjustInfo();
                    if (pictureAdjustInfo != null) {
                        itemTrackLayouts.get(index).setPictureAdjustIcon(pictureAdjustInfo);//画面调节的渲染
                    }
                } else if (type == TRACK_TYPE_VIDEO_ANIM) {
                    VideoAnimInfo videoAnimInfo = trackInfoData.get(index).getVideoAnimInfo();
                    itemTrackLayouts.get(index).setVideoAnimMask(videoAnimInfo);//视频动画的渲染
                }
            }
            ++index;
        }
    }

    public final int getTrackType() {
        return this.trackType;
    }

    public final void setMultiTrackListener(MultiTrackListener listener) {
        this.multiTrackListener = listener;
    }

    /**
     * Returns null for an empty list instead of throwing.
     */
    public static final <T> T last(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(getLastIndex(list));
    }

    /**
     * Gives -1 for an empty list.
     */
    public static final <T> int getLastIndex(List<? extends T> list) {
        return list.size() - 1;
    }

    /**
     * Same result as last, as an instance method.
     */
    public <T> T lastOrNull(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int getCurrentTrackIndex() {
        return this.currentTrackIndex;
    }

    /**
     * The live list is returned, so callers register and remove listeners on it directly.
     */
    public final List<OnCurrentIndexChangedListener> getOnCurrentIndexChangedListeners() {
        return this.onCurrentIndexChangedListeners;
    }
}
