/*
 * Draws one segment of a multitrack timeline as a rounded block whose content depends on the track
 * type. A wave track shows beat dots, a mirrored amplitude wave, fade shading and a music label. A
 * normal track shows fades and its text, and a collection track shows either an add prompt or a
 * wave with beats under an overlay. Callers supply content through setData, which turns amplitude
 * samples into timed wave points, or setCollectionData, and map milliseconds to pixels with
 * setPxToMs and setOffset. drawOn lets a parent paint the view into a sub-rectangle of its own
 * canvas and records that rectangle for drawFades when clipping is set.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.api.AudioInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ImageView subclass, so super.onDraw still paints any set image under the custom layers, placed
 * by FIT_START and the padding from onSizeChanged.
 */
public class TrackView extends ImageView {
    /**
     * Dimensions are converted to pixels once, when the class loads, through SizeUtil.
     */
    private static final int DIVIDER_WIDTH = SizeUtil.INSTANCE.dp2px(1);
    private static final float TEXT_LEFT_MARGIN = SizeUtil.INSTANCE.dp2px(6);
    private static final float TEXT_BOTTOM_MARGIN = SizeUtil.INSTANCE.dp2px(2);
    private static final float WAVE_TEXT_SIZE = SizeUtil.INSTANCE.sp2px(9);
    private static final float IMAGE_MARGIN = SizeUtil.INSTANCE.dp2px(6);
    private static final float TEXT_SIZE = SizeUtil.INSTANCE.sp2px(9);
    @Deprecated
    private static final int RECORD_WAVE_COLOR = Color.parseColor("#51c7b1");
    @Deprecated
    private static final int AUDIO_WAVE_COLOR = Color.parseColor("#4a5772");
    @Deprecated
    private static final int SONG_WAVE_COLOR = Color.parseColor("#4a5772");
    private static final float BEAT_RADIUS = SizeUtil.INSTANCE.dp2px(1.5f);
    /**
     * Refilled from the canvas clip bounds at the start of each onDraw; background, overlay,
     * dividers and text baselines all measure against it.
     */
    private final Rect rect = new Rect();
    private final Paint paint = new Paint();
    private final TextPaint textPaint = new TextPaint();
    /**
     * Reused for every fade shape; its INVERSE_EVEN_ODD fill, set in the constructor, makes
     * drawPath fill everything outside the added oval.
     */
    private final Path clipPath = new Path();
    private final Paint fadeStrokePaint = new Paint();
    private final Paint fadePaint = new Paint();
    private final int scrollerBgColor = getResources().getColor(R.color.scroller_bg);
    private final int beatColor = getResources().getColor(R.color.beat_color);
    private final int overlayColor = getResources().getColor(R.color.transparent_30p);
    /**
     * Subtracted from every computed x so the visible window can scroll; offsetY only widens the
     * right-hand limit used for beats and the wave.
     */
    private float offsetX;
    private float offsetY;
    private SegmentInfo segmentInfo;
    private boolean clipping;
    private boolean drawDivider = false;
    /**
     * Pixels per millisecond of timeline; every time-to-x conversion in this class multiplies by
     * it.
     */
    private float pxPerMs = TrackConfig.INSTANCE.getPxms();
    private boolean drawBeat = true;
    private boolean drawSpeedLabel = true;

    /**
     * Selects the onDraw branch; NORMAL_TRACK is the default and setDrawWave switches to
     * WAVE_TRACK.
     */
    public static final int WAVE_TRACK = 1002;
    public static final int COLLECTION_TRACK = 1001;
    public static final int NORMAL_TRACK = 1003;

    public TrackView(Context context) {
        this(context, null);
    }

