// Stand-in for the Aliyun short-video SDK: the parts a recorder has recorded.
package com.aliyun.recorder.supply;

import java.util.List;

public interface AliyunIClipManager {
    int getDuration();
    void deletePart();
    List<String> getVideoPathList();
}
