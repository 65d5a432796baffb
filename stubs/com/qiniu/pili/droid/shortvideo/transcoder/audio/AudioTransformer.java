// Stand-in for the Qiniu short-video SDK's native audio resampler: passes PCM through when the formats match, else outputs nothing.
package com.qiniu.pili.droid.shortvideo.transcoder.audio;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles are counters keyed to a same-format flag, so an unknown or destroyed handle, like
 * differing formats, makes resample copy nothing and return 0.
 */
public class AudioTransformer {
    private static final AudioTransformer INSTANCE = new AudioTransformer();
    private final Map<Long, Boolean> mSameFormat = new HashMap<>();
    private long mNextHandle = 1;

    public static AudioTransformer getInstance() {
        return INSTANCE;
    }

    public synchronized long init(int sampleRateIn, int channelIn, int bitWidthIn, int sampleRateOut, int channelOut, int bitWidthOut) {
        long handle = mNextHandle++;
        mSameFormat.put(handle, sampleRateIn == sampleRateOut && channelIn == channelOut && bitWidthIn == bitWidthOut);
        return handle;
    }

    public synchronized int resample(long handle, ByteBuffer in, int offsetIn, int bytesIn, ByteBuffer out, int offsetOut, int bytesOut) {
        if (!Boolean.TRUE.equals(mSameFormat.get(handle))) {
            return 0;
        }
        int n = Math.min(bytesIn, bytesOut);
        for (int i = 0; i < n; i++) {
            out.put(offsetOut + i, in.get(offsetIn + i));
        }
        return n;
    }

    public synchronized void destroy(long handle) {
        mSameFormat.remove(handle);
    }
}