    public TrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Java runs all field initializers before this body, so wavePaint, textBgPaint and bgColor,
     * though declared further down, are already set here.
     */
    public TrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Goes through setBgColor so the initial color also schedules a redraw.
        setBgColor(bgColor);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTextSize(TEXT_SIZE);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TEXT_SIZE);
        textPaint.setStrokeWidth(SizeUtil.INSTANCE.dp2px(1));
        textPaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(2F);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setAntiAlias(true);
        textBgPaint.setColor(Color.parseColor("#4D000000"));
        textBgPaint.setAntiAlias(true);
        clipPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        fadePaint.setAntiAlias(true);
        fadePaint.setColor(Color.parseColor("#72000000"));
        fadeStrokePaint.setAntiAlias(true);
        fadeStrokePaint.setStyle(Paint.Style.STROKE);
        fadeStrokePaint.setColor(Color.parseColor("#7F3D7A7F"));
        fadeStrokePaint.setStrokeWidth(SizeUtil.INSTANCE.dp2px(0.5f));
        setScaleType(ScaleType.FIT_START);
        // Decoded once per view; the source rect covers the whole bitmap and the destination keeps
        // its size, shifted 3dp right and 2dp down.
        speedIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_speed_n);
        speedIconSrcRect = new Rect(0, 0, speedIcon.getWidth(), speedIcon.getHeight());
        speedIconDstRect = new RectF(SizeUtil.INSTANCE.dp2px(3), SizeUtil.INSTANCE.dp2px(2),
                speedIcon.getWidth() + SizeUtil.INSTANCE.dp2px(3), speedIcon.getHeight() + SizeUtil.INSTANCE.dp2px(2));
        speedLabelRect = new RectF(0, 0, SizeUtil.INSTANCE.dp2px(39), SizeUtil.INSTANCE.dp2px(16));
        speedLabelBgPaint = new Paint();
        speedLabelBgPaint.setColor(Color.parseColor("#66101010"));
        speedLabelBgPaint.setAntiAlias(false);
        speedLabelBgPaint.setStyle(Paint.Style.FILL);
        speedTextPaint = new Paint();
        speedTextPaint.setColor(Color.WHITE);
        speedTextPaint.setAntiAlias(true);
        speedTextPaint.setTextSize(SizeUtil.INSTANCE.sp2px(9));
        Rect bound = new Rect();
        // Measures a sample speed string so its height can center the text in the label.
        speedTextPaint.getTextBounds("0.0", 0, 3, bound);
        // Text begins 3dp to the right of the icon's right edge.
        speedTextX = speedIconDstRect.right + SizeUtil.INSTANCE.dp2px(3);
        int h = bound.height();
        // Vertically center the speed text inside the 16dp label
        speedTextY = h + (SizeUtil.INSTANCE.dp2px(16) - h) / 2;
    }

    private Bitmap musicIconBitmap;
    private Bitmap addIconBitmap;
    private String text = "";
    /**
     * Beat times in milliseconds, used only by the collection branch; wave tracks read beats from
     * the segment instead.
     */
    private List<Long> beats = new ArrayList<>();
    private boolean drawWave;
    private HashMap attributeMap;
    private int bgColor = Color.parseColor("#51c7b1");
    private int waveColor = AUDIO_WAVE_COLOR;
    /**
     * Each entry holds a time in ms, an amplitude and a type; a change of type starts a new filled
     * path in drawWave.
     */
    private List<Triple<Long, Float, Integer>> wavePoints = new ArrayList<>();
    /**
     * Source range for collection tracks, passed to drawWave with speed 1 and used for beat
     * positions.
     */
    private Segment.TimeRange timeRange = new Segment.TimeRange(0, 0);
    private int trackType = NORMAL_TRACK;
    private final Paint wavePaint = new Paint();
    private final Paint textBgPaint = new Paint();
    private final RectF clipRectF = new RectF();
    private Bitmap speedIcon;
    private Rect speedIconSrcRect;
    private RectF speedIconDstRect;
    private RectF speedLabelRect;
    private Paint speedLabelBgPaint;
    private Paint speedTextPaint;
    private float speedTextX;
    private float speedTextY;

    // Darkens the fade-in and fade-out regions with half ovals and outlines them
    private void drawFades(Canvas canvas) {
        // Width comes from the drawOn rectangle when clipping; otherwise it is the target
        // duration, cut at the project end, times pxPerMs. Example: target 9000–12000 ms, project
        // 10000 ms, pxPerMs 0.1 gives 1000 ms, which is 100 px.
        if (segmentInfo == null) return;
        AudioInfo audioInfo;
        long fadeIn;
        long fadeOut;
        float drawWidth;
        if (clipping) {
            audioInfo = segmentInfo.getAudioInfo();
            if (audioInfo == null) return;
            drawWidth = clipRectF.width();
            fadeIn = audioInfo.getAudioFadeIn();
            fadeOut = audioInfo.getAudioFadeOut();
        } else {
            audioInfo = segmentInfo.getAudioInfo();
            if (audioInfo == null) return;
            if (segmentInfo.getTargetTimeRange().getEnd() > ProjectUtil.INSTANCE.getProjectInfo().getDuration()) {
                drawWidth = ProjectUtil.INSTANCE.getProjectInfo().getDuration() - segmentInfo.getTargetTimeRange().getStart();
            } else {
                drawWidth = segmentInfo.getTargetTimeRange().getDuration();
            }
            drawWidth *= pxPerMs;
            fadeIn = audioInfo.getAudioFadeIn();
            fadeOut = audioInfo.getAudioFadeOut();
        }
        float fadeInXEnd = fadeIn * pxPerMs;
        // True only for a positive fade-in. With fadeIn 500 ms and 0.1 px/ms the end is 50 px, and
        // the oval spans 0–100 so its left half meets the edge.
        if (fadeInXEnd - 0 > 0) {
            canvas.save();
            canvas.clipRect(0, 0, fadeInXEnd, getMeasuredHeight());
            clipPath.reset();
            // Because of the inverse fill, the clip keeps only the band's corners outside the half
            // oval, which leaves a darkened curve.
            clipPath.addOval(0, 0, fadeInXEnd * 2, getMeasuredHeight(), Path.Direction.CW);
            canvas.drawPath(clipPath, fadePaint);
            canvas.restore();
        }
        // With drawWidth 100 px and fadeOut 300 ms at 0.1 px/ms, the start is 70 px, and the oval
        // spans 40–100 so its right half sits in the 70–100 band.
        float fadeOutXStart = drawWidth - fadeOut * pxPerMs;
        // Equivalent to fadeOut * pxPerMs > 0.
        if (drawWidth - fadeOutXStart - 0 > 0) {
            canvas.save();
            canvas.clipRect(fadeOutXStart, 0, drawWidth, getMeasuredHeight());
            clipPath.reset();
            clipPath.addOval(fadeOutXStart - fadeOut * pxPerMs, 0, drawWidth, getMeasuredHeight(), Path.Direction.CW);
            canvas.drawPath(clipPath, fadePaint);
            canvas.restore();
        }
        // Outlines are drawn after both fills so the strokes stay on top of the shading.
        if (fadeInXEnd - 0 > 0) {
            canvas.save();
            canvas.clipRect(0, 0, fadeInXEnd, getMeasuredHeight());
            canvas.drawOval(0, 0, fadeInXEnd * 2, getMeasuredHeight(), fadeStrokePaint);
            canvas.restore();
        }
        if (drawWidth - fadeOutXStart - 0 > 0) {
            canvas.save();
            canvas.clipRect(fadeOutXStart, 0, drawWidth, getMeasuredHeight());
            canvas.drawOval(fadeOutXStart - fadeOut * pxPerMs, 0, drawWidth, getMeasuredHeight(), fadeStrokePaint);
            canvas.restore();
        }
    }

    // Draws the waveform mirrored around the vertical center, flushing the paths every 150 points
    // or when the point type changes
    private void drawWave(Canvas canvas, final List<Triple<Long, Float, Integer>> allWavePoints, Segment.TimeRange sourceTimeRange, float speed) {
        wavePaint.setColor(waveColor);
        // Converts source milliseconds to pixels at the given speed. Example: pxPerMs 0.1 at speed
        // 2 gives 0.05 px per source ms.
        float unit = (pxPerMs / speed);
        // Subtracting left from time * unit puts the source-range start, shifted by offsetX, at
        // local x 0.
        float left = sourceTimeRange.getStart() * unit + offsetX;
        float right = sourceTimeRange.getDuration() * unit + offsetY - offsetX;
        float xStart = allWavePoints.get(0).getFirst() * unit - left;
        float firstXAir = allWavePoints.get(0).getFirst() * unit - left;
        if (xStart < 0) {
            xStart = 0;
        }
        if (firstXAir < 0) {
            firstXAir = 0;
        }
        // updP runs below the center line (positive y offset) and downP above it; both start at
        // the center so each closes into a filled shape.
        Path updP = new Path();
        Path downP = new Path();
        updP.moveTo(xStart, getHeight() / 2F);
        downP.moveTo(xStart, getHeight() / 2F);
        // Remembers the previous point so a type change can end the old path where that point was.
        long lastTime = allWavePoints.get(0).getFirst();
        int lastType = allWavePoints.get(0).getThird();
        int len = allWavePoints.size();
        for (int i = 0; i < len; i++) {
            Triple<Long, Float, Integer> voiceBarModel = allWavePoints.get(i);
            float x = voiceBarModel.getFirst() * unit - left;
            // Points left of the origin are skipped, and the loop stops at the first point at or
            // past right.
            if (x <= 0) continue;
            if (x >= right) {
                break;
            }
            // Every 150th index flushes both paths: it ends them on the center line at x, draws
            // them, restarts at x and draws the center line across the flushed span.
            if ((i + 1) % 150 == 0) {
                downP.setLastPoint(x, getHeight() / 2F);
                updP.setLastPoint(x, getHeight() / 2F);
                canvas.drawPath(updP, wavePaint);
                canvas.drawPath(downP, wavePaint);
                updP.reset();
                downP.reset();
                updP.moveTo(x, getHeight() / 2F);
                downP.moveTo(x, getHeight() / 2F);
                float y = canvas.getHeight() / 2F - 0.5F;
                canvas.drawLine(firstXAir, y, x, y, wavePaint);
                xStart = x;
            } else if (voiceBarModel.getThird() != lastType) {
                float lastX = lastTime * unit - left;
                downP.setLastPoint(lastX, getHeight() / 2F);
                updP.setLastPoint(lastX, getHeight() / 2F);
                canvas.drawPath(updP, wavePaint);
                canvas.drawPath(downP, wavePaint);
                updP.reset();
                downP.reset();
                updP.moveTo(x, getHeight() / 2F);
                downP.moveTo(x, getHeight() / 2F);
                float y = canvas.getHeight() / 2F - 0.5F;
                canvas.drawLine(firstXAir, y, lastX, y, wavePaint);
                xStart = x;
            }
            // Amplitude is scaled by 13dp, so a value of 0.5 reaches 6.5dp from the center in each
            // direction.
            updP.lineTo(x, getHeight() / 2 + SizeUtil.INSTANCE.dp2px(13) * voiceBarModel.getSecond());
            downP.lineTo(x, getHeight() / 2 - SizeUtil.INSTANCE.dp2px(13) * voiceBarModel.getSecond());
            lastTime = allWavePoints.get(i).getFirst();
            lastType = allWavePoints.get(i).getThird();
            // Tracks the start of the current span so the next center-line stroke begins there.
            firstXAir = xStart;
        }
        // The last span is pulled back to the center at right before closing and drawing.
        downP.setLastPoint(right, getHeight() / 2F);
        updP.setLastPoint(right, getHeight() / 2F);
        downP.close();
        updP.close();
        canvas.drawPath(updP, wavePaint);
        canvas.drawPath(downP, wavePaint);
        float y = canvas.getHeight() / 2F - 0.5F;
        canvas.drawLine(firstXAir, y, right, y, wavePaint);
    }

    private float getWaveBaseLine() {
        // Places the baseline TEXT_BOTTOM_MARGIN above the bottom, adjusted by half the gap
        // between ascent and descent.
        return rect.height() - (Math.abs(textPaint.ascent()) - textPaint.descent()) / 2 - TEXT_BOTTOM_MARGIN;
    }

    /**
     * Clips and translates so the view's origin lands at (x1, y1). onDraw then reads local clip
     * bounds, and clipRectF keeps the rectangle for drawFades.
     */
    public final void drawOn(final Canvas canvas, float x1, float y1, float x2, float y2) {
        clipRectF.set(x1, y1, x2, y2);
        canvas.save();
        canvas.clipRect(x1, y1, x2, y2);
        canvas.translate(x1, y1);
        draw(canvas);
        canvas.restore();
    }

    public final Bitmap getAddIconBitmap() {
        return addIconBitmap;
    }

    public final List<Triple<Long, Float, Integer>> getAllWavePoints() {
        return wavePoints;
    }

    public float getBaseLine() {
        // Baseline fixed 5dp above the bottom of the last clip bounds.
        return rect.height() - SizeUtil.INSTANCE.dp2px(5);
    }

    public float getBaseLineCenterV() {
        // Baseline that centers a text line vertically. Example: height 40, ascent -10, descent 3
        // gives 20 + 3.5 = 23.5.
        return rect.height() / 2F + Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
    }

    public final int getBgColor() {
        return bgColor;
    }

    public final Rect getClipCanvasBounds() {
        return rect;
    }

    public final boolean getClipping() {
        return clipping;
    }

    public final SegmentInfo getData() {
        return segmentInfo;
    }

    public final boolean getDrawDivider() {
        return drawDivider;
    }

    public final Bitmap getMusicIconBitmap() {
        return musicIconBitmap;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final int getScrollerBgColor() {
        return scrollerBgColor;
    }

    public final String getText() {
        return text;
    }

    public final TextPaint getTextPaint() {
        return textPaint;
    }

    public final int getTrackType() {
        return trackType;
    }

    public final int getWaveColor() {
        return waveColor;
    }

    /**
     * Everything before restore is clipped to the clip bounds; the speed label after it is not.
     */
    @Override
    public void onDraw(Canvas canvas) {
        SegmentInfo data = segmentInfo;
        canvas.save();
        // After drawOn's translate these bounds are in local coordinates, and later size
        // calculations rely on that.
        canvas.getClipBounds(rect);
        paint.setColor(bgColor);
        DrawUtils.drawRoundRect(canvas, rect, paint);
        canvas.clipRect(rect);
        super.onDraw(canvas);
        if (trackType == WAVE_TRACK) {
            if (drawBeat) {
                paint.setColor(beatColor);
                if (data != null && data.getBeatInfo() != null) {
                    List<Long> beats = data.getBeatInfo().getMergedBeats();
                    if (beats != null) {
                        for (long beat : beats) {
                            // Beat time relative to the source start, slowed by speed. Example:
                            // beat 2000, start 1000, speed 2, pxPerMs 0.1 gives 50 px, minus
                            // offsetX.
                            float beatX = (beat - data.getSourceTimeRange().getStart()) / data.getSpeed() * pxPerMs - offsetX;
                            if (beatX < 0 || beatX > (data.getSourceTimeRange().getDuration() * pxPerMs) / data.getSpeed() + offsetY)
                                continue;
                            // Dots sit two radii above the bottom edge.
                            canvas.drawCircle(beatX, getHeight() - BEAT_RADIUS * 2, BEAT_RADIUS, paint);
                        }
                    }
                }
            }
            if (data != null && !wavePoints.isEmpty()) {
                drawWave(canvas, wavePoints, data.getSourceTimeRange(), data.getSpeed());
            }
            drawFades(canvas);
            // The label background spans three margins (left, between icon and text, right) plus
            // icon and text widths.
            if (!TextUtils.isEmpty(text) && musicIconBitmap != null) {
                textPaint.setTextSize(WAVE_TEXT_SIZE);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                float textToBottom = getHeight() - SizeUtil.INSTANCE.dp2px(16);
                float bgRight = TEXT_LEFT_MARGIN * 3 + musicIconBitmap.getWidth() + textBounds.width();
                DrawUtils.drawRect(canvas, 0, 0, bgRight, getHeight(), textBgPaint);
                canvas.drawBitmap(musicIconBitmap, TEXT_LEFT_MARGIN, getHeight() / 2f - musicIconBitmap.getHeight() / 2f, paint);
                canvas.drawText(text, TEXT_LEFT_MARGIN * 2 + musicIconBitmap.getWidth(), getBaseLineCenterV(), textPaint);
            }
        } else if (trackType == NORMAL_TRACK) {
            // textPaint is shared across branches, so size and color are set again here.
            textPaint.setTextSize(TEXT_SIZE);
            textPaint.setColor(Color.WHITE);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            drawFades(canvas);
            canvas.drawText(text, TEXT_LEFT_MARGIN, getBaseLineCenterV(), textPaint);
        } else if (trackType == COLLECTION_TRACK) {
            textPaint.setTextSize(TEXT_SIZE);
            // With no wave points the block becomes an add prompt, drawn only when an add icon has
            // been set.
            if (wavePoints.isEmpty()) {
                Bitmap iconBitmap = getAddIconBitmap();
                if (iconBitmap != null) {
                    canvas.drawBitmap(iconBitmap, TEXT_LEFT_MARGIN, (getHeight() - iconBitmap.getHeight()) / 2f, paint);
                    textPaint.setColor(Color.parseColor("#66FFFFFF"));
                    // Replaces the stored text, so getText returns this fixed prompt afterwards;
                    // setText also requests a redraw.
                    setText("点击添加音乐");
                    textPaint.getTextBounds(text, 0, text.length(), textBounds);
                    canvas.drawText(text, TEXT_LEFT_MARGIN * 2 + iconBitmap.getWidth(), getBaseLineCenterV(), textPaint);
                }
            } else {
                // Collection times are already in timeline milliseconds, so speed 1 applies and
                // beats skip the speed division.
                drawWave(canvas, wavePoints, timeRange, 1f);
                paint.setColor(beatColor);
                for (long beat : beats) {
                    float beatX = (beat - timeRange.getStart()) * pxPerMs - offsetX;
                    if (beatX < 0 || beatX > timeRange.getDuration() * pxPerMs + offsetY) continue;
                    canvas.drawCircle(beatX, getHeight() - BEAT_RADIUS * 2, BEAT_RADIUS, paint);
                }
                // The overlay covers the wave and beats but is drawn before the icon and label, so
                // those stay unshaded.
                paint.setColor(overlayColor);
                DrawUtils.drawRoundRect(canvas, rect, paint);
                paint.setColor(Color.WHITE);
                if (musicIconBitmap != null) {
                    canvas.drawBitmap(musicIconBitmap, TEXT_LEFT_MARGIN, getHeight() / 2f - musicIconBitmap.getHeight() / 2f, paint);
                    textPaint.setColor(Color.parseColor("#FFFFFF"));
                    setText("音乐合集");
                    textPaint.getTextBounds(text, 0, text.length(), textBounds);
                    float bgRight = TEXT_LEFT_MARGIN * 3 + musicIconBitmap.getWidth() + textBounds.width();
                    DrawUtils.drawRect(canvas, 0, 0, bgRight, getHeight(), textBgPaint);
                    canvas.drawText(text, TEXT_LEFT_MARGIN * 2 + musicIconBitmap.getWidth(), getBaseLineCenterV(), textPaint);
                }
            }
        }
        // Paints 1dp strips in the scroller background color at both edges.
        if (drawDivider) {
            paint.setColor(scrollerBgColor);
            DrawUtils.drawRoundRect(canvas, rect.right - DIVIDER_WIDTH, rect.top, rect.right, rect.bottom, paint);
            DrawUtils.drawRoundRect(canvas, rect.left, rect.top, rect.left + DIVIDER_WIDTH, rect.bottom, paint);
        }
        // Restores before the speed label so it is drawn outside the segment's clip, at fixed
        // coordinates.
        canvas.restore();
        if (trackType != COLLECTION_TRACK && (data == null || data.getSpeed() != 1) && drawSpeedLabel) {
            canvas.save();
            DrawUtils.drawRoundRect(canvas, speedLabelRect, speedLabelBgPaint);
            canvas.drawBitmap(speedIcon, speedIconSrcRect, speedIconDstRect, null);
            String speedStr = String.format("%3.1fx", data == null ? null : data.getSpeed());
            canvas.drawText(speedStr, speedTextX, speedTextY, speedTextPaint);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Left 8dp and vertical 6dp padding position the image that super.onDraw paints.
        setPadding(SizeUtil.INSTANCE.dp2px(8), SizeUtil.INSTANCE.dp2px(6), 0, SizeUtil.INSTANCE.dp2px(6));
    }

    public final void reset() {
        setDrawDivider(true);
    }

    public final void setAddIconBitmap(Bitmap addIconBitmap) {
        this.addIconBitmap = addIconBitmap;
    }

    public final void setAllWavePoints(List<Triple<Long, Float, Integer>> wavePoints) {
        // Stores the reference; setData later clears this same list in place.
        this.wavePoints = wavePoints;
    }

    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        // Unlike most setters here, this one requests a redraw.
        invalidate();
    }

    public final void setClipping(boolean clip) {
        // Chooses whether drawFades takes its width from the drawOn rectangle or from the
        // segment's target range.
        clipping = clip;
    }

    /**
     * Keeps the caller's lists and range by reference and redraws; the log call needs
     * allWavePoints to be non-null.
     */
    public final void setCollectionData(List<Long> beats, List<Triple<Long, Float, Integer>> allWavePoints, Segment.TimeRange timeRange) {
        Log.d("AudioTrackView", "setCollectionData" + allWavePoints.size());
        this.beats = beats;
        this.wavePoints = allWavePoints;
        this.timeRange = timeRange;
        invalidate();
    }

    /**
     * Does not request a redraw itself. A null segment or empty samples leaves wavePoints empty,
     * which skips the wave in onDraw.
     */
    public final void setData(SegmentInfo data) {
        Log.d("AudioTrackView", "setData" + (data != null && data.getWavePoint() != null ? data.getWavePoint().size() : 0));
        this.segmentInfo = data;
        // Empties the current list object, which may be one handed in through setAllWavePoints or
        // setCollectionData.
        this.wavePoints.clear();
        if (data == null) {
            return;
        }
        List<Float> p = data.getWavePoint();
        if (p == null || p.size() <= 0) {
            return;
        }
        int index = 0;
        // Wave points are sampled every 30 ms
        for (Float f : p) {
            // Example: four samples become times 0, 30, 60 and 90 ms, all of type 0.
            wavePoints.add(new Triple<>(index * 30L, f, 0));
            index++;
        }
    }

    public final void setDrawBeat(boolean drawBeat) {
        this.drawBeat = drawBeat;
    }

    public final void setDrawDivider(boolean drawDivider) {
    }

    public final void setDrawSpeedLabel(boolean drawSpeedLabel) {
        this.drawSpeedLabel = drawSpeedLabel;
    }

    /**
     * Always switches the track to WAVE_TRACK, whatever the argument.
     */
    public final void setDrawWave(boolean drawWave) {
        this.drawWave = drawWave;
        trackType = WAVE_TRACK;
        Log.d("AudioTrackView", "setDrawWave:" + String.valueOf(trackType));
    }

    public final void setMusicIconBitmap(Bitmap musicIconBitmap) {
        this.musicIconBitmap = musicIconBitmap;
    }

    /**
     * Neither this nor setPxToMs redraws; the values take effect on the next draw.
     */
    public final void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void setPxToMs(float pxPerMs) {
        this.pxPerMs = pxPerMs;
    }

    public final void setText(final String text) {
        this.text = text;
        invalidate();
    }

    public final void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public final void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        invalidate();
    }

    @Deprecated
    public static final int getAUDIO_WAVE_COLOR() {
        return AUDIO_WAVE_COLOR;
    }

    public static final int getDIVIDER_WIDTH() {
        return DIVIDER_WIDTH;
    }

    public static final float getIMAGE_MARGIN() {
        return IMAGE_MARGIN;
    }

    @Deprecated
    public static final int getRECORD_WAVE_COLOR() {
        return RECORD_WAVE_COLOR;
    }

    @Deprecated
    public static final int getSONG_WAVE_COLOR() {
        return SONG_WAVE_COLOR;
    }

    public static final float getTEXT_BOTTOM_MARGIN() {
        return TEXT_BOTTOM_MARGIN;
    }

    public static final float getTEXT_LEFT_MARGIN() {
        return TEXT_LEFT_MARGIN;
    }

    public static final float getTEXT_SIZE() {
        return TEXT_SIZE;
    }

    public static final float getWAVE_TEXT_SIZE() {
        return WAVE_TEXT_SIZE;
    }

    /**
     * invalidate must run on the main thread, so other threads use postInvalidate.
     */
    public final void internalInvalidate() {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    /**
     * Scratch bounds reused by every text measurement in onDraw to avoid allocating per frame.
     */
    private final Rect textBounds = new Rect();
}
