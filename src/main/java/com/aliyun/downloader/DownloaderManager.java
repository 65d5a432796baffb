/*
 * Single process-wide downloader. addTask stamps a model with its url and a new task id and keeps
 * it in an in-memory map; startTask looks it up and runs download on a thread of its own. download
 * streams the url into a file under the app's files folder, unpacks it when asked, saves the model
 * with its final path through the database controller, and posts start, progress, finish or error
 * to the main thread. The map and id counter are guarded by the manager's lock, while the download
 * itself runs outside it. init must come first, since download needs both the context and the
 * controller.
 */
package com.aliyun.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.aliyun.downloader.zipprocessor.ZipUtils;
import com.selberix.android.videorecsdk.common.download.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads resources (effects, fonts, tails, MVs...) into the app's files and remembers the
 * finished ones in {@link DownloaderDBController}. {@link #init(Context)} must run first (the SDK's
 * start does it). A task is made with {@link #addTask} and run with {@link #startTask}; a zip
 * marked {@code isunzip == 1} is unpacked into a folder of its own, whose path is reported.
 */
public class DownloaderManager {
    /**
     * Passed with a null listener, so a version change drops and recreates the table.
     */
    private static final int DB_VERSION = 1;
    private static final DownloaderManager INSTANCE = new DownloaderManager();

    /**
     * Models by task id; entries stay after their download ends until deleted.
     */
    private final SparseArray<FileDownloaderModel> mTasks = new SparseArray<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private DownloaderDBController mDbController;
    /**
     * Task ids start at 1 and only grow while the process lives.
     */
    private int mNextTaskId = 1;

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        // The application context is kept, since it outlives any activity passed in.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Calling init again closes the old helper before replacing it.
        if (mDbController != null) {
            mDbController.close();
        }
        mDbController = new DownloaderDBController(mContext, DB_VERSION, null);
    }

    /**
     * Null until init has run.
     */
    public DownloaderDBController getDbController() {
        return mDbController;
    }

    /** Registers a download of url for the model and returns it with its task id set. */
    public synchronized FileDownloaderModel addTask(FileDownloaderModel model, String url) {
        model.setUrl(url);
        // Each call gives a new id, even for a model added before; the model object itself is
        // stored, so later changes to it show in the task.
        model.setTaskId(mNextTaskId++);
        mTasks.put(model.getTaskId(), model);
        return model;
    }

    public synchronized void deleteTaskByTaskId(int taskId) {
        mTasks.remove(taskId);
    }

    /** Forgets the tasks and the finished download of the resource id. */
    public synchronized void deleteTask(int id) {
        // Walks backwards so removeAt does not shift entries not yet checked.
        for (int i = mTasks.size() - 1; i >= 0; i--) {
            if (mTasks.valueAt(i).getId() == id) {
                mTasks.removeAt(i);
            }
        }
        if (mDbController != null) {
            // Removes the saved record by resource id as well.
            mDbController.deleteTaskById(id);
        }
    }

    public void startTask(final int taskId, final FileDownloaderCallback callback) {
        final FileDownloaderModel model;
        // Only the lookup holds the lock; an unknown task id returns with no callback at all.
        synchronized (this) {
            model = mTasks.get(taskId);
        }
        if (model == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(model, callback);
            }
        }, "aliyun-downloader-" + taskId).start();
    }

    private File targetFile(FileDownloaderModel model) {
        String url = model.getUrl();
        // Takes the last path segment and drops any query, so ".../fonts/a.zip?v=2" gives "a.zip".
        // A null url throws here and is reported through onError.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        // Folder is files/downloads/<effectType>/<id>_<url hash>; effectType 2 and id 15 give
        // downloads/2/15_<hash>.
        File dir = new File(new File(mContext.getFilesDir(), "downloads"),
            model.getEffectType() + File.separator + model.getId() + "_" + Math.abs(url.hashCode()));
        // A url ending in '/' leaves an empty name, so "download" is used.
        return new File(dir, name.isEmpty() ? "download" : name);
    }

    private void download(final FileDownloaderModel model, final FileDownloaderCallback callback) {
        final int taskId = model.getTaskId();
        try {
            File file = targetFile(model);
            file.getParentFile().mkdirs();
            URLConnection conn = new URL(model.getUrl()).openConnection();
            // -1 when the server gives no length, in which case progress percent stays 0.
            final long total = conn.getContentLengthLong();
            // Every callback is posted, so they reach the main thread in the order they were made.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(taskId, 0, total, 0);
                }
            });
            long soFar = 0;
            long begin = System.currentTimeMillis();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    soFar += n;
                    final long done = soFar;
                    // Bytes per millisecond since the start: 32768 bytes after 16 ms gives 2048;
                    // max(1, ...) avoids dividing by zero in the first millisecond.
                    final long speed = done / Math.max(1, System.currentTimeMillis() - begin);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Percent in long arithmetic so large files do not overflow: 5_000 of
                            // 20_000 bytes gives 25.
                            callback.onProgress(taskId, done, total, speed, total > 0 ? (int) (done * 100 / total) : 0);
                        }
                    });
                }
            }
            String path = file.getAbsolutePath();
            if (model.getIsunzip() == 1) {
                // "x/a.zip" unpacks into "x/a", any other name into name + "_unzip"; the zip is
                // then deleted and the folder becomes the path.
                String dir = path.endsWith(".zip") ? path.substring(0, path.length() - 4) : path + "_unzip";
                ZipUtils.unZip(path, dir);
                file.delete();
                path = dir;
            }
            model.setPath(path);
            // Replaces the row with the same url; before init the controller is null and this
            // throws into onError.
            mDbController.save(model);
            final String finalPath = path;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(taskId, finalPath);
                }
            });
        } catch (final Exception e) {
            // Any failure, including unpacking or saving, ends up here; onError gets a task the
            // FileDownloader creates for the url, not this manager's task id.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(FileDownloader.getImpl().create(model.getUrl()), e);
                }
            });
        }
    }

    /**
     * Callbacks always run on the main looper, whatever thread posts them.
     */
    private void post(Runnable r) {
        mMainHandler.post(r);
    }
}
