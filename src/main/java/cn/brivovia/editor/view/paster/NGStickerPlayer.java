/*
 * Draws sticker frames on its own HandlerThread. play() starts the thread once and posts a draw
 * task that reposts itself every 40 ms while playing. Each pass reads the current time, maps it to
 * a frame index, and redraws the Surface only when that index changes. Without an external clock,
 * the time is the stored play time plus the time since the last play(); pause() folds the running
 * time in and stop() resets it.
 */
package cn.brivovia.editor.view.paster;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.aliyun.qupai.editor.pplayer.AnimationBlock;
import com.aliyun.qupai.editor.pplayer.Clock;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Plays the frames of a sticker (the image files of its folder, in name order) onto a Surface.
 * Times are in us. The time map (time -> frame index) picks the frame when it is set; otherwise
 * the frames spread evenly over the default duration. With an external clock the player follows
 * it, otherwise its own time since play(). Outside the person play time (start..end) nothing is
 * drawn unless the player is in preview.
 */
public class NGStickerPlayer {
    private static final long FRAME_INTERVAL_MS = 40;

    private final Surface mSurface;
    private final List<File> mFrames = new ArrayList<>();
    private final List<AnimationBlock> mBlocks = new ArrayList<>();
    /**
     * Keys are times in us within one loop, and values are frame indices. A TreeMap lets floorKey
     * find the entry in effect at a given time.
     */
    private final TreeMap<Long, Integer> mTimeMap = new TreeMap<>();
    private long mDefaultDuration;
    private long mStart;
    private long mEnd;
    private boolean mPreview;
    private Clock mClock;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Microseconds played before the last pause; mResumeAt is the monotonic time in us of the last
     * play().
     */
    private long mPlayedTime;
    private long mResumeAt;
    private boolean mPlaying;
    /**
     * The starting -1 equals the blank index, so a player outside its window draws nothing at all
     * until a frame is due.
     */
    private int mLastIndex = -1;

    public NGStickerPlayer(Surface surface, String path) {
        mSurface = surface;
        File[] files = new File(path).listFiles();
        if (files != null) {
            // Files sort by path name, character by character, so "10.png" comes before "2.png"
            // unless the names are zero-padded.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    mFrames.add(file);
                }
            }
        }
    }

    public void addAnimaBlock(AnimationBlock block) {
        mBlocks.add(block);
    }

    public void addTimeMap(long time, int index) {
        mTimeMap.put(time, index);
    }

    public void setDefaultDuration(long duration) {
        mDefaultDuration = duration;
    }

    public void setPersonPlayTime(long start, long end) {
        mStart = start;
        mEnd = end;
    }

    public void setPreview(boolean preview) {
        mPreview = preview;
    }

    public void setExternalClock(Clock clock) {
        mClock = clock;
    }

    public synchronized void play() {
        // A repeated play() while playing returns here, so no second draw loop is posted.
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        mResumeAt = System.nanoTime() / 1000;
        // The thread outlives pause(); only stop() ends it.
        if (mThread == null) {
            mThread = new HandlerThread("NGStickerPlayer");
            mThread.start();
            mHandler = new Handler(mThread.getLooper());
        }
        mHandler.post(mDrawTask);
    }

    public synchronized void pause() {
        if (mPlaying) {
            // For example, resuming at 1,000,000 us and pausing at 1,400,000 us adds 400,000 us.
            mPlayedTime += System.nanoTime() / 1000 - mResumeAt;
            mPlaying = false;
        }
    }

    public synchronized void stop() {
        mPlaying = false;
        mPlayedTime = 0;
        if (mThread != null) {
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    public synchronized long getCurrentPlayTime() {
        if (mClock != null) {
            return mClock.getTime();
        }
        return mPlaying ? mPlayedTime + System.nanoTime() / 1000 - mResumeAt : mPlayedTime;
    }

    private final Runnable mDrawTask = new Runnable() {
        @Override
        public void run() {
            Handler handler;
            // Play state is read under the lock, and the drawing happens outside it, so play() and
            // pause() never wait on a file decode.
            synchronized (NGStickerPlayer.this) {
                if (!mPlaying) {
                    return;
                }
                handler = mHandler;
            }
            drawFrame(getCurrentPlayTime());
            if (handler != null) {
                handler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    private void drawFrame(long time) {
        // An empty window (end <= start) counts as always in time. With start 2,000,000 and end
        // 5,000,000, a time of 3,000,000 maps to frameIndex(1,000,000). Outside the window, a
        // preview player uses the unshifted time; any other player gets -1, which clears the
        // surface.
        boolean inTime = mEnd <= mStart || (time >= mStart && time <= mEnd);
        int index = inTime || mPreview ? frameIndex(time - (inTime && mEnd > mStart ? mStart : 0)) : -1;
        if (index == mLastIndex || !mSurface.isValid()) {
            return;
        }
        mLastIndex = index;
        Canvas canvas = mSurface.lockCanvas(null);
        try {
            // CLEAR wipes the previous frame to transparent before the new one is drawn.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (index >= 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(mFrames.get(index).getAbsolutePath());
                if (bitmap != null) {
                    // A null source rectangle stretches the whole bitmap over the full surface.
                    // The bitmap is recycled at once because each pass decodes its frame anew.
                    canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    bitmap.recycle();
                }
            }
        } finally {
            // The canvas is posted even if decoding throws, so the surface is not left locked.
            mSurface.unlockCanvasAndPost(canvas);
        }
    }

    private int frameIndex(long time) {
        if (mFrames.isEmpty()) {
            return -1;
        }
        if (!mTimeMap.isEmpty()) {
            // The loop length is the last key plus one. With keys 0, 500,000 and 1,000,000, the
            // loop is 1,000,001, so a time of 1,200,000 wraps to 199,999 and picks the frame at
            // key 0.
            long loop = mTimeMap.lastKey() + 1;
            Long key = mTimeMap.floorKey(Math.max(0, time) % loop);
            // A time before the first key has no floor entry and shows frame 0; the result is then
            // clamped into the frame list.
            int index = key == null ? 0 : mTimeMap.get(key);
            return Math.min(Math.max(index, 0), mFrames.size() - 1);
        }
        if (mDefaultDuration <= 0) {
            return 0;
        }
        long inLoop = Math.max(0, time) % mDefaultDuration;
        // Frames are spread evenly over the duration. With 10 frames and 2,000,000 us, a time of
        // 2,500,000 wraps to 500,000 and gives 500,000 * 10 / 2,000,000 = frame 2.
        return (int) (inLoop * mFrames.size() / mDefaultDuration);
    }
}
