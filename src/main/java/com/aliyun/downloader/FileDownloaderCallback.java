package com.aliyun.downloader;

import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;

/**
 * Events of one download started with {@link DownloaderManager#startTask}. All run on the main
 * thread; override the ones needed.
 */
public class FileDownloaderCallback {
    public void onStart(int downloadId, long soFarBytes, long totalBytes, int preProgress) {
    }

    public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
    }

    /** The download (unpacked when it is a zip to unpack) lies at path. */
    public void onFinish(int downloadId, String path) {
    }

    public void onError(BaseDownloadTask task, Throwable e) {
    }
}
