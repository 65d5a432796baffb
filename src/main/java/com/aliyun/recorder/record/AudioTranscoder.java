/*
 * Cuts a time range from an audio file into a new file encoded as hardware AAC through
 * NativeTranscode, and blocks the caller until the native job signals that it has ended. A
 * CountDownLatch created on each call is counted down from the exit or error callback.
 */
package com.aliyun.recorder.record;

import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeTranscode;
import com.struct.NativeStruct;

import java.util.concurrent.CountDownLatch;

/**
 * 编码音频片段.
 * 根据开始时间和持续时间，剪切音频片段保存为文件.
 */
public class AudioTranscoder {

    private NativeTranscode mTranscoder;
    private String cachePath;
    private CountDownLatch mLatch;
    public AudioTranscoder() {
        mTranscoder = new NativeTranscode(0);
        cachePath = FileUtils.getTempDirectoryPath();
    }

    public boolean transcoderMusic(String intputPath, String outputPath, long startPos, long duration) {
        mLatch = new CountDownLatch(1);
        mTranscoder.setExtraParam(NativeStruct.QuRecorderKey.AudioCodecIdKey.getValue(), NativeStruct.QuAudioCodecIdValue.HardwareAAC.getValue());
        // Both bounds are multiplied by 1000. For example, startPos 2000 and duration 3000 give a
        // range of 2000000 to 5000000.
        mTranscoder.setElementParam(intputPath, startPos * 1000, (startPos + duration) * 1000, 0, 0, 0, 0, 0, 0);
        mTranscoder.init(0, 1, 0, 0, outputPath, cachePath, 0);
        mTranscoder.setCallback(new NativeTranscode.TranscodeCallback() {

            @Override
            public void onRender() {

            }

            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onPartComplete(int part) {

            }

            @Override
            public void onExit(long outputSize) {
                // Either terminal callback releases the transcoder before it wakes the waiting
                // caller.
                mTranscoder.release();
                mLatch.countDown();
            }

            @Override
            public void onError(int error) {
                mTranscoder.release();
                mLatch.countDown();
            }
        });
        // A negative result returns false at once, without waiting on the latch.
        int ret = mTranscoder.start();
        if (ret < 0) {
            return false;
        }

        try {
            mLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // true is also returned after onError or an interrupt, so it only means the job finished.
        return true;
    }

    public void dispose() {
        mTranscoder.dispose();
    }

}
