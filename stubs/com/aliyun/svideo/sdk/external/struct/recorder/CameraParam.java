// Stand-in for the Aliyun short-video SDK: camera settings.
package com.aliyun.svideo.sdk.external.struct.recorder;

public class CameraParam {
}
