// Stand-in for the Aliyun short-video SDK: makes recorders; with no camera or encoder here they record nothing and report no parts.
package com.aliyun.recorder;


import android.view.SurfaceView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectImage;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraParam;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnAudioCallBack;
import com.qu.preview.callback.OnChoosePictureSizeCallBack;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import android.content.Context;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.OnFaceDetectInfoListener;
import com.aliyun.recorder.supply.RecordCallback;

import java.util.ArrayList;
import java.util.List;

public class AliyunRecorderCreator {
    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new Recorder();
    }

    private static class Recorder implements AliyunIRecorder {
        private final List<String> mParts = new ArrayList<>();
        private RecordCallback mCallback;
        private String mOutputPath;
        /**
         * Nothing ever adds a part, so the list stays empty, deletePart has nothing to drop and
         * getDuration is 0, whereas the SDK's clip manager tracks each recorded part and its
         * length.
         */
        private final AliyunIClipManager mClipManager = new AliyunIClipManager() {
            @Override public int getDuration() { return 0; }
            @Override public void deletePart() { if (!mParts.isEmpty()) mParts.remove(mParts.size() - 1); }
            @Override public List<String> getVideoPathList() { return new ArrayList<>(mParts); }
        };

        @Override public AliyunIClipManager getClipManager() { return mClipManager; }
        /**
         * The output path is kept but never read, so no file is ever written there.
         */
        @Override public void setOutputPath(String path) { mOutputPath = path; }
        @Override public void setVideoQuality(VideoQuality videoQuality) { }
        @Override public int setGop(int gop) { return 0; }
        @Override public int setVideoBitrate(int bitrate) { return 0; }
        @Override public void setCamera(CameraType camera) { }
        @Override public void setDisplayView(SurfaceView previewView) { }
        @Override public void setCameraCaptureDataMode(int mode) { }
        @Override public int startPreview() { return 0; }
        @Override public void stopPreview() { }
        @Override public int addPaster(EffectPaster paster) { return 0; }
        @Override public int addPaster(EffectPaster paster, float x, float y, float width, float height, float angle, boolean flip) { return 0; }
        @Override public void removePaster(EffectPaster paster) { }
        @Override public int addImage(EffectImage image) { return 0; }
        @Override public void removeImage(EffectImage image) { }
        @Override public int applyFilter(EffectFilter filter) { return 0; }
        @Override public int applyAnimationFilter(EffectFilter filter) { return 0; }
        @Override public void removeAnimationFilter(EffectFilter filter) { }
        @Override public int getCameraCount() { return 0; }
        @Override public void setCameraParam(CameraParam param) { }
        @Override public int switchCamera() { return 0; }
        @Override public FlashType switchLight() { return FlashType.OFF; }
        @Override public boolean setLight(FlashType light) { return false; }
        @Override public int setZoom(float zoom) { return 0; }
        @Override public int setExposureCompensationRatio(float ratio) { return 0; }
        @Override public void setFocusMode(int focusMode) { }
        @Override public void setRate(float rate) { }
        @Override public void setFocus(float x, float y) { }
        @Override public int getBeautyLevel() { return 0; }
        @Override public void setBeautyLevel(int level) { }
        @Override public void setBeautyStatus(boolean on) { }
        /**
         * Recording does nothing here, and the stored RecordCallback is never called, so no
         * onComplete, onProgress or onFinish arrives, unlike the SDK's recorder, which captures
         * camera video and reports through it.
         */
        @Override public void startRecording() { }
        @Override public void stopRecording() { }
        @Override public void setEffectView(float x, float y, float width, float height, EffectBase effectBase) { }
        @Override public void setRecordCallback(RecordCallback callback) { mCallback = callback; }
        @Override public void setOnFrameCallback(OnFrameCallBack frameCallback) { }
        @Override public void setOnChoosePictureSizeCallBack(OnChoosePictureSizeCallBack sizeCallBack) { }
        @Override public void setOnAudioCallback(OnAudioCallBack audioCallback) { }
        @Override public int setFaces(float[][] faces) { return 0; }
        @Override public void setRotation(int rotation) { }
        @Override public void setFaceDetectRotation(int rotation) { }
        @Override public void setRecordRotation(int rotation) { }
        @Override public void setOnTextureIdCallback(OnTextureIdCallBack textureIdCallBack) { }
        @Override public void setOnFaceDetectInfoListener(OnFaceDetectInfoListener listener) { }
        @Override public float getCurrentExposureCompensationRatio() { return 0; }
        @Override public void needFaceTrackInternal(boolean need) { }
        @Override public int setFaceTrackInternalModelPath(String modelPath) { return 0; }
        @Override public void setFaceTrackInternalMaxFaceCount(int maxFaceCount) { }
        @Override public int postToGl(Runnable runnable) { return 0; }
        @Override public int removeFromGl(Runnable runnable) { return 0; }
        @Override public void setMediaInfo(MediaInfo mediaInfo) { }
        @Override public void destroy() { }
    }
}
