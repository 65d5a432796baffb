package com.aliyun.svideo.sdk.internal.common;

/**
 * 公共标记类
 */
public class CommonMarker {
}
