// Stand-in for the short-video engine (renderer and codecs): videos are joined with mp4parser; GIF and image composing need the codecs and report failure.
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCComposeItem;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCDisplayMode;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoEncodeSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoSaveListener;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.Track;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;
import rec.com.gc.parser.authoring.container.mp4.MovieCreator;
import rec.com.gc.parser.authoring.tracks.AppendTrack;

public class ShortVideoComposerCore {
    private static final int ERROR_UNSUPPORTED = 6;

    public ShortVideoComposerCore(Context context) {
    }

    public void composerGif(List<Bitmap> frames, int frameDuration, boolean loop, String destFilePath, NCVideoSaveListener listener) {
        fail(listener);
    }

    public void completed() {
    }

    public boolean composerVideo(List<String> srcFiles, String destFile, NCVideoEncodeSetting setting, NCVideoSaveListener listener) {
        try {
            Map<String, List<Track>> byHandler = new LinkedHashMap<>();
            for (String src : srcFiles) {
                for (Track track : MovieCreator.build(src).getTracks()) {
                    if (!byHandler.containsKey(track.getHandler())) {
                        byHandler.put(track.getHandler(), new ArrayList<Track>());
                    }
                    byHandler.get(track.getHandler()).add(track);
                }
            }
            Movie movie = new Movie();
            for (List<Track> tracks : byHandler.values()) {
                // Tracks are appended as they are, without re-encoding, so the encode setting is
                // ignored. Sources whose sample formats can't be merged can make this throw, and
                // the call then reports failure.
                movie.addTrack(new AppendTrack(tracks.toArray(new Track[0])));
            }
            try (FileOutputStream out = new FileOutputStream(ShortVideoCore.makeFile(null, destFile))) {
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            }
        } catch (Exception e) {
            return fail(listener);
        }
        if (listener != null) {
            // No progress comes before the join ends. The listener gets 1.0 once, just before
            // success.
            listener.onProgressUpdate(1.0f);
            listener.onSaveVideoSuccess(destFile);
        }
        return true;
    }

    public void cancelComposerVideo() {
    }

    public boolean composerImage(List<NCComposeItem> items, String bgmPath, boolean loopBgm, String destFile,
                                 NCDisplayMode displayMode, NCVideoEncodeSetting setting, NCVideoSaveListener listener) {
        return fail(listener);
    }

    public void cancelCompose() {
    }

    private static boolean fail(NCVideoSaveListener listener) {
        if (listener != null) {
            listener.onSaveVideoFailed(ERROR_UNSUPPORTED);
        }
        return false;
    }
}
