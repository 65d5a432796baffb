// Stand-in for the Aliyun short-video SDK: the VOD compose-and-upload client.
package com.aliyun.qupai.editor;

import android.content.Context;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;

public interface AliyunIVodCompose {
    int init(Context context);
    int compose(String s, String s1, AliyunIComposeCallBack aliyunIComposeCallBack);
    int uploadVideoWithVod(String videoPath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack aliyunVodUploadCallBack);
    int uploadImageWithVod(String imagePath, String uploadAddress, String uploadAuth, AliyunIVodUploadCallBack aliyunVodUploadCallBack);
    int refreshWithUploadAuth(String uploadAuth);
    int pauseCompose();
    int resumeCompose();
    int cancelCompose();
    int cancelUpload();
    int resumeUpload();
    int pauseUpload();
    void release();
    AliyunComposeState getState();

    enum AliyunComposeState {
        STATE_IDLE, STATE_COMPOSING, STATE_VIDEO_UPLOADING, STATE_IMAGE_UPLOADING
    }

    interface AliyunIVodUploadCallBack {
        void onUploadSucceed(VodUploadResult result);
        void onUploadFailed(String code, String message);
        void onUploadProgress(long uploadedSize, long totalSize);
        void onUploadTokenExpired();
        void onUploadRetry(String code, String message);
        void onUploadRetryResume();
    }
}
