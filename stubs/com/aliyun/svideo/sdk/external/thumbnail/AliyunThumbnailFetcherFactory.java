// Stand-in for the Aliyun short-video SDK: makes thumbnail fetchers that read frames with MediaMetadataRetriever.
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.internal.project.ProjectFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliyunThumbnailFetcherFactory {
    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new Fetcher();
    }

    private static class Source {
        String path;
        boolean image;
        long start;
        long end;
    }

    private static class Fetcher implements AliyunIThumbnailFetcher {
        private final List<Source> mSources = new ArrayList<>();
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private int mWidth;
        private int mHeight;
        private volatile boolean mReleased;

        @Override public int addVideoSource(String path) {
            return addVideoSource(path, 0, Long.MAX_VALUE, 0);
        }

        @Override public int addVideoSource(String path, long startTime, long endTime, long overlapDuration) {
            Source s = new Source();
            s.path = path;
            s.start = startTime;
            long duration = durationOf(path);
            s.end = Math.min(endTime, duration);
            mSources.add(s);
            return 0;
        }

        @Override public int fromConfigJson(String projectJsonPath) {
            for (AliyunClip clip : ProjectFiles.toClips(ProjectFiles.read(new File(projectJsonPath)))) {
                Source s = new Source();
                s.path = clip.getSource();
                if (clip instanceof AliyunImageClip) {
                    s.image = true;
                    s.end = ((AliyunImageClip) clip).getDuration();
                } else {
                    s.start = ((AliyunVideoClip) clip).getStartTime();
                    s.end = ((AliyunVideoClip) clip).getEndTime();
                }
                mSources.add(s);
            }
            return 0;
        }

        /**
         * This stub only stores width and height, which scale() later uses to stretch each frame
         * to exactly that size; cropMode, displayMode and cacheSize are ignored here, whereas the
         * SDK's fetcher uses the crop and display modes to decide how a frame is fitted into the
         * requested size.
         */
        @Override public int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
            mWidth = width;
            mHeight = height;
            return 0;
        }

        @Override public long getTotalDuration() {
            long total = 0;
            for (Source s : mSources) {
                total += s.end - s.start;
            }
            return total;
        }

        @Override public int requestThumbnailImage(final long[] timesMs, final OnThumbnailCompletion callback) {
            new Thread(new Runnable() {
                @Override public void run() {
                    for (final long t : timesMs) {
                        final Bitmap frame = frameAt(t);
                        mMain.post(new Runnable() {
                            @Override public void run() {
                                if (mReleased) {
                                    return;
                                }
                                if (frame != null) {
                                    callback.onThumbnailReady(frame, t);
                                } else {
                                    callback.onError(-1);
                                }
                            }
                        });
                    }
                }
            }, "aliyun-thumbnail").start();
            return 0;
        }

        /** The frame at the timeline time t (ms) over the sources laid end to end. */
        private Bitmap frameAt(long t) {
            long offset = 0;
            for (Source s : mSources) {
                long len = s.end - s.start;
                if (t < offset + len || s == mSources.get(mSources.size() - 1)) {
                    long local = s.start + Math.max(0, t - offset);
                    return scale(s.image || isImage(s.path) ? BitmapFactory.decodeFile(s.path) : videoFrame(s.path, local));
                }
                offset += len;
            }
            return null;
        }

        private Bitmap scale(Bitmap bmp) {
            if (bmp == null || mWidth <= 0 || mHeight <= 0) {
                return bmp;
            }
            return Bitmap.createScaledBitmap(bmp, mWidth, mHeight, true);
        }

        @Override public void release() {
            mReleased = true;
            mSources.clear();
        }
    }

    private static boolean isImage(String path) {
        String p = path == null ? "" : path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".webp");
    }

    private static Bitmap videoFrame(String path, long ms) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            return r.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long durationOf(String path) {
        if (isImage(path)) {
            return 0;
        }
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
