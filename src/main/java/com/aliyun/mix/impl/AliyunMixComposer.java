/*
 * Wraps a NativeMixComposer that does the mixing. createTrack registers a layout in it, and
 * setOutputParam must succeed with a non-null parameter before start will run. pause, resume and
 * cancel pass straight through. release frees the native side and clears the reference the other
 * methods use, so it must be the last call.
 */
package com.aliyun.mix.impl;

import android.util.Log;

import com.aliyun.mix.AliyunIMixComposer;
import com.aliyun.mix.AliyunMixCallback;
import com.aliyun.mix.AliyunMixOutputParam;
import com.aliyun.mix.AliyunMixTrack;
import com.aliyun.mix.AliyunMixTrackLayoutParam;
import com.aliyun.mix.NativeMixComposer;

public class AliyunMixComposer implements AliyunIMixComposer {

    private NativeMixComposer mNativeMixComposer;
    private AliyunMixOutputParam mOutputParam;

    public AliyunMixComposer() {
        mNativeMixComposer = new NativeMixComposer();
    }

    @Override
    public AliyunMixTrack createTrack(AliyunMixTrackLayoutParam param) {
        // The native side returns an index, and the track keeps that index together with the
        // native composer it belongs to.
        int trackIndex = mNativeMixComposer.createTrack(param.getCenterX(), param.getCenterY(), param.getWidthRatio(), param.getHeightRatio());
        return new AliyunMixTrack(trackIndex, mNativeMixComposer);
    }

    @Override
    public int setOutputParam(AliyunMixOutputParam outputParam) {
        if (outputParam == null) {
            Log.e("AliYunLog", "AliyunMixOutputParam is null!");
            return -700021;
        }
        mOutputParam = outputParam;
        AliyunMixTrack durationTrack = outputParam.getOutputDurationReferenceTrack();
        AliyunMixTrack audioTrack = outputParam.getOutputAudioReferenceTrack();
        // An absent duration or audio reference track is sent to native as id 0.
        int durationTrackId = (durationTrack == null ? 0 : durationTrack.getTrackId());
        int audioTrackId = (audioTrack == null ? 0 : audioTrack.getTrackId());
        // Video quality is sent as its enum ordinal, so reordering that enum changes the value
        // native code receives.
        return mNativeMixComposer.configOutputParam(
                outputParam.getOutputPath(), durationTrackId, audioTrackId, outputParam.getOutputWidth(),
                outputParam.getOutputHeight(), outputParam.getCrf(), outputParam.getBitrate(), outputParam.getVideoQuality().ordinal(),
                outputParam.getFps(), outputParam.getGopSize());
    }

    @Override
    public int start(AliyunMixCallback listener) {
        // mOutputParam is only set by a setOutputParam call with a non-null argument, so start
        // returns -500014 until one has been made.
        if (mOutputParam == null) {
            Log.e("AliYunLog", "There's no outputParam!Start mixing failed!");
            return -500014;
        }
        return mNativeMixComposer.startMix(listener);
    }

    @Override
    public int pause() {
        return mNativeMixComposer.pauseMix();
    }

    @Override
    public int resume() {
        return mNativeMixComposer.resumeMix();
    }

    @Override
    public int cancel() {
        return mNativeMixComposer.cancelMix();
    }

    @Override
    public int release() {
        int releaseRet = 0;
        // The null check makes a repeated release return 0 without touching native code again.
        if (mNativeMixComposer != null) {
            releaseRet = mNativeMixComposer.release();
            mNativeMixComposer = null;
        }
        return releaseRet;
    }


}
