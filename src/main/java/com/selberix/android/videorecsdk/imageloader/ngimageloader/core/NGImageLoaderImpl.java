package com.selberix.android.videorecsdk.imageloader.ngimageloader.core;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.common.glide.Glide;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.IImageLoader;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGBitmapDrawable;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGDisplayImageOptions;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGFailReason;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGImageDownloadListener;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGImageLoaderConfiguration;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGImageLoadingListener;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGImageLoadingProgressListener;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.export.NGImageSize;
import com.selberix.android.videorecsdk.imageloader.ngimageloader.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The image loader behind NGImageLoader. Decoding and caching are handed on to Glide; loads run on
 * a small pool and results are delivered on the main thread. Glide keeps the bitmaps of live
 * requests itself, so locking always succeeds.
 */
public class NGImageLoaderImpl implements IImageLoader {

    /**
     * Eagerly built singleton returned by getInstance. All callers share its pool, task map and
     * context.
     */
    private static final NGImageLoaderImpl INSTANCE = new NGImageLoaderImpl();

    /**
     * Two workers, each blocked in get() for the whole of one load, so at most two loads run at
     * once and the rest queue in submit order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Listener callbacks and setImageDrawable are posted here, so they run on the UI thread;
     * onLoadingStarted is the exception.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a view that is otherwise unreachable drop out along with its future. The
     * caller's thread and the main-thread callback both use the map, so every access locks on the
     * map itself.
     */
    private final Map<ImageView, Future<?>> displayTasks = new WeakHashMap<>();
    /**
     * Application context set by init and cleared by uninit, which is all isRunning reports.
     */
    private Context context;
    private SoLoadHander soLoadHander;

    public static IImageLoader getInstance() {
        return INSTANCE;
    }

    @Override
    public void setSoLoadHander(SoLoadHander handler) {
        this.soLoadHander = handler;
    }

    @Override
    public void init(Context context, NGImageLoaderConfiguration configuration) {
        // Keeps the application context rather than the given one, so a passed Activity is not
        // retained by the singleton.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isRunning() {
        return context != null;
    }

    /**
     * Prefers the init context and otherwise takes the view's application context, which lets
     * displayImage work before init or after uninit.
     */
    private Context context(ImageView view) {
        return context != null ? context : view.getContext().getApplicationContext();
    }

