// Stand-in for the Aliyun short-video SDK: a track of a mix.
package com.aliyun.mix;

public class AliyunMixTrack {
    private final int mTrackId;
    private final NativeMixComposer mComposer;

    public AliyunMixTrack(int trackId, NativeMixComposer composer) {
        mTrackId = trackId;
        mComposer = composer;
    }

    public int getTrackId() { return mTrackId; }
}
