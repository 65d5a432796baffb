// Stand-in for the Aliyun short-video SDK: which camera.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum CameraType {
    BACK, FRONT
}
