/*
 * Draws one sticker track: a rounded background over the visible clip, the sticker image scaled to
 * the track height, a white label, optional edge dividers and, when not clipping, marks for its
 * animation. setAnimationInfo and setLoopAnimation store durations and call invalidate; onDraw
 * then reads loopMode to choose between two arrows (drawProgressArrow) and a line between two
 * round handles (drawFades). Both helpers draw with the shared text paint and restore the settings
 * they touch afterwards.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.selberix.android.videorecsdk.common.SizeUtil;

public class StickerTrackView extends TrackView {

    /**
     * Reused for every arrow, so onDraw builds no new Path per frame.
     */
    private final Path arrowPath = new Path();
    /**
     * leftProgress and rightProgress are lengths in the same unit as totalDuration; loopDuration
     * only decides whether loop marks are drawn.
     */
    private long leftProgress,rightProgress,totalDuration,loopDuration;
    private boolean loopMode;
    private Matrix scaleMatrix;
    private Rect clipBounds = new Rect();
    private Rect tempBounds = new Rect();
    /**
     * Radius of each loop-mode end handle, 2dp in pixels.
     */
    private final float handleRadius = SizeUtil.INSTANCE.dp2px(2f);


    public StickerTrackView(Context context) {
        this(context, null);
    }

    public StickerTrackView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StickerTrackView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Start with IMAGE_MARGIN on every side; onSizeChanged later replaces this with 8dp left
        // and right and zero top and bottom.
        setPadding(
                (int) getIMAGE_MARGIN(),
                (int) getIMAGE_MARGIN(),
                (int) getIMAGE_MARGIN(),
                (int) getIMAGE_MARGIN()
        );
    }

    @Override
    public float getBaseLine() {
        // A fixed fraction of the measured height; a 100 px tall track gives about 44.1.
        return ((float) getMeasuredHeight()) * 0.44117647f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Background and dividers use the canvas clip, so they cover only the area being redrawn.
        canvas.getClipBounds(getClipCanvasBounds());
        getPaint().setColor(getBgColor());
        DrawUtils.drawRoundRect(canvas, getClipCanvasBounds(), getPaint());

        Drawable drawable = getDrawable();
        if (drawable != null) {
            int saveCount = canvas.save();
            if (scaleMatrix == null) {
                scaleMatrix = new Matrix();
                int minIntrinsicHW = Math.min(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                float scaleRate = ((float) getMeasuredHeight()) / 2.0f / minIntrinsicHW;
                if (scaleMatrix == null) {
                    return;
                }
                scaleMatrix.postScale(scaleRate, scaleRate);
            }
            // Shift the image inside the margin; restoreToCount below undoes this shift before the
            // marks and text are drawn.
            canvas.translate(getIMAGE_MARGIN(), getIMAGE_MARGIN());

            Drawable imageDrawable = getDrawable();
            if (imageDrawable != null) {
                // Height fills the track minus both margins and width keeps the aspect ratio:
                // height 60, margin 5 and a 100x200 image give bounds 25 wide and 50 tall.
                int drawHeight = (int) (((float) getMeasuredHeight()) - (getIMAGE_MARGIN() * ((float) 2)));
                float scale = (((float) 1) * drawHeight) / imageDrawable.getIntrinsicHeight();
                imageDrawable.setBounds(0, 0, (int) (imageDrawable.getIntrinsicWidth() * scale), drawHeight);
                imageDrawable.draw(canvas);
            }
            canvas.restoreToCount(saveCount);
        }

        // Marks are drawn only when not clipping and when the width leaves room inside the
        // horizontal padding.
        if (!getClipping()) {
            if (getMeasuredWidth() > getPaddingStart() + getPaddingEnd()) {
                if (loopMode) {
                    if (loopDuration > 0L) {
                        drawFades(canvas);
                    }
                } else {
                    // Each arrow length is its progress as a share of totalDuration; a zero
                    // progress hides that arrow.
                    if (leftProgress > 0) {
                        drawProgressArrow(canvas, (float) leftProgress / totalDuration, true);
                    }
                    if (rightProgress > 0) {
                        drawProgressArrow(canvas, (float) rightProgress / totalDuration, false);
                    }
                }
            }
        }

        getTextPaint().setColor(Color.WHITE);

        // Drawn after the marks, so the label sits on top of them.
        canvas.drawText(getText(), getTEXT_LEFT_MARGIN(), getBaseLineCenterV(), getTextPaint());

        if (getDrawDivider()) {
            getPaint().setColor(getScrollerBgColor());
            // Thin strips of DIVIDER_WIDTH at the right and left edges of the clip, in the
            // scroller background color.
            DrawUtils.drawRoundRect(
                    canvas,
                    getClipCanvasBounds().right - getDIVIDER_WIDTH(),
                    getClipCanvasBounds().top,
                    getClipCanvasBounds().right,
                    getClipCanvasBounds().bottom,
                    getPaint());
            DrawUtils.drawRoundRect(
                    canvas,
                    getClipCanvasBounds().left,
                    getClipCanvasBounds().top,
                    getClipCanvasBounds().left + getDIVIDER_WIDTH(),
                    getClipCanvasBounds().bottom,
                    getPaint());
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getTextPaint().setTextSize(SizeUtil.INSTANCE.sp2px(9f));
        int padding = SizeUtil.INSTANCE.dp2px(8f);
        setPadding(padding, 0, padding, 0);
    }


    private final void drawProgressArrow(Canvas canvas, float progress, boolean leftArrow) {
        // Marks sit 7dp above the bottom edge, the same height drawFades uses.
        float top = ((float) getMeasuredHeight()) - SizeUtil.INSTANCE.dp2px(7f);
        int arrowShowLength = SizeUtil.INSTANCE.dp2px(5f);
        int arrowHeight = SizeUtil.INSTANCE.dp2px(3f);
        float showWidth = ((float) getMeasuredWidth()) - (getPaddingStart() + getPaddingEnd());
        // Offset is the share of the inner width: width 200, padding 8 on each side and progress
        // 0.25 give 184 × 0.25 = 46.
        float adjustedOffset = Math.max(showWidth * progress, 0f);
        // The left arrow grows rightwards from the left padding; the right arrow grows leftwards
        // from the right side.
        float startX = leftArrow ? getPaddingStart() : ((float) getMeasuredWidth()) - getPaddingStart();
        float endX = leftArrow ? startX + adjustedOffset : startX - adjustedOffset;
        // The text paint also draws the label, so its color and style are saved here and restored
        // at the end.
        int oldColor = getTextPaint().getColor();
        Paint.Style oldStyle = getTextPaint().getStyle();
        getTextPaint().setColor(Color.WHITE);
        int saveCount = canvas.save();
        if (leftArrow) {
            arrowPath.reset();
            // The triangle's tip is at endX. Its base lies 5dp back towards startX and is 3dp tall
            // on each side of the line; endX moves to that base.
            arrowPath.moveTo(endX, top);
            endX -= arrowShowLength;
            arrowPath.lineTo(endX, top - arrowHeight);
            arrowPath.lineTo(endX, top + arrowHeight);
            canvas.drawPath(arrowPath, getTextPaint());
        } else {
            arrowPath.reset();
            arrowPath.moveTo(endX, top);
            endX += arrowShowLength;
            arrowPath.lineTo(endX, top - arrowHeight);
            arrowPath.lineTo(endX, top + arrowHeight);
            canvas.drawPath(arrowPath, getTextPaint());
        }
        canvas.drawLine(startX, top, endX, top, getTextPaint());
        canvas.drawLine(startX, top + 1, endX, top + 1, getTextPaint());
        canvas.restoreToCount(saveCount);
        getTextPaint().setColor(oldColor);
        getTextPaint().setStyle(oldStyle);
    }

    private final void drawFades(Canvas canvas) {
        // The line starts past a full handle diameter, so it does not run through the handle.
        float startX = getPaddingStart() + handleRadius * 2;
        float top = ((float) getMeasuredHeight()) - SizeUtil.INSTANCE.dp2px(7f);
        Paint.Style oldStyle = getTextPaint().getStyle();
        // The line is drawn only when there is room between the two handle ends.
        if (getMeasuredWidth() > startX * 2) {
            canvas.drawLine(startX, top, getMeasuredWidth() - startX, top, getTextPaint());
            canvas.drawLine(startX, top + 1, getMeasuredWidth() - startX, top + 1, getTextPaint());
        }
        getTextPaint().setStyle(Paint.Style.STROKE);
        // Each handle is two stroked circles with radius r and r+1, giving a thicker ring.
        canvas.drawCircle(getPaddingStart() + handleRadius, top, handleRadius, getTextPaint());
        canvas.drawCircle(getPaddingStart() + handleRadius, top, handleRadius + 1f, getTextPaint());
        canvas.drawCircle(getMeasuredWidth() - getPaddingEnd() - handleRadius, top, handleRadius, getTextPaint());
        canvas.drawCircle(getMeasuredWidth() - getPaddingEnd() - handleRadius, top, handleRadius + 1, getTextPaint());
        getTextPaint().setStyle(oldStyle);
    }

    /**
     * 时间循环切换的动画
     */
    public final void setLoopAnimation( long duration, long totalDuration) {
        // Switches to loop mode; nothing is drawn unless duration is above zero. invalidate
        // schedules the redraw.
        this.loopDuration = duration;
        this.totalDuration = totalDuration;
        this.loopMode = true;
        invalidate();
    }

    /**
     * 渐入渐出动画
     */
    public final void setAnimationInfo(long startAnimation, long endAnimation, long totalDuration) {
        // Switches to fade mode; pass 0 for startAnimation or endAnimation to hide that side's
        // arrow.
        this.leftProgress = startAnimation;
        this.rightProgress = endAnimation;
        this.totalDuration = totalDuration;
        this.loopMode = false;
        invalidate();
    }


}
