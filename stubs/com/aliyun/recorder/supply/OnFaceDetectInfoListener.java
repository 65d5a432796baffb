// Stand-in for the Aliyun short-video SDK: face detection results.
package com.aliyun.recorder.supply;

public interface OnFaceDetectInfoListener {
}
