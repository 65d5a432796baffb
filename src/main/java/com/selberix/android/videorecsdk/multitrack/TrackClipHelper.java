/*
 * Tracks the selected clip on a multi-track timeline and lets the user drag its left or right trim
 * handle. A selection method (selectBySegmentId, selectByTap or updateSelected) stores the
 * selected segment and track, then computeBoundaries lays out both handle rects and the limits a
 * drag may reach. Touch moves and animator ticks go through moveLeftHandle or moveRightHandle,
 * then clamp, adsorb, applyClipChange and endDrag. endDrag sets adsorptionState, which starts or
 * stops the infinite autoScrollAnimator that keeps stepping the held handle while the finger stays
 * near a screen edge. On finger up the new trim start, timeline start and duration go to the
 * caller's clip function. drawDecorate paints the frame and handles from the same shared rects, so
 * each selection change must run computeBoundaries before any drag or draw.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function5;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;

import java.util.Iterator;
import java.util.Map;


public class TrackClipHelper {
    private final TrackGroup trackGroup;
    private final Function0<? extends TrackGroup.Callback> callback;
    /**
     * Scaled platform slop; onTouchEvent compares its square with the squared finger distance to
     * tell a tap from a drag.
     */
    private final int touchSlop;
    /**
     * Content-space touch-down position, with scroll added; it anchors every later move and the
     * tap test.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Screen x at touch-down; each move turns the raw distance from here into a content x.
     */
    private float touchDownRawX;
    /**
     * Latest raw screen x; endDrag reads it to pick the auto-scroll zone, direction and speed.
     */
    private float lastRawX;
    private float prevRawX;
    /**
     * Gap between the finger and the held handle's inner edge at touch-down, kept so the handle
     * does not jump under the finger.
     */
    private float grabOffset;
    /**
     * Set when the touch starts inside an edge zone; while set, endDrag keeps auto-scroll off, and
     * it clears once the finger leaves the zone, staying clear until the next down.
     */
    private boolean autoScrollEnabled;
    private final int screenWidth;
    private boolean isTap;
    /**
     * Largest pixel distance from the right handle back to the left one, taken from the source
     * media; Float.MAX_VALUE when the source duration is zero.
     */
    private float maxLeftExtent;
    /**
     * Largest pixel distance from the left handle out to the right one, same origin and
     * zero-duration rule as maxLeftExtent.
     */
    private float maxRightExtent;
    /**
     * LEFT or RIGHT while the finger sits in an edge zone and auto-scroll should run in that
     * direction, otherwise NULL.
     */
    private HorizontallyState adsorptionState;
    /**
     * Repeats forever while adsorptionState is not NULL; its values are ignored and each update
     * steps the held handle once.
     */
    private final ValueAnimator autoScrollAnimator;
    private final Paint paint;
    private final float strokeWidth;
    private final int handleColor;
    private final int frameColor;
    private final int borderLineColor;
    private final Bitmap leftHandleBitmap;
    private final Bitmap rightHandleBitmap;
    private final Rect borderRect;
    private final RectF leftHandleRect;
    private final RectF rightHandleRect;
    /**
     * The selected segment and its track params, or null; touch handling and drawing do nothing
     * while it is null.
     */
    private Pair<SegmentInfo, TrackParams> selectedClip;
    /**
     * Which handle the finger holds: LEFT, RIGHT, or NULL when none.
     */
    private HorizontallyState dragState;
    /**
     * Content-x limits from the nearest clips on the same track; the left edge of the clip may not
     * pass leftBoundary nor the right edge rightBoundary.
     */
    private float leftBoundary;
    private float rightBoundary;
    /**
     * Speed multiplier from TrackConfig, refreshed on every endDrag and scaled by AUTO_SCROLL_SIZE
     * in the animator.
     */
    private float autoScrollRate;

    /**
     * Clamps a proposed inner edge for the left handle in three steps, so the last one wins: at
     * least one handle width left of the right handle, at most maxLeftExtent left of it, and never
     * left of leftBoundary. Example with right handle at 500, handle width 30, extent 300,
     * boundary 100: 480 becomes 470, and 150 becomes 200.
     */
    private final float clampLeftX(float x) {
        float minX = rightHandleRect.left - TrackClipListener.getClipHandleWidth();
        if (x > minX) {
            x = minX;
        }
        if (rightHandleRect.left - x > maxLeftExtent) {
            x = rightHandleRect.left - maxLeftExtent;
        }
        if (x < leftBoundary) {
            x = leftBoundary;
        }
        return x;
    }

    /**
     * Scroll delta that brings content x targetPx to the left padding; e.g. target 700, padding
     * 50, scrollX 400 gives 250.
     */
    private final int computeScrollOffset(int scrollX, float targetPx) {
        return (int) targetPx - TrackGroup.Companion.getPADDING_HORIZONTAL() - scrollX;
    }

    /**
     * Reports a handle move through clipTo and, when the move came from the animator, scrolls the
     * group by the same pixel distance so the handle stays under the finger. Example: old edge
     * 400, new 410, padding 50 gives clipTo(360) and scrollBy(10).
     */
    private final void applyClipChange(float newRight, float oldRight, boolean fromAutoScroll) {
        // A handle pinned at a limit does not move during auto-scroll, so the animator is stopped
        // here; otherwise endDrag would keep it running with no effect.
        if (fromAutoScroll && newRight == oldRight) {
            setAdsorptionState(HorizontallyState.NULL);
            return;
        }
        int oldFrame = pxToFrame(oldRight);
        int newFrame = pxToFrame(newRight);
        TrackGroup.Callback callback = getCallback();
        if (callback != null) {
            callback.clipTo(newFrame);
            if (fromAutoScroll) {
                callback.scrollBy(trackGroup, newFrame - oldFrame, 0, false);
            }
        }
        // Every move re-evaluates the auto-scroll zone and speed, and the adsorption direction.
        endDrag();
    }

    /**
     * Moves the left handle's inner edge toward rawX within its limits, then lets the callback
     * snap it. The snap offset is added to the handle's current edge, not to rawX, and the result
     * is clamped again so snapping cannot break a limit.
     */
    private final void moveLeftHandle(float rawX, boolean fromAutoScroll) {
        float snappedX = clampLeftX(rawX);
        Float adsorbed = adsorbLeft(snappedX);
        if (adsorbed != null) {
            float adsorbedX = leftHandleRect.right + adsorbed;
            snappedX = clampLeftX(adsorbedX);
            // Vibrates only when the snap offset is zero and the snapped position survived the
            // second clamp.
            if (adsorbed.floatValue() == 0.0f && adsorbedX == snappedX) {
                trackGroup.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }

        // The old edge is read before the rect changes so applyClipChange can compare the two and
        // size the auto-scroll.
        float oldRight = leftHandleRect.right;
        leftHandleRect.left = snappedX - TrackClipListener.getClipHandleWidth();
        leftHandleRect.right = snappedX;

        applyClipChange(snappedX, oldRight, fromAutoScroll);
    }

    /**
     * Hides the divider on the newly selected view and restores it on the previous one; when both
     * are the same view only the hide runs, and either may be null.
     */
    private final void updateDivider(TrackView selectedView, TrackView previousView) {
        if (selectedView != null && previousView != null && previousView.equals(selectedView)) {
            selectedView.setDrawDivider(false);
        } else {
            if (previousView != null) {
                previousView.setDrawDivider(true);
            }
            if (selectedView != null) {
                selectedView.setDrawDivider(false);
            }
        }
    }

    /**
     * Called after every selection change; its body is empty.
     */
    private final void onSelectionChanged() {
    }

    /**
     * Returns early when the state is unchanged, so repeated calls do not restart the animator.
     * A direction starts the animator; NULL stops it and starts the hint.
     */
    private final void setAdsorptionState(HorizontallyState state) {
        if (adsorptionState == state) {
            return;
        }
        adsorptionState = state;
        if (state != HorizontallyState.NULL) {
            onCancelAdsorptionHint();
            autoScrollAnimator.start();
        } else {
            autoScrollAnimator.cancel();
            onStartAdsorptionHint();
        }
    }

    /**
     * Tells the callback which clip is being trimmed; does nothing without a selection or a
     * callback. Runs on a handle touch-down and whenever auto-scroll stops.
     */
    private final void onStartAdsorptionHint() {
        Pair<SegmentInfo, TrackParams> pair = this.selectedClip;
        if (pair != null) {
            SegmentInfo clip = pair.component1();
            if (clip != null) {
                TrackGroup.Callback callback = getCallback();
                if (callback != null) {
                    callback.onStartAdsorption(clip);
                }
            }
        }
    }

    /**
     * Mirror of moveLeftHandle for the right handle, moving its left (inner) edge and keeping its
     * width.
     */
    private final void moveRightHandle(float rawX, boolean fromAutoScroll) {
        float snappedX = clampRightX(rawX);
        Float adsorbed = adsorbRight(snappedX);
        if (adsorbed != null) {
            float adsorbedX = rightHandleRect.left + adsorbed;
            snappedX = clampRightX(adsorbedX);
            // Vibrates only when the snap offset is non-zero and the snapped position survived the
            // second clamp.
            if (adsorbed.floatValue() != 0.0f && adsorbedX == snappedX) {
                trackGroup.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }

        float oldLeft = rightHandleRect.left;
        rightHandleRect.left = snappedX;
        rightHandleRect.right = snappedX + TrackClipListener.getClipHandleWidth();

        applyClipChange(snappedX, oldLeft, fromAutoScroll);
    }

    /**
     * Clamps a proposed inner edge for the right handle in order: at least getMinWidth right of
     * the left handle, at most maxRightExtent right of it, never past rightBoundary. Example with
     * left edge 200, min width 20, extent 300, boundary 450: 210 becomes 220, and 600 becomes 500
     * then 450.
     */
    private final float clampRightX(float x) {
        float minX = leftHandleRect.right + TrackClipListener.getMinWidth();
        if (x < minX) {
            x = minX;
        }
        float maxX = leftHandleRect.right + maxRightExtent;
        if (x - leftHandleRect.right > maxRightExtent) {
            x = maxX;
        }
        if (x > rightBoundary) {
            x = rightBoundary;
        }
        return x;
    }

    /**
     * Runs after every handle move to choose the auto-scroll direction. Example with screen width
     * 1080 and start position 100: raw x 60 gives LEFT, 1000 gives RIGHT, 500 gives NULL.
     */
    private final void endDrag() {
        if (autoScrollEnabled) {
            autoScrollEnabled = isInAutoScrollZone(lastRawX);
        }
        // The rate is refreshed even outside the zones; the animator reads it only while a
        // direction is set.
        autoScrollRate = TrackConfig.INSTANCE.calAutoScrollSpeedRate(lastRawX, screenWidth);
        HorizontallyState state = HorizontallyState.NULL;
        if (!autoScrollEnabled && isInAutoScrollZone(lastRawX)) {
            state = lastRawX <= TrackConfig.INSTANCE.getAUTO_SCROLL_START_POSITION()
                    ? HorizontallyState.LEFT : HorizontallyState.RIGHT;
        }
        Log.d("TrackClipHelper", state.toString());
        setAdsorptionState(state);
    }

    /**
     * True when raw x lies within AUTO_SCROLL_START_POSITION of either screen edge, both sides
     * inclusive.
     */
    private final boolean isInAutoScrollZone(float rawX) {
        boolean inRightZone = ((float)screenWidth - rawX) <= TrackConfig.INSTANCE.getAUTO_SCROLL_START_POSITION();
        boolean inLeftZone = rawX <= TrackConfig.INSTANCE.getAUTO_SCROLL_START_POSITION();
        return (inRightZone || inLeftZone);
    }

    /**
     * callbackFetcher is stored unevaluated and invoked on each use, so the callback may be null
     * or change between calls.
     */
    public TrackClipHelper(Context context, TrackGroup trackGroup, Function0<? extends TrackGroup.Callback> callbackFetcher) {
        this.trackGroup = trackGroup;
        this.callback = callbackFetcher;
        leftHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.clip_btn_left);
        rightHandleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.clip_btn_right);
        int borderWidth = SizeUtil.INSTANCE.dp2px(20.0F);
        borderRect = new Rect(0, 0, borderWidth, leftHandleBitmap.getHeight());
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        isTap = true;
        screenWidth = SizeUtil.INSTANCE.getScreenWidth(context);
        paint = new Paint();
        strokeWidth = (float)SizeUtil.INSTANCE.dp2px(2.0F);
        handleColor = Color.WHITE;
        frameColor = context.getResources().getColor(R.color.ng_main_black);
        borderLineColor = context.getResources().getColor(R.color.ng_audio_track_bg);
        adsorptionState = HorizontallyState.NULL;
        // Runs from 0 to 1 and repeats forever; only the update callbacks matter, serving as a
        // per-frame tick until cancel.
        autoScrollAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        ValueAnimator animator = autoScrollAnimator;
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                float rate;
                // Steps only while a handle is held and a direction is set; LEFT gives a negative
                // step of AUTO_SCROLL_SIZE times the rate. The step is added to the held handle's
                // inner edge with fromAutoScroll true, so applyClipChange also scrolls the group.
                if (dragState != HorizontallyState.NULL && adsorptionState != HorizontallyState.NULL) {
                    if (adsorptionState == HorizontallyState.LEFT) {
                        rate = -TrackConfig.INSTANCE.getAUTO_SCROLL_SIZE() * autoScrollRate;
                    } else {
                        rate = TrackConfig.INSTANCE.getAUTO_SCROLL_SIZE() * autoScrollRate;
                    }
                    if (dragState == HorizontallyState.LEFT) {
                        float nextLeft = rate + leftHandleRect.right;
                        moveLeftHandle(nextLeft, true);
                    } else {
                        float nextRight = rate + rightHandleRect.left;
                        moveRightHandle(nextRight, true);
                    }
                    trackGroup.invalidate();
                }
            }
        });
        leftHandleRect = new RectF();
        rightHandleRect = new RectF();
        dragState = HorizontallyState.NULL;
        // Limits before any selection: the padding on the left and effectively none on the right.
        leftBoundary = (float)TrackGroup.Companion.getPADDING_HORIZONTAL();
        rightBoundary = (float)Integer.MAX_VALUE;
        autoScrollRate = 1.0F;
    }

    /**
     * Fetched fresh on each use and may be null; every caller checks before using it.
     */
    private final TrackGroup.Callback getCallback() {
        return callback.invoke();
    }

    private final void onCancelAdsorptionHint() {
        TrackGroup.Callback callback = getCallback();
        if (callback != null) {
            callback.onCancelAdsorption();
        }
    }

    /**
     * Places both handle rects around the selected clip in content space and derives its drag
     * limits. Example: track index 2, item height 50, margin 10 gives top 120 and bottom 170;
     * start 1000 ms, pxms 0.1, padding 50 gives left 150, and duration 2000 ms gives right 350.
     * The left handle ends at the clip's left edge and the right handle starts at its right edge.
     */
    private final void computeBoundaries(Map<SegmentInfo, TrackParams> clipToTrackMap, Pair<SegmentInfo, TrackParams> selection) {
        float clipTop;
        float clipBottom;
        float clipLeft;
        float clipRight;
        SegmentInfo clip = selection.component1();
        TrackParams trackParams = selection.component2();
        clipTop = (float)(trackParams.getTrackIndex()) * ((float)TrackGroup.Companion.getITEM_HEIGHT() + (float)TrackGroup.Companion.getITEM_MARGIN());
        clipBottom = (float)TrackGroup.Companion.getITEM_HEIGHT() + clipTop;

        Segment.TimeRange range = clip.getTargetTimeRange();
        clipLeft = (float)range.getStart() * TrackConfig.INSTANCE.getPxms() + (float)TrackGroup.Companion.getPADDING_HORIZONTAL();
        clipRight = (float)range.getDuration() * TrackConfig.INSTANCE.getPxms() + clipLeft;

        leftHandleRect.set(clipLeft - TrackClipListener.getClipHandleWidth(), clipTop, clipLeft, clipBottom);
        rightHandleRect.set(clipRight, clipTop, clipRight + TrackClipListener.getClipHandleWidth(), clipBottom);
        range = clip.getSourceTimeRange();
        // The extents turn source media into timeline pixels at the clip speed. Example: source
        // 10000 ms, trim start 2000, trim duration 3000, pxms 0.1, speed 2 gives maxRightExtent
        // (10000-2000)*0.1/2 = 400 and maxLeftExtent (2000+3000)*0.1/2 = 250.
        if (clip.getSourceDuration() == 0L) {
            maxLeftExtent = Float.MAX_VALUE;
            maxRightExtent = Float.MAX_VALUE;
        } else {
            long startTrimMs = range.getStart();
            long durationTrimMs = range.getDuration();
            maxRightExtent = ((float)(clip.getSourceDuration() - startTrimMs) * TrackConfig.INSTANCE.getPxms())
                    / (float)clip.getSpeed();
            maxLeftExtent = ((float)(startTrimMs + durationTrimMs) * TrackConfig.INSTANCE.getPxms())
                    / (float)clip.getSpeed();
        }

        // Limits are reset on each selection, then narrowed by clips on the same track other than
        // this one.
        leftBoundary = (float)TrackGroup.Companion.getPADDING_HORIZONTAL();
        rightBoundary = Float.MAX_VALUE;
        Iterator<Map.Entry<SegmentInfo, TrackParams>> it = clipToTrackMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SegmentInfo, TrackParams> entry = it.next();
            SegmentInfo otherClip = entry.getKey();
            TrackParams otherTrack = entry.getValue();
            if (otherClip.getId().equals(clip.getId())) {
                continue;
            }
            if (otherTrack.getTrackIndex() != trackParams.getTrackIndex()) {
                continue;
            }
            range = otherClip.getTargetTimeRange();
            float otherLeft = (float)range.getStart() * TrackConfig.INSTANCE.getPxms()
                    + (float)TrackGroup.Companion.getPADDING_HORIZONTAL();
            float otherRight = (float)range.getDuration() * TrackConfig.INSTANCE.getPxms() + otherLeft;
            // A clip wholly to the left raises leftBoundary to its right edge and one wholly to
            // the right lowers rightBoundary to its left edge; a clip overlapping this one changes
            // neither.
            if (otherRight <= clipLeft) {
                leftBoundary = Math.max(otherRight, leftBoundary);
            } else if (otherLeft >= clipRight) {
                rightBoundary = Math.min(otherLeft, rightBoundary);
            }
        }
        // A video_effect with no clip to its right is capped at the group's desired max scroll
        // plus padding; other types stay unbounded on the right.
        if (rightBoundary == Float.MAX_VALUE && clip.getMetaType().equals("video_effect")) {
            rightBoundary = (float)trackGroup.getDesireMaxScrollX() + (float)TrackGroup.Companion.getPADDING_HORIZONTAL();
        }
    }

    /**
     * Truncates px to an int and subtracts the padding, giving pixels from the timeline start;
     * e.g. 350.7 with padding 50 gives 300.
     */
    private final int pxToFrame(float px) {
        return (int) px - TrackGroup.Companion.getPADDING_HORIZONTAL();
    }

    /**
     * Converts the proposed and current left-handle edges to ms from the timeline start, asks the
     * callback for a snap, and returns the answer in pixels. Example with padding 50 and pxms 0.1:
     * 352 and 340 become 3020 and 2900 ms. Returns null with no callback or no snap.
     */
    private final Float adsorbLeft(float pxX) {
        Long adsorption;
        TrackGroup.Callback callback = getCallback();
        if (callback != null && (adsorption = callback.doAdsorptionOnClip(
                (long)((pxX - TrackGroup.Companion.getPADDING_HORIZONTAL()) / TrackConfig.INSTANCE.getPxms()),
                (long)((leftHandleRect.right - (float)TrackGroup.Companion.getPADDING_HORIZONTAL()) / TrackConfig.INSTANCE.getPxms()))) != null) {
            return adsorption * TrackConfig.INSTANCE.getPxms();
        }
        return null;
    }

    /**
     * Same conversion as adsorbLeft, measured from the right handle's left edge.
     */
    private final Float adsorbRight(float pxX) {
        Long adsorption;
        TrackGroup.Callback callback = getCallback();
        if (callback != null && (adsorption = callback.doAdsorptionOnClip(
                (long)((pxX - TrackGroup.Companion.getPADDING_HORIZONTAL()) / TrackConfig.INSTANCE.getPxms()),
                (long)((rightHandleRect.left - (float)TrackGroup.Companion.getPADDING_HORIZONTAL()) / TrackConfig.INSTANCE.getPxms()))) != null) {
            return adsorption * TrackConfig.INSTANCE.getPxms();
        }
        return null;
    }

    /**
     * Draws only when a clip is selected and its track params have a child view. Fills the child's
     * bounds with frameColor, draws the trimmed content between the handles' inner edges, then top
     * and bottom bars and two rounded grip tabs.
     */
    public final void drawDecorate(Canvas canvas) {
        TrackParams trackParams;
        TrackView trackView;
        Pair<SegmentInfo, TrackParams> pair = this.selectedClip;
        if (pair != null && (trackParams = pair.getSecond()) != null && (trackView = trackParams.getChild()) != null) {
            Pair<SegmentInfo, TrackParams> pair2 = this.selectedClip;
            if (pair2 != null) {
                SegmentInfo segmentInfo = pair2.getFirst();
                if (segmentInfo != null) {
                    paint.setColor(frameColor);
                    DrawUtils.drawRect(canvas, (float)trackView.getLeft(), (float)trackView.getTop(), (float)trackView.getRight(), (float)trackView.getBottom(), paint);
                    float originLeftPx = (float)segmentInfo.getTargetTimeRange().getStart() * TrackConfig.INSTANCE.getPxms()
                            + (float)TrackGroup.Companion.getPADDING_HORIZONTAL();
                    // Offsets are relative to the clip's untrimmed left edge; e.g. original 150,
                    // handle edges 170 and 330 give setOffset(20, 180).
                    trackView.setOffset(leftHandleRect.right - originLeftPx, rightHandleRect.left - originLeftPx);
                    trackView.drawOn(canvas, leftHandleRect.right, leftHandleRect.top, rightHandleRect.left, leftHandleRect.bottom);
                    paint.setColor(handleColor);
                    // Bars are inset by half the stroke so the full line stays inside the handle
                    // rect's height.
                    float baselineY = leftHandleRect.top + strokeWidth / 2.0F;
                    canvas.drawLine(leftHandleRect.right, baselineY, rightHandleRect.left, baselineY, paint);
                    baselineY = leftHandleRect.bottom - strokeWidth / 2.0F;
                    canvas.drawLine(leftHandleRect.right, baselineY, rightHandleRect.left, baselineY, paint);
                    int bw = SizeUtil.INSTANCE.dp2px(10.0F);
                    int round = SizeUtil.INSTANCE.dp2px(5.0F);
                    int halfLineHeight = SizeUtil.INSTANCE.dp2px(4.0F);
                    // Tabs are 10 dp wide and overlap the clip by one pixel on their inner side so
                    // no gap shows between tab and bars.
                    RectF rectLeft = new RectF(leftHandleRect.right - bw + 1.0F,
                            leftHandleRect.top, leftHandleRect.right + 1.0F, leftHandleRect.bottom);
                    RectF rectRight = new RectF(rightHandleRect.left - 1.0F,
                            leftHandleRect.top, rightHandleRect.left + bw - 1.0F, leftHandleRect.bottom);
                    Path pathLeft = new Path();
                    pathLeft.setFillType(Path.FillType.WINDING);
                    // Radii go as x,y pairs for top-left, top-right, bottom-right, bottom-left, so
                    // the left tab rounds only its outer, left corners.
                    pathLeft.addRoundRect(rectLeft, new float[]{ (float)round, (float)round, 0.0F, 0.0F, 0.0F, 0.0F,
                            (float)round, (float)round }, Path.Direction.CCW);
                    pathLeft.close();
                    canvas.drawPath(pathLeft, paint);
                    paint.setColor(borderLineColor);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    float leftLineStartX = rectLeft.centerX();
                    // Grip line is 8 dp tall, centred in the tab, with round caps.
                    float leftLineStartY = rectLeft.centerY() - (float)halfLineHeight;
                    float leftLineEndX = rectLeft.centerX();
                    float leftLineEndY = rectLeft.centerY() + (float)halfLineHeight;
                    canvas.drawLine(leftLineStartX, leftLineStartY, leftLineEndX, leftLineEndY, paint);
                    Path pathRight = new Path();
                    pathRight.setFillType(Path.FillType.WINDING);
                    // Here only the right side's corners are rounded, the outer side of the right
                    // tab.
                    pathRight.addRoundRect(rectRight, new float[]{ 0.0F, 0.0F, (float)round, (float)round,
                            (float)round, (float)round, 0.0F, 0.0F }, Path.Direction.CCW);
                    pathRight.close();
                    paint.setColor(handleColor);
                    canvas.drawPath(pathRight, paint);
                    paint.setColor(borderLineColor);
                    float centerLineStartX = rectRight.centerX();
                    float centerLineStartY = rectRight.centerY() - (float)halfLineHeight;
                    float centerLineEndX = rectRight.centerX();
                    float centerLineEndY = rectRight.centerY() + (float)halfLineHeight;
                    canvas.drawLine(centerLineStartX, centerLineStartY, centerLineEndX, centerLineEndY, paint);
                }
            }
        }
    }

    /**
     * Intercepts only ACTION_DOWN, and only when it lands on either handle's widened hit area;
     * view coordinates become content coordinates by adding scroll.
     */
    public final boolean onInterceptTouchEvent(int scrollX, int scrollY, MotionEvent ev) {
        boolean intercept = false;
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            float touchX = ev.getX() + (float)scrollX;
            float touchY = ev.getY() + (float)scrollY;
            intercept = true;
            Log.d("TrackClipHelper", "Left Clip: left=" + leftHandleRect.left + ",top=" + leftHandleRect.top + ",right" + leftHandleRect.right + ",bottom=" + leftHandleRect.bottom);
            if (!leftContains(touchX, touchY)) {
                Log.d("TrackClipHelper", "Right Clip: left=" + rightHandleRect.left + ",top=" + rightHandleRect.top + ",right" + rightHandleRect.right + ",bottom=" + rightHandleRect.bottom);
                intercept = rightContains(touchX, touchY);
            }
        }
        return intercept;
    }

    /**
     * Handles a gesture on the selected clip and returns true while a handle is held; with nothing
     * selected it returns false and ignores the event.
     */
    public final boolean onTouchEvent(int scrollX, int scrollY, MotionEvent ev,
                                      Function5<String, SegmentInfo, Long, Long, Long, String> clip) {
        boolean consumed = false;
        Pair<SegmentInfo, TrackParams> selected = this.selectedClip;
        if (selected != null) {
            SegmentInfo selectedClip = selected.component1();
            TrackParams selectedTrack = selected.component2();
            String trackId = selectedTrack.getTrackId();
            float touchX = ev.getX() + (float)scrollX;
            float touchY = ev.getY() + (float)scrollY;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = touchX;
                    touchDownY = touchY;
                    touchDownRawX = ev.getRawX();
                    lastRawX = ev.getRawX();
                    prevRawX = lastRawX;
                    // A drag that starts inside an edge zone does not auto-scroll until it leaves
                    // that zone.
                    autoScrollEnabled = isInAutoScrollZone(touchDownRawX);
                    isTap = true;
                    Log.d("TrackClipHelper", "Left Clip: left=" + leftHandleRect.left + ",top=" + leftHandleRect.top + ",right" + leftHandleRect.right + ",bottom=" + leftHandleRect.bottom);
                    Log.d("TrackClipHelper", "Right Clip: left=" + rightHandleRect.left + ",top=" + rightHandleRect.top + ",right" + rightHandleRect.right + ",bottom=" + rightHandleRect.bottom);
                    Log.d("TrackClipHelper", "Move Event: x=" + touchX + ",y=" + touchY);
                    HorizontallyState clipSide = HorizontallyState.NULL;
                    if (leftContains(touchX, touchY)) {
                        // Kept so the handle edge keeps its distance from the finger: edge 200
                        // touched at 190 gives 10, and a move to 250 places the edge at 260.
                        grabOffset = leftHandleRect.right - touchX;
                        // Stops parent views from taking the drag as a scroll.
                        trackGroup.requestDisallowInterceptTouchEvent(true);
                        onStartAdsorptionHint();
                        TrackGroup.Callback callback = getCallback();
                        if (callback != null) {
                            // Reports the current edge at once so the preview seeks before any
                            // movement.
                            callback.clipTo(pxToFrame(this.leftHandleRect.right));
                        }
                        selectedTrack.getChild().setClipping(true);
                        clipSide = HorizontallyState.LEFT;
                    } else if (rightContains(touchX, touchY)) {
                        grabOffset = touchX - rightHandleRect.left;
                        trackGroup.requestDisallowInterceptTouchEvent(true);
                        onStartAdsorptionHint();
                        Log.d("TrackClipHelper", "clipTo");
                        TrackGroup.Callback callback = getCallback();
                        if (callback != null) {
                            callback.clipTo(pxToFrame(this.rightHandleRect.left));
                        }
                        selectedTrack.getChild().setClipping(true);
                        clipSide = HorizontallyState.RIGHT;
                    }
                    // A down outside both handles leaves NULL, so the gesture is not consumed.
                    dragState = clipSide;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                // Releases the drag; a gesture that never passed the slop counts as a tap and lets
                // the group reset the selection.
                case MotionEvent.ACTION_UP: {
                    selectedTrack.getChild().setClipping(false);
                    trackGroup.requestDisallowInterceptTouchEvent(false);
                    if (isTap) {
                        trackGroup.resetSelected();
                    } else {
                        if (dragState != HorizontallyState.NULL) {
                            long startTrimMs = selectedClip.getSourceTimeRange().getStart();
                            long startMs = selectedClip.getTargetTimeRange().getStart();
                            long durationMs = selectedClip.getTargetTimeRange().getDuration();
                            // New duration comes from the gap between the inner edges, truncated
                            // to whole ms.
                            long clipDurationMs = (long)((rightHandleRect.left - leftHandleRect.right) / TrackConfig.INSTANCE.getPxms());

                            // A left trim changes both starts by the duration change; e.g. old
                            // start 1000, old duration 2000, trim start 4000, speed 2, new gap 250
                            // px at pxms 0.1 gives 2500 ms, delta 500, start 500 and trim start
                            // 3000. A right trim changes only the duration.
                            if (dragState == HorizontallyState.LEFT) {
                                long delta = clipDurationMs - durationMs;
                                startMs -= delta;
                                startTrimMs -= (long)((float)delta * (float)selectedClip.getSpeed());
                                touchX = leftHandleRect.right;
                            } else {
                                touchX = rightHandleRect.left;
                            }
                            clip.invoke(trackId, selectedClip, startTrimMs, startMs, clipDurationMs);
                            TrackGroup.Callback scrollCallback = getCallback();
                            if (scrollCallback != null) {
                                // Smooth-scrolls so the released handle's inner edge sits at the
                                // left padding.
                                scrollCallback.smoothScrollBy(computeScrollOffset(scrollX, touchX), 0, false);
                            }
                        }
                    }
                    // Runs for taps and drags alike, stopping auto-scroll and releasing the handle
                    // at every gesture end.
                    setAdsorptionState(HorizontallyState.NULL);
                    dragState = HorizontallyState.NULL;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    lastRawX = ev.getRawX();
                    // As a video clip's handle, this one moves by the finger's raw distance: each
                    // move's seek may scroll the timeline under the finger.
                    touchX = touchDownX + lastRawX - touchDownRawX;
                    if (dragState == HorizontallyState.LEFT) {
                        moveLeftHandle(grabOffset + touchX, false);
                        trackGroup.invalidate();
                    } else {
                        moveRightHandle(touchX - grabOffset, false);
                        Log.d("TrackClipHelper", "this.b(var12 - this.j, false)");
                        trackGroup.invalidate();
                    }
                    prevRawX = lastRawX;
                    // The x offset comes from the raw finger distance, the y offset from the
                    // current event; comparing squares avoids a root, e.g. slop 8 with offsets 6
                    // and 6 gives 72 > 64, so no tap. Once cleared, isTap stays false until the
                    // next down.
                    touchX -= touchDownX;
                    touchY -= touchDownY;
                    if (touchSlop * touchSlop < (touchX * touchX + touchY * touchY)) {
                        isTap = false;
                        break;
                    }
                    break;
                }
            }
            consumed = (dragState != HorizontallyState.NULL);
        }
        return consumed;
    }

    /**
     * Restores the divider, clears the selection and redraws; does nothing when nothing is
     * selected.
     */
    public final void resetSelected() {
        Pair<SegmentInfo, TrackParams> pair = this.selectedClip;
        if (pair != null) {
            TrackParams trackParams = pair.component2();
            updateDivider(null, trackParams.getChild());
            selectedClip = null;
            trackGroup.invalidate();
        }
    }

    /**
     * Selects the clip with the given id and recomputes handles and limits. An id not in the map
     * leaves the current selection in place, yet listeners are still notified with it.
     */
    public final void selectBySegmentId(String segmentId,
                                        Map<SegmentInfo, TrackParams> clipToTrackMap,
                                        Function1<Pair<SegmentInfo, TrackParams>, String> notifySelectDataChanged) {
        SegmentInfo segment;
        TrackParams trackParams;
        String currentSegmentId = null;
        Pair<SegmentInfo, TrackParams> current = selectedClip;
        if (current != null && (segment = current.getFirst()) != null) {
            currentSegmentId = segment.getId();
        }
        // With nothing selected the comparison is against null and is false, so the first
        // selection goes ahead; reselecting the current clip returns without notifying.
        if (segmentId.equals(currentSegmentId)) {
            return;
        }

        for (Map.Entry<SegmentInfo, TrackParams> entry : clipToTrackMap.entrySet()) {
            SegmentInfo clip = entry.getKey();
            TrackParams track = entry.getValue();
            if (clip.getId().equals(segmentId)) {
                TrackView previous = null;
                current = selectedClip;
                if (current != null && (trackParams = current.getSecond()) != null) {
                    previous = trackParams.getChild();
                }
                updateDivider(track.getChild(), previous);
                selectedClip = new Pair<>(clip, track);
            }
        }

        notifySelectDataChanged.invoke(selectedClip);
        onSelectionChanged();
        Pair<SegmentInfo, TrackParams> selectedSnapshot = selectedClip;
        if (selectedSnapshot != null) {
            computeBoundaries(clipToTrackMap, selectedSnapshot);
        }
        trackGroup.invalidate();
    }

    /**
     * Selects the clip whose child is the tapped view, matched by reference, or clears the
     * selection when that clip is already selected. Listeners are notified even when no child
     * matches.
     */
    public final void selectByTap(View tapView,
                                  Map<SegmentInfo, TrackParams> trackParamsMap,
                                  Function1<Pair<SegmentInfo, TrackParams>, String> notifySelectDataChanged) {
        for (Map.Entry<SegmentInfo, TrackParams> entry : trackParamsMap.entrySet()) {
            SegmentInfo clip = entry.getKey();
            TrackParams track = entry.getValue();
            if (track.getChild() != tapView) {
                continue;
            }
            Pair<SegmentInfo, TrackParams> current = this.selectedClip;
            // tapping the already selected clip deselects it
            if (current != null && current.getFirst().getId().equals(clip.getId())) {
                updateDivider(null, current.getSecond().getChild());
                selectedClip = null;
                continue;
            }
            TrackView previous = null;
            if (current != null) {
                TrackParams previousTrack = current.getSecond();
                if (previousTrack != null) {
                    previous = previousTrack.getChild();
                }
            }
            updateDivider(track.getChild(), previous);
            selectedClip = new Pair<>(clip, track);
        }

        notifySelectDataChanged.invoke(selectedClip);
        onSelectionChanged();
        Pair<SegmentInfo, TrackParams> selectedSnapshot = selectedClip;
        if (selectedSnapshot != null) {
            computeBoundaries(trackParamsMap, selectedSnapshot);
        }
        trackGroup.invalidate();
    }

    /**
     * After the map is rebuilt, rebinds the selection to the entry with the same id, moving the
     * divider from the old child to the new one. Clears it when the id is gone; does nothing when
     * nothing is selected. Boundaries are then recomputed so the handles follow the new layout.
     */
    public final void updateSelected(Map<SegmentInfo, TrackParams> trackParamsMap,
                                     Function1<? super Pair<SegmentInfo, TrackParams>, String> notifySelectDataChanged) {
        Pair<SegmentInfo, TrackParams> selected = selectedClip;
        if (selected == null) {
            return;
        }
        SegmentInfo selectedSegment = selected.component1();
        TrackParams selectedTrack = selected.component2();
        boolean matched = false;

        for (Map.Entry<SegmentInfo, TrackParams> clipToTrack : trackParamsMap.entrySet()) {
            SegmentInfo entryClip = clipToTrack.getKey();
            TrackParams entryTrack = clipToTrack.getValue();
            if (entryClip.getId().equals(selectedSegment.getId())) {
                updateDivider(entryTrack.getChild(), selectedTrack.getChild());
                selectedClip = new Pair<>(entryClip, entryTrack);
                matched = true;
            }
        }

        if (!matched) {
            selectedClip = null;
        }
        notifySelectDataChanged.invoke(selectedClip);
        onSelectionChanged();
        Pair<SegmentInfo, TrackParams> selectedSnapshot = selectedClip;
        if (selectedSnapshot != null) {
            computeBoundaries(trackParamsMap, selectedSnapshot);
        }
        trackGroup.invalidate();
    }

    /**
     * Rejects an empty or inverted rect first, so a rect that was never laid out matches nothing;
     * the hit area is widened 20 px horizontally on each side, exact vertically, with right and
     * bottom edges excluded.
     */
    public boolean leftContains(float touchX, float touchY) {
        return leftHandleRect.left < leftHandleRect.right && leftHandleRect.top < leftHandleRect.bottom
                && touchX >= (leftHandleRect.left - 20.0F) && touchX < (leftHandleRect.right + 20.0F)
                && touchY >= leftHandleRect.top && touchY < leftHandleRect.bottom;
    }

    /**
     * Same test for the right handle; with a narrow clip both areas can overlap, and callers test
     * the left handle first.
     */
    public boolean rightContains(float touchX, float touchY) {
        return rightHandleRect.left < rightHandleRect.right && rightHandleRect.top < rightHandleRect.bottom
                && touchX >= (rightHandleRect.left - 20.0F) && touchX < (rightHandleRect.right + 20.0F)
                && touchY >= rightHandleRect.top && touchY < rightHandleRect.bottom;
    }
}
