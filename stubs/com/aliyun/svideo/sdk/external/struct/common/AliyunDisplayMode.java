// Stand-in for the Aliyun short-video SDK: display mode of the mix player.
package com.aliyun.svideo.sdk.external.struct.common;

public enum AliyunDisplayMode {
    DEFAULT, ASPECT_FILL, ASPECT_FIT
}
