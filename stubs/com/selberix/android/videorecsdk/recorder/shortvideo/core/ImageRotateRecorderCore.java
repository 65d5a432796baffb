// Stand-in for the short-video engine (renderer and codecs): the image-rotate recorder; it records nothing, and a concat reports failure.
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCAudioEncodeSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCAudioFrameListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCImageRotateSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCMicrophoneSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCRecordSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCRecordStateListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoEncodeSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoSaveListener;

/**
 * The section calls return false and getCurrentPosition returns 0, while concatSections only
 * passes failure code 6 to a non-null listener, on the caller's thread; the other methods have
 * empty bodies, so listeners set here are never called.
 */
public class ImageRotateRecorderCore {
    public void prepare(Context context, NCImageRotateSetting imageRotateSetting, NCMicrophoneSetting microphoneSetting,
                        NCVideoEncodeSetting videoEncodeSetting, NCAudioEncodeSetting audioEncodeSetting,
                        NCRecordSetting recordSetting) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy(boolean deleteSections) {
    }

    public boolean beginSection(String recordPath) {
        return false;
    }

    public boolean endSection() {
        return false;
    }

    public boolean deleteLastSection() {
        return false;
    }

    public boolean deleteAllSections() {
        return false;
    }

    public void concatSections(NCVideoSaveListener listener) {
        if (listener != null) {
            listener.onSaveVideoFailed(6);
        }
    }

    public void cancelConcat() {
    }

    public void addAudioFile(String path) {
    }

    public void addAudioFile(AssetFileDescriptor assetFileDescriptor) {
    }

    public void seekTo(int position) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public void setRecordSpeed(double scale) {
    }

    public void setPLAudioFrameListener(NCAudioFrameListener listener) {
    }

    public void setPLRecordStateListener(NCRecordStateListener listener) {
    }

    public void mute(boolean mute) {
    }
}
