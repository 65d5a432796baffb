/*
 * Implements the VOD compose interface for uploading only: the compose methods do nothing and
 * return 0, while video and image uploads share one upload client created on first use. Each
 * upload method records the uploading state and the address and auth pair for its kind, queues the
 * file and starts the client. When a file starts, the inner callback applies the pair that matches
 * the current state. It forwards progress, failure, token expiry and finish to the caller only
 * while the state is one of the two uploading states. Pause, resume and cancel go straight to the
 * client, and release sets the idle state, which silences later events.
 */
package com.selberix.android.videorecsdk.publish;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.aliyun.upload.ResumableVODUploadCallback;
import com.selberix.android.videorecsdk.aliyun.upload.VODUploadClient;
import com.selberix.android.videorecsdk.aliyun.upload.VODUploadClientImpl;
import com.selberix.android.videorecsdk.aliyun.upload.model.UploadFileInfo;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodInfo;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.qupai.editor.AliyunPasterRender;

import java.io.File;

public class NGAliyunVodCompose implements AliyunIVodCompose {

    /**
     * Set by init and read only when the upload client is created, so init must run before the
     * first upload call.
     */
    private Context context;

    private String mOutputPath;

    private int mWidth;

    private int mHeight;

    /**
     * Null until the first upload call creates it; pauseUpload, resumeUpload and cancelUpload
     * check for null and return -500012.
     */
    private VODUploadClient uploader;

    /**
     * 1024 * 1024 = 1,048,576 bytes per upload part.
     */
    long defaultPartSize = 1024 * 1024L;

    /**
     * Null until the first setState call; the callback wrapper reads it on every event to decide
     * whether to forward.
     */
    private AliyunComposeState mState;

    private AliyunIComposeCallBack mCallback;

    private AliyunPasterRender mPasterRender;

    @Override
    public int init(Context context) {
        this.context = context;
        return 0;
    }

    /**
     * Does no composing; always returns 0 without using its arguments.
     */
    @Override
    public int compose(String s, String s1, AliyunIComposeCallBack aliyunIComposeCallBack) {
        return 0;
    }

    /**
     * Overwritten by every video upload call and read when a file starts uploading, not when it is
     * queued.
     */
    private String uploadVideoAddress;
    private String uploadVideoAuth;


    @Override
    public int uploadVideoWithVod(String videoPath, String uploadAddress, String uploadAuth, AliyunIVodCompose.AliyunIVodUploadCallBack aliyunVodUploadCallBack) {
        int ret = 0;
        if (!new File(videoPath).exists()) {
            Log.e("AliYunLog", "ImagePath can not null!");
            ret = -700026;
        } else {
            // The state is set before start() because onUploadStarted chooses the auth and address
            // pair from it.
            setState(AliyunComposeState.STATE_VIDEO_UPLOADING);

            // The callback wrapper is only bound here, when the client is first made, so the
            // callback passed to any later upload call is not wired to the client.
            if (uploader == null) {
                uploader = new VODUploadClientImpl(context);
                uploader.init(new VodUploadCallbackImpl(aliyunVodUploadCallBack));
                uploader.setPartSize(defaultPartSize);
                uploader.setRecordUploadProgressEnabled(false);
            }
            this.uploadVideoAddress = uploadAddress;
            this.uploadVideoAuth = uploadAuth;

            // The file is added with no VodInfo; start() then begins processing the client's
            // queue.
            uploader.addFile(videoPath, (VodInfo) null);
            uploader.start();
        }
        return ret;
    }

    private String uploadImageAddress;
    private String uploadImageAuth;

    @Override
    public int uploadImageWithVod(String imagePath, String uploadAddress, String uploadAuth, AliyunIVodCompose.AliyunIVodUploadCallBack aliyunVodUploadCallBack) {
        int ret = 0;
        if (!new File(imagePath).exists()) {
            Log.e("AliYunLog", "ImagePath can not null!");
            ret = -700026;
        } else {
            setState(AliyunComposeState.STATE_IMAGE_UPLOADING);
            if (uploader == null) {
                uploader = new VODUploadClientImpl(context);
                uploader.init(new VodUploadCallbackImpl(aliyunVodUploadCallBack));
                uploader.setPartSize(defaultPartSize);
                uploader.setRecordUploadProgressEnabled(false);
            }
            this.uploadImageAddress = uploadAddress;
            this.uploadImageAuth = uploadAuth;
            uploader.addFile(imagePath, (VodInfo) null);

            uploader.start();
        }
        return ret;
    }

    @Override
    public int refreshWithUploadAuth(String uploadAuth) {
        int result = 0;
        if (TextUtils.isEmpty(uploadAuth)) {
            Log.e("AliYunLog", "ImagePath can not null!");
            result = -700027;
        } else {
            uploader.resumeWithAuth(uploadAuth);
        }
        return result;
    }

    @Override
    public int pauseCompose() {
        return 0;
    }

    @Override
    public int resumeCompose() {
        return 0;
    }

    @Override
    public int cancelCompose() {
        return 0;
    }



    @Override
    public int cancelUpload() {
        int ret = 0;
        if (uploader == null) {
            Log.e("AliYunLog", "Not initialize AliyunVodCompose");
            ret = -500012;
        } else {
            uploader.stop();
        }
        return ret;
    }

