/*
 * Builds its handles, frame strip, selection lines, divider, labels and transition button in code,
 * and places them with RelativeLayout rules around the two handles. Trimming state lives in
 * clipLeft and clipRight: applyClipLayout turns them, the source start and the speed into the
 * strip's width and shift; moveHandle changes them within bounds while a handle moves; finishClip
 * snaps them and reports them on release. setData resets both, so a new segment starts untrimmed.
 * Other touches go through a GestureDetector for tap and long press, and onTouchEvent then feeds
 * the long-press drag.
 */
package com.selberix.android.videorecsdk.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.HorizontallyState;
import com.selberix.android.videorecsdk.multitrack.ScrollHandler;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.operation.api.PictureAdjustInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.VideoAnimInfo;

import java.util.Locale;

/**
 * One clip of the main video row: its frame strip between two trim handles (leftMove, rightMove)
 * of BORDER_WIDTH, a selection frame of four lines, a divider, the transition button at its left
 * edge and small labels (speed, mute, filter, adjust, animation). A tap selects the clip, a long
 * press starts reordering through the drag listener, and dragging a handle trims the clip: while
 * dragging the callback moves the neighbours, on release it gets the new source start and length.
 */
public class ItemTrackLayout extends RelativeLayout {

    /**
     * The host's side of all clip, transition and selection events; the index arguments are this
     * clip's own index.
     */
    public interface ItemTrackCallback {
        void startClip(int index);

        float getAdsorbOffset(int index, long frameTime, HorizontallyState state);

        boolean isAbleToSetTransition(int index);

        void onStartAndDuration(int segmentIndex, int startPx, int endPx, int clipSide);

        void onTypeChange(int index, int to);

        void onClip(int event, int fromIndex, int toIndex, int segmentIndex, float width);

        void onEditChange(int index, int offsetX, int event, float offsetTime);

        void onTransitionClick(int index);

        void onUnableToSetTransition(int index);

        void onUpMoveChange(int index, int event, float offsetX, int offset);

        void stopClip(int index);
    }

    /**
     * Side codes for the handles, also passed as the event argument to onEditChange,
     * onUpMoveChange, onClip and onStartAndDuration.
     */
    public static final int CLIP_LEFT = 0;
    public static final int CLIP_RIGHT = 1;

    public final MoveViewGroup leftMove;
    public final MoveViewGroup rightMove;
    public final View ivLeftLine;
    public final View ivRightLine;
    public final View ivTopLine;
    public final View ivBottomLine;

    private final ItemFrameView itemFrameView;
    private final View divider;
    private final RelativeLayout rlTransitionSelect;
    private final ImageView ivTransition;
    private final TextView tvLabel;
    private final TextView tvEpilogue;
    private final GestureDetector gestureDetector;

    private ItemTrackCallback itemTrackCallback;
    private ScrollHandler scrollHandler;
    private OnTrackDragListener onDragListener;
    private Function0 onEpilogueEnableListener;
    private int index;
    private boolean enable = true;
    private boolean canAdjust = true;
    private boolean dockerTopLevel;
    private boolean footerType;
    private boolean epilogueEnable;
    /**
     * Set by a long press and cleared on release or cancel; onTouchEvent forwards moves only while
     * it is set.
     */
    private boolean dragging;
    /**
     * True only in clip type, which canTrim requires.
     */
    private boolean clipType;
    /**
     * Each drag delta is the difference between two consecutive raw x values.
     */
    private float lastRawX;

    private SegmentInfo segmentInfo;
    private String metaType = "";
    private float speed = 1f;
    /**
     * The source start as given to setData; startPx converts it.
     */
    private long sourceStart;
    private int scrollX;
    /**
     * Px offsets of the left and right edges. The width is durationPx - clipLeft + clipRight, so a
     * positive clipLeft trims from the left and a positive clipRight extends to the right.
     */
    private float clipLeft;
    private float clipRight;
    private String filterName = "";
    private boolean mute;

