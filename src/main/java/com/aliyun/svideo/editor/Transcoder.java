/*
 * The ordered pick list in mMedias is shared by the editing methods and by transcode, which works
 * on a snapshot of it. Callers are expected to call init and setTransCallback before transcode,
 * since the cache directory and the cropper both need the context. The transcode pass is a chain:
 * next handles one index and then either recurses at once for a small pick, or starts the cropper
 * and recurses from its onComplete. Progress, errors and the final list all reach the caller only
 * through TransCallback.
 */
package com.aliyun.svideo.editor;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.utils.VideoInfo;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the picked media in order and, before they go to the editor, brings the ones larger
 * than the editor takes (a side over {@link #MAX_SIDE}) down through the SDK cropper, one after
 * the other. The callback gets the list with the new files in place of the large ones.
 */
public class Transcoder {
    /** Longest side, in px, the editor takes without transcoding. */
    public static final int MAX_SIDE = 1920;

    /**
     * Receives progress from 0 to 100 over the whole pass, an error with the cropper's code, or
     * the final list.
     */
    public interface TransCallback {
        void onError(Throwable cause, int errorCode);

        void onProgress(int progress);

        void onComplete(List<MediaInfo> medias);

        void onCancelComplete();
    }

    /**
     * Order here is the composition order that transcode preserves in its result.
     */
    private final List<MediaInfo> mMedias = new ArrayList<>();
    private Context mContext;
    private TransCallback mCallback;
    private AliyunICrop mCrop;

    /**
     * Stores the context used for getCacheDir and for creating the cropper; without it,
     * transcoding a large pick fails.
     */
    public void init(Context context) {
        mContext = context;
    }

    public void setTransCallback(TransCallback callback) {
        mCallback = callback;
    }

    public void addMedia(MediaInfo info) {
        mMedias.add(info);
    }

    public void addMedia(int index, MediaInfo info) {
        // Clamps the index into 0..size. Example: with 2 picks, index 99 appends at 2 and -3
        // inserts at 0.
        mMedias.add(Math.max(0, Math.min(index, mMedias.size())), info);
    }

    /** Removes the pick and returns where it was, or -1. */
    public int removeMedia(MediaInfo info) {
        // MediaInfo does not override equals, so only the same instance matches, and only its
        // first occurrence is removed.
        int index = mMedias.indexOf(info);
        if (index >= 0) {
            mMedias.remove(index);
        }
        return index;
    }

    public void swap(int from, int to) {
        // Out-of-range indexes are ignored without any error.
        if (from >= 0 && to >= 0 && from < mMedias.size() && to < mMedias.size()) {
            Collections.swap(mMedias, from, to);
        }
    }

    public int getVideoCount() {
        return mMedias.size();
    }

    /**
     * A new list is returned, but it holds the same MediaInfo objects, so changing an element also
     * changes it in the transcoder.
     */
    public ArrayList<MediaInfo> getOriginalVideos() {
        return new ArrayList<>(mMedias);
    }

    /**
     * Reads each file's header, through the retriever or bitmap bounds, on the caller's thread and
     * stops at the first oversized pick.
     */
    public boolean needTransCoder() {
        for (MediaInfo info : mMedias) {
            if (tooLarge(sourceSize(info))) {
                return true;
            }
        }
        return false;
    }

    private static boolean tooLarge(int[] size) {
        // Example: 3840x2160 gives 3840 > 1920, so the pick is too large; 1920x1080 is not,
        // because equal to the limit passes.
        return Math.max(size[0], size[1]) > MAX_SIDE;
    }

    /** Width and height of the pick; 0 x 0 for a video whose size can't be read. */
    private static int[] sourceSize(MediaInfo info) {
        // A null mime type is treated as an image.
        if (info.mimeType != null && info.mimeType.startsWith("video")) {
            VideoInfo v = VideoInfoUtils.readVideoInfo(info.filePath);
            // An unreadable video reports 0 x 0, so it is never too large and passes through
            // untouched.
            return v == null ? new int[]{0, 0} : new int[]{v.width, v.height};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds decodes only the header. An undecodable file leaves outWidth and
        // outHeight at -1, so it also passes through.
        BitmapFactory.decodeFile(info.filePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** Transcodes the large picks one by one; the result comes through the callback. */
    public void transcode(VideoQuality quality, VideoDisplayMode mode) {
        // Works on a snapshot, so adding or removing picks during the pass does not affect it;
        // done collects the results in order.
        next(new ArrayList<>(mMedias), 0, new ArrayList<MediaInfo>(), quality, mode);
    }

    private void next(final List<MediaInfo> todo, final int index, final List<MediaInfo> done,
                      final VideoQuality quality, final VideoDisplayMode mode) {
        // Past the last index, the full list is delivered in the same order as the snapshot.
        if (index >= todo.size()) {
            if (mCallback != null) {
                mCallback.onComplete(done);
            }
            return;
        }
        final MediaInfo info = todo.get(index);
        int[] size = sourceSize(info);
        // A small pick goes into the result unchanged, and the next one is handled at once on the
        // same call stack.
        if (!tooLarge(size)) {
            done.add(info);
            next(todo, index + 1, done, quality, mode);
            return;
        }
        final boolean video = info.mimeType != null && info.mimeType.startsWith("video");
        String name = new File(info.filePath).getName();
        // The cache name combines the current time with the original name, so repeated runs do not
        // overwrite one another.
        final String output = new File(mContext.getCacheDir(), "transcode_" + System.currentTimeMillis() + "_" + name).getPath();
        CropParam param = new CropParam();
        param.setInputPath(info.filePath);
        param.setOutputPath(output);
        param.setMediaType(video ? MediaType.ANY_VIDEO_TYPE : MediaType.ANY_IMAGE_TYPE);
        param.setQuality(quality);
        param.setScaleMode(mode);
        if (video) {
            // The pick's milliseconds become microseconds. Example: start 2000 with duration 5000
            // gives a range of 2,000,000 to 7,000,000; a duration of 0 sends an end time of 0.
            param.setStartTime(info.startTime * 1000);
            param.setEndTime(info.duration > 0 ? (info.startTime + info.duration) * 1000 : 0);
        }
        // Scales the longer side to exactly 1920 and keeps the ratio. Example: 3840x2160 becomes
        // 1920x1080 and 4000x3000 becomes 1920x1440; sides are rounded but not forced even.
        float scale = (float) MAX_SIDE / Math.max(size[0], size[1]);
        param.setOutputWidth(Math.round(size[0] * scale));
        param.setOutputHeight(Math.round(size[1] * scale));
        // A new cropper is created for each oversized pick; mCrop refers only to the latest one.
        mCrop = AliyunCropCreator.createCropInstance(mContext);
        mCrop.setCropParam(param);
        mCrop.setCropCallback(new CropCallback() {
            @Override
            public void onProgress(int percent) {
                if (mCallback != null) {
                    // Maps one file's percent onto the whole pass with integer division. Example:
                    // index 1 of 4 at 50% gives (100 + 50) / 4 = 37.
                    mCallback.onProgress((index * 100 + percent) / todo.size());
                }
            }

            @Override
            public void onError(int errorCode) {
                // After an error the chain stops: no later pick is handled and onComplete is not
                // called.
                if (mCallback != null) {
                    mCallback.onError(new IllegalStateException("transcode failed: " + info.filePath), errorCode);
                }
            }

            @Override
            public void onComplete(long duration) {
                // A parcel-based copy keeps the original pick in mMedias unchanged while the
                // result points at the new file.
                MediaInfo out = copyOf(info);
                out.filePath = output;
                if (video) {
                    // The trim range was already passed to the cropper, so the copy's start is
                    // reset to 0 while its duration is kept.
                    out.startTime = 0;
                }
                done.add(out);
                // The next pick starts only from this callback, so at most one crop runs at a
                // time.
                next(todo, index + 1, done, quality, mode);
            }

            @Override
            public void onCancelComplete() {
            }
        });
        mCrop.startCrop();
    }

    private static MediaInfo copyOf(MediaInfo info) {
        // Writing to a Parcel and reading it back produces a new MediaInfo with every field
        // copied; the parcel is recycled even if reading throws.
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            info.writeToParcel(p, 0);
            p.setDataPosition(0);
            return MediaInfo.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }
}
