// Stand-in for the VOD upload SDK: the upload client interface, with the members the project calls.
package com.selberix.android.videorecsdk.aliyun.upload;

import com.selberix.android.videorecsdk.aliyun.upload.model.UploadFileInfo;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodInfo;

public interface VODUploadClient {
    void init(ResumableVODUploadCallback callback);

    void init(String accessKeyId, String accessKeySecret, ResumableVODUploadCallback callback);

    void setPartSize(long partSize);

    void setRecordUploadProgressEnabled(boolean enabled);

    void addFile(String filePath, VodInfo vodInfo);

    void start();

    void stop();

    void pause();

    void resume();

    void resumeWithAuth(String uploadAuth);

    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);
}