    public ItemTrackLayout(Context context) {
        super(context);
        // Lets the transition button draw outside this layout; its margin is negative when it is
        // wider than twice the border.
        setClipChildren(false);
        int border = TrackConfig.INSTANCE.getBORDER_WIDTH();
        int height = TrackConfig.INSTANCE.getThumbHeight();
        int line = TrackConfig.INSTANCE.getLINE_WIDTH();

        leftMove = new MoveViewGroup(context);
        // Generated ids are needed for the RIGHT_OF and ALIGN rules that anchor the other views to
        // the handles.
        leftMove.setId(generateViewId());
        leftMove.setBackgroundColor(Color.WHITE);
        addView(leftMove, new LayoutParams(border, height));

        itemFrameView = new ItemFrameView(context);
        itemFrameView.setId(generateViewId());
        // The width stays 0 until applyClipLayout sets it from the segment.
        LayoutParams frameParams = new LayoutParams(0, height);
        frameParams.addRule(RIGHT_OF, leftMove.getId());
        addView(itemFrameView, frameParams);

        rightMove = new MoveViewGroup(context);
        rightMove.setId(generateViewId());
        rightMove.setBackgroundColor(Color.WHITE);
        LayoutParams rightParams = new LayoutParams(border, height);
        rightParams.addRule(RIGHT_OF, itemFrameView.getId());
        addView(rightMove, rightParams);

        ivTopLine = addLine(0, line, ALIGN_LEFT, leftMove.getId(), ALIGN_RIGHT, rightMove.getId());
        // The bottom line is aligned to the left handle's bottom edge, which is the thumb height.
        ivBottomLine = addLine(0, line, ALIGN_LEFT, leftMove.getId(), ALIGN_RIGHT, rightMove.getId(), ALIGN_BOTTOM, leftMove.getId());
        ivLeftLine = addLine(line, height, ALIGN_LEFT, leftMove.getId());
        ivRightLine = addLine(line, height, ALIGN_RIGHT, rightMove.getId());

        divider = new View(context);
        divider.setBackgroundColor(Color.BLACK);
        // The divider sits on the frame's right edge; isShowDivider toggles it.
        LayoutParams dividerParams = new LayoutParams(TrackConfig.INSTANCE.getDIVIDER_WIDTH(), height);
        dividerParams.addRule(ALIGN_RIGHT, itemFrameView.getId());
        addView(divider, dividerParams);

        tvLabel = new TextView(context);
        tvLabel.setTextColor(Color.WHITE);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
        tvLabel.setBackgroundColor(Color.parseColor("#80000000"));
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(ALIGN_LEFT, itemFrameView.getId());
        labelParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(tvLabel, labelParams);

        tvEpilogue = new TextView(context);
        tvEpilogue.setText(R.string.timeline_add_epilogue);
        tvEpilogue.setTextColor(Color.WHITE);
        tvEpilogue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        tvEpilogue.setGravity(Gravity.CENTER);
        tvEpilogue.setBackgroundColor(Color.parseColor("#333333"));
        tvEpilogue.setVisibility(GONE);
        tvEpilogue.setOnClickListener(v -> {
            // Acts only while the epilogue is not yet enabled; once it is enabled, clicks do
            // nothing.
            if (!epilogueEnable && onEpilogueEnableListener != null) {
                onEpilogueEnableListener.invoke();
            }
        });
        LayoutParams epilogueParams = new LayoutParams(0, height);
        epilogueParams.addRule(ALIGN_LEFT, itemFrameView.getId());
        epilogueParams.addRule(ALIGN_RIGHT, itemFrameView.getId());
        addView(tvEpilogue, epilogueParams);

        int transitionWidth = TrackConfig.INSTANCE.getTRANSITION_WIDTH();
        rlTransitionSelect = new RelativeLayout(context);
        // Uses a fixed resource id rather than a generated one.
        rlTransitionSelect.setId(R.id.rlTransitionSelect);
        ivTransition = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(TrackConfig.INSTANCE.getICON_WIDTH(), TrackConfig.INSTANCE.getICON_WIDTH());
        iconParams.addRule(CENTER_IN_PARENT);
        rlTransitionSelect.addView(ivTransition, iconParams);
        TextView tvTransition = new TextView(context);
        tvTransition.setText(R.string.timeline_transition);
        tvTransition.setTextColor(Color.parseColor("#222222"));
        tvTransition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f);
        LayoutParams wordParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wordParams.addRule(CENTER_IN_PARENT);
        rlTransitionSelect.addView(tvTransition, wordParams);
        rlTransitionSelect.setVisibility(GONE);
        rlTransitionSelect.setOnClickListener(v -> {
            if (itemTrackCallback == null) {
                return;
            }
            // The host is asked first; on a refusal it is told so instead, and the button is not
            // selected.
            if (itemTrackCallback.isAbleToSetTransition(index)) {
                v.setSelected(true);
                itemTrackCallback.onTransitionClick(index);
            } else {
                itemTrackCallback.onUnableToSetTransition(index);
            }
        });
        LayoutParams transitionParams = new LayoutParams(transitionWidth, transitionWidth);
        transitionParams.addRule(CENTER_VERTICAL);
        // Centres the button on x = border, the frame's left edge: a border of 10 and a width of
        // 30 give a margin of -5, putting its centre at 10.
        transitionParams.leftMargin = border - transitionWidth / 2;
        addView(rlTransitionSelect, transitionParams);