    @Override
    public int resumeUpload() {
        int ret = 0;
        if (uploader == null) {
            Log.e("AliYunLog", "Not initialize AliyunVodCompose");
            ret = -500012;
        } else {
            uploader.resume();
        }
        return ret;
    }

    @Override
    public int pauseUpload() {
        int ret = 0;
        if (uploader == null) {
            Log.e("AliYunLog", "Not initialize AliyunVodCompose");
            ret = -500012;
        } else {
            uploader.pause();
        }
        return ret;
    }

    @Override
    public void release() {
        Log.w("AliYunLog",
                "Something is been done," +
                        "release will stop doing this");
        if (mState == AliyunComposeState.STATE_IMAGE_UPLOADING
                || mState == AliyunComposeState.STATE_VIDEO_UPLOADING) {
            cancelUpload();
        }
        if (mCallback != null) {
            mCallback = null;
        }
        setState(AliyunComposeState.STATE_IDLE);
    }

    @Override
    public synchronized AliyunComposeState getState() {
        return mState;
    }

    private synchronized void setState(AliyunComposeState status) {
        this.mState = status;
    }

    /**
     * Inner adapter that turns client events into caller callbacks. It reads the outer state, the
     * client and the stored auth and address fields.
     */
    final class VodUploadCallbackImpl extends ResumableVODUploadCallback {
        AliyunIVodUploadCallBack mAliyunIVodUploadCallBack;

        public VodUploadCallbackImpl(AliyunIVodUploadCallBack callBack) {
            this.mAliyunIVodUploadCallBack = callBack;
        }

        @Override
        public void onUploadSucceed(UploadFileInfo info) {
            super.onUploadSucceed(info);
            Log.d("AliYunLog", "Status" + getState()
                    + "call Upload.");
        }

        @Override
        public void onUploadFailed(UploadFileInfo info, String code, String message) {
            super.onUploadFailed(info, code, message);
            Log.d("AliYunLog", "Status" + getState()
                    + "call Upload.");
            if (getState() == AliyunComposeState.STATE_VIDEO_UPLOADING ||
                    getState() == AliyunComposeState.STATE_IMAGE_UPLOADING) {
                if (mAliyunIVodUploadCallBack != null) {
                    mAliyunIVodUploadCallBack.onUploadFailed(code, message);
                }
            }
        }

        @Override
        public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
            super.onUploadProgress(info, uploadedSize, totalSize);
            Log.d("AliYunLog", "Status" + getState()
                    + "call Upload.");
            if (getState() == AliyunComposeState.STATE_VIDEO_UPLOADING ||
                    getState() == AliyunComposeState.STATE_IMAGE_UPLOADING) {
                if (mAliyunIVodUploadCallBack != null) {
                    mAliyunIVodUploadCallBack.onUploadProgress(uploadedSize, totalSize);
                }
            }
        }

        @Override
        public void onUploadTokenExpired() {
            super.onUploadTokenExpired();
            Log.d("AliYunLog", "Status" + getState()
                    + "call Upload.");
            if (getState() == AliyunComposeState.STATE_VIDEO_UPLOADING ||
                    getState() == AliyunComposeState.STATE_IMAGE_UPLOADING) {
                if (mAliyunIVodUploadCallBack != null) {
                    mAliyunIVodUploadCallBack.onUploadTokenExpired();
                }
            }
        }

        /**
         * Retry events are passed to the base class only and never reach the caller.
         */
        @Override
        public void onUploadRetry(String code, String message) {
            super.onUploadRetry(code, message);
        }

        @Override
        public void onUploadRetryResume() {
            super.onUploadRetryResume();
        }

        @Override
        public void onUploadStarted(UploadFileInfo uploadFileInfo) {
            super.onUploadStarted(uploadFileInfo);
            Log.d("AliYunLog", "Status" + getState()
                    + "call Upload.");
            // Picks the pair by state: the image state gets the image auth and address, the video
            // state gets the video ones. Any other state ignores the start event.
            if (getState() == AliyunComposeState.STATE_VIDEO_UPLOADING ||
                    getState() == AliyunComposeState.STATE_IMAGE_UPLOADING) {

                if (getState() == AliyunComposeState.STATE_IMAGE_UPLOADING) {
                    uploader.setUploadAuthAndAddress(uploadFileInfo, uploadImageAuth, uploadImageAddress);
                } else if(getState() == AliyunComposeState.STATE_VIDEO_UPLOADING) {
                    uploader.setUploadAuthAndAddress(uploadFileInfo, uploadVideoAuth, uploadVideoAddress);
                } else {
                    throw new RuntimeException("upload status error!");
                }
            }
        }

        @Override
        public void onUploadFinished(UploadFileInfo uploadFileInfo, VodUploadResult result) {
            super.onUploadFinished(uploadFileInfo, result);
            Log.d("AliYunLog", "Finished" + getState()
                    + "call Upload.");
            if (getState() == AliyunComposeState.STATE_VIDEO_UPLOADING ||
                    getState() == AliyunComposeState.STATE_IMAGE_UPLOADING) {
                if (mAliyunIVodUploadCallBack != null) {
                    mAliyunIVodUploadCallBack.onUploadSucceed(result);
                }
            }
        }

    }


}
