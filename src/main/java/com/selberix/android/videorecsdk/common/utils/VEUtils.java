/*
 * Turns 16-bit PCM samples into waveform points through its single instance.
 */
package com.selberix.android.videorecsdk.common.utils;

/**
 * 音视频数据工具
 */
public final class VEUtils {

    public static final VEUtils INSTANCE = new VEUtils();

    private VEUtils() {
    }

    /**
     * 把16位PCM采样按每audioSample个一组取峰值，归一化到0..1作为波形点
     */
    public float[] getWaveData(short[] datas, int audioSample) {
        if (datas == null || datas.length == 0) {
            return new float[0];
        }
        // A non-positive audioSample makes the whole buffer one group, giving a single point.
        int group = audioSample > 0 ? audioSample : datas.length;
        // Ceiling division: 10 samples in groups of 4 give 3 points, and the last point covers
        // samples 8 and 9.
        float[] wave = new float[(datas.length + group - 1) / group];
        for (int i = 0; i < wave.length; i++) {
            int peak = 0;
            int end = Math.min(datas.length, (i + 1) * group);
            for (int j = i * group; j < end; j++) {
                peak = Math.max(peak, Math.abs(datas[j]));
            }
            // Dividing by 32768 maps the peak into 0..1; a sample of -32768 has abs 32768 and
            // gives exactly 1.
            wave[i] = Math.min(1f, peak / 32768f);
        }
        return wave;
    }
}
