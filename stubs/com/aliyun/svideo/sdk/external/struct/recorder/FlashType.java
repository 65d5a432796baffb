// Stand-in for the Aliyun short-video SDK: flash modes.
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    OFF, ON, AUTO, TORCH
}
