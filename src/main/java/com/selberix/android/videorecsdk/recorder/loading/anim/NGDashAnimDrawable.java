/*
 * Animates a looping dashed trace over the glyphs of the refresh icon code. The constructors take
 * the shared icon state, may swap in a private copy and recolour it, then build five stroke paints
 * whose paths are refilled every frame. For each source glyph, the base draw loop calls
 * renderPath. It fades the full outline through a copy of the glyph-0 paint and draws five
 * staggered dashes cut from that glyph with PathMeasure segments. All timings are milliseconds
 * within the 1680 ms loop set in init.
 */
package com.selberix.android.videorecsdk.recorder.loading.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.loading.SVGAnimConstantState;

public class NGDashAnimDrawable extends SVGAnimDrawable {

    private GlyphData[] mGlyphData;
    private Paint mCopyPaint;

    public NGDashAnimDrawable(Context context) {
        // Uses the shared state as handed out and leaves every colour as the icon defines it.
        super(context, SVGAnimConstantState.getSVGAnimConstantState(R.raw.ng_icon_refresh_anim, 2.0f));
        init(true, 0);
    }

    public NGDashAnimDrawable(Context context, int color) {
        super(context,
                SVGAnimConstantState.getSVGAnimConstantState(R.raw.ng_icon_refresh_anim, 2.0f));
        // Swaps in a fresh icon instance before init, so the colour set in setupAnimPaint lands on
        // that copy's paint rather than on the instance taken from the shared state.
        mutateNGSVGCode();
        init(false, color);
    }

    private void init(boolean resetColor, int color){
        setupAnimPaint(resetColor, color);
        // Loops instead of stopping; the last dash window ends at 1480 ms, inside this 1680 ms
        // cycle.
        setOneShot(false);
        setDurTime(1680);
    }

    protected void setupAnimPaint(boolean resetColor, int color) {
        // The outline paint is copied from the first icon glyph, so it keeps that glyph's stroke
        // settings; with resetColor false, both the copy and the glyph's own paint take the given
        // colour.
        mCopyPaint = new Paint(mNGSVGCode.getGlyphDataArray()[0].paint);
        if (!resetColor){
            mCopyPaint.setColor(color);
            mNGSVGCode.getGlyphDataArray()[0].paint.setColor(color);
        }

        Resources resources = mContext.getResources();
        // Five destination buffers, one per dash; drawPath clears and refills their paths each
        // frame, so only the paint set here persists. Slots 3 and 4 get the same colour and width.
        mGlyphData = new GlyphData[5];
        for (int i = 0; i < mGlyphData.length; i++) {
            GlyphData glyphData = new GlyphData();
            glyphData.path =  new Path();
            glyphData.paint = new Paint();
            glyphData.paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            glyphData.paint.setStyle(Paint.Style.STROKE);
            switch (i){
                case 0:
                    glyphData.paint.setColor(resources.getColor(R.color.color_875df2));
                    glyphData.paint.setStrokeWidth(3);
                    break;
                case 1:
                    glyphData.paint.setColor(resources.getColor(R.color.color_0bc8a6));
                    glyphData.paint.setStrokeWidth(3);
                    break;
                case 2:
                    glyphData.paint.setColor(resources.getColor(R.color.color_f76143));
                    glyphData.paint.setStrokeWidth(4);
                    break;
                case 3:
                    glyphData.paint.setColor(resources.getColor(R.color.color_f67b29));
                    glyphData.paint.setStrokeWidth(4);
                    break;
                case 4:
                    glyphData.paint.setColor(resources.getColor(R.color.color_f67b29));
                    glyphData.paint.setStrokeWidth(4);
                    break;
            }
            glyphData.index = i;
            mGlyphData[i] = glyphData;
        }
    }

    @Override
    protected boolean needDrawOrgPath(){
        return false;
    }

    @Override
    protected void renderPath(android.graphics.Canvas canvas, GlyphData glyphData, float animRate, long currentTime) {
        // The four full dashes start at 0, 40, 120 and 240 ms. Each is drawn out over 800 ms and
        // erased from 400 ms after its start until 1200 ms after it; the fifth dash only grows to
        // 24% between 920 and 1480 ms.
        drawOrgPath(canvas, glyphData, currentTime);
        makePath(canvas, glyphData, mGlyphData[0], 0, 800, 400, 1200, currentTime);
        makePath(canvas, glyphData, mGlyphData[1], 40, 840, 440, 1240, currentTime);
        makePath(canvas, glyphData, mGlyphData[2], 120, 920, 520, 1320, currentTime);
        makePath(canvas, glyphData, mGlyphData[3], 240, 1040, 640, 1440, currentTime);
        makePath(canvas, glyphData, mGlyphData[4], 920, 1480, currentTime);
    }

