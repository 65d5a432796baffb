// Stand-in for the Aliyun short-video SDK: whether the SDK plays its audio through an AudioTrack.
package com.aliyun.sys;

public class AlivcAudioProxy {
    public static boolean sNeedAudiTrack;
}
