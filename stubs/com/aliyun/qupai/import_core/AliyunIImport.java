// Stand-in for the Aliyun short-video SDK: collects clips and output settings and writes the project configuration.
package com.aliyun.qupai.import_core;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;

public interface AliyunIImport {
    void setVideoParam(AliyunVideoParam param);
    int addMediaClip(AliyunClip clip);
    /** Writes the project configuration and returns its path. */
    String generateProjectConfigure();
    void release();
}