    private void drawOrgPath(android.graphics.Canvas canvas, GlyphData glyphData, long currentTime){
        // Outline alpha fades from 255 to 51 over the first 280 ms, holds 51 until 880 ms and
        // climbs back to 255 by 1440 ms. With the default linear interpolator at 140 ms, the
        // factor is 0.2 + 0.8 * 0.5 = 0.6, giving alpha 153.
        if (currentTime <= 280) {
            mCopyPaint.setAlpha((int) ((0.2f + 0.8f * (1 - mInterpolator.getInterpolation(currentTime * 1.0f / 280))) * 255));
        } else if (currentTime <= 880) {
            mCopyPaint.setAlpha((int) (0.2f * 255));
        } else if (currentTime <= 1440) {
            mCopyPaint.setAlpha((int) ((0.2f + 0.8f * (mInterpolator.getInterpolation((currentTime - 880) * 1.0f / (1440 - 880)))) * 255));
        } else {
            mCopyPaint.setAlpha(255);
        }
        canvas.drawPath(glyphData.path, mCopyPaint);
    }

    /** 第一阶段从起点画出路径，第二阶段从起点开始擦除路径
     * @param canvas
     * @param srcGlyphData
     * @param dstGlyphData
     * @param startTime1  阶段1开始时间。
     * @param stopTime1  阶段1停止时间。
     * @param startTime2  阶段2开始时间。
     * @param stopTime2  阶段2停止时间。
     * @param currentTime 当前时间。
     */
    private void makePath(android.graphics.Canvas canvas, GlyphData srcGlyphData, GlyphData dstGlyphData, long startTime1, long stopTime1, long startTime2, long stopTime2, long currentTime){
        float startD;
        float stopD;
        // Phase one grows the head from the path start; it ends at startTime2, before stopTime1,
        // so the first dash reaches half its length (400 of 800 ms) before the tail sets off.
        // Outside both windows nothing is drawn.
        if (currentTime >=startTime1 && currentTime < startTime2){
            startD = 0;
            stopD = srcGlyphData.length * mInterpolator.getInterpolation((currentTime - startTime1) * 1.0f / (stopTime1 - startTime1));
            drawPath(canvas, srcGlyphData, dstGlyphData, startD, stopD);
        } else if (currentTime >=startTime2 && currentTime < stopTime2){
            startD = srcGlyphData.length * mInterpolator.getInterpolation((currentTime - startTime2) * 1.0f / (stopTime2 - startTime2));
            // Past stopTime1, the head stays at full length while the tail catches up, so the dash
            // shrinks to nothing at stopTime2. For the first dash at 600 ms with a linear
            // interpolator: tail = (600 - 400) / 800 = 0.25 of the length, head = 600 / 800 =
            // 0.75, so the middle half is drawn.
            stopD = srcGlyphData.length * (currentTime > stopTime1 ? 1 : mInterpolator.getInterpolation(currentTime * 1.0f /stopTime1));
            drawPath(canvas, srcGlyphData, dstGlyphData, startD, stopD);
        }
    }

    /** 从起点开始绘制，最多只画到路径长度的24%
     * @param canvas
     * @param srcGlyphData
     * @param dstGlyphData
     * @param currentTime
     */
    private void makePath(android.graphics.Canvas canvas, GlyphData srcGlyphData, GlyphData dstGlyphData, long startTime, long stopTime, long currentTime){
        float stopD;
        float startD;
        // Example: at 1200 ms the fraction is (1200 - 920) / 560 = 0.5, so the segment runs from 0
        // to 0.12 of the length; from 1480 ms on nothing is drawn.
        if (currentTime >= startTime && currentTime < stopTime){
            startD = 0;
            stopD = srcGlyphData.length * mInterpolator.getInterpolation((currentTime - startTime) * 1.0f  / (stopTime - startTime)) * 0.24f;
            drawPath(canvas, srcGlyphData, dstGlyphData, startD, stopD);
        }
    }

    private void drawPath(android.graphics.Canvas canvas, GlyphData srcGlyphData, GlyphData dstGlyphData, float startD, float stopD){
        // Needs the source glyph's pathMeasure and length filled in. Resetting first keeps only
        // this frame's segment in the reused buffer, and getSegment with true starts it with a
        // moveTo so it joins nothing earlier.
        dstGlyphData.path.reset();
        srcGlyphData.pathMeasure.getSegment(startD, stopD, dstGlyphData.path, true);
        // The zero-length relative line adds one operation, so the extracted segment still shows
        // on hardware-accelerated canvases of older platform versions.
        dstGlyphData.path.rLineTo(0.0f, 0.0f);
        canvas.drawPath(dstGlyphData.path, dstGlyphData.paint);
    }
}
