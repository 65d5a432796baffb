// Stand-in for the VOD upload SDK: one queued file, its state and the address/auth it goes to.
package com.selberix.android.videorecsdk.aliyun.upload.model;

public class UploadFileInfo {
    public enum Status { INIT, UPLOADING, PAUSED, CANCELED, SUCCESS, FAILURE }

    public String filePath;
    public VodInfo vodInfo;
    public volatile Status status = Status.INIT;
    public String uploadAuth;
    public String uploadAddress;
}
