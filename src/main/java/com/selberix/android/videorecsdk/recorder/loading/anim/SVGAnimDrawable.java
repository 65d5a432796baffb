/*
 * Runs an SVG code drawable as a frame-by-frame animation. While stopped, draw defers to the
 * static superclass rendering. After start, each draw clears an offscreen bitmap, draws the glyphs
 * into it scaled up by the antialias factor through the renderPath hook, then scales the bitmap
 * down onto the bounds. Elapsed time comes from the wall clock against mStartTime and is clamped
 * to mDurTime. Each frame invalidates itself until the cycle ends; then a one-shot run stops and
 * notifies the listener, and a looping run restarts the clock.
 */
package com.selberix.android.videorecsdk.recorder.loading.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.selberix.android.videorecsdk.recorder.loading.SVGAnimConstantState;
import com.selberix.android.videorecsdk.recorder.loading.SimpleSVGDrawable;

public class SVGAnimDrawable extends SimpleSVGDrawable implements Animatable{

    protected Context mContext;
    protected long mDurTime = 1000;
    protected Interpolator mInterpolator = new LinearInterpolator();
    /**
     * Wall-clock milliseconds when the current cycle began; zero after stop.
     */
    private long mStartTime;
    /**
     * Cached from the code object, so it must be re-read whenever mNGSVGCode is replaced, as
     * mutateNGSVGCode does.
     */
    private GlyphData[] mGlyphDataArray;
    private boolean isRunning = false;
    private boolean mOneShot = true;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private float mAntialiasScale = 1.0f; //抗锯齿比例
    private SVGAnimListener mSVGAnimListener;

    public SVGAnimDrawable(Context context, SVGAnimConstantState svgState) {
        super(svgState);
        mContext = context;
        init(svgState, null);
    }

    public SVGAnimDrawable(Context context, SVGAnimConstantState svgState, Interpolator interpolator) {
        super(svgState);
        mContext = context;
        init(svgState, interpolator);
    }

    private void init(SVGAnimConstantState svgState, Interpolator interpolator){
        mGlyphDataArray = mNGSVGCode.getGlyphDataArray();
        mAntialiasScale = svgState.getBitmapScale();
        if(interpolator != null){
            mInterpolator = interpolator;
        }

        mBitmap = svgState.getBitmap();
        mCanvas = new Canvas(mBitmap);
        // Opaque white paint with bitmap filtering, so the downscale in draw is smoothed.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isRunning){
            super.draw(canvas);
            return;
        }

        if (mNGSVGCode != null) {

            // The bitmap is reused across frames, so the previous frame must be cleared first.
            mBitmap.eraseColor(android.graphics.Color.TRANSPARENT);

            // Example: bounds 70 wide, code width 70 and antialias scale 2 give 70 / 140 = 0.5,
            // halving the enlarged bitmap back to the bounds.
            float scaleX = getBounds().width() * 1.0f / (mNGSVGCode.getWidth() * mAntialiasScale); //显示区域与mCanvas的宽度比
            float scaleY = getBounds().height() * 1.0f/ (mNGSVGCode.getHeight() * mAntialiasScale);  //显示区域与mCanvas的高度比

            mCanvas.save();
            mCanvas.scale(mAntialiasScale, mAntialiasScale);
            if (needDrawOrgPath()){
                // draw org path
                mNGSVGCode.render(mCanvas, Looper.myLooper(), getBounds(), scaleX, scaleY);
            }

            long currentTime = System.currentTimeMillis() - mStartTime;
            // Clamping lets the last frame show the end state: a frame at 1700 ms of a 1680 ms
            // cycle is drawn at 1680 and then ends the cycle.
            if (currentTime > mDurTime){
                currentTime = mDurTime;
            }

            // draw anim
            if (mGlyphDataArray != null){
                // Computed once per frame and handed to every glyph along with the raw elapsed
                // time.
                float animRate = mInterpolator.getInterpolation(currentTime * 1.0f / mDurTime);
                for (GlyphData glyphData : mGlyphDataArray) {
                    renderPath(mCanvas, glyphData, animRate, currentTime);
                }
            }
            mCanvas.restore();

            canvas.save();
            canvas.scale(scaleX, scaleY); //减小mCanvas宽高到显示区域
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
            canvas.restore();

            if (isRunning && currentTime < mDurTime){
                invalidateSelf();
            } else if (isRunning && currentTime >= mDurTime){
                // Only a one-shot run that finishes by itself calls onStop; stop() never does.
                if(mOneShot){
                    isRunning = false;
                    if (mSVGAnimListener != null) {
                        mSVGAnimListener.onStop();
                    }
                } else {
                    isRunning = true;
                    // Restarting the clock makes the next frame begin again at zero elapsed time.
                    mStartTime = System.currentTimeMillis();
                    invalidateSelf();
                }
            }
        }
    }

    // 是否需要绘制原图
    protected boolean needDrawOrgPath(){
        return false;
    }

    /**
     * 绘制动画
     * @param canvas
     * @param glyphData
     * @param animRate 插值动画进行的比例
     * @param currentTime 动画已进行的时间
     */
    protected void renderPath(Canvas canvas, GlyphData glyphData, float animRate, long currentTime){

    }

    @Override
    public void start() {
        // The flag is set before invalidating, so the next draw takes the animated branch.
        isRunning = true;
        mStartTime = System.currentTimeMillis();
        invalidateSelf();
        if(mSVGAnimListener != null){
            mSVGAnimListener.onStart();
        }
    }

    @Override
    public void stop() {
        // There is no invalidation or listener call here; the static image returns on the next
        // redraw.
        isRunning = false;
        mStartTime = 0;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    public void setDurTime(long durTime) {
        // The elapsed time in draw is divided by this value, so it should be positive.
        this.mDurTime = durTime;
    }

    public void setOneShot(boolean oneShot){
        mOneShot = oneShot;
    }

    @Override
    public SimpleSVGDrawable mutateNGSVGCode(){
        mNGSVGCode =  mNGSVGCode.getNewInstance();
        mGlyphDataArray = mNGSVGCode.getGlyphDataArray();
        return this;
    }

    public void setSVGAnimListener(SVGAnimListener svgAnimListener) {
        mSVGAnimListener = svgAnimListener;
    }
}
