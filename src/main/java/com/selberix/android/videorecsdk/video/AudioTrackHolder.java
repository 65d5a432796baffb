/*
 * Drives the audio track group of a multi-track timeline. It styles each audio segment view and
 * forwards clip, move, drag and selection events to AudioViewModel. It also draws a live recording
 * lane over the tracks. onRecordStateChanged(true) must run before the lane can appear: it picks a
 * free track, stores the start time, label number and vertical band, and sets the view model's
 * track index. From then until stop, the looping animator invalidates the group so drawDecorate
 * redraws the lane from the view model's wave points, while getDesireHeight reserves extra room.
 * Stopping resets the index to -1 and cancels the animator.
 */
package com.selberix.android.videorecsdk.video;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;

import com.selberix.android.videorecsdk.audio.AudioConfig;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackGroupHolder;
import com.selberix.android.videorecsdk.multitrack.TrackParams;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.operation.api.AudioInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AudioTrackHolder extends TrackGroupHolder {

    private final AudioViewModel audioViewModel;

    /**
     * Same container passed to super, kept here so drawDecorate can hand it the lane's right edge
     * through assignMaxScrollX while recording.
     */
    private final ScrollContainer scrollContainer2;

    private final DefaultHolder defaultHolder;

    //录音轨道信息
    private final Paint textPaint;
    private final Paint labelBackgroundPaint;
    private final Paint wavePaint;
    private final ValueAnimator recordAnimator;

    /**
     * Playback timestamp captured when recording starts; drawDecorate turns it into the lane's
     * left edge.
     */
    private long recordStartTime;
    private int recordNumber;
    /**
     * Vertical scroll still owed to bring the recording track on screen; drawDecorate pays it off
     * in capped steps per frame.
     */
    private int pendingScrollY;
    /**
     * Top and bottom y of the recording lane in the group's content coordinates, exactly one
     * ITEM_HEIGHT apart.
     */
    private float recordTop;
    private float recordBottom;
    private Rect textBounds;

    private final Context context;

    public AudioTrackHolder(Context context, AudioViewModel audioViewModel, TrackGroup trackGroup, ScrollContainer scrollContainer){
        super(trackGroup, scrollContainer);
        this.context = context;
        this.audioViewModel = audioViewModel;
        this.scrollContainer2 = scrollContainer;

        this.defaultHolder = new DefaultHolder(this);

        this.textPaint = new Paint();
        this.labelBackgroundPaint = new Paint();
        this.wavePaint = new Paint();
        this.recordAnimator = ValueAnimator.ofFloat(0, 1);

        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(AudioConfig.getRecordTrackBgColor());
        this.textPaint.setTextSize(TrackView.getWAVE_TEXT_SIZE());
        this.labelBackgroundPaint.setColor(Color.parseColor("#66101010"));
        this.labelBackgroundPaint.setAntiAlias(true);
        this.wavePaint.setColor(AudioConfig.getRecordWaveColor());
        this.wavePaint.setStyle(Paint.Style.FILL);
        this.wavePaint.setStrokeWidth(2);
        this.wavePaint.setAntiAlias(true);
        // Repeats without end at a 100 ms period; each update only invalidates the track group,
        // which makes drawDecorate run again.
        this.recordAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.recordAnimator.setDuration(100);
        this.recordAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                trackGroup.invalidate();
            }
        });
        this.textBounds = new Rect();
    }

    /**
     * A null pair or a null segment does nothing; otherwise both scroll deltas are computed and
     * applied in one smooth scroll.
     */
    private final void scrollToSegment(Pair<SegmentInfo, TrackParams> segment) {
        if (segment != null && segment.getFirst() != null) {
            SegmentInfo segmentInfo = segment.component1();
            TrackParams trackParams = segment.component2();
            // Top y of the track row; minus the current scroll this is negative when the row
            // starts above the viewport, and that negative value is scrolled by directly.
            int autoScrollY = trackParams.getTrackIndex() * (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN());
            int currentScrollY = getTrackGroup().getScrollY();
            int scrollY = autoScrollY - currentScrollY;
            // Row starts at or below the top edge, so it scrolls only by how far the row's bottom
            // passes the visible height. Example: ITEM_HEIGHT 50, margin 10, track 3, scrollY 0,
            // height 200 gives 50 + 180 - 200 = 30; track 1 gives -90, clamped to 0.
            if (scrollY >= 0) {
                scrollY = this.getTrackGroup().getMeasuredHeight();
                scrollY = TrackGroup.Companion.getITEM_HEIGHT() + autoScrollY - currentScrollY - scrollY;
                scrollY = scrollY <= 0 ? 0 : scrollY;
            }

            Segment.TimeRange timeRange = segmentInfo.getTargetTimeRange();
            int scrollX = 0;
            // A playhead before the segment scrolls forward to its start, and one at or past its
            // end scrolls back to its end; inside the range x stays 0. The time difference is
            // scaled by getPxms.
            if (this.audioViewModel.getTimestamp() < timeRange.getStart()) {
                scrollX = (int)((float)(timeRange.getStart() - this.audioViewModel.getTimestamp()) * TrackConfig.INSTANCE.getPxms());
            } else if (this.audioViewModel.getTimestamp() >= timeRange.getStart() + timeRange.getDuration()) {
                scrollX = (int)((float)(timeRange.getStart() + timeRange.getDuration() - this.audioViewModel.getTimestamp()) * TrackConfig.INSTANCE.getPxms());
            }

            smoothScrollBy(scrollX, scrollY, true);
        }

    }

    /**
     * Logs a clip-source label: record stays record, extract_music becomes local_music, music
     * stays music, and any other type logs nothing. The hashCode switch is confirmed with equals,
     * so a colliding hash cannot pick a wrong branch.
     */
    private final void reportClipSource(String mediaType) {
        String reportType = null;
        switch(mediaType.hashCode()) {
            case -934908847:
                if (mediaType.equals("record")) {
                    reportType = "record";
                }
                break;
            case -269154073:
                if (mediaType.equals("extract_music")) {
                    reportType = "local_music";
                }
                break;
            case 104263205:
                if (mediaType.equals("music")) {
                    reportType = "music";
                }
        }

        if (reportType != null) {
            Map params = new LinkedHashMap();
            params.put("type", reportType);

            Log.d("AudioTrackHolder", "click_cut_source " + params);
        }

    }

    /**
     * Record segments get the record colours and the microphone icon; sound and every other meta
     * type keep the music colours and default icon. All branches enable the waveform.
     */
    @Override
    public void bindView(TrackView trackView, SegmentInfo segmentInfo) {
        //默认显示 music icon
        int iconRes = R.drawable.ng_ic_edit_music_little_white;
        if (Intrinsics.areEqual(segmentInfo.getMetaType(), "record")) {
            trackView.setBgColor(AudioConfig.getRecordTrackBgColor());
            trackView.setWaveColor(AudioConfig.getRecordWaveColor());
            trackView.setDrawWave(true);
            //显示 record icon
            iconRes = com.selberix.android.videorecsdk.editor.R.drawable.ng_icon_microphone_little_nor;
        } else if (Intrinsics.areEqual(segmentInfo.getMetaType(), "sound")) {
            //音效
            trackView.setBgColor(AudioConfig.getMusicTrackBgColor());
            trackView.setWaveColor(AudioConfig.getMusicWaveColor());
            trackView.setDrawWave(true);
        } else {
            trackView.setBgColor(AudioConfig.getMusicTrackBgColor());
            trackView.setWaveColor(AudioConfig.getMusicWaveColor());
            trackView.setDrawWave(true);
        }

        AudioInfo audioInfo = segmentInfo.getAudioInfo();
        String audioName;
        // A missing AudioInfo or name falls back to an empty label rather than null.
        if (audioInfo == null || (audioName = audioInfo.getAudioName()) == null) {
            audioName = "";
        }
        trackView.setText(audioName);
        trackView.setMusicIconBitmap(BitmapFactory.decodeResource(trackView.getResources(), iconRes));
    }

    @Override
    public void onClip(String trackId, SegmentInfo segmentInfo, long startTimestamp, long leftOffset, long rightOffset) {
        // The right offset is raised to at least 100 before clipping, e.g. 40 becomes 100 while
        // 250 passes through. The report reads getType, not the getMetaType used for styling.
        this.audioViewModel.clipAudio(trackId, segmentInfo.getId(), startTimestamp, leftOffset, Math.max(rightOffset, 100L));
        this.reportClipSource(segmentInfo.getType());
    }

    @Override
    public void onTrackSelected(Pair<SegmentInfo, TrackParams> segmentInfo, boolean isAutoRequest) {
        // Only user-initiated selections scroll. The view model's selected audio is updated either
        // way and set to null when the pair is null.
        if (!isAutoRequest) {
            this.scrollToSegment(segmentInfo);
        }

        this.audioViewModel.setSelectAudio(segmentInfo != null ? segmentInfo.getFirst() : null);
    }

    @Override
    public void onTrackDoubleClick(SegmentInfo segmentInfo) {
    }

    @Override
    public void beginDrag() {
        this.audioViewModel.pause();
    }

    @Override
    public void onMove(int id, int sourceTrackIndex, SegmentInfo segmentInfo, long destTrackIndex) {
        // Forwards only the segment id plus a fixed final argument of 3.
        this.audioViewModel.moveAudio(id, sourceTrackIndex, segmentInfo.getId(), destTrackIndex, 3);
    }

    // 返回第一条所有片段都在 startTime 之前结束的轨道（或空轨道）的下标
    private final int findFreeTrackIndex(long startTime) {
        // A track is free when each of its segments ends at or before startTime. An empty track
        // ends the scan at once, and if none qualifies the result equals the track count. Example:
        // for startTime 5000, track 0 holding 0–6000 is busy, while track 1 holding 1000–5000 ends
        // exactly at 5000 and is returned as 1.
        Iterator<TrackInfo> trackIterator = this.getRawTracks().iterator();
        int index = 0;
        while (trackIterator.hasNext()) {
            TrackInfo track = trackIterator.next();
            if (track.getSegments().isEmpty()) {
                break;
            }

            Iterator<SegmentInfo> segmentIterator = track.getSegments().iterator();
            boolean isFree;
            while (true) {
                if (!segmentIterator.hasNext()) {
                    isFree = true;
                    break;
                }
                Segment.TimeRange range = segmentIterator.next().getTargetTimeRange();
                if (range.getStart() >= startTime || range.getStart() + range.getDuration() > startTime) {
                    isFree = false;
                    break;
                }
            }

            if (isFree) {
                return index;
            }
            index++;
        }

        return index;
    }

    /**
     * Start computes the label number, start time and target track, publishes the track index,
     * prepares the lane's y band and pending scroll, then starts the redraw animator.
     */
    public final void onRecordStateChanged(boolean isRecording) {
        if (isRecording) {
            //开始录音
            this.recordNumber = this.audioViewModel.getRecordIndex() + 1;
            this.recordStartTime = this.audioViewModel.getTimestamp();
            int trackIndex = this.findFreeTrackIndex(this.recordStartTime);
            this.audioViewModel.setTrackIndex(trackIndex);
            // Scroll needed to show the track; it is applied gradually by drawDecorate, not here.
            this.pendingScrollY = this.getTrackGroup().getScrollByVerticalPxOfRequestOnScreen(trackIndex);
            this.recordTop = (float)((TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN()) * trackIndex);
            this.recordBottom = this.recordTop + (float)TrackGroup.Companion.getITEM_HEIGHT();
            if (this.recordTop >= getTrackGroup().getMeasuredHeight()) {
                getTrackGroup().invalidate();
            }

            this.recordAnimator.start();
        } else {
            //结束录音
            this.audioViewModel.setTrackIndex(-1);
            this.recordAnimator.cancel();
        }

    }

    @Override
    public void drawDecorate(Canvas canvas) {
        // Draws only while the holder is not stopped and the track index is not -1, and only once
        // at least one wave point exists.
        if (!this.isStopped() && this.audioViewModel.getTrackIndex() != -1) {
            //录制波形
            List<Float> wavePoints = this.audioViewModel.getRecordWavePoints();
            if (!wavePoints.isEmpty()) {
                // Point count times 30, scaled by getPxms, plus the start offset and a further 33
                // scaled units gives the lane's right edge; e.g. 10 points with start 0 give (300
                // + 33) * getPxms.
                int timestamp = wavePoints.size() * 30;
                float left = (float)timestamp * TrackConfig.INSTANCE.getPxms();
                float right = left + (float)this.recordStartTime * TrackConfig.INSTANCE.getPxms() + (float)33.0F * TrackConfig.INSTANCE.getPxms();
                int scrollDistance;
                //判读当前滚动位置是否需要添加滚动
                if (this.pendingScrollY == 0) {
                    scrollDistance = 0;
                } else if (this.pendingScrollY < 0) {
                    // Each frame moves at most a third of row height plus margin toward
                    // pendingScrollY. With 60 and 150 pending, the steps are 20 until the last 10;
                    // with -45 pending, the first step is -20.
                    scrollDistance = Math.max(-((TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN()) / 3), this.pendingScrollY);
                } else {
                    scrollDistance = Math.min((TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN()) / 3, this.pendingScrollY);
                }
                //调整滚动位置
                this.pendingScrollY -= scrollDistance;
                //更新滚动图形，判读是否需要外延空间
                this.scrollContainer2.assignMaxScrollX((int)right);
                // The horizontal delta sets scrollX to the lane's right edge, so the view follows
                // the recording head; the container receives the same edge first.
                this.scrollBy((int)right - this.getScrollX(), scrollDistance, true);
                //计算录制波形的位置
                left = (float)this.recordStartTime * TrackConfig.INSTANCE.getPxms() + (float)TrackGroup.Companion.getPADDING_HORIZONTAL() + TrackView.getDIVIDER_WIDTH();
                right += (float)TrackGroup.Companion.getPADDING_HORIZONTAL();

                this.textPaint.setColor(AudioConfig.getRecordTrackBgColor());
                // The background fill reuses textPaint in the record colour before the paint is
                // recoloured white for the label.
                canvas.drawRect(left, this.recordTop, right, this.recordBottom, this.textPaint);
                canvas.save();
                canvas.clipRect(left, this.recordTop, right, this.recordBottom);
                // Until restore, drawing uses coordinates local to the lane's top-left corner and
                // is clipped to the lane.
                canvas.translate(left, this.recordTop);
                //绘制录音名称
                this.textPaint.setColor(-1);

                Object[] formatArgs = new Object[]{this.recordNumber};
                String label = String.format("录音%1$d", Arrays.copyOf(formatArgs, formatArgs.length));
                this.textPaint.getTextBounds(label, 0, label.length(), this.textBounds);
                // The two paths mirror each other about the row's vertical centre; each point is
                // offset by dp2px(13) times its value, and points are spaced 5 px apart.
                Path wavePathTop = new Path();
                Path wavePathBottom = new Path();

                float x = 0.0F;
                wavePathTop.moveTo(x, (float)TrackGroup.Companion.getITEM_HEIGHT() / 2.0F);
                wavePathBottom.moveTo(x, (float)TrackGroup.Companion.getITEM_HEIGHT() / 2.0F);
                Iterator<Float> pointIterator = wavePoints.iterator();
                //遍历录制波形
                while (pointIterator.hasNext()) {
                    float remains = ((Number)pointIterator.next()).floatValue();
                    wavePathTop.lineTo(x, (float)(TrackGroup.Companion.getITEM_HEIGHT() / 2) + SizeUtil.INSTANCE.dp2px(13.0F) * remains);
                    wavePathBottom.lineTo(x, (float)(TrackGroup.Companion.getITEM_HEIGHT() / 2) - SizeUtil.INSTANCE.dp2px(13.0F) * remains);
                    x += 5.0F;
                }
                //对齐波形右侧
                wavePathBottom.setLastPoint(right, (float)TrackGroup.Companion.getITEM_HEIGHT() / 2.0F);
                wavePathTop.setLastPoint(right, (float)TrackGroup.Companion.getITEM_HEIGHT() / 2.0F);
                wavePathBottom.close();
                wavePathTop.close();
                //绘制录制波形
                canvas.drawPath(wavePathTop, this.wavePaint);
                canvas.drawPath(wavePathBottom, this.wavePaint);
                //绘制录制波形中间线
                canvas.drawLine(0, (float)(TrackGroup.Companion.getITEM_HEIGHT() / 2) - 0.5F, right, (float)(TrackGroup.Companion.getITEM_HEIGHT() / 2) - 0.5F, this.wavePaint);
                //绘制波形文案背景
                right = (float)TrackGroup.Companion.getITEM_HEIGHT() - SizeUtil.INSTANCE.dp2px(16.0F);
                left = 0;
                float labelRight = (float)this.textBounds.width() + TrackView.getTEXT_LEFT_MARGIN() * 2.0F;
                canvas.drawRect((float)left, right, labelRight, (float)TrackGroup.Companion.getITEM_HEIGHT(), this.labelBackgroundPaint);
                // The baseline sits above the bottom margin, raised by half of the ascent
                // magnitude minus the descent.
                float textY = (float)TrackGroup.Companion.getITEM_HEIGHT() - 0.5F * (Math.abs(this.textPaint.ascent()) - this.textPaint.descent()) - TrackView.getTEXT_BOTTOM_MARGIN();
                canvas.drawText(label, TrackView.getTEXT_LEFT_MARGIN(), textY, this.textPaint);
                //结束绘制
                canvas.restore();
            }

        }
    }

    @Override
    public int getDesireHeight(int index) {
        // Rows up to and including the recording index each gain one ITEM_HEIGHT; e.g. index 2
        // enlarges rows 0, 1 and 2, while -1 leaves non-negative rows unchanged.
        return index <= this.audioViewModel.getTrackIndex() ? super.getDesireHeight(index) + TrackGroup.Companion.getITEM_HEIGHT() : super.getDesireHeight(index);
    }

    @Override
    public DefaultHolder getHolder() {
        return this.defaultHolder;
    }

}
