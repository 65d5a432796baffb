// Stand-in for the Aliyun short-video SDK: the SDK's own VOD compose client (the project uses its own NGAliyunVodCompose).
package com.aliyun.qupai.editor.impl;

public class AliyunVodCompose {
}
