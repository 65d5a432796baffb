/*
 * Turns timestamps into thumbnail frames of one video. Each newTask queues a retrieval on a single
 * worker thread, so frames are fetched in the order they were asked for, and posts the result back
 * to the main looper for its callback. All tasks read one shared retriever, so setDataSource
 * should come before the first task. release sets a flag that drops queued tasks and undelivered
 * frames, queues the retriever's release behind them, and shuts the executor down; newTask must
 * not be called after that.
 */
package com.aliyun.demo.crop.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Extracts frames of one video, scaled to the thumbnail size, one at a time on a worker thread;
 * each goes to its callback on the main thread.
 */
public class FrameExtractor10 {

    public interface Callback {
        void onFrameExtracted(ShareableBitmap bitmap, long timestamp);
    }

    private final int mWidth;
    private final int mHeight;
    /**
     * One worker thread means the retriever is never used by two threads at once, and the release
     * queued last runs only after the tasks queued before it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    /**
     * Written on the caller's thread and read on the worker and main threads, hence volatile.
     */
    private volatile boolean mReleased;

    /**
     * A width or height of zero or less keeps frames at the video's own size.
     */
    public FrameExtractor10(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setDataSource(String path) {
        try {
            mRetriever.setDataSource(path);
        } catch (RuntimeException ignored) {
            // An unreadable video gives no frames.
        }
    }

    /** Extracts the frame at timestampNanos for the callback. */
    public void newTask(final Callback callback, final long timestampNanos) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips tasks that were still queued when release was called.
                if (mReleased) {
                    return;
                }
                Bitmap frame = null;
                try {
                    // The retriever takes microseconds, so 2_000_000_000 ns becomes 2_000_000 µs;
                    // OPTION_CLOSEST_SYNC returns the sync frame nearest that time, not always the
                    // exact frame.
                    frame = mRetriever.getFrameAtTime(TimeUnit.NANOSECONDS.toMicros(timestampNanos), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException ignored) {
                    // No frame at that time.
                }
                // A missing frame stays null and is not scaled.
                final Bitmap scaled = frame == null || mWidth <= 0 || mHeight <= 0 ? frame : Bitmap.createScaledBitmap(frame, mWidth, mHeight, true);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since release may run between the post
                        // and its delivery; the callback gets null when no frame was found.
                        if (!mReleased) {
                            callback.onFrameExtracted(scaled == null ? null : new ShareableBitmap(scaled), timestampNanos);
                        }
                    }
                });
            }
        });
    }

    public void release() {
        mReleased = true;
        try {
            // The retriever is released on the worker so this runs after pending retrievals and
            // never during one.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mRetriever.release();
                    } catch (Exception ignored) {
                        // Already released.
                    }
                }
            });
        } catch (RejectedExecutionException ignored) {
            // Already released.
        }
        // Lets already queued tasks finish but refuses new ones.
        mExecutor.shutdown();
    }
}
