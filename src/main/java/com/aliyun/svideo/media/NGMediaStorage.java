/*
 * Reads video and image entries from MediaStore on a single worker thread, sorts them newest first
 * by time added, and groups them into MediaDir folders by bucket. The worker fills pending folder
 * structures through addToDir. The result is then posted to the main thread, where publish moves
 * it into the live lists, restores the folder saved in a cache file kept per sort mode, and calls
 * the listeners. findMediaByDir uses the bucket map built by the latest publish, so it only
 * reflects finished reads. An entry with id -1 stands for all media and heads the folder list
 * after construction and after each publish.
 */
package com.aliyun.svideo.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.aliyun.jasonparse.JSONSupport;
import com.aliyun.svideo.base.MediaInfoEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The gallery's videos or photos (by sort mode) read from MediaStore, newest first, grouped into
 * folders. The lists are filled in place on a worker thread by {@link #startFetchMedias()}; the
 * listeners hear of new data on the main thread. The chosen folder survives in a cache file
 * written through the given {@link JSONSupport}.
 */
public class NGMediaStorage {
    /** Sort modes: videos, photos, or both. */
    public static final int SORT_MODE_VIDEO = 0;
    public static final int SORT_MODE_PHOTO = 1;
    public static final int SORT_MODE_MERGE = 2;
    private static final int ALL_DIR_ID = -1;

    public interface OnMediaDataUpdate {
        void onDataUpdate(List<MediaInfoEx> mediaData);
    }

    public interface OnMediaDirUpdate {
        void onDirUpdate(MediaDir dir);
    }

    public interface OnMediaDirChange {
        void onMediaDirChanged();
    }

    public interface OnCurrentMediaInfoChange {
        void onCurrentMediaInfoChanged(MediaInfoEx mediaInfo, ImageView thumb);
    }

    private final Context mContext;
    private final JSONSupport mJsonSupport;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so reads run one after another; a new read waits in the queue until a
     * running one returns.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<MediaInfoEx> mMedias = new ArrayList<>();
    private final List<MediaDir> mDirs = new ArrayList<>();
    private final MediaDir mAllDir = new MediaDir();
    /**
     * Merging videos and photos is the default; the mode also picks the cache file, whose name
     * carries it.
     */
    private int mSortMode = SORT_MODE_MERGE;
    /**
     * Starts on the all-media entry, and setCurrentDir falls back to that entry for null.
     */
    private MediaDir mCurrentDir = mAllDir;
    private Future<?> mTask;
    private OnMediaDataUpdate mOnMediaDataUpdate;
    private OnMediaDirUpdate mOnMediaDirUpdate;
    private OnMediaDirChange mOnMediaDirChange;
    private OnCurrentMediaInfoChange mOnCurrentMediaInfoChange;

    public NGMediaStorage(Context context, JSONSupport jsonSupport) {
        mContext = context;
        mJsonSupport = jsonSupport;
        mAllDir.id = ALL_DIR_ID;
        mDirs.add(mAllDir);
    }

    public void setSortMode(int sortMode) {
        mSortMode = sortMode;
    }

    public void setOnMediaDataUpdateListener(OnMediaDataUpdate listener) {
        mOnMediaDataUpdate = listener;
    }

    public void setOnMediaDirUpdateListener(OnMediaDirUpdate listener) {
        mOnMediaDirUpdate = listener;
    }

    public void setOnMediaDirChangeListener(OnMediaDirChange listener) {
        mOnMediaDirChange = listener;
    }

    public void setOnCurrentMediaInfoChangeListener(OnCurrentMediaInfoChange listener) {
        mOnCurrentMediaInfoChange = listener;
    }

    /** Reads the gallery on a worker thread; a running read is cancelled first. */
    public void startFetchMedias() {
        // Cancelling interrupts a running read, but the read only skips publishing if the
        // interrupt is still set at the check after sorting.
        cancelTask();
        mTask = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Clears the folders left from an earlier read so this read starts empty; publish
                // takes the same lock when it moves the pending data.
                synchronized (mPendingDirs) {
                    mPendingDirs.clear();
                    mPendingDirIds.clear();
                    mPendingDirOf.clear();
                }
                final List<MediaInfoEx> medias = new ArrayList<>();
                // SORT_MODE_MERGE passes both checks and reads both kinds; SORT_MODE_VIDEO skips
                // images and SORT_MODE_PHOTO skips videos.
                if (mSortMode != SORT_MODE_PHOTO) {
                    medias.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true));
                }
                if (mSortMode != SORT_MODE_VIDEO) {
                    medias.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false));
                }
                // Each query is already newest first, but joining two lists needs a new sort. For
                // example, a video added at 200 and images added at 300 and 100 come out as 300,
                // 200, 100.
                java.util.Collections.sort(medias, new java.util.Comparator<MediaInfoEx>() {
                    @Override
                    public int compare(MediaInfoEx a, MediaInfoEx b) {
                        return Long.compare(b.addTime, a.addTime);
                    }
                });
                // A cancelled read skips publishing, so the live lists and the listeners keep the
                // last finished result.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // publish runs on the main thread, so the lists that adapters read there
                        // only change on that thread.
                        publish(medias);
                    }
                });
            }
        });
    }

    private List<MediaInfoEx> query(Uri uri, boolean video) {
        List<MediaInfoEx> list = new ArrayList<>();
        ContentResolver resolver = mContext.getContentResolver();
        // Only videos ask for DURATION, read at column 9; images leave duration unset.
        String[] columns = video
            ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION}
            : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
        try (Cursor c = resolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                MediaInfoEx info = new MediaInfoEx();
                info.id = c.getInt(0);
                info.filePath = c.getString(1);
                info.mimeType = c.getString(2);
                // A missing MIME type gets a default for its kind, so it is never null afterwards.
                if (info.mimeType == null) {
                    info.mimeType = video ? "video/mp4" : "image/jpeg";
                }
                info.title = c.getString(3);
                info.addTime = c.getLong(4);
                info.width = c.getInt(5);
                info.height = c.getInt(6);
                // 0 marks a video and 1 an image.
                info.type = video ? 0 : 1;
                // Square only when both sides are known and equal; an unknown 0 x 0 size is not
                // square.
                info.isSquare = info.width > 0 && info.width == info.height;
                if (video) {
                    info.duration = c.getLong(9);
                }
                info.orgPath = info.filePath;
                // Each row is counted in its bucket's folder before it is added to the list.
                addToDir(c.getInt(7), c.getString(8), info);
                list.add(info);
            }
        } catch (Exception e) {
            // No gallery permission or no MediaStore: the list stays as read so far.
        }
        // If an error stops the read part-way, the rows read before it are still returned and
        // their folders stay counted.
        return list;
    }

    /** Keeps the folders of the worker's read apart until publish puts them in place. */
    private final List<MediaDir> mPendingDirs = new ArrayList<>();
    /**
     * Bucket ids in the same order as mPendingDirs, so an index found here picks the matching
     * folder.
     */
    private final List<Integer> mPendingDirIds = new ArrayList<>();
    /**
     * Keyed by object identity rather than equals, so two items with equal fields still map to
     * their own bucket.
     */
    private final java.util.Map<MediaInfoEx, Integer> mPendingDirOf = new java.util.IdentityHashMap<>();
    /**
     * The published copy of mPendingDirOf, which findMediaByDir reads.
     */
    private final java.util.Map<MediaInfoEx, Integer> mDirOf = new java.util.IdentityHashMap<>();

    private void addToDir(int bucketId, String bucketName, MediaInfoEx info) {
        mPendingDirOf.put(info, bucketId);
        // A linear search over the buckets seen so far in this read; the first item of a bucket
        // creates its folder.
        int index = mPendingDirIds.indexOf(bucketId);
        MediaDir dir;
        if (index < 0) {
            dir = new MediaDir();
            dir.id = bucketId;
            dir.dirName = bucketName != null ? bucketName : new File(String.valueOf(info.filePath)).getParentFile().getName();
            // Rows come newest first within each query, and in merge mode videos are read first,
            // so a folder holding both kinds shows its newest video even when an image is newer.
            dir.thumbnailUrl = info.filePath;
            mPendingDirs.add(dir);
            mPendingDirIds.add(bucketId);
        } else {
            dir = mPendingDirs.get(index);
        }
        // In merge mode the count covers videos and images together.
        dir.fileCount++;
    }

    private void publish(List<MediaInfoEx> medias) {
        mMedias.clear();
        mMedias.addAll(medias);
        mDirs.clear();
        // The all-media entry counts the whole merged list and shows its newest item, with a null
        // thumbnail when the list is empty.
        mAllDir.fileCount = medias.size();
        mAllDir.thumbnailUrl = medias.isEmpty() ? null : medias.get(0).filePath;
        mDirs.add(mAllDir);
        // The pending data is copied and cleared in one locked step, so the next read starts from
        // empty.
        synchronized (mPendingDirs) {
            mDirs.addAll(mPendingDirs);
            mPendingDirs.clear();
            mPendingDirIds.clear();
            mDirOf.clear();
            mDirOf.putAll(mPendingDirOf);
            mPendingDirOf.clear();
        }
        // The saved folder is matched by name, not id; if no folder of that name exists now, the
        // current folder stays as it was.
        MediaDir cached = readCachedDir();
        if (cached != null && cached.dirName != null) {
            MediaDir dir = findDirByName(cached.dirName);
            if (dir != null) {
                mCurrentDir = dir;
            }
        }
        if (mOnMediaDataUpdate != null) {
            // Listeners get a copy, so their changes leave the live list alone.
            mOnMediaDataUpdate.onDataUpdate(new ArrayList<>(mMedias));
        }
        if (mOnMediaDirUpdate != null) {
            // One call per folder, starting with all media.
            for (MediaDir dir : mDirs) {
                mOnMediaDirUpdate.onDirUpdate(dir);
            }
        }
        // A folder change is only announced here when the current folder is not all media, whereas
        // setCurrentDir announces every change.
        if (mCurrentDir != mAllDir && mOnMediaDirChange != null) {
            mOnMediaDirChange.onMediaDirChanged();
        }
    }

    /** All media of the storage's kind, newest first (the live list). */
    public List<MediaInfoEx> getMedias() {
        return mMedias;
    }

    /** The folders; the first is "all media" (the live list). */
    public List<MediaDir> getDirs() {
        return mDirs;
    }

    public List<MediaInfoEx> findMediaByDir(MediaDir dir) {
        // Null or the all-media entry returns the live list itself; any other folder gets a new
        // filtered list.
        if (dir == null || dir.id == ALL_DIR_ID) {
            return mMedias;
        }
        List<MediaInfoEx> list = new ArrayList<>();
        for (MediaInfoEx info : mMedias) {
            Integer dirId = mDirOf.get(info);
            if (dirId != null && dirId == dir.id) {
                list.add(info);
            }
        }
        return list;
    }

    public MediaDir findDirByName(String name) {
        for (MediaDir dir : mDirs) {
            // The all-media entry is skipped, so a name never returns it; if names repeat, the
            // first match wins.
            if (dir.id != ALL_DIR_ID && name != null && name.equals(dir.dirName)) {
                return dir;
            }
        }
        return null;
    }

    public MediaDir getCurrentDir() {
        return mCurrentDir;
    }

    public void setCurrentDir(MediaDir dir) {
        mCurrentDir = dir == null ? mAllDir : dir;
        if (mOnMediaDirChange != null) {
            mOnMediaDirChange.onMediaDirChanged();
        }
    }

    /** The user picked a file of the grid. */
    public void setCurrentDisplayMediaData(MediaInfoEx info, ImageView thumb) {
        if (mOnCurrentMediaInfoChange != null) {
            mOnCurrentMediaInfoChange.onCurrentMediaInfoChanged(info, thumb);
        }
    }

    private File cacheFile() {
        // One cache file per sort mode, for example media_dir_2.json for the merged mode.
        return new File(mContext.getCacheDir(), "media_dir_" + mSortMode + ".json");
    }

    public void saveCurrentDirToCache() {
        try {
            // The whole current MediaDir is written, but publish only uses its dirName when
            // reading it back.
            mJsonSupport.writeValue(cacheFile(), mCurrentDir);
        } catch (Exception ignored) {
            // A lost cache only means the gallery opens on all media.
        }
    }

    private MediaDir readCachedDir() {
        File file = cacheFile();
        try {
            return file.exists() ? mJsonSupport.readValue(file, MediaDir.class) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void cancelTask() {
        if (mTask != null) {
            // Interrupts the read if it is running, or drops it if it is still queued; clearing
            // mTask makes a second call do nothing.
            mTask.cancel(true);
            mTask = null;
        }
    }
}
