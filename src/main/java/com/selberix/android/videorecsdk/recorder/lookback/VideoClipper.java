/*
 * Setters only store the inputs, output path, watermark and listener; clipVideo does all the work
 * synchronously on the calling thread. It parses each input, groups tracks by handler across
 * inputs, crops each, joins each group back to back, writes one MP4 and then notifies the
 * listener. Input and output paths must be set first, and the range arrays need an entry per
 * input.
 */
package com.selberix.android.videorecsdk.recorder.lookback;

import android.content.Context;

import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.lookback.media.WaterMarkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.Track;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.container.mp4.MovieCreator;
import rec.com.gc.parser.authoring.tracks.AppendTrack;
import rec.com.gc.parser.authoring.tracks.CroppedTrack;

/**
 * 回录片段截取：从一个或多个输入视频各截一段（微秒），按顺序拼接写到输出文件。
 * 截取对齐到关键帧、不重新编码，因此水印信息只保存不绘制。
 */
public class VideoClipper {
    public static final String TAG = "VideoClipper";

    private String[] mInputPaths;
    private String mOutputPath;
    private WaterMarkInfo mWaterMark;
    private OnVideoCutFinishListener mListener;

    public VideoClipper(Context context) {
    }

    public void setInputVideoPath(String path) {
        mInputPaths = new String[]{path};
    }

    public void setInputVideoPaths(String[] paths) {
        mInputPaths = paths;
    }

    public void setOutputVideoPath(String path) {
        mOutputPath = path;
    }

    public void setWaterMark(WaterMarkInfo waterMark) {
        mWaterMark = waterMark;
    }

    public void setOnVideoCutFinishListener(OnVideoCutFinishListener listener) {
        mListener = listener;
    }

    /**
     * Suits a single input only: clipVideo reads one range entry per input from these one-entry
     * arrays.
     */
    public void clipVideo(long startUs, long endUs) throws IOException {
        clipVideo(new long[]{startUs}, new long[]{endUs});
    }

    /**
     * clipIns[i]/clipOuts[i] 是第 i 个输入的起止时间（微秒），Long.MAX_VALUE 表示到结尾
     */
    public void clipVideo(long[] clipIns, long[] clipOuts) throws IOException {
        // Insertion order keeps handlers in first-seen order, and each list gathers every input's
        // part for that handler in input order.
        Map<String, List<Track>> byHandler = new LinkedHashMap<>();
        for (int i = 0; i < mInputPaths.length; i++) {
            for (Track track : MovieCreator.build(mInputPaths[i]).getTracks()) {
                List<Track> parts = byHandler.get(track.getHandler());
                if (parts == null) {
                    parts = new ArrayList<>();
                    byHandler.put(track.getHandler(), parts);
                }
                // Microseconds become seconds, e.g. 2,500,000 / 1e6 = 2.5; Long.MAX_VALUE lies
                // past every sample start.
                parts.add(crop(track, clipIns[i] / 1e6, clipOuts[i] / 1e6));
            }
        }
        Movie movie = new Movie();
        for (List<Track> parts : byHandler.values()) {
            movie.addTrack(parts.size() == 1 ? parts.get(0) : new AppendTrack(parts.toArray(new Track[0])));
        }
        File output = new File(mOutputPath);
        output.getParentFile().mkdirs();
        // The stream is closed even when building throws, and any exception skips the listener.
        try (FileOutputStream fos = new FileOutputStream(output)) {
            new DefaultMp4Builder().build(movie).writeContainer(fos.getChannel());
        }
        ReLog.i(TAG, "clip done: " + mOutputPath);
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * 起点前移到不晚于 start 的关键帧，保留起始时间早于 end 的样本
     */
    private static Track crop(Track track, double start, double end) {
        long[] durations = track.getSampleDurations();
        long[] sync = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale();
        // from ends as the last sync sample starting at or before start, to as one past the last
        // sample starting before end; with timescale 1000, 500-tick samples and sync samples 1 and
        // 5, start 2.2 and end 3.0 give from 4 (starting at 2000) and to 6.
        int from = 0;
        int to = 0;
        long ticks = 0;
        for (int i = 0; i < durations.length; i++) {
            // Sync sample numbers count from 1, hence i + 1; a null table marks every sample as
            // sync.
            boolean isSync = sync == null || Arrays.binarySearch(sync, i + 1) >= 0;
            if (ticks <= start * timescale && isSync) {
                from = i;
            }
            if (ticks < end * timescale) {
                to = i + 1;
            }
            ticks += durations[i];
        }
        // The max keeps at least one sample when end falls at or before the chosen keyframe.
        return new CroppedTrack(track, from, Math.max(to, from + 1));
    }

    public interface OnVideoCutFinishListener {
        void onFinish();
    }
}
