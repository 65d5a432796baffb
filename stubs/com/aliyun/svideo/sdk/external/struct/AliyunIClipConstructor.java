// Stand-in for the Aliyun short-video SDK: the clips of the editor's primary track.
package com.aliyun.svideo.sdk.external.struct;

import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;

import java.util.List;

public interface AliyunIClipConstructor {
    int getMediaPartCount();
    AliyunClip getMediaPart(int index);
    List<AliyunClip> getAllClips();
    int addMediaClip(AliyunClip clip);
    int addMediaClip(int index, AliyunClip clip);
    int deleteMediaClip();
    int deleteMediaClip(int index);
    int updateMediaClip(int index, AliyunClip clip);
    int updateAllClips(List<AliyunClip> clips);
    int swap(int from, int to);
}
