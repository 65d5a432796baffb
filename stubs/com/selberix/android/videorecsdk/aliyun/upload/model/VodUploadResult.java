// Stand-in for the VOD upload SDK: the result of one finished upload (the project reads no field of it).
package com.selberix.android.videorecsdk.aliyun.upload.model;

public class VodUploadResult {
}
