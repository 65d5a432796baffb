// Stand-in for the Aliyun short-video SDK: composes by trimming and joining the mp4 clips with mp4parser (image clips are skipped: no encoder here).
package com.aliyun.qupai.editor.impl;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

import rec.com.coremedia.iso.boxes.Box;
import rec.com.coremedia.iso.boxes.Container;
import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.Track;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.container.mp4.MovieCreator;
import rec.com.gc.parser.authoring.tracks.AppendTrack;
import rec.com.gc.parser.authoring.tracks.CroppedTrack;

public final class Mp4Joiner {
    private Mp4Joiner() {
    }

    /**
     * Trims each video clip to its [start, end) ms and joins them, track kind by track kind;
     * progress, if given, hears the percent written as it changes.
     */
    public static boolean join(List<AliyunClip> clips, String outputPath, IntConsumer progress) {
        try {
            Map<String, List<Track>> byKind = new HashMap<>();
            for (AliyunClip clip : clips) {
                if (!(clip instanceof AliyunVideoClip)) {
                    continue;
                }
                AliyunVideoClip v = (AliyunVideoClip) clip;
                Movie movie = MovieCreator.build(v.getSource());
                for (Track t : movie.getTracks()) {
                    Track cut = crop(t, v.getStartTime() / 1000.0, v.getEndTime() / 1000.0);
                    List<Track> list = byKind.get(t.getHandler());
                    if (list == null) {
                        list = new LinkedList<>();
                        byKind.put(t.getHandler(), list);
                    }
                    list.add(cut);
                }
            }
            if (byKind.isEmpty()) {
                return false;
            }
            Movie out = new Movie();
            for (List<Track> tracks : byKind.values()) {
                out.addTrack(tracks.size() == 1 ? tracks.get(0) : new AppendTrack(tracks.toArray(new Track[0])));
            }
            Container container = new DefaultMp4Builder().build(out);
            File file = new File(outputPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long size = 0;
            for (Box box : container.getBoxes()) {
                size += box.getSize();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                container.writeContainer(progress == null ? fos.getChannel() : new Counting(fos.getChannel(), size, progress));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Counts the bytes written through it and tells the percent of size when it changes. */
    private static class Counting implements WritableByteChannel {
        private final FileChannel mOut;
        private final long mSize;
        private final IntConsumer mProgress;
        private long mWritten;
        private int mPercent = -1;

        Counting(FileChannel out, long size, IntConsumer progress) {
            mOut = out;
            mSize = Math.max(size, 1);
            mProgress = progress;
        }

        @Override public int write(ByteBuffer src) throws IOException {
            int n = mOut.write(src);
            mWritten += n;
            int percent = (int) Math.min(100, mWritten * 100 / mSize);
            if (percent != mPercent) {
                mPercent = percent;
                mProgress.accept(percent);
            }
            return n;
        }

        @Override public boolean isOpen() { return mOut.isOpen(); }
        @Override public void close() throws IOException { mOut.close(); }
    }

    private static Track crop(Track track, double startSec, double endSec) {
        long timescale = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long from = -1;
        long to = durations.length;
        double time = 0;
        for (int i = 0; i < durations.length; i++) {
            if (from < 0 && time >= startSec) {
                from = i;
            }
            if (endSec > startSec && time >= endSec) {
                to = i;
                break;
            }
            time += (double) durations[i] / timescale;
        }
        if (from < 0) {
            from = 0;
        }
        return from == 0 && to == durations.length ? track : new CroppedTrack(track, from, Math.max(from + 1, to));
    }
}