        setHandleListeners(leftMove, CLIP_LEFT);
        setHandleListeners(rightMove, CLIP_RIGHT);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemTrackCallback != null) {
                    // A tap reports type 0 for this index.
                    itemTrackCallback.onTypeChange(index, 0);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // A footer is never reordered, and without a listener there is no drag.
                if (onDragListener != null && !footerType) {
                    dragging = true;
                    lastRawX = e.getRawX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The x coordinate is shifted left by half a thumb width before beginDrag.
                    onDragListener.beginDrag(e.getX() - TrackConfig.INSTANCE.getThumbWidth() / 2f, e.getY());
                }
            }
        });
        // Starts with the frame and handles hidden.
        setNormalType();
    }

    /**
     * A frame line, held by its rules (verb, anchor pairs) to the clip's own handles: tied to the
     * parent's edges, it would stretch the clip over all the room that its row offers.
     */
    private View addLine(int width, int height, int... rules) {
        View line = new View(getContext());
        line.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(width, height);
        // Rules must come in pairs of verb and anchor id; an odd leftover would index past the end
        // of the array.
        for (int i = 0; i < rules.length; i += 2) {
            params.addRule(rules[i], rules[i + 1]);
        }
        addView(line, params);
        return line;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable) {
            return false;
        }
        // The detector runs first, so a long press recognised here sets dragging before the check
        // below.
        gestureDetector.onTouchEvent(event);
        if (dragging && onDragListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger within AUTO_SCROLL_START_POSITION px of the right or left screen
                    // edge sets drag's third or fourth argument; with a width of 1080 and an edge
                    // of 100, rawX 1000 sets the third and rawX 50 the fourth.
                    int screenWidth = SizeUtil.INSTANCE.getScreenWidth(getContext());
                    int edge = TrackConfig.INSTANCE.getAUTO_SCROLL_START_POSITION();
                    float rawX = event.getRawX();
                    onDragListener.drag(rawX - lastRawX, 0f, rawX > screenWidth - edge, rawX < edge);
                    lastRawX = rawX;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // Gives interception back to the parent.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    onDragListener.endDrag();
                    break;
                default:
                    break;
            }
        }
        // Consumes every event while enabled, so the rest of the gesture keeps coming here.
        return true;
    }

    // ----- trimming -----

    private float durationPx() {
        // The target duration scaled by getPxms; 0 when there is no segment.
        return segmentInfo == null ? 0f : segmentInfo.getTargetTimeRange().getDuration() * TrackConfig.INSTANCE.getPxms();
    }

    private float startPx() {
        // The source start in px, divided by speed: sourceStart 2000, speed 2 and getPxms 0.1 give
        // 100.
        return sourceStart * TrackConfig.INSTANCE.getPxms() / speed;
    }

    private void setHandleListeners(MoveViewGroup handle, final int side) {
        handle.setOnMoveDownListener(new Function1<Float, String>() {
            @Override
            public String invoke(Float x) {
                // Parent interception is blocked only when trimming is allowed.
                if (canTrim() && itemTrackCallback != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    itemTrackCallback.startClip(index);
                }
                return null;
            }
        });
        handle.setOnMoveListener(new Function2<Float, Float, String>() {
            @Override
            public String invoke(Float dx, Float rawX) {
                if (canTrim()) {
                    moveHandle(side, dx);
                }
                return null;
            }
        });
        handle.setOnMoveUpListener(new Function1<Float, String>() {
            @Override
            public String invoke(Float distance) {
                if (canTrim()) {
                    finishClip(side);
                }
                return null;
            }
        });
    }

    /**
     * All five must hold: enabled, adjustable, in clip type, holding a segment, and not a footer.
     */
    private boolean canTrim() {
        return enable && canAdjust && clipType && segmentInfo != null && !footerType;
    }

    /**
     * Moves one edge by dx px. The clip keeps at least one second, never starts before the source
     * and, unless it is a photo, never runs past the source end.
     */
    final void moveHandle(int side, float dx) {
        // The width floor is one second, for example 100 px at getPxms 0.1.
        float minPx = 1000 * TrackConfig.INSTANCE.getPxms();
        float duration = durationPx();
        float moved;
        if (side == CLIP_LEFT) {
            float newLeft = clipLeft + dx;
            // clipLeft may go below zero only as far as -startPx, so the edge never passes the
            // source start; in the startPx example that limit is -100.
            newLeft = Math.max(newLeft, -startPx());
            // Keeps the width at or above minPx: with a duration of 500, clipRight 0 and minPx
            // 100, clipLeft stays at or below 400.
            newLeft = Math.min(newLeft, duration + clipRight - minPx);
            moved = newLeft - clipLeft;
            clipLeft = newLeft;
            itemFrameView.clipLeft(clipLeft);
        } else {
            float newRight = clipRight + dx;
            // The same width floor, applied from the right side.
            newRight = Math.max(newRight, minPx - duration + clipLeft);
            if (!"photo".equals(metaType)) {
                // The source's whole length: the segment's source duration is only the clip's part of it.
                float sourcePx = segmentInfo.getRealDuration() * TrackConfig.INSTANCE.getPxms() / speed;
                // Example: an 8000 ms source at speed 2 and getPxms 0.1 gives sourcePx 400; with
                // startPx 100 and a duration of 200, clipRight can reach at most 100.
                newRight = Math.min(newRight, sourcePx - startPx() - duration);
            }
            moved = newRight - clipRight;
            clipRight = newRight;
            itemFrameView.clipRight(clipRight);
        }
        // When a bound holds the edge still, there is no relayout and no callback.
        if (moved == 0f) {
            return;
        }
        applyClipLayout();
        if (itemTrackCallback != null) {
            // Converts px back to time by dividing by getPxms.
            float offsetTime = moved / TrackConfig.INSTANCE.getPxms();
            if (side == CLIP_LEFT) {
                // The left edge follows the finger while the right edge stays where it is.
                itemTrackCallback.onUpMoveChange(index, CLIP_LEFT, moved, (int) clipLeft);
            } else {
                // The right edge reports its pixel move together with that time.
                itemTrackCallback.onEditChange(index, (int) moved, side, offsetTime);
            }
            // onClip gets the side, the index three times, and the moved edge's offset.
            itemTrackCallback.onClip(side, index, index, index, side == CLIP_LEFT ? clipLeft : clipRight);
        }
    }

    private void applyClipLayout() {
        LayoutParams params = (LayoutParams) itemFrameView.getLayoutParams();
        // The width comes from the offsets; the strip is then shifted left by startPx + clipLeft,
        // so 100 and 20 give -120.
        params.width = (int) (durationPx() - clipLeft + clipRight);
        itemFrameView.setLayoutParams(params);
        itemFrameView.setTranslationX(-(startPx() + clipLeft));
    }

    /**
     * Reports the trimmed clip: the new source start and the new length in px, after snapping the
     * moved edge to a beat within reach.
     */
    final void finishClip(int side) {
        // Without a callback, neither the snap nor the report happens.
        if (itemTrackCallback == null) {
            return;
        }
        float pxms = TrackConfig.INSTANCE.getPxms();
        HorizontallyState state = side == CLIP_LEFT ? HorizontallyState.LEFT : HorizontallyState.RIGHT;
        // The edge time is measured from the untrimmed start: clipLeft for the left edge, duration
        // + clipRight for the right, each divided by getPxms.
        long edgeTime = (long) ((side == CLIP_LEFT ? clipLeft : durationPx() + clipRight) / pxms);
        float adsorb = itemTrackCallback.getAdsorbOffset(index, edgeTime, state);
        if (adsorb != 0f) {
            // The snap goes through moveHandle, so the same bounds and move callbacks apply to it.
            moveHandle(side, adsorb);
        }
        // The same values applyClipLayout uses for the shift and the width, truncated to int.
        int startPx = (int) -(startPx() + clipLeft);
        int endPx = (int) (durationPx() - clipLeft + clipRight);
        itemTrackCallback.onStartAndDuration(index, startPx, endPx, side);
        // stopClip always follows onStartAndDuration.
        itemTrackCallback.stopClip(index);
    }

    // ----- data and state -----

    public final void setData(String path, long start, long duration, long sourceDuration, String metaType, float speed,
                              double scaleSize, SegmentInfo segment, int updateScrollX) {
        this.segmentInfo = segment;
        this.sourceStart = start;
        this.metaType = metaType == null ? "" : metaType;
        // A speed of zero or less is treated as 1, so startPx and moveHandle never divide by zero
        // or by a negative.
        this.speed = speed <= 0 ? 1f : speed;
        this.scrollX = updateScrollX;
        // A new segment starts untrimmed.
        this.clipLeft = 0f;
        this.clipRight = 0f;
        itemFrameView.updateData(segment, updateScrollX);
        applyClipLayout();
        // Shown only for an index above 0 that is not a footer, so setIndex has to come before
        // setData for the button to appear.
        if (index > 0 && !footerType) {
            rlTransitionSelect.setVisibility(VISIBLE);
        }
    }

    public final void setItemTrackCallback(ItemTrackCallback callback) {
        this.itemTrackCallback = callback;
    }

    public final void setScrollHandler(ScrollHandler scrollHandler) {
        this.scrollHandler = scrollHandler;
    }

    public final void setOnDragListener(OnTrackDragListener listener) {
        this.onDragListener = listener;
    }

    public final void setOnEpilogueEnableListener(Function0 listener) {
        this.onEpilogueEnableListener = listener;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setEnable(boolean enable) {
        this.enable = enable;
    }

    public final void setCanAdjust(boolean canAdjust) {
        this.canAdjust = canAdjust;
    }

    public final void setDockerTopLevel(boolean dockerTopLevel) {
        this.dockerTopLevel = dockerTopLevel;
    }

    public final void setFooterType() {
        this.footerType = true;
        rlTransitionSelect.setVisibility(GONE);
        // Re-applied so the epilogue views, which setEpilogueEnable touches only for footers,
        // match the stored flag.
        setEpilogueEnable(epilogueEnable);
    }

    public final boolean isFooterType() {
        return footerType;
    }

    public final void setEpilogueEnable(boolean enable) {
        this.epilogueEnable = enable;
        if (footerType) {
            tvEpilogue.setVisibility(enable ? GONE : VISIBLE);
            // INVISIBLE keeps the frame's space, so the epilogue label aligned to it keeps its
            // width.
            itemFrameView.setVisibility(enable ? VISIBLE : INVISIBLE);
        }
    }

    public final void setTransitionIcon(int resId) {
        ivTransition.setImageResource(resId);
    }

    public final void goneActionIcon() {
        rlTransitionSelect.setVisibility(GONE);
        tvLabel.setVisibility(GONE);
    }

    public final void isShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Selected for trimming: handles and frame shown.
     */
    public final void setClipType() {
        clipType = true;
        setFrameVisible(true, true);
    }

    public final void setNormalType() {
        clipType = false;
        setFrameVisible(false, false);
    }

    /**
     * Marked by a line-type menu (speed, filter, ...): frame without handles.
     */
    public final void setLineType() {
        clipType = false;
        setFrameVisible(true, false);
    }

    private void setFrameVisible(boolean frame, boolean handles) {
        int lines = frame ? VISIBLE : INVISIBLE;
        ivTopLine.setVisibility(lines);
        ivBottomLine.setVisibility(lines);
        // With the handles shown, the side lines stay hidden because the handles mark those edges.
        ivLeftLine.setVisibility(handles ? INVISIBLE : lines);
        ivRightLine.setVisibility(handles ? INVISIBLE : lines);
        // INVISIBLE rather than GONE: the frame is laid out RIGHT_OF leftMove, so a gone handle
        // would shift it.
        leftMove.setVisibility(handles ? VISIBLE : INVISIBLE);
        rightMove.setVisibility(handles ? VISIBLE : INVISIBLE);
    }

    public final void beginDrag() {
        // While reordering, neither the handles nor the frame are shown.
        setNormalType();
        itemFrameView.beginDrag();
    }

    public final void endDrag() {
        itemFrameView.endDrag();
    }

    public final void updateClipWidth(float width) {
        itemFrameView.updateClipWidth(width);
    }

    public final void startScale() {
        goneActionIcon();
    }

    public final void endScale() {
        if (segmentInfo != null) {
            // After scaling, the strip is rebuilt from the stored segment and scroll position and
            // then laid out again.
            itemFrameView.updateData(segmentInfo, scrollX);
            applyClipLayout();
        }
        if (index > 0 && !footerType) {
            rlTransitionSelect.setVisibility(VISIBLE);
        }
    }

    public final void setScaleSize(double scaleSize) {
        if (segmentInfo != null) {
            // Lays out again from the current offsets, source start and speed.
            applyClipLayout();
        }
    }

    public final void updateScrollX(int scrollX) {
        this.scrollX = scrollX;
        itemFrameView.updateScrollX(scrollX);
    }

    public final void releaseItemFrameView() {
        itemFrameView.release();
    }

    // ----- labels -----

    public final void hideIcon() {
        filterName = "";
        // The tag holds the single extra label (adjust or animation name), and a later setter
        // replaces an earlier one; hideIcon keeps speed and mute.
        tvLabel.setTag(null);
        refreshLabel();
    }

    public final void setSpeed(float speed) {
        // Also changes the speed that startPx and the trim bounds use; the layout is not redone
        // here.
        this.speed = speed <= 0 ? 1f : speed;
        refreshLabel();
    }

    public final void setMuteIcon(boolean mute) {
        this.mute = mute;
        refreshLabel();
    }

    public final void setFilterIcon(String filterName) {
        this.filterName = filterName == null ? "" : filterName;
        refreshLabel();
    }

    public final void setPictureAdjustIcon(PictureAdjustInfo info) {
        tvLabel.setTag(info == null ? null : getContext().getString(R.string.timeline_label_adjust));
        refreshLabel();
    }

    public final void setVideoAnimMask(VideoAnimInfo info) {
        tvLabel.setTag(info == null || TextUtils.isEmpty(info.getName()) ? null : info.getName());
        refreshLabel();
    }

    private void refreshLabel() {
        StringBuilder text = new StringBuilder();
        // Parts go in the order speed, mute, filter, tag, joined by spaces: speed 1.5, muted, with
        // a filter gives "1.5x", the mute text and the filter name.
        if (speed != 1f) {
            text.append(String.format(Locale.US, "%.1fx", speed));
        }
        if (mute) {
            append(text, getContext().getString(R.string.timeline_label_mute));
        }
        if (!TextUtils.isEmpty(filterName)) {
            append(text, filterName);
        }
        if (tvLabel.getTag() != null) {
            append(text, tvLabel.getTag().toString());
        }
        tvLabel.setText(text);
        // Hidden when no part applies.
        tvLabel.setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }

    private static void append(StringBuilder text, String part) {
        if (text.length() > 0) {
            text.append(' ');
        }
        text.append(part);
    }
}
