// Stand-in for the Aliyun short-video SDK: crops an image or trims a video.
package com.aliyun.crop.supply;

import com.aliyun.crop.struct.CropParam;

public interface AliyunICrop {
    void setCropParam(CropParam param);
    void setCropCallback(CropCallback callback);
    int startCrop();
    void dispose();
}
