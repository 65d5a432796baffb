// Stand-in for the Aliyun short-video SDK: progress of a compose.
package com.aliyun.qupai.editor;

public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);
    void onComposeProgress(int progress);
    void onComposeCompleted();
}
