/*
 * Moves one track view while the user drags it. beginDrag records which segment the view shows and
 * which row it starts in. Each drag call adds the finger deltas to horizontal and vertical
 * offsets, snaps the horizontal position through the callback's adsorption, picks a target row and
 * checks for overlap there. endDrag either passes the move to the supplied function or animates
 * the view back. Near the group's left or right screen edge a repeating animator scrolls the group
 * and shifts the stored offsets with it. Calls are expected in the order beginDrag, drag any
 * number of times, then endDrag, which resets the offsets and the start row.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function4;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrackDragHelper {
    /**
     * Serves only as a per-frame tick for horizontal auto-scroll at the edges: started when the
     * finger enters an edge zone, cancelled when it leaves, and never stopped on its own because
     * it repeats forever.
     */
    private final ValueAnimator valueAnimator;
    private final Function0<? extends TrackGroup.Callback> callbackProvider;
    private final TrackGroup trackGroup;
    private final TrackView trackView;

    /**
     * The group's screen position, captured in beginDrag; drag compares the raw finger X against
     * it to detect the edge zones.
     */
    private final int[] screenLocation = new int[2];

    private SegmentInfo segmentInfo;

    /**
     * offsetX is the translation actually applied, anchorX the snapped horizontal position, and
     * dragX and dragY the finger movement accumulated since beginDrag.
     */
    private float offsetX;
    private float offsetY;
    private float anchorX;
    private float dragY;
    private float dragX;

    /**
     * fromTrackIndex is counted in beginDrag and must start at zero; toTrackIndex is the row the
     * view currently targets.
     */
    private int fromTrackIndex;
    private int toTrackIndex;
    /**
     * Throttles both switching to a new row and vertical scrolling to once per 500 ms.
     */
    private long lastMoveTime;

    private int normalBgColor = 0xFF03B1BE;
    /**
     * Set by every drag call; endDrag commits the move only when it is false.
     */
    private boolean conflict;
    /**
     * Integer division, so with dp2px(10) = 25 the step is 2 px per frame.
     */
    private int scrollStep = SizeUtil.INSTANCE.dp2px(10) / 10;
    private HorizontallyState horizontallyState = HorizontallyState.NULL;
    private HorizontallyState edgeState = HorizontallyState.NULL;
    /**
     * Current per-frame horizontal scroll, grown by scrollStep each frame up to
     * HORIZONTAL_SCROLL_SLOP.
     */
    private int autoScrollDistance;

    public TrackDragHelper(TrackGroup trackGroup, TrackView trackView, Function0<? extends TrackGroup.Callback> callbackProvider) {
        this.trackGroup = trackGroup;
        this.trackView = trackView;
        this.callbackProvider = callbackProvider;

        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setRepeatCount(-1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                // On the left edge it scrolls by autoScrollDistance, or by all the remaining
                // scrollX when less is left, so scrollX stops at 0: scrollX 5 and distance 12 give
                // -5.
                int distance = trackGroup.getScrollX();
                advanceAutoScroll();
                switch (edgeState) {
                    case NULL:
                        return;
                    case LEFT:
                        distance = distance - autoScrollDistance >= 0 ? autoScrollDistance : distance;
                        distance = -distance;
                        break;
                    case RIGHT: {
                        // A video_effect segment on the right edge stops at the desired maximum:
                        // scrollX 900, maximum 1000 and distance 150 scroll by 100. Other types
                        // keep scrolling by the full distance.
                        int maxDistance = trackGroup.getDesireMaxScrollX();
                        String metaType = segmentInfo != null ? segmentInfo.getMetaType() : null;
                        // video effects may not scroll past the end of the timeline
                        if ("video_effect".equals(metaType) && autoScrollDistance + distance > maxDistance) {
                            distance = maxDistance - distance;
                        } else {
                            distance = autoScrollDistance;
                        }
                        break;
                    }
                }
                scrollHorizontally(distance);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Resets the ramp, so the next edge entry starts slowly again.
                autoScrollDistance = 0;
            }
        });
    }

    /**
     * Returns the vertical scroll needed to bring the given row into view. It is negative when the
     * row top, pitch times index, lies above the visible area, and positive when the row bottom
     * plus margin lies below it. Otherwise it is 0. Example with height 40, margin 10, index 3 and
     * scrollY 200: the top is 150 - 200 = -50.
     */
    private int clampTrackScroll(int accurateTrackIndex, int scrollY) {
        int offsetYInGroup = (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN()) * accurateTrackIndex - scrollY;
        if (offsetYInGroup < 0) {
            return offsetYInGroup;
        } else {
            int bottomYInGroup = (accurateTrackIndex + 1) * (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN()) + TrackGroup.Companion.getITEM_MARGIN();
            int offset = bottomYInGroup - scrollY - trackGroup.getMeasuredHeight();
            return offset <= 0 ? 0 : offset;
        }
    }

    private TrackGroup.Callback getCallback() {
        return callbackProvider.invoke();
    }

    private void scrollHorizontally(int offset) {
        // Shifts the anchor and the raw drag by the scrolled amount, so the view keeps its place
        // under the finger while the content moves beneath it.
        anchorX += offset;
        dragX += offset;
        TrackGroup.Callback callback = getCallback();
        if (callback != null) {
            callback.scrollBy(trackGroup, offset, 0, true);
        }
        // The translation is recomputed on the next frame, and only while still in an edge zone.
        trackGroup.postOnAnimation(new Runnable() {
            @Override
            public final void run() {
                if (edgeState != HorizontallyState.NULL) {
                    updateTranslationX();
                }
            }
        });
    }

    /**
     * Acts only on a change of state. Leaving an edge stops the auto-scroll and restarts
     * adsorption; entering one starts the tick and cancels adsorption.
     */
    private void updateEdgeState(HorizontallyState state) {
        if (edgeState != state) {
            edgeState = state;
            if (state == HorizontallyState.NULL) {
                valueAnimator.cancel();
                SegmentInfo segment = segmentInfo;
                if (segment != null) {
                    TrackGroup.Callback callback = getCallback();
                    if (callback != null) {
                        callback.onStartAdsorption(segment);
                    }
                }
            } else {
                valueAnimator.start();
                TrackGroup.Callback callback = getCallback();
                if (callback != null) {
                    callback.onCancelAdsorption();
                }
            }
        }
    }

    /**
     * True when the view's translated span overlaps another segment's view on the target row. It
     * counts when either end lies in the range DrawUtils.openUntil builds from that view's left
     * and right, or when the span covers it. A row index past the last track counts as free.
     * Segments with no entry in the lookup, or that are this view, are skipped.
     */
    private boolean hasConflict(int trackIndex, List<TrackInfo> trackInfos, Map<SegmentInfo, TrackParams> lookup) {
        if (trackIndex >= trackInfos.size()) {
            return false;
        }
        TrackInfo target = trackInfos.get(trackIndex);
        // The left end is rounded up and the right end truncated, so a fractional offset shrinks
        // the tested span slightly.
        int left = trackView.getLeft() + (int) Math.ceil(offsetX);
        int right = trackView.getRight() + (int) offsetX;
        Iterator segmentInfos = target.getSegments().iterator();

        while (segmentInfos.hasNext()) {
            SegmentInfo segmentInfo = (SegmentInfo) segmentInfos.next();
            TrackParams trackParams = lookup.get(segmentInfo);
            if (trackParams != null) {
                TrackView child = trackParams.getChild();
                if (child != null && child != trackView) {
                    if (DrawUtils.openUntil(child.getLeft(), child.getRight()).contains(left) ||
                            DrawUtils.openUntil(child.getLeft(), child.getRight()).contains(right) ||
                            left <= child.getLeft() && right >= child.getRight()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void advanceAutoScroll() {
        this.autoScrollDistance += this.scrollStep;
        if (this.autoScrollDistance > TrackMoveParamerter.HORIZONTAL_SCROLL_SLOP) {
            this.autoScrollDistance = TrackMoveParamerter.HORIZONTAL_SCROLL_SLOP;
        }
    }

    private void updateTranslationX() {
        int desireScrollX = trackGroup.getDesireMaxScrollX();
        // The bounds are checked with the raw dragX, but anchorX is applied. The left side is
        // clamped at PADDING_HORIZONTAL. Past the right bound, only a video_effect is pinned so
        // that its right edge sits at PADDING_HORIZONTAL plus the desired max scroll.
        if (trackView.getLeft() + dragX < TrackGroup.Companion.getPADDING_HORIZONTAL()) {
            offsetX = TrackGroup.Companion.getPADDING_HORIZONTAL() - trackView.getLeft();
        } else if (trackView.getRight() + dragX > TrackGroup.Companion.getPADDING_HORIZONTAL() + desireScrollX) {
            String metaType = segmentInfo != null ? segmentInfo.getMetaType() : null;
            boolean overHide = "video_effect".equals(metaType);
            if (overHide) {
                offsetX = TrackGroup.Companion.getPADDING_HORIZONTAL() + desireScrollX - trackView.getRight();
            } else {
                offsetX = anchorX;
            }
        } else {
            offsetX = anchorX;
        }
        trackView.setTranslationX(offsetX);
    }

    // Converts the accumulated vertical drag into the nearest track index.
    private int computeTrackDelta() {
        int trackIndex = fromTrackIndex;
        float remainingY = dragY;
        if (remainingY < 0.0F) {
            while (remainingY < 0.0F) {
                // Each row pitch of dragY moves one row only once the rest reaches half an item
                // height plus margin. With height 40 and margin 10, dragY 80 passes at 80 and
                // again at 30 for +2, while dragY 20 gives 0.
                if (remainingY <= -(TrackGroup.Companion.getITEM_HEIGHT() / 2 + TrackGroup.Companion.getITEM_MARGIN())) {
                    --trackIndex;
                }
                remainingY += (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN());
            }
        } else if (remainingY > 0.0F) {
            while (remainingY > 0.0F) {
                if (remainingY >= TrackGroup.Companion.getITEM_HEIGHT() / 2 + TrackGroup.Companion.getITEM_MARGIN()) {
                    ++trackIndex;
                }
                remainingY -= (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN());
            }
        }
        return trackIndex;
    }

    private float computeAdsorbedDragX() {
        float offsetByDrag = dragX - anchorX;
        // Positions are turned into milliseconds by dividing by pxms. The callback gets both the
        // raw and the anchored ranges, each as start and start plus the segment duration.
        long leftMs = (long) ((trackView.getLeft() + dragX - TrackGroup.Companion.getPADDING_HORIZONTAL()) / TrackConfig.INSTANCE.getPxms());
        long lenMs = segmentInfo != null && segmentInfo.getTargetTimeRange() != null ? segmentInfo.getTargetTimeRange().getDuration() : 0L;
        long anchorLeftMs = (long) ((trackView.getLeft() + anchorX - TrackGroup.Companion.getPADDING_HORIZONTAL()) / TrackConfig.INSTANCE.getPxms());
        long anchorLenMs = segmentInfo != null && segmentInfo.getTargetTimeRange() != null ? segmentInfo.getTargetTimeRange().getDuration() : 0;
        if (segmentInfo != null) {
            TrackGroup.Callback callback = getCallback();
            if (callback != null) {
                Long adsorptionOffset = callback.doAdsorptionOnDrag(segmentInfo, horizontallyState, leftMs, leftMs + lenMs, anchorLeftMs, anchorLeftMs + anchorLenMs);
                // Long.MIN_VALUE means no snap, so the raw offset is kept. Otherwise the snap
                // offset in ms is turned back into pixels, and a nonzero snap gives haptic
                // feedback.
                if (adsorptionOffset != Long.MIN_VALUE) {
                    offsetByDrag = adsorptionOffset * TrackConfig.INSTANCE.getPxms();
                    if (offsetByDrag != 0.0F) {
                        trackGroup.performHapticFeedback(0, 2);
                    }
                }
            }
        }
        return anchorX + offsetByDrag;
    }


    public final Animator endDrag(Function4<? super Integer, ? super Integer, ? super SegmentInfo, ? super Long, String> move) {
        // Stops any auto-scroll first, so the animator no longer moves the group during the end
        // animation.
        updateEdgeState(HorizontallyState.NULL);
        trackView.setDrawDivider(true);
        trackGroup.setMoveTouchEdge(false);
        SegmentInfo segmentInfo = this.segmentInfo;
        Animator animator;
        // The move is passed on only when the last drag found no overlap and a segment was found.
        // The other path restores the colour and animates the translation back to zero.
        if (!conflict && this.segmentInfo != null) {
            // Start time comes from the view's current left edge: left 100, offsetX 50, padding 20
            // and pxms 0.1 give (150 - 20) / 0.1 = 1300 ms. Negative results are clamped to 0.
            long start = (long) (((int) (trackView.getLeft() + offsetX) - TrackGroup.Companion.getPADDING_HORIZONTAL()) / TrackConfig.INSTANCE.getPxms());
            if (start < 0) {
                start = 0;
            }
            Log.i("TrackDragHelper", "fromTrackIndex: " + fromTrackIndex + ", toTrackIndex: " + toTrackIndex + ", start: " + start);
            move.invoke(fromTrackIndex, toTrackIndex, segmentInfo, start);
            animator = ObjectAnimator.ofFloat(trackView, View.ALPHA, 0.5f, 1f);
        } else {
            trackView.setBgColor(normalBgColor);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(trackView, View.ALPHA, 0.5f, 1f),
                    ObjectAnimator.ofFloat(trackView, View.TRANSLATION_X, offsetX, 0f),
                    ObjectAnimator.ofFloat(trackView, View.TRANSLATION_Y, offsetY, 0f));
            animator = animatorSet;
        }
        animator.setDuration(100L);
        // If the animation is cancelled, the view jumps straight to full opacity with no
        // translation.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                trackView.setAlpha(1f);
                trackView.setTranslationX(0f);
                trackView.setTranslationY(0f);
            }
        });
        animator.start();
        // Must reset fromTrackIndex, because beginDrag counts rows up from its current value.
        // toTrackIndex, conflict and segmentInfo are left as they are.
        offsetX = anchorX = dragX = dragY = offsetY = 0f;
        fromTrackIndex = 0;
        trackGroup.requestDisallowInterceptTouchEvent(false);
        return animator;
    }

    public final Animator beginDrag(Map<SegmentInfo, TrackParams> lookup) {
        // Keeps parent views from taking over the touch stream for the rest of the drag.
        trackGroup.requestDisallowInterceptTouchEvent(true);
        trackGroup.getLocationOnScreen(screenLocation);
        trackView.performHapticFeedback(0);
        trackView.setDrawDivider(false);
        // Finds the segment whose child is this view; if none matches, segmentInfo keeps its
        // previous value.
        Iterator segmentInfos = lookup.entrySet().iterator();
        while (true) {
            if (!segmentInfos.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) segmentInfos.next();
            SegmentInfo segmentInfo = (SegmentInfo) entry.getKey();
            TrackParams trackParams = (TrackParams) entry.getValue();
            if (trackParams.getChild() == trackView) {
                this.segmentInfo = segmentInfo;
            }
        }
        // Counts one row for each pitch above the view's top, rounding up: with pitch 50, top 0
        // gives 0, top 100 gives 2 and top 101 gives 3.
        for (int top = 0; top < this.trackView.getTop(); top += TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN()) {
            ++fromTrackIndex;
        }
        toTrackIndex = this.fromTrackIndex;
        normalBgColor = this.trackView.getBgColor();
        horizontallyState = HorizontallyState.NULL;
        SegmentInfo segmentInfo = this.segmentInfo;
        if (segmentInfo != null) {
            TrackGroup.Callback callback = getCallback();
            if (callback != null) {
                callback.onStartAdsorption(segmentInfo);
            }
        }
        ObjectAnimator startAnimator = ObjectAnimator.ofFloat(trackView, View.ALPHA, 1f, 0.5f);
        startAnimator.setDuration(50L);
        startAnimator.start();
        return startAnimator;
    }

    public final void drag(float absoluteX, float translationX, float translationY, List<TrackInfo> trackInfos, Map<SegmentInfo, TrackParams> lookup) {
        dragY += translationY;
        dragX += translationX;
        // RIGHT when the raw position lies right of the snapped anchor, otherwise LEFT, including
        // when they are equal.
        horizontallyState = dragX - anchorX > 0.0f ? HorizontallyState.RIGHT : HorizontallyState.LEFT;
        // Despite its name, it holds the group's vertical scroll, which is passed to
        // clampTrackScroll.
        int nearestTrackIndex = trackGroup.getScrollY();
        int measuredWidth = trackGroup.getMeasuredWidth();
        HorizontallyState newEdgeState;
        // The edge zones are HORIZONTAL_SCROLL_SLOP pixels wide at each side of the group.
        // Snapping and translating happen here only outside them; inside, the animator does both.
        if (absoluteX > (float) (screenLocation[0] + measuredWidth - TrackMoveParamerter.HORIZONTAL_SCROLL_SLOP)) {
            newEdgeState = HorizontallyState.RIGHT;
        } else if (absoluteX < (float) (screenLocation[0] + TrackMoveParamerter.HORIZONTAL_SCROLL_SLOP)) {
            newEdgeState = HorizontallyState.LEFT;
        } else {
            anchorX = computeAdsorbedDragX();
            updateTranslationX();
            newEdgeState = HorizontallyState.NULL;
        }
        updateEdgeState(newEdgeState);
        int trackDelta = computeTrackDelta();
        int columnYOffsetParam = trackDelta;
        int accurateTrackIndex = trackGroup.getTrackCount();
        int toYOffset = 0;
        long now = SystemClock.uptimeMillis();
        // Here accurateTrackIndex holds the track count, so this branch means the drag went at or
        // past the last row. At most once per 500 ms the target becomes that count, and offsetY is
        // measured from the view's bottom.
        if (accurateTrackIndex <= trackDelta) {
            if (toTrackIndex != accurateTrackIndex) {
                if (now - lastMoveTime >= 500L) {
                    trackGroup.setMoveTouchEdge(true);
                    lastMoveTime = now;
                    toTrackIndex = accurateTrackIndex;
                    offsetY = (TrackGroup.Companion.getITEM_MARGIN() + TrackGroup.Companion.getITEM_HEIGHT()) * accurateTrackIndex - trackView.getBottom();
                } else {
                    offsetY = (toTrackIndex - fromTrackIndex) * (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN());
                }
            }
        } else {
            trackGroup.setMoveTouchEdge(false);
            // A negative row is clamped to 0. If the row needs scrolling but less than 500 ms have
            // passed, both the scroll and the row change are skipped.
            columnYOffsetParam = columnYOffsetParam < 0 ? 0 : columnYOffsetParam;
            toYOffset = clampTrackScroll(columnYOffsetParam, nearestTrackIndex);
            boolean shouldPostMove = true;
            if (toYOffset != 0) {
                shouldPostMove = now - lastMoveTime >= 500;
                if (shouldPostMove) {
                    lastMoveTime = now;
                } else {
                    toYOffset = 0;
                }
            }
            if (shouldPostMove) {
                toTrackIndex = columnYOffsetParam;
            }
            offsetY = (toTrackIndex - fromTrackIndex) * (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN());
        }
        // Adds the vertical scroll to dragY, so the row computed next time follows the content
        // rather than the screen.
        dragY = dragY + toYOffset;
        TrackGroup.Callback callback = getCallback();
        if (callback != null) {
            callback.scrollBy(trackGroup, 0, toYOffset, true);
        }
        conflict = this.hasConflict(toTrackIndex, trackInfos, lookup);
        trackView.setBgColor(conflict ? TrackMoveParamerter.CONFLICT_COLOR : normalBgColor);
        trackView.setTranslationY(offsetY);
        Log.i("TrackDragHelper", "nearestTrackIndex: " + columnYOffsetParam + ", conflict: " + conflict + ", transY: " + offsetY + ", top: " + trackView.getBottom());
    }
}
