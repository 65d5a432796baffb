/*
 * Draws a strip of thumbnails for one edit segment on a timeline track, reading frame bitmaps from
 * the shared LruFrameBitmapCache. updateData and updateScrollX set the segment and a visible
 * window of one screen width on either side of the scroll position. They then call loadFrames,
 * which starts a VideoFrameHelper for a path and reference id not yet registered; the helper's
 * callback requests a redraw. onDraw draws the full strip, clipped by the trim offsets, except
 * between beginDrag and endDrag, when it draws one square thumbnail. Cache keys join the path with
 * a frame time derived from the frame index and speed.
 */
package com.selberix.android.videorecsdk.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public class ItemFrameView extends View {

    public static final String TAG = "ItemFrameView";

    public ItemFrameView(Context context) {
        this(context, null);
    }

    public ItemFrameView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ItemFrameView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Maps a frame index to the millisecond time used in cache keys, scaled by speed. If frame
     * duration times speed truncates to exactly 1000, the plain product is used. Above 1000 the
     * time is rounded to the nearest 1000; otherwise it is rounded to the nearest 200. For a
     * product of 500 and index 3: 1500 / 200 = 7.5, which rounds to 8, giving 1600.
     */
    private int computeFrameTime(int index, float speed) {
        int round;
        if ((int) (TrackConfig.INSTANCE.getFrameDuration() * speed) == 1000) {
            round = (int) (TrackConfig.INSTANCE.getFrameDuration() * index * speed);
        } else {
            round = TrackConfig.INSTANCE.getFrameDuration() * speed > 1000.0F ? ((int) (Math.round(TrackConfig.INSTANCE.getFrameDuration() * index * speed / 1000.0) * 1000L))
                    : ((int) (Math.round(TrackConfig.INSTANCE.getFrameDuration() * index * speed / 200.0) * 200L));

        }
        return round;
    }

    /**
     * Walks backwards from frameIndex, trying at most 41 indices and stopping at index 0, and
     * returns the first cached bitmap found. If nothing is cached in that range it returns null,
     * so a missing frame shows an earlier one instead of a gap.
     */
    private Bitmap findCachedFrame(int frameIndex, String path, float speed) {
        int index = 0;
        String cacheKey = "";
        Bitmap cacheBitmap = null;
        int currentIndex = frameIndex;
        // look back through at most 40 earlier frames for one that is already cached
        while (cacheBitmap == null && currentIndex >= 0 && index <= 40) {
            int frameTime = computeFrameTime(currentIndex, speed);
            cacheKey = LruFrameBitmapCache.INSTANCE.getKey(path, frameTime);
            cacheBitmap = LruFrameBitmapCache.INSTANCE.getBitmap(cacheKey);
            StringBuilder sb = new StringBuilder();
            sb.append("draw video thumb cacheKey ");
            sb.append(cacheKey);
            sb.append(" ");
            sb.append(cacheBitmap == null ? "no cache" : "find cache");
            Log.d(TAG, sb.toString());
            currentIndex--;
            index++;
        }
        if (TextUtils.isEmpty(this.dragCacheKey)) {
            if (cacheBitmap != null && TextUtils.isEmpty(cacheKey)) {
                this.dragCacheKey = cacheKey;
            }
        }
        return cacheBitmap;
    }

    /**
     * Emptied by loadFrames whenever a new frame load starts.
     */
    private String dragCacheKey;
    private long duration;
    /**
     * Chooses between the drag drawing and the full strip in onDraw.
     */
    private boolean isDrag;

    /**
     * The first value is the number of frames covering source start plus source duration at the
     * segment's speed, rounded up, plus one; the second is the fractional part. With start 0,
     * duration 2500, frame duration 1000 and speed 1: 2.5 gives 2 whole frames and fraction 0.5,
     * rounded up to 3, so the result is (4, 0.5).
     */
    private Pair<Integer, Float> computeFrameCount(SegmentInfo segmentInfo) {
        long sourceDuraton = segmentInfo.getSourceTimeRange().getStart() + segmentInfo.getSourceDuration();
        int frameCount = (int) ((((float) sourceDuraton) / TrackConfig.INSTANCE.getFrameDuration()) / segmentInfo.getSpeed());
        float frameDuration = (((float) sourceDuraton) / TrackConfig.INSTANCE.getFrameDuration()) / segmentInfo.getSpeed();
        float fraction = frameDuration - ((float) frameCount);
        int count = frameCount;
        if (fraction > 0.0f) {
            count = frameCount + 1;
        }
        return new Pair<>(count + 1, fraction);
    }

    /**
     * clipLeft and clipRight move the edges of drawTrack's clip rectangle. clipWidth shifts the
     * timeline position tested against the scroll window. updateData resets all three to zero.
     */
    private float clipLeft;
    private float clipRight;
    private float clipWidth;

    /**
     * Starts extracting frames only when the window's right edge is past the segment's target
     * start in pixels, the path and reference id are not yet registered, and the file exists.
     */
    private void loadFrames() {
        long j = 1000;
        SegmentInfo segmentInfo = this.segmentInfo;
        if (segmentInfo == null) {
            return;
        }
        // Rounds down to a whole thousand: 1500 becomes 1000.
        long sourceStart = (segmentInfo.getSourceTimeRange().getStart() / j) * j;
        // Adds 2000 and then rounds down to a thousand: 3500 becomes 5000.
        long sourceDuration = ((segmentInfo.getSourceDuration() + 2000) / j) * j;
        if (this.stopDrawPosition > segmentInfo.getTargetTimeRange().getStart() * TrackConfig.INSTANCE.getPxms() && !LruFrameBitmapCache.INSTANCE.isCachedPath(this.path, this.segmentInfo.getReferenceId()) && new File(this.path).exists()) {
            Log.d("ItemFrameViewCache", segmentInfo.toString());
            Log.i(TAG, "this item need load frame " + this.path);
            Log.i("ItemFrameViewCache", " cache path is " + this.path + " cache start is " + sourceStart + " cache duration is " + sourceDuration);
            Log.i("ItemFrameViewCache", "is not cached");
            this.dragCacheKey = "";
            // The path is registered before the helper is built, so later scroll updates for the
            // same segment skip this branch.
            LruFrameBitmapCache.INSTANCE.addCachePath(this.path, this.segmentInfo.getReferenceId());
            // The frame count is the rounded duration divided by frame duration, rounded up. The
            // callback ignores its argument and redraws through internalInvalidate, whatever
            // thread it runs on.
            this.videoFrameHelper = new VideoFrameHelper(this.path, (int) sourceStart, (int) Math.ceil(((double) sourceDuration) / TrackConfig.INSTANCE.getFrameDuration()), segmentInfo.getMetaType(), true, new Function1<Boolean, String>() {
                @Override
                public String invoke(Boolean loaded) {
                    ItemFrameView.this.internalInvalidate();
                    return null;
                }
            });
        }
    }

    /**
     * Draws a single thumbHeight-square thumbnail at the source start, converted to pixels and
     * divided by speed. Video segments use the frame at the source start rounded down to a
     * thousand. Other types use time 0. If no bitmap is cached, a bundled placeholder image is
     * drawn.
     */
    private void drawDrag(Canvas canvas) {
        SegmentInfo segmentInfo = this.segmentInfo;
        if (segmentInfo != null) {
            Rect rect = new Rect();
            long sourceStart = (segmentInfo.getSourceTimeRange().getStart() / 1000) * 1000;
            float offsetX = (segmentInfo.getSourceTimeRange().getStart() * TrackConfig.INSTANCE.getPxms()) / segmentInfo.getSpeed();
            canvas.save();
            canvas.translate(offsetX, 0.0f);
            rect.set(0, 0, TrackConfig.INSTANCE.getThumbHeight(), TrackConfig.INSTANCE.getThumbHeight());
            if (!TextUtils.isEmpty(this.path)) {
                if (Intrinsics.areEqual(this.segmentInfo.getMetaType(), "video")) {
                    Bitmap bitmap = LruFrameBitmapCache.INSTANCE.getBitmap(LruFrameBitmapCache.INSTANCE.getKey(this.path, (int) sourceStart));
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, rect, null);
                    } else {
                        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), com.selberix.android.videorecsdk.editor.R.mipmap.aliyun_svideo_icon_transition_translate_xiejiao);
                        canvas.drawBitmap(decodeResource, null, rect, null);
                    }
                } else {
                    Bitmap bitmap = LruFrameBitmapCache.INSTANCE.getBitmap(LruFrameBitmapCache.INSTANCE.getKey(this.path, 0));
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, rect, null);
                    } else {
                        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), com.selberix.android.videorecsdk.editor.R.mipmap.aliyun_svideo_icon_transition_translate_xiejiao);
                        canvas.drawBitmap(decodeResource, null, rect, null);
                    }
                }
            }
            canvas.restore();
        }
    }

    /**
     * invalidate may only be called on the main thread, so calls from other threads use
     * postInvalidate.
     */
    private void internalInvalidate() {
        Log.d(TAG, "重绘");
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Half-width of the window in which thumbnails are drawn and loaded.
     */
    private int screenWidth = SizeUtil.INSTANCE.getScreenWidth(CommonConst.sModuleContext.getApplicationContext());

    /**
     * Until a scroll position arrives, the window is centred on scroll position 0.
     */
    private int startDrawPosition = -screenWidth;

    private int stopDrawPosition = screenWidth;

    private int thumbHeight = TrackConfig.INSTANCE.getThumbHeight();

    private int thumbWidth = TrackConfig.INSTANCE.getThumbWidth();

    /**
     * Iterates frame indices 0 through the computed count. It draws each cached frame thumbWidth
     * apart, clipped to the segment's visible span and limited to the scroll window.
     */
    private void drawTrack(Canvas canvas) {
        SegmentInfo segmentInfo = this.segmentInfo;
        if (segmentInfo != null) {
            Rect rect = new Rect();
            canvas.save();
            Pair<Integer, Float> computeFrameCount = computeFrameCount(segmentInfo);
            // Left edge of the segment's source start in pixels at the current speed.
            int start = (int) ((segmentInfo.getSourceTimeRange().getStart() * TrackConfig.INSTANCE.getPxms()) / segmentInfo.getSpeed());
            // The right edge is the start plus the source range duration in pixels, then shifted
            // by clipRight.
            RectF rectF = new RectF((((float) start) + this.clipLeft), 0.0f, ((float) ((int) ((segmentInfo.getSourceTimeRange().getDuration() * TrackConfig.INSTANCE.getPxms()) / segmentInfo.getSpeed() + ((float) start)))) + this.clipRight, (float) getHeight());
            canvas.clipRect(rectF);
            Log.d(TAG, " this count is " + computeFrameCount.getFirst().intValue());
            int drawCount = 0;
            if (computeFrameCount.getFirst().intValue() >= 0) {
                int frameIndex = 0;
                int framesFromStart = 0;
                while (true) {
                    // width is frameIndex's x offset. framesFromStart counts frames at or past start
                    // and gives the frame's timeline position drawWidth.
                    int width = TrackConfig.INSTANCE.getThumbWidth() * frameIndex;
                    if (width >= start) {
                        framesFromStart++;
                    }
                    int drawWidth = (int) ((((float) segmentInfo.getTargetTimeRange().getStart()) * TrackConfig.INSTANCE.getPxms()) + this.clipWidth + ((float) (TrackConfig.INSTANCE.getThumbWidth() * framesFromStart)));
                    // A frame is drawn only if it lies within about two thumbnails of the clip
                    // rectangle and its timeline position lies inside the scroll window. With
                    // thumbWidth 100 and clip left 250, the frame at x 0 fails because 0 + 200 is
                    // not above 250, while the frame at x 100 passes.
                    if (TrackConfig.INSTANCE.getThumbWidth() * 2 + width > rectF.left && width - TrackConfig.INSTANCE.getThumbWidth() - start < rectF.right && this.startDrawPosition <= drawWidth && this.stopDrawPosition >= drawWidth && !TextUtils.isEmpty(this.path)) {
                        // Non-video segments show one image, cached under time 0, for every slot.
                        Bitmap findCachedFrame = Intrinsics.areEqual(segmentInfo.getMetaType(), "video") ? findCachedFrame(frameIndex, this.path, segmentInfo.getSpeed()) : LruFrameBitmapCache.INSTANCE.getBitmap(LruFrameBitmapCache.INSTANCE.getKey(this.path, 0));
                        if (findCachedFrame != null) {
                            rect.set(width, 0, TrackConfig.INSTANCE.getThumbWidth() + width, TrackConfig.INSTANCE.getThumbHeight());
                            canvas.drawBitmap(findCachedFrame, (Rect) null, rect, (Paint) null);
                            drawCount++;
                            Log.d(TAG, " draw bitmap that frameStart is " + width + " canvasRect left " + rectF.left + " canvasRect Right " + rectF.right + " start draw position " + this.startDrawPosition + " stop draw position " + this.stopDrawPosition + " target start " + drawWidth + " clip width is " + this.clipWidth);
                        }
                    }
                    // Stops after drawing the index equal to the count, so count + 1 slots are
                    // tried.
                    if (frameIndex == computeFrameCount.getFirst().intValue()) {
                        break;
                    }
                    frameIndex++;
                }
            }
            canvas.restore();
            Log.d(TAG, " draw bitmap count " + drawCount);
        }
    }

    private String path = "";

    private SegmentInfo segmentInfo;

    private long sourceDuration;

    private VideoFrameHelper videoFrameHelper;

    /**
     * Switches onDraw to the single-thumbnail drag drawing.
     */
    public final void beginDrag() {
        Log.d(TAG, "beginDrag");
        this.isDrag = true;
        invalidate();
    }

    public final void clipLeft(float clipLeft) {
        this.clipLeft = clipLeft;
        invalidate();
    }

    public final void clipRight(float clipRight) {
        this.clipRight = clipRight;
        invalidate();
    }

    /**
     * Relayout and redraw restore the full strip; internalInvalidate allows calls from any thread.
     */
    public final void endDrag() {
        Log.d(TAG, "endDrag");
        this.isDrag = false;
        requestLayout();
        internalInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.isDrag) {
            drawDrag(canvas);
        } else {
            drawTrack(canvas);
        }
    }

    public final void updateClipWidth(float clipWidth) {
        this.clipWidth = clipWidth;
        Log.d(TAG, "clip width is " + clipWidth);
        invalidate();
    }

    /**
     * Binds a new segment, resets trims, picks the reversed path when the segment is reversed,
     * recentres the window on scrollX, then may start loading frames.
     */
    public final void updateData(SegmentInfo segmentInfo, int scrollX) {
        this.segmentInfo = segmentInfo;
        this.duration = segmentInfo.getTargetTimeRange().getDuration();
        this.sourceDuration = segmentInfo.getSourceDuration();
        // Width is target duration in pixels divided by speed: 4000 ms at 0.1 px per ms and speed
        // 2 gives 200.
        this.thumbWidth = (int) (((float) this.duration) * TrackConfig.INSTANCE.getPxms() / segmentInfo.getSpeed());
        // The view must already have layout params, otherwise this dereference fails.
        getLayoutParams().width = this.thumbWidth;
        Log.d("ItemTrackLayout", "thumbWidth:" + getLayoutParams().width);
        this.clipLeft = 0.0f;
        this.clipRight = 0.0f;
        this.clipWidth = 0.0f;
        this.path = segmentInfo.getReverse() ? segmentInfo.getReversePath() : segmentInfo.getPath();
        this.startDrawPosition = scrollX - this.screenWidth;
        this.stopDrawPosition = scrollX + this.screenWidth;
        loadFrames();
        requestLayout();
        internalInvalidate();
    }

    /**
     * Moves the draw window with scrolling; frames for a segment newly inside the window start
     * loading here.
     */
    public final void updateScrollX(int scrollX) {
        this.startDrawPosition = scrollX - this.screenWidth;
        this.stopDrawPosition = scrollX + this.screenWidth;
        loadFrames();
        Log.d(TAG, " scroll x is " + scrollX + " startDrawPosition is " + this.startDrawPosition + " stopDrawPosition is " + this.stopDrawPosition);
        // Relayout and redraw are posted to run on a later turn of the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                ItemFrameView.this.requestLayout();
                ItemFrameView.this.internalInvalidate();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Releases the frame helper and clears it, so a second call does nothing.
     */
    public void release() {
        if (this.videoFrameHelper != null) {
            this.videoFrameHelper.release();
            this.videoFrameHelper = null;
        }
    }
}
