// Stand-in for the Aliyun short-video SDK: the plain compose client.
package com.aliyun.qupai.editor;

public interface AliyunICompose {
}
