// Stand-in for the VOD upload SDK: per-file video meta (the project passes none).
package com.selberix.android.videorecsdk.aliyun.upload.model;

public class VodInfo {
}
