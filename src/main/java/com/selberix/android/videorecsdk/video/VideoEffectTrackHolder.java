/*
 * Binds video-effect segments to track views and forwards timeline gestures to the
 * VideoEffectViewModel. Starting a drag pauses playback. Moves and clips are turned into
 * MoveEffect and ClipEffect actions for the view model, and the selected segment is passed to it
 * as well. When a selection does not come from the track itself, the group scrolls so that the
 * segment's row and time range come into view.
 */
package com.selberix.android.videorecsdk.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackGroupHolder;
import com.selberix.android.videorecsdk.multitrack.TrackParams;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.operation.action.effect.ClipEffect;
import com.selberix.android.videorecsdk.operation.action.effect.MoveEffect;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.VideoEffectInfo;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;

/**
 * 视频特效轨道
 */
public class VideoEffectTrackHolder extends TrackGroupHolder {

    private final VideoEffectViewModel videoEffectViewModel;
    private final int effectColor;
    /**
     * Created once in the constructor and returned by getHolder, so every caller gets the same
     * instance.
     */
    private final TrackGroupHolder.DefaultHolder defaultHolder;

    public VideoEffectTrackHolder(VideoEffectViewModel videoEffectViewModel, TrackGroup trackGroup, ScrollContainer scrollContainer) {
        super(trackGroup, scrollContainer);
        this.videoEffectViewModel = videoEffectViewModel;
        // Parsed once here so that bindView reuses the same color value.
        effectColor = Color.parseColor("#7E4BD7");
        defaultHolder = new DefaultHolder(this);
    }

    @Override
    public void beginDrag() {
        videoEffectViewModel.pause();
    }

    @Override
    public void bindView(TrackView child, SegmentInfo t) {
        child.setBgColor(effectColor);
        // The name falls back to empty when the effect info or its name is null, so setText never
        // receives null.
        String effectName = "";
        VideoEffectInfo videoEffectInfo = t.getVideoEffectInfo();
        if (videoEffectInfo != null) {
            effectName = videoEffectInfo.getEffectName();
        }
        if (effectName == null) {
            effectName = "";
        }
        child.setText(effectName);
        // Clears any image so that the view shows only the color and the name.
        child.setImageBitmap((Bitmap) null);
    }

    @Override
    public void onMove(int trackId, int toTrackId, SegmentInfo segmentInfo, long timelineOffset) {
        videoEffectViewModel.moveEffect(new MoveEffect(trackId, toTrackId, segmentInfo.getId(), timelineOffset, 1));
    }

    @Override
    public void onClip(String trackId, SegmentInfo segmentInfo, long start, long timelineOffset, long duration) {
        videoEffectViewModel.clipEffect(new ClipEffect(trackId, segmentInfo.getId(), start, timelineOffset, duration));
    }

    @Override
    public void drawDecorate(Canvas canvas) {

    }


    @Override
    public void onTrackDoubleClick(SegmentInfo segmentInfo) {

    }

    @Override
    public void onTrackSelected(Pair<SegmentInfo, TrackParams> current, boolean fromTrack) {
        // Skips scrolling when the user picked the segment on the track itself, since it is
        // already on screen.
        if (!fromTrack) {
            scrollToSegment(current);
        }
        // A null selection clears the view model's selected effect.
        videoEffectViewModel.setSelectVideoEffect(current != null ? current.getFirst() : null);
    }

    @Override
    public DefaultHolder getHolder() {
        return defaultHolder;
    }

    private void scrollToSegment(Pair<SegmentInfo, TrackParams> current) {

        if (current != null) {
            SegmentInfo segmentInfo = current.component1();
            TrackParams param = current.component2();
            // The row's top is its index times the row pitch. For example, index 2 with height 40
            // and margin 8 gives 96.
            int top = param.getTrackIndex() * (TrackGroup.Companion.getITEM_HEIGHT() + TrackGroup.Companion.getITEM_MARGIN());
            int scrollY = getTrackGroup().getScrollY();
            int scrollDistanceY = top - scrollY;
            // A negative distance means the row starts above the viewport and is scrolled up by
            // that amount. Otherwise the overflow of the row's bottom past the viewport's bottom
            // is used, clamped to 0. For example, top 96, height 40, scrollY 0 and height 100 give
            // 36.
            if (scrollDistanceY >= 0) {
                scrollDistanceY = getTrackGroup().getMeasuredHeight();
                scrollDistanceY = top + TrackGroup.Companion.getITEM_HEIGHT() - scrollY - scrollDistanceY;
                if (scrollDistanceY <= 0) {
                    scrollDistanceY = 0;
                }
            }
            int scrollDistanceX = 0;
            Segment.TimeRange range = segmentInfo.getTargetTimeRange();
            // A playhead before the start scrolls forward to the start. One at or past the end
            // scrolls back to the end. One inside the range leaves X at 0. For example, timestamp
            // 1000, start 3000 and pxms 0.1 give 200 px.
            if (videoEffectViewModel.getTimestamp() < range.getStart()) {
                scrollDistanceX = (int) ((range.getStart() - videoEffectViewModel.getTimestamp()) * TrackConfig.INSTANCE.getPxms());
            } else if (videoEffectViewModel.getTimestamp() >= (range.getStart() + range.getDuration())) {
                scrollDistanceX = (int) (((range.getStart() + range.getDuration()) - videoEffectViewModel.getTimestamp()) * TrackConfig.INSTANCE.getPxms());
            }
            smoothScrollBy(scrollDistanceX, scrollDistanceY, true);
        }

    }

}
