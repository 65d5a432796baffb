/*
 * A horizontally and vertically scrollable timeline that lays out one row per track and one child
 * view per segment, placed by start time and sized by duration using TrackConfig's
 * pixels-per-millisecond factor. updateTracks rebuilds segmentParamsMap and reuses, creates or
 * removes child views so their flat order matches the segments. onMeasure and onLayout then size
 * and place each mapped child. Touches on the group go to TrackClipHelper for clipping and
 * selection; touches on a child go to a per-view drag helper. Results reach the host through the
 * Holder (edits, binding, decoration, height) and the Callback (selection state and scrolling).
 */
package com.selberix.android.videorecsdk.multitrack;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function4;
import com.selberix.android.videorecsdk.common.Function5;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TrackGroup extends com.selberix.android.videorecsdk.multitrack.EditScroller {

    public static final int KEEP_TRACK_COUNT = 3;
    /**
     * Single holder of the row and padding sizes; its constructor is private, so this is the only
     * instance.
     */
    public static final TrackGroupSizes Companion = new TrackGroupSizes();
    private static final int strokeWidth = SizeUtil.INSTANCE.dp2px(2.0F);
    private static final int lineColor = Color.parseColor("#00E5F6");
    private static final int itemHeight = SizeUtil.INSTANCE.dp2px(34.0F);
    private static final int itemMargin = SizeUtil.INSTANCE.dp2px(6.0F);
    /**
     * Half the screen width, computed once when the class loads; onLayout adds it to every
     * segment's x, so time zero sits half a screen width in from the content's left edge.
     */
    private static final int paddingHorizontal = SizeUtil.INSTANCE.getScreenWidth(ModuleCommon.INSTANCE.getApplication())
            / 2;

    /**
     * Returned by getDesireMaxScrollX; set from the duration in updateContentWidth.
     */
    private int maxScrollX;
    /**
     * Duration width plus both side paddings; also the length of the edge line drawn in
     * dispatchDraw.
     */
    private int contentWidth;
    private final TrackClipHelper trackClipHelper;
    private final Paint paint = new Paint();
    /**
     * Maps each segment to its track id, track index and child view. Being a LinkedHashMap, it
     * iterates in the track-then-segment order that updateTracks inserts.
     */
    private final Map<SegmentInfo, TrackParams> segmentParamsMap;
    /**
     * The animation from the last drag begin or end; it is cancelled before a new one is stored
     * and after every updateTracks call.
     */
    private Animator dragAnimator;
    private Holder holder;
    private Callback callback;
    /**
     * Set by scrollBy when the touch point lies inside the view, cleared by stopFling; while
     * false, fling drops the vertical velocity.
     */
    private boolean verticalFlingAllowed;
    private boolean moveTouchEdge;
    private long videoDuration; // 视频时长
    /**
     * Number of rows used for the desired height; never below 1 once setTracks has run.
     */
    private int trackCount;
    private List<TrackInfo> trackInfoList;

    public TrackGroup(Context context) {
        this(context, (AttributeSet) null, 0);
    }

    public TrackGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Horizontal padding is forced to zero, keeping top and bottom; horizontal spacing comes
        // from paddingHorizontal in layout instead.
        setPadding(0, getPaddingTop(), 0, getPaddingBottom());
        setClickable(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
        // Default row count until setTracks is called with real data.
        trackCount = 3;
        trackInfoList = new ArrayList<>();
        segmentParamsMap = new LinkedHashMap<>();
        // The callback is set later, so the clip helper fetches it when it needs it.
        trackClipHelper = new TrackClipHelper(context, this, new Function0<Callback>() {
            @Override
            public Callback invoke() {
                return TrackGroup.this.callback;
            }
        });
    }

    private final int makeExactMeasureSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private final TrackView createTrackView(final SegmentInfo segmentInfo) {
        TrackView trackView = (TrackView) null;
        if (segmentInfo.getType().equals("sticker")
                || segmentInfo.getType().equals("text")
                || segmentInfo.getType().equals("image")
                || segmentInfo.getType().equals("pip")
                || segmentInfo.getType().equals("video")
        ) {
            trackView = new StickerTrackView(getContext(), (AttributeSet) null, 0);
        } else {
            trackView = new TrackView(getContext(), (AttributeSet) null, 0);
        }
        Holder holder = this.holder;
        if (holder != null) {
            holder.bindView(trackView, segmentInfo);
        }
        trackView.setData(segmentInfo);
        final TrackView view = trackView;
        view.setOnTouchListener(new TrackTouchHelper((TrackDragListener) (new TrackDragListener() {
            // Each child gets its own drag helper; it reads the callback lazily, as the clip
            // helper does.
            private final TrackDragHelper dragHelper = new TrackDragHelper(TrackGroup.this, view, new Function0<Callback>() {
                @Override
                public Callback invoke() {
                    return TrackGroup.this.callback;
                }
            });

            @Override
            public void beginDrag() {
                // Starting a drag clears any selection first and cancels an animation still
                // running from an earlier drag.
                TrackGroup.this.resetSelected();
                Animator animator = TrackGroup.this.dragAnimator;
                if (animator != null) {
                    animator.cancel();
                }

                TrackGroup.this.dragAnimator = this.dragHelper.beginDrag(segmentParamsMap);
                Holder currentHolder = TrackGroup.this.holder;
                if (currentHolder != null) {
                    currentHolder.beginDrag();
                }

            }

            @Override
            public void drag(float x, float y, float mx, float my) {
                SegmentInfo segmentInfo = (SegmentInfo) null;

                // Finds the segment whose map entry owns this view. The scan does not stop early,
                // so if several entries shared the view the last one would win.
                Iterator entryIterator = segmentParamsMap.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) entryIterator.next();
                    SegmentInfo segment = (SegmentInfo) entry.getKey();
                    if (((TrackParams) entry.getValue()).getChild() == view) {
                        segmentInfo = segment;
                    }
                }
                // effect segments are only dragged horizontally
                float offsetY = segmentInfo.getType().equals("effect") ? 0.0F : my;
                this.dragHelper.drag(x, mx, offsetY, trackInfoList, segmentParamsMap);
            }

            @Override
            public void endDrag() {
                Animator animator = TrackGroup.this.dragAnimator;
                if (animator != null) {
                    animator.cancel();
                }

                // The drag helper reports the move as source index, target index, segment and new
                // start time, which are forwarded to the holder to apply.
                TrackGroup.this.dragAnimator = this.dragHelper.endDrag(new Function4<Integer, Integer, SegmentInfo, Long, String>() {
                    @Override
                    public String invoke(Integer sourceIndex, Integer targetIndex, SegmentInfo segmentInfo, Long startTime) {
                        Holder currentHolder = TrackGroup.this.holder;
                        if (currentHolder != null) {
                            currentHolder.onMove(sourceIndex, targetIndex, segmentInfo, startTime);
                        }

                        return null;
                    }
                });
            }
        }), (Function0) (new Function0<String>() {
            @Override
            public String invoke() {
                // Single tap: the clip helper selects the tapped view's segment and the choice is
                // reported with forceAttach false.
                TrackGroup.this.getClipHelper().selectByTap(view, segmentParamsMap, new Function1<Pair<SegmentInfo, TrackParams>, String>() {
                    @Override
                    public String invoke(Pair<SegmentInfo, TrackParams> it) {
                        TrackGroup.Callback currentCallback = TrackGroup.this.callback;
                        if (currentCallback != null) {
                            currentCallback.onSelectChanged(it, false);
                        }

                        return null;
                    }
                });
                return null;
            }
        }), (Function0) (new Function0<String>() {
            @Override
            public String invoke() {
                // Double tap: every map entry whose child equals this view is reported to the
                // holder.
                Iterator entryIterator = segmentParamsMap.entrySet().iterator();

                while(entryIterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)entryIterator.next();
                    SegmentInfo segment = (SegmentInfo)entry.getKey();
                    TrackParams track = (TrackParams)entry.getValue();
                    if (((TrackParams) track).getChild().equals(view)) {
                        Holder currentHolder = TrackGroup.this.holder;
                        if (currentHolder != null) {
                            currentHolder.onTrackDoubleClick(segment);
                        }
                    }
                }

                return null;
            }
        })));
        return (TrackView) trackView;
    }


    /**
     * Converts a duration to content width. Example: 10000 ms at 0.1 px/ms gives 1000 px; with a
     * 1080 px screen the padding is 540, so contentWidth is 2080 and the max scroll X is 2080 −
     * 1080 = 1000, the duration width alone. The callback's max scroll X is then reset to 0.
     */
    private final void updateContentWidth(long duration) {
        int width = (int) ((float) duration * TrackConfig.INSTANCE.getPxms());
        this.contentWidth = width + 2 * paddingHorizontal;
        this.setDesireMaxScrollX(this.contentWidth - 2 * paddingHorizontal);
        Callback currentCallback = this.callback;
        if (currentCallback != null) {
            currentCallback.assignMaxScrollX(0);
        }

    }

    /**
     * Scrolls vertically so the requested row is fully visible. A negative index, or a row already
     * in view, falls through to clamping. If scrollY then exceeds getMaxScrollY, which can happen
     * after rows are removed, it smooth-scrolls back up to the limit.
     */
    private final void scrollToTrack(int requestOnScreenTrack) {
        if (requestOnScreenTrack >= 0) {
            int scrollOffset = this.getScrollByVerticalPxOfRequestOnScreen(requestOnScreenTrack);
            if (scrollOffset != 0) {
                Callback currentCallback = this.callback;
                if (currentCallback != null) {
                    currentCallback.smoothScrollBy(0, scrollOffset, false);
                }

                return;
            }
        }

        int scrollY = this.getScrollY();
        int maxScrollY = this.getMaxScrollY();
        if (scrollY > maxScrollY && this.callback != null) {
            Callback currentCallback = this.callback;
            int currentScrollY = this.getScrollY();
            int currentMaxScrollY = this.getMaxScrollY();
            currentCallback.smoothScrollBy(0, currentMaxScrollY - currentScrollY, false);
        }

    }

    private final TrackClipHelper getClipHelper() {
        return this.trackClipHelper;
    }

    /**
     * With a holder, the holder turns the track count into a pixel height. Without one, each row
     * counts as item height plus margin; for example, 3 tracks of 34 dp + 6 dp rows give 120 dp.
     */
    private final int getDesireHeight() {
        int height = this.trackCount;
        int rowHeight = com.selberix.android.videorecsdk.multitrack.TrackGroup.Companion.getITEM_HEIGHT() + com.selberix.android.videorecsdk.multitrack.TrackGroup.Companion.getITEM_MARGIN();
        Holder currentHolder = this.holder;
        if (currentHolder != null) {
            height = currentHolder.getDesireHeight(height);
        } else {
            height *= rowHeight;
        }

        return height;
    }

    /**
     * Replaces the track list. The row count is clamped to at least 1, so an empty list still
     * reserves one row of height.
     */
    private final void setTracks(List<TrackInfo> tracks) {
        trackInfoList = tracks;

        Log.d("TrackGroupHolder", "setTracks" + trackInfoList.size());
        this.trackCount = Math.max(1, tracks.size());
    }

    @Override
    public void checkAddView(View v) {
        if (!(v instanceof TrackView)) ;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Draw order: children first, then the clip helper's decoration, then the holder's, then
        // the edge line on top.
        if (canvas != null) {
            super.dispatchDraw(canvas);
            getClipHelper().drawDecorate(canvas);
            Holder currentHolder = holder;
            if (currentHolder != null) {
                currentHolder.drawDecorate(canvas);
            }
            if (moveTouchEdge) {
                // The line sits at the bottom of the desired content height, raised by half the
                // stroke width so the whole stroke falls above that edge.
                float lineY = (float) this.getDesireHeight() - (float) com.selberix.android.videorecsdk.multitrack.TrackGroup.strokeWidth / 2.0F;
                canvas.drawLine(0.0F, lineY, (float) this.contentWidth, lineY, this.paint);
            }

        }
    }

    @Override
    public void fling(int velocityX, int velocityY) {
        // The horizontal velocity always passes through; the vertical one only after scrollBy has
        // allowed it.
        super.fling(velocityX, !this.verticalFlingAllowed ? 0 : velocityY);
    }

    @Override
    public int getDesireMaxScrollX() {
        return this.maxScrollX;
    }

    public void setDesireMaxScrollX(int x) {
        this.maxScrollX = x;
    }

    @Override
    public int getMaxScrollY() {
        // Vertical scroll range is content height minus padding and visible height, floored at 0.
        // For example, 400 px of content in a 300 px view with no padding allows 100 px.
        return Math.max(0, this.getDesireHeight() - this.getPaddingTop() - this.getPaddingBottom() - this.getMeasuredHeight());
    }

    /**
     * Returns how far to scroll vertically so the given row is on screen: negative when the row's
     * top is above the visible area, positive when its bottom is below, 0 when it already fits.
     * Example with 120 px rows and a 300 px view: row 3 has its top at 360. At scrollY 100, the
     * bottom needs 360 + 120 − 300 − 100 = 80, so it returns 80. At scrollY 400, the top is 40
     * above, so it returns −40.
     */
    public final int getScrollByVerticalPxOfRequestOnScreen(int requestOnScreenTrack) {
        int trackTop = requestOnScreenTrack * (com.selberix.android.videorecsdk.multitrack.TrackGroup.Companion.getITEM_HEIGHT() + com.selberix.android.videorecsdk.multitrack.TrackGroup.Companion.getITEM_MARGIN());
        int scrollOffset = trackTop - this.getScrollY();
        if (scrollOffset >= 0) {
            scrollOffset = trackTop + com.selberix.android.videorecsdk.multitrack.TrackGroup.Companion.getITEM_HEIGHT() + com.selberix.android.videorecsdk.multitrack.TrackGroup.Companion.getITEM_MARGIN() - this.getMeasuredHeight() - this.getScrollY();
            if (scrollOffset <= 0) {
                scrollOffset = 0;
            }
        }

        return scrollOffset;
    }

    public final int getTrackCount() {
        return this.trackCount;
    }

    public final long getVideoDuration() {
        return this.videoDuration;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception is decided entirely by the clip helper, which gets the scroll offsets so it
        // can map touch points into content coordinates.
        return this.getClipHelper().onInterceptTouchEvent(this.getScrollX(), this.getScrollY(), ev);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are stacked top to bottom in list order, each itemHeight tall and followed by
        // itemMargin. Only segments present in segmentParamsMap are placed.
        Iterator<TrackInfo> trackIterator = trackInfoList.iterator();
        int childPosY = 0;
        while (trackIterator.hasNext()) {
            TrackInfo trackInfo = trackIterator.next();
            int itemBottom = childPosY + itemHeight;
            Iterator<SegmentInfo> segmentIterator = trackInfo.getSegments().iterator();
            while (segmentIterator.hasNext()) {
                SegmentInfo trackItem = segmentIterator.next();
                TrackParams params = (TrackParams) this.segmentParamsMap.get(trackItem);
                if (params != null) {
                    TrackView child = params.getChild();
                    if (child != null) {
                        long childPosX = trackItem.getTargetTimeRange().getStart();
                        // x = paddingHorizontal + rounded start × px/ms. For example, a start of
                        // 2000 ms at 0.1 px/ms lands 200 px past the padding. The right edge comes
                        // from the width measured in onMeasure.
                        childPosX = (long) (paddingHorizontal + (int) ((float) Math.rint((float) childPosX * TrackConfig.INSTANCE.getPxms())));
                        child.layout((int) childPosX, childPosY, (int) (childPosX + (long) child.getMeasuredWidth()), itemBottom);
                    }
                }
            }
            childPosY = itemBottom + itemMargin;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The group takes its default size from the specs; children are measured independently of
        // it.
        this.setMeasuredDimension(getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
        Iterator<TrackInfo> trackIterator = trackInfoList.iterator();

        while (trackIterator.hasNext()) {
            TrackInfo trackInfo = trackIterator.next();
            Iterator<SegmentInfo> segmentIterator = trackInfo.getSegments().iterator();

            while (segmentIterator.hasNext()) {
                SegmentInfo trackItem = segmentIterator.next();
                TrackParams params = (TrackParams) this.segmentParamsMap.get(trackItem);
                if (params != null) {
                    TrackView child = params.getChild();
                    if (child != null) {
                        long duration = trackItem.getTargetTimeRange().getDuration();
                        // The current scale is pushed into each child before measuring, so its
                        // contents and its width use the same factor.
                        child.setPxToMs(TrackConfig.INSTANCE.getPxms());
                        // Each child is measured exactly: width is its duration × px/ms, rounded
                        // (for example, 3000 ms at 0.1 gives 300 px), and height is the item
                        // height.
                        child.measure(this.makeExactMeasureSpec((int) ((float) Math.rint((double) ((float) duration * TrackConfig.INSTANCE.getPxms())))), this.makeExactMeasureSpec(com.selberix.android.videorecsdk.multitrack.TrackGroup.Companion.getITEM_HEIGHT()));
                    }
                }
            }
        }

    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Adapter that forwards a finished clip (action, segment, old start, old duration, new
        // duration) to the holder.
        Function5<String, SegmentInfo, Long, Long, Long, String> callback = new Function5<String, SegmentInfo, Long, Long, Long, String>() {
            @Override
            public String invoke(String action, SegmentInfo segmentInfo, Long oldStart, Long oldDuration, Long newDuration) {
                Holder currentHolder = TrackGroup.this.holder;
                if (currentHolder != null) {
                    currentHolder.onClip(action, segmentInfo, oldStart, oldDuration, newDuration);
                }

                return null;
            }
        };
        // A null event is reported as not handled; otherwise the clip helper decides, and the
        // adapter above receives its clip results.
        return event != null && this.getClipHelper().onTouchEvent(this.getScrollX(), this.getScrollY(), event, callback);
    }

    /**
     * Clears the clip helper's selection and reports no selection, which through
     * Callback.onSelectChanged re-enables vertical touch scrolling.
     */
    public final void resetSelected() {
        Log.d("Test", "resetSelected:");
        this.getClipHelper().resetSelected();
        Callback currentCallback = this.callback;
        if (currentCallback != null) {
            currentCallback.onSelectChanged(null, false);
        }
    }

    @Override
    public void scrollBy(int l, int t, int dx, int dy, boolean abort, boolean checkBounds, boolean isTouchDrag) {
        int newDx;
        int newDy;
        // l and t are checked against this view's bounds. A point outside passes only the
        // horizontal delta. A point inside passes both deltas and switches vertical fling on until
        // stopFling.
        if (this.getLeft() <= l && this.getRight() >= l) {
            if (this.getTop() <= t && this.getBottom() >= t) {
                if (this.verticalFlingAllowed) {
                    newDx = dx;
                    newDy = dy;
                } else {
                    newDx = dx;
                    newDy = dy;
                    this.verticalFlingAllowed = true;
                }
            } else {
                newDx = dx;
                newDy = 0;
            }
        } else {
            newDx = dx;
            newDy = 0;
        }

        super.scrollBy(l, t, newDx, newDy, abort, checkBounds, isTouchDrag);
    }

    /**
     * Selection by id goes through the clip helper, which resolves the id against the current map;
     * a match is reported with forceAttach false.
     */
    public final void selectSegment(String segmentId) {
        Log.d("Test", "selectSegment:" + segmentId);
        getClipHelper().selectBySegmentId(segmentId, segmentParamsMap, new Function1<Pair<SegmentInfo, TrackParams>, String>() {
            @Override
            public String invoke(Pair<SegmentInfo, TrackParams> it) {
                TrackGroup.Callback currentCallback = TrackGroup.this.callback;
                if (currentCallback != null) {
                    currentCallback.onSelectChanged(it, false);
                }

                return null;
            }
        });
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final void setHolder(Holder holder) {
        this.holder = holder;
    }

    public final void setMoveTouchEdge(boolean touchEdge) {
        // Only a change triggers work: haptic feedback when the edge is first touched, then a
        // redraw to show or hide the edge line.
        if (moveTouchEdge != touchEdge) {
            if (touchEdge) {
                performHapticFeedback(0);
            }

            moveTouchEdge = touchEdge;
            invalidate();
        }

    }

    public final void setVideoDuration(long duration) {
        // An unchanged duration is ignored, so the content width and the callback's max scroll X
        // are not reset again.
        if (this.videoDuration != duration) {
            this.videoDuration = duration;
            this.updateContentWidth((long) this.videoDuration);
        }

    }

    @Override
    public void stopFling() {
        // Clearing the flag first means the next fling drops vertical velocity until a drag inside
        // the view allows it again.
        this.verticalFlingAllowed = false;
        super.stopFling();
    }

    /**
     * Recomputes content width with the current scale and requests layout, so onMeasure and
     * onLayout resize and reposition every child.
     */
    public final void updatePxToMs() {
        this.updateContentWidth(this.videoDuration);
        this.requestLayout();
    }

    public final void clearViews() {
        // Removes children from last to first so each removal leaves lower indices unchanged.
        int childCount = getChildCount();
        int childIndex = childCount - 1;
        if (childIndex >= 0) {
            while (true) {
                removeView(getChildAt(childIndex));
                if (childIndex == 0) {
                    return;
                }
                childIndex--;
            }
        }
    }

    /**
     * Rebuilds the segment-to-view mapping for a new track list. Children are matched to segments
     * by flat position: the n-th segment across all tracks reuses the n-th child if there is one,
     * otherwise a new view is created and appended. Extra children are then removed. Finally the
     * selection is restored and, when no segment id is given, the requested row is scrolled into
     * view.
     */
    public final void updateTracks(final int requestOnScreenTrack, List<TrackInfo> tracks, final boolean needRequestLayout, final String selectSegment) {
        // Cleared first so segments absent from the new list leave no stale entries pointing at
        // reused views.
        segmentParamsMap.clear();
        setTracks(tracks);
        int childCount = getChildCount();
        int trackIndex = 0;
        int segmentIndex = 0;
        for (TrackInfo trackInfo : tracks) {
            for (final SegmentInfo segmentInfo : trackInfo.getSegments()) {
                String trackId = trackInfo.getId();
                TrackView child;
                if (segmentIndex < childCount) {
                    // reuse an existing child view
                    child = (TrackView) getChildAt(segmentIndex);
                    // A reused view is reset, rebound and given the new data; its translation is
                    // cleared so an offset left on that view does not carry over to its new
                    // segment.
                    child.reset();
                    if (holder != null) {
                        holder.bindView(child, segmentInfo);
                    }
                    child.setData(segmentInfo);
                    child.setTranslationX(0f);
                    child.setTranslationY(0f);
                } else {
                    child = createTrackView(segmentInfo);
                    this.addView(child);
                }
                // The track index is the position in the list passed here, so onLayout's row order
                // and the map's indices agree.
                segmentParamsMap.put(segmentInfo, new TrackParams(trackId, trackIndex, child));
                segmentIndex++;
            }
            trackIndex++;
        }

        // Adding or removing views already triggers layout in Android, so an explicit request is
        // only needed when the child count is unchanged.
        if (segmentIndex == childCount) {
            if (needRequestLayout) {
                this.requestLayout();
            }
        } else if (segmentIndex < childCount) {
            // remove the child views that are no longer used
            int childIndex = childCount - 1;
            // Removes from the end down to the first unused index. With 7 children and 5 segments,
            // indices 6 and then 5 are removed.
            if (childIndex >= segmentIndex) {
                while (true) {
                    this.removeView(this.getChildAt(childIndex));
                    if (childIndex == segmentIndex) {
                        break;
                    }

                    --childIndex;
                }
            }
        }

        // With a segment id, selection follows that id and no scroll to a row is made. Otherwise
        // the existing selection is revalidated against the new map and reported with forceAttach
        // true.
        if (selectSegment != null && selectSegment.length() > 0) {
            this.selectSegment(selectSegment);
        } else {
            getClipHelper().updateSelected(segmentParamsMap, new Function1<Pair<SegmentInfo, TrackParams>, String>() {
                @Override
                public String invoke(Pair<SegmentInfo, TrackParams> it) {
                    TrackGroup.Callback currentCallback = TrackGroup.this.callback;
                    if (currentCallback != null) {
                        currentCallback.onSelectChanged(it, true);
                    }

                    return null;
                }
            });
            if (needRequestLayout) {
                // When a layout is wanted, scrolling is posted so it runs later on the message
                // queue instead of against the old measured height.
                post(new Runnable() {
                    @Override
                    public final void run() {
                        scrollToTrack(requestOnScreenTrack);
                    }
                });
            } else {
                scrollToTrack(requestOnScreenTrack);
            }
        }

        // Runs on every call, so a drag animation cannot keep animating views that have just been
        // rebound.
        Animator animator = this.dragAnimator;
        if (animator != null) {
            animator.cancel();
        }

    }

    private final void internalInvalidate() {
        // invalidate only on the main looper; from any other thread the redraw is posted instead.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            this.invalidate();
        } else {
            this.postInvalidate();
        }

    }

    /**
     * Unpacks the parameter object; its refresh flag becomes needRequestLayout.
     */
    public final void updateTracks(UpdateTrackParams params) {
        updateTracks(params.getRequestOnScreenTrack(), params.getTracks(), params.getRefresh(), params.getSelectSegment());
    }

    public static final class TrackGroupSizes {
        private TrackGroupSizes() {
        }

        public final int getITEM_HEIGHT() {
            return itemHeight;
        }

        public final int getITEM_MARGIN() {
            return itemMargin;
        }

        public final int getPADDING_HORIZONTAL() {
            return paddingHorizontal;
        }
    }

    /**
     * Host-side hooks: applies drag moves and clips, draws extra decoration, binds segment data to
     * views, handles double taps and decides the content height.
     */
    public interface Holder {
        void beginDrag();

        void onMove(int sourceIndex, int targetIndex, SegmentInfo segmentInfo, long startTime);

        void onClip(String action, SegmentInfo segmentInfo, long oldStart, long oldDuration, long newDuration);

        void drawDecorate(Canvas canvas);

        void bindView(TrackView childView, SegmentInfo segmentInfo);

        void onTrackDoubleClick(SegmentInfo segmentInfo);

        /**
         * Receives the row count from getDesireHeight and returns the content height in pixels,
         * which getMaxScrollY and the edge line both use.
         */
        int getDesireHeight(int desireHeight);
    }

    /**
     * Host-side hooks for selection and snapping. The scroll methods are passed on to the wrapped
     * ScrollHandler, so scrolling requested here reaches whatever actually scrolls the timeline.
     */
    public abstract static class Callback implements ScrollHandler {
        private ScrollHandler scrollHandler;

        public Callback(ScrollHandler scrollHandler) {
            this.scrollHandler = scrollHandler;
        }


        @Override
        public void assignMaxScrollX(int maxScrollX) {
            this.scrollHandler.assignMaxScrollX(maxScrollX);
        }

        public abstract void disableVerticallyTouchScroll(boolean disable);

        public abstract void onStartAdsorption(SegmentInfo segmentInfo);

        public abstract void onCancelAdsorption();

        public abstract void updateSelected(Pair<SegmentInfo, TrackParams> selectItem, boolean forceAttach);

        public abstract void clipTo(int scrollX);


        public abstract long doAdsorptionOnDrag(
                SegmentInfo segmentInfo,
                HorizontallyState state,
                long affectedStartTime,
                long affectedEndTime,
                long newStartTime,
                long newEndTime
        );


        public abstract Long doAdsorptionOnClip(long startTime, long endTime);

        @Override
        public void scrollBy(int l, int t, int dx, int dy, boolean abort, boolean checkBounds, boolean isTouchDrag) {
            this.scrollHandler.scrollBy(l, t, dx, dy, abort, checkBounds, isTouchDrag);
        }

        @Override
        public void smoothScrollBy(int dx, int dy, boolean disableScrollHandler) {
            this.scrollHandler.smoothScrollBy(dx, dy, disableScrollHandler);
        }

        /**
         * Vertical touch scrolling is disabled while anything is selected and enabled again when
         * the selection is null, before updateSelected is told the new selection.
         */
        public final void onSelectChanged(Pair<SegmentInfo, TrackParams> selectItem, boolean forceAttach) {
            if (selectItem == null) {
                this.disableVerticallyTouchScroll(false);
            } else {
                this.disableVerticallyTouchScroll(true);
            }

            this.updateSelected(selectItem, forceAttach);
        }

        /**
         * Before scrolling, widens the horizontal limit. Moving right sets it to the current
         * scrollX plus dx, so the target stays reachable; moving left sets it to scrollX plus one
         * screen width; dx 0 leaves it unchanged. The scroll is then made from the group's
         * top-left with bounds checks off and marked as not a touch drag.
         */
        public final void scrollBy(TrackGroup self, int dx, int dy, boolean abort) {
            if (dx > 0) {
                this.assignMaxScrollX(self.getScrollX() + dx);
            } else if (dx < 0) {
                this.assignMaxScrollX(self.getScrollX() + SizeUtil.INSTANCE.getScreenWidth(ModuleCommon.INSTANCE.getApplication()));
            }

            this.scrollBy(self.getLeft(), self.getTop(), dx, dy, abort, false, false);
        }


    }
}