    @Override
    public void displayImage(final String uri, final ImageView imageView, final NGDisplayImageOptions options,
                             final NGImageLoadingListener listener, NGImageLoadingProgressListener progressListenere) {
        // Cancels and unmaps any earlier request for this view first, so a reused view never shows
        // the previous uri's bitmap.
        cancelDisplayTask(imageView);
        if (listener != null) {
            // Runs synchronously on the caller's thread, before the load is even queued.
            listener.onLoadingStarted(uri, imageView);
        }
        final Context ctx = context(imageView);
        // A one-slot array lets the runnable see its own Future, which exists only after submit
        // returns; it is filled under the lock below.
        final Future<?>[] self = new Future<?>[1];
        Future<?> task = executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(ctx, uri, null);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (displayTasks) {
                            // The result is applied only if this task is still the view's mapped
                            // one, so a cancel, stop or newer displayImage makes it drop silently.
                            // If this runs before the put below, both sides are null and the
                            // result is applied.
                            if (displayTasks.get(imageView) != self[0]) {
                                return;
                            }
                        }
                        if (bitmap != null) {
                            imageView.setImageDrawable(new NGBitmapDrawable(imageView.getResources(), bitmap));
                            if (listener != null) {
                                listener.onLoadingComplete(uri, imageView, bitmap);
                            }
                        } else if (listener != null) {
                            // load turns every failure into null, so the listener gets a bare
                            // NGFailReason with no cause.
                            listener.onLoadingFailed(uri, imageView, new NGFailReason());
                        }
                    }
                });
            }
        });
        // Registered under the same lock the callback checks, so the callback sees either this
        // task or no entry for the view.
        synchronized (displayTasks) {
            self[0] = task;
            displayTasks.put(imageView, task);
        }
    }

    @Override
    public void loadBitmap(final String uri, final NGImageSize maxImageSize, NGDisplayImageOptions options,
                           final NGImageLoadingListener listener, NGImageLoadingProgressListener progressListenere) {
        // Not tracked in displayTasks, so neither cancelDisplayTask nor stop reaches it, and it
        // reads the context field only when it runs.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, uri, maxImageSize);
                if (listener == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onLoadingComplete(uri, null, bitmap);
                        } else {
                            listener.onLoadingFailed(uri, null, new NGFailReason());
                        }
                    }
                });
            }
        });
    }

    @Override
    public Bitmap loadBitmapSync(String uri, NGImageSize maxImageSize, NGDisplayImageOptions options) {
        // Blocks the calling thread until the load finishes; any failure comes back as null
        // instead of an exception.
        return load(context, uri, maxImageSize);
    }

    /**
     * Shared by every bitmap path: with a size it submits that width and height, otherwise
     * submit() with no size. In both cases get() waits for the result.
     */
    private Bitmap load(Context ctx, String uri, NGImageSize size) {
        try {
            if (size != null) {
                return Glide.with(ctx).asBitmap().load(uri).submit(size.getWidth(), size.getHeight()).get();
            }
            return Glide.with(ctx).asBitmap().load(uri).submit().get();
        } catch (Throwable e) {
            L.i("load %s failed: %s", uri, String.valueOf(e));
            return null;
        }
    }

    @Override
    public void downloadImage(final String uri, NGImageSize maxImageSize, final NGImageDownloadListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only whether get() throws matters; the fetched result itself is discarded.
                    Glide.with(context).downloadOnly().load(uri).submit().get();
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadComplete(uri);
                            }
                        });
                    }
                } catch (Throwable e) {
                    if (listener != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadFailed(uri, new NGFailReason());
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void cancelDisplayTask(ImageView imageView) {
        Future<?> task;
        // Unmapping under the lock makes this view's pending callback find no match and discard
        // its bitmap, even one that has already loaded.
        synchronized (displayTasks) {
            task = displayTasks.remove(imageView);
        }
        if (task != null) {
            // cancel(true) interrupts a running load, whose get() then throws; a task still queued
            // never starts.
            task.cancel(true);
        }
    }

    @Override
    public void pause() {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resume() {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void stop() {
        // Cancels every tracked display and clears the map, so all pending display callbacks drop
        // their results. loadBitmap and downloadImage tasks are untouched.
        synchronized (displayTasks) {
            for (Future<?> task : displayTasks.values()) {
                task.cancel(true);
            }
            displayTasks.clear();
        }
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(context).clearMemory();
    }

    @Override
    public void removeMemoryCache(String imageUri, NGImageSize size) {
    }

    @Override
    public void trimMemoryCache() {
        // Trims as Glide would for a moderate memory-pressure callback.
        Glide.get(context).trimMemory(ComponentCallbacks2.TRIM_MEMORY_MODERATE);
    }

    @Override
    public boolean lockBitmap(Bitmap bitmap) {
        return true;
    }

    @Override
    public boolean lockBitmap(ImageView imageView) {
        return true;
    }

    @Override
    public boolean lockBitmap(ImageView imageView, String imageUri) {
        return true;
    }

    @Override
    public void unlockBitmap(Bitmap bitmap) {
    }

    @Override
    public void unlockBitmap(ImageView imageView) {
    }

    @Override
    public void unlockBitmap(ImageView imageView, String imageUri) {
    }

    @Override
    public void clearDiskCache() {
        // Queued on the pool because Glide's clearDiskCache must run off the main thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
    }

    @Override
    public boolean isCacheInDisk(String uri) {
        return false;
    }

    @Override
    public boolean isCacheInMemory(String uri, NGImageSize maxImageSize) {
        return false;
    }

    @Override
    public boolean save2DiskCache(String uri, String content) {
        return false;
    }

    @Override
    public File getDiskCacheFile(String uri) {
        return null;
    }

    @Override
    public List<Bitmap> getMatchingCachedBitmaps(String uri) {
        return new ArrayList<>();
    }

    @Override
    public boolean getStatData(Map<String, String> stat) {
        return false;
    }

    @Override
    public void setLogSwitch(boolean isOpen) {
        // The flag in L is static, so this switches logging for every caller of L.
        L.setLog(isOpen);
    }

    @Override
    public void uninit() {
        // Queued loadBitmap, downloadImage and clearDiskCache tasks read the context field when
        // they run, so after this they see null. Display tasks captured theirs.
        stop();
        context = null;
    }
}
