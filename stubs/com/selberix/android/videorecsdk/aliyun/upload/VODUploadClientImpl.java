// Stand-in for the VOD upload SDK: puts each queued file to the storage address its upload credentials give.
package com.selberix.android.videorecsdk.aliyun.upload;

import android.content.Context;
import android.util.Base64;

import com.selberix.android.videorecsdk.aliyun.upload.model.UploadFileInfo;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodInfo;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Files are uploaded one after another on a worker thread. Before each file, onUploadStarted lets
 * the caller set its auth and address (base64 JSON: Endpoint, Bucket, FileName); the file is then
 * PUT to Endpoint/Bucket/FileName in parts of the part size, with progress after each part.
 * An HTTP 403 answer is taken as expired auth: the file waits for resumeWithAuth.
 */
public class VODUploadClientImpl implements VODUploadClient {

    private final List<UploadFileInfo> files = new CopyOnWriteArrayList<>();
    private ResumableVODUploadCallback callback;
    private long partSize = 1024 * 1024L;
    private Thread worker;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(ResumableVODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void init(String accessKeyId, String accessKeySecret, ResumableVODUploadCallback callback) {
        // The key pair is ignored in this stub. Only the auth and address set on each file in
        // onUploadStarted decide where it goes.
        this.callback = callback;
    }

    @Override
    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }

    @Override
    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        UploadFileInfo info = new UploadFileInfo();
        info.filePath = filePath;
        info.vodInfo = vodInfo;
        files.add(info);
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.uploadAuth = uploadAuth;
        info.uploadAddress = uploadAddress;
    }

    @Override
    public synchronized void start() {
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UploadFileInfo info;
                while ((info = next()) != null) {
                    upload(info);
                }
            }
        }, "vod-upload");
        worker.start();
    }

    @Override
    public void stop() {
        for (UploadFileInfo info : files) {
            if (info.status == UploadFileInfo.Status.INIT || info.status == UploadFileInfo.Status.UPLOADING
                    || info.status == UploadFileInfo.Status.PAUSED) {
                info.status = UploadFileInfo.Status.CANCELED;
            }
        }
    }

    @Override
    public void pause() {
        for (UploadFileInfo info : files) {
            if (info.status == UploadFileInfo.Status.UPLOADING) {
                info.status = UploadFileInfo.Status.PAUSED;
            }
        }
    }

    @Override
    public void resume() {
        for (UploadFileInfo info : files) {
            if (info.status == UploadFileInfo.Status.PAUSED) {
                info.status = UploadFileInfo.Status.INIT;
            }
        }
        start();
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        for (UploadFileInfo info : files) {
            if (info.status == UploadFileInfo.Status.PAUSED) {
                info.uploadAuth = uploadAuth;
            }
        }
        resume();
    }

    private UploadFileInfo next() {
        for (UploadFileInfo info : files) {
            if (info.status == UploadFileInfo.Status.INIT) {
                return info;
            }
        }
        return null;
    }

    private void upload(UploadFileInfo info) {
        boolean resumed = info.uploadAddress != null;
        info.status = UploadFileInfo.Status.UPLOADING;
        if (!resumed) {
            callback.onUploadStarted(info);
        }
        HttpURLConnection conn = null;
        try {
            JSONObject address = new JSONObject(new String(Base64.decode(info.uploadAddress, Base64.DEFAULT), "UTF-8"));
            URL url = new URL(address.getString("Endpoint") + "/" + address.getString("Bucket") + "/" + address.getString("FileName"));
            File file = new File(info.filePath);
            long total = file.length();
            // The file's uploadAuth is never read here. The PUT carries no credentials, and
            // resumeWithAuth only matters because it puts paused files back to INIT.
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(total);
            // The parts are chunks of one streamed PUT of the whole file, not separately stored
            // parts. After a pause, stop or 403, the next run sends the file again from its first
            // byte.
            byte[] buf = new byte[(int) partSize];
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (info.status != UploadFileInfo.Status.UPLOADING) {
                        return; // paused or stopped: the connection is dropped in finally
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    callback.onUploadProgress(info, sent, total);
                }
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                info.status = UploadFileInfo.Status.PAUSED;
                callback.onUploadTokenExpired();
            } else if (code / 100 == 2) {
                info.status = UploadFileInfo.Status.SUCCESS;
                callback.onUploadSucceed(info);
                callback.onUploadFinished(info, new VodUploadResult());
            } else {
                info.status = UploadFileInfo.Status.FAILURE;
                callback.onUploadFailed(info, String.valueOf(code), conn.getResponseMessage());
            }
        } catch (Exception e) {
            if (info.status == UploadFileInfo.Status.UPLOADING) {
                info.status = UploadFileInfo.Status.FAILURE;
                callback.onUploadFailed(info, "UploadFailed", String.valueOf(e));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
