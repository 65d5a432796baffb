// Stand-in for the Aliyun short-video SDK: the native mixer of video tracks; there is no renderer here, so a mix reports an error.
package com.aliyun.mix;

import java.util.ArrayList;
import java.util.List;

public class NativeMixComposer {
    private final List<float[]> mTracks = new ArrayList<>();
    private final List<String> mStreams = new ArrayList<>();
    private String mOutputPath;

    public int createTrack(float centerX, float centerY, float widthRatio, float heightRatio) {
        mTracks.add(new float[]{centerX, centerY, widthRatio, heightRatio});
        return mTracks.size();
    }

    /**
     * Only the path is kept; the track, the start and end times and the display mode are ignored,
     * unlike the SDK, which places the stream on that track for that span.
     */
    public int addStream(String path, int trackId, long startTime, long endTime, int displayMode) {
        mStreams.add(path);
        return 0;
    }

    public int configOutputParam(String outputPath, int durationTrackId, int audioTrackId, int width, int height,
            int crf, int bitrate, int quality, int fps, int gop) {
        mOutputPath = outputPath;
        return 0;
    }

    public int startMix(AliyunMixCallback callback) {
        if (callback != null) {
            callback.onError(-1);
        }
        return 0;
    }

    public int pauseMix() { return 0; }
    public int resumeMix() { return 0; }
    public int cancelMix() { return 0; }
    public int release() { mTracks.clear(); mStreams.clear(); return 0; }
}
