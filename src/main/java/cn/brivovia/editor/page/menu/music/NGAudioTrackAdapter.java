/*
 * Lays out the audio track row under the timeline as exactly three items: a wave sound item half a
 * screen wide, a track whose width is the editor duration converted to pixels by the seek bar, and
 * a blank half-screen spacer. initData works out the time range the audio covers, either the whole
 * video when the editor reports an audio track or the span of the project's music list, picks a
 * track type code from that range, and rebuilds wave points from a fixed table. setData must run
 * before any item is created, because the screen width it stores sizes the first and last items.
 */
package cn.brivovia.editor.page.menu.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.editor.view.seekbar.NGOverlayPreviewSeekBar;

import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.multitrack.Triple;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.util.ArrayList;
import java.util.List;

public class NGAudioTrackAdapter extends RecyclerView.Adapter<NGAudioTrackAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    private NGOverlayPreviewSeekBar mSeekBar;//编辑主界面滚动条
    private EditorViewService editorViewService;

    public NGAudioTrackAdapter(NGOverlayPreviewSeekBar seekBar, EditorViewService editorViewService) {
        this.mSeekBar = seekBar;
        this.editorViewService = editorViewService;
    }

    /**
     * Filled by initData with the start and duration covered by audio; both are 0 when there is no
     * audio.
     */
    private Segment.TimeRange timeRange = new Segment.TimeRange(0l, 0l);
    private List<Long> beats = new ArrayList<>();
    private List<Triple<Long, Float, Integer>> wavePoints = new ArrayList<>();

    private long mDuration;
    private int mTrackType;
    private boolean drawWave;
    private int mScreenWidth;
    private int mContentWidth;

    /**
     * @param duration 音轨时长 ms
     */
    public void setData(long duration, int screenWidth) {
        mScreenWidth = screenWidth;
        mDuration = duration;
        initData();
    }

    public void setTrackType(int type) {
        this.mTrackType = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TrackView trackView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void refresh() {
        initData();
    }

    private void initData() {
        // With an audio track, the range is the whole editor duration starting at 0.
        if (editorViewService.hasAudioTrack()) {
            timeRange.setStart(0l);
            timeRange.setDuration(editorViewService.getAliyunEditorService().getDuration());
        } else {
            long start = 0l;
            long end = 0l;
            List<EffectBean> music = editorViewService.getAliyunEditorService().getProjectInfo().getMusicList();
            if (music != null && music.size() > 0) {
                // The first entry seeds start; after that, start keeps the earliest start time and
                // end keeps the latest start plus duration. Example: clips (2000, 3000) and (1000,
                // 1500) give start 1000 and end 5000, so the range is 1000 with duration 4000.
                for (EffectBean e : music) {
                    if (e == music.get(0) || e.getStartTime() < start) {
                        start = e.getStartTime();
                    }

                    if (e.getStartTime() + e.getDuration() > end) {
                        end = e.getStartTime() + e.getDuration();
                    }
                }

                // drawWave is set only when at least one music entry exists; this method never
                // sets it back to false.
                drawWave = true;
            }

            timeRange.setStart(start);
            timeRange.setDuration(end - start);
        }

        // An empty range (start 0 and duration 0) gives type 1003, any other range gives 1001,
        // replacing whatever setTrackType stored.
        if (timeRange.getStart() == 0 && timeRange.getDuration() == 0) {
            mTrackType = 1003;
        } else {
            mTrackType = 1001;
        }
        // Cleared first so repeated calls to setData or refresh do not pile up points.
        wavePoints.clear();
        for (int i = 0; i < POINTS.length; ++i) {
            // Entry i becomes a point whose first value is i * 30 and whose second is POINTS[i] as
            // a float, with 0 as the third; for i = 2 the first value is 60.
            wavePoints.add(new Triple<Long, Float, Integer>((long) i * 30, Long.valueOf(POINTS[i]).floatValue(), 0));
        }
    }

    private static final long POINTS[] = {60, 60, 56, 65, 59, 57, 59, 71, 55, 64, 48, 60, 53, 59, 62, 63, 63, 85, 65, 54, 63, 41, 85, 86, 59, 54, 57, 43, 58, 74, 52, 61, 86, 85, 63, 49, 55, 57, 60, 88, 63, 55, 66, 45, 93, 74, 79, 80, 51, 86, 81, 85, 58, 67, 58, 61, 55, 76, 70, 54, 62, 52, 67, 90, 91, 85, 85, 94, 87, 83, 84, 90, 81, 87, 94, 72, 77, 76, 81, 94, 90, 82, 71, 80, 85, 70, 65, 69, 100, 88, 90, 96, 97, 93, 86, 100, 90, 93, 94, 98, 92, 88, 93, 83, 95, 89, 91, 64, 51, 98, 96, 83, 92, 77, 99, 95, 100, 74, 91, 95, 88, 56, 100, 86, 98, 77, 96, 97, 100, 82, 87, 99, 97, 99, 84, 97, 100, 90, 97, 90, 98, 89, 58, 97, 91, 94, 100, 88, 59, 70, 90, 96, 100, 93, 94, 100, 87, 100, 100, 89, 96, 94, 99, 99, 98, 99, 99, 100, 100, 95, 80, 97, 98, 96, 92, 97, 85, 100, 100, 95, 100, 92, 99, 99, 89, 95, 96, 99, 94, 74, 74, 85, 98, 97, 85, 88, 100, 89, 69, 81, 88, 89, 93, 83, 89, 100, 82, 96, 91, 97, 88, 89, 100, 86, 89, 100, 98, 92, 99, 86, 92, 60, 94, 87, 77, 69, 89, 76, 76, 88, 97, 86, 94, 72, 99, 68, 90, 100, 74, 86, 77, 96, 72, 95, 92, 88, 77, 95, 93, 85, 90, 85, 92, 95, 72, 73, 69, 81, 76, 91, 90, 86, 81, 84, 87, 83, 86, 86, 96, 93, 91, 96, 90, 92, 99, 94, 94, 100, 100, 84, 100, 95, 92, 87, 94, 85, 94, 87, 95, 98, 69, 60, 97, 98, 80, 91, 80, 94, 92, 96, 93, 92, 99, 87, 61, 95, 77, 96, 86, 100, 94, 60, 98, 78, 90, 96, 90, 98, 86, 99, 100, 89, 100, 87, 92, 97, 90, 59, 100, 84, 97, 97, 92, 69, 62, 100, 94, 95, 98, 94, 94, 98, 87, 100, 97, 100, 99, 97, 100, 94, 94, 98, 95, 100, 95, 90, 94, 100, 91, 96, 92, 95, 96, 93, 100, 100, 91, 100, 89, 91, 99, 95, 93, 98, 96, 95, 93, 77, 68, 80, 79, 70, 67, 71, 79, 76, 64, 69, 75, 50, 63, 66, 66, 85, 74, 65, 84, 89, 85, 92, 83, 89, 91, 67, 89, 88, 94, 97, 79, 77, 95, 86, 96, 93, 89, 92, 63, 63, 86, 97, 99, 94, 93, 93, 87, 100, 100, 93, 98, 93, 99, 97, 97, 94, 92, 100, 92, 100, 84, 99, 97, 95, 99, 91, 97, 90, 97, 93, 95, 98, 96, 99, 90, 93, 100, 99, 100, 94, 92, 100, 98, 99, 92, 96, 97, 85, 100, 91, 89, 97, 96, 99, 100, 94, 93, 92, 100, 100, 93, 93, 96, 99, 91, 93, 96, 86, 100, 97, 92, 97, 92, 100, 85, 94, 100, 97, 95, 58, 91};

    public interface OnItemClickListener {
        void onItemClick();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives positions 0 and 2 the view types 0 and 2, and the middle position type 1001, so
        // onCreateViewHolder can tell the three apart from the view type alone.
        return (position == 0 || position == getItemCount() - 1) ? position : position + 1000;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder;
        // The head item is half the screen wide, so the track starts half a screen in.
        if (viewType == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ng_view_list_wave_sound_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.getLayoutParams().width = mScreenWidth / 2;
        } else if (viewType == getItemCount() - 1) {
            // The tail is an empty transparent view, half a screen wide and 32dp high, that pads
            // the end of the row.
            View view = new View(viewGroup.getContext());
            viewHolder = new ViewHolder(view);
            view.setLayoutParams(new ViewGroup.LayoutParams(mScreenWidth / 2, ViewUtils.dpToPxInt(viewGroup.getContext(), 32.0F)));
            view.setBackgroundColor(0);

        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_main_audio_track, viewGroup, false);
            viewHolder = new ViewHolder(view);
            L.d("AudioTrackView:" + mSeekBar.duration2Distance(editorViewService.getDuration()));
            // The track width is the editor duration converted to pixels by the seek bar, so it
            // follows the same scale as the seek bar.
            view.setLayoutParams(new ViewGroup.LayoutParams(mSeekBar.duration2Distance(editorViewService.getDuration()), ViewUtils.dpToPxInt(viewGroup.getContext(), 32.0F)));

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The two padding items keep the size they got at creation; only the track is resized on
        // each bind, so a changed editor duration shows after the next bind.
        if (position == 0 || position == getItemCount() - 1) {
            return;
        } else {
            L.d("AudioTrackView:" + mSeekBar.duration2Distance(editorViewService.getDuration()));
            viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(mSeekBar.duration2Distance(editorViewService.getDuration()), ViewUtils.dpToPxInt(viewHolder.itemView.getContext(), 32.0F)));
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 3 whatever the data, and getItemViewType relies on it.
        return 3;
    }
}
