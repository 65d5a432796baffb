/*
 * Records camera video in parts while a sample video plays beside it, then merges the recorded
 * parts and the sample into one output file with a native mix composer. setMixMediaInfo stores the
 * sample track and display layouts, fills the composer's encoding settings and gives the recorder
 * a frame size scaled to its layout. The output setters pass each value to both the recorder and
 * the composer output settings. startPreview builds the sample player once, starts the camera and
 * shows the sample at the end of the last recorded part. Each completed part pushes the player's
 * positions and the current rate onto stacks, which deleteLastPart pops to seek the sample back.
 * finishRecording lays out two composer tracks, adds every part and the sample, and starts the
 * mix, whose callbacks release the composer on the main thread.
 */
package com.aliyun.mix.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.mix.AliyunIMixRecorder;
import com.aliyun.mix.AliyunMixCallback;
import com.aliyun.mix.AliyunMixRecorderDisplayParam;
import com.aliyun.mix.AliyunMixTrackLayoutParam;
import com.aliyun.mix.NativeMixComposer;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.recorder.AliyunMixMediaInfoParam;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.OnFaceDetectInfoListener;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter;
import com.aliyun.svideo.sdk.external.struct.effect.EffectImage;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPaster;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraParam;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.aliyun.svideo.sdk.internal.mix.MixComposerOutputParam;
import com.qu.preview.callback.OnAudioCallBack;
import com.qu.preview.callback.OnChoosePictureSizeCallBack;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.util.List;
import java.util.Stack;

/**
 * Wraps one camera recorder and one sample player (an editor instance) created in prepare. Almost
 * every camera, effect and callback method simply delegates to the recorder.
 */
public class AliyunMixRecorder implements AliyunIMixRecorder {
    /**
     * Milliseconds in a day: 1000 * 3600 * 24 = 86,400,000, which still fits in an int before
     * widening. setRate uses it as the end of the player's rate effect, so the effect runs from 0
     * to that value.
     */
    private static final long DAY_TIME = 1000 * 3600 * 24;
    /**
     * One entry per recorded part, pushed by the internal onComplete and popped by deleteLastPart.
     * The top entry is where the sample player stood when the latest part ended.
     */
    private Stack<Long> mPlayPositionStack;
    /**
     * Player stream position at the end of each part, pushed and popped in step with
     * mPlayPositionStack.
     */
    private Stack<Long> mStreamPositionStack;
    /**
     * Rate in force when each part ended, pushed with the position stacks and popped after a
     * successful delete.
     */
    private Stack<Float> mRateStack;
    /**
     * Recorder frame settings derived in setMixMediaInfo; prepare fails while it is null.
     */
    private MediaInfo mRecorderMediaInfo;
    private MediaInfo mExternalMediaInfo;
    private RecordCallback mRecordCallback;
    private AliyunIImport mImport;
    private SurfaceView mPlayerView;
    private Context mApplicationContext;
    /**
     * Sample video path and stream start and end times, set by setMixMediaInfo. prepare fails
     * while it is null. startPreview and deleteLastPart use its stream start as the seek target
     * when no part exists.
     */
    private AliyunMixMediaInfoParam mSampleTrackInfo;
    /**
     * Default layout from an empty builder, replaced only when setMixMediaInfo supplies a record
     * display param.
     */
    private AliyunMixRecorderDisplayParam mRecorderDisplayParam;
    private AliyunMixRecorderDisplayParam mSampleDisplayParam;
    /**
     * Collects output path, quality, GOP, bitrate, CRF, fps and size. Both the sample player's
     * video param and the final mix read it.
     */
    private MixComposerOutputParam mComposerOutputParam;
    /**
     * Last rate that setRate applied without any error, pushed onto mRateStack for each completed
     * part.
     */
    private float mCurrRate;
    private NativeMixComposer mMixComposer;
    /**
     * True from startMix until the composer callback's main-thread cleanup runs; finishRecording
     * refuses while it is set.
     */
    private boolean isMixing;
    private String mOutputPath;
    private AliyunIRecorder mRecorder;
    private AliyunIEditor mPlayer;
    /**
     * Set once prepare succeeds, so the player and project are built only on the first
     * startPreview.
     */
    private boolean isPrepared;

    /**
     * Main-thread handler used to release the composer after a mix callback.
     */
    private Handler mMainHandler;
    private int mRecorderTrackId;
    private int mSampleTrackId;
    /**
     * Id of the player's current rate effect; 0 means none. setRate deletes the effect only when
     * this is positive.
     */
    private int mPlayRateId;
    private AliyunIClipManager mClipManager;

    /**
     * Keeps only the application context. Creates the recorder and the composer output settings,
     * and registers the internal callback so part positions are tracked before any user callback
     * is set.
     */
    public AliyunMixRecorder(Context context) {
        mApplicationContext = context.getApplicationContext();
        mPlayPositionStack = new Stack<>();
        mStreamPositionStack = new Stack<>();
        mRateStack = new Stack<>();
        isPrepared = false;
        mRecorderDisplayParam = new AliyunMixRecorderDisplayParam.Builder().build();
        mSampleDisplayParam = new AliyunMixRecorderDisplayParam.Builder().build();
        mCurrRate = 1.0f;
        isMixing = false;
        mMainHandler = new Handler(Looper.getMainLooper());
        mPlayRateId = 0;
        mRecorder = AliyunRecorderCreator.getRecorderInstance(mApplicationContext);
        mClipManager = mRecorder.getClipManager();
        mComposerOutputParam = new MixComposerOutputParam();
        mRecorder.setRecordCallback(mInternalRecordCallback);
    }

    @Override
    public int deleteLastPart() {
        if (mClipManager.getDuration() <= 0) {
            Log.e("AliYunLog", "There's no last part!");
            return -500014;
        }

        mClipManager.deletePart();
        mPlayPositionStack.pop();
        mStreamPositionStack.pop();
        // Fallback after the only part is deleted: the stream start in ms times 1000, e.g. 1500 ms
        // gives 1,500,000, on the scale this code uses for player positions.
        long posToSeek = mSampleTrackInfo.getStreamStartTimeMills() * 1000;

        // Otherwise the top remaining entry is the end of the new last part.
        if (!mPlayPositionStack.isEmpty()) {
            posToSeek = mPlayPositionStack.peek();
        }

        // The part and its positions are already removed, so a failed seek returns its code with
        // the part gone. Only the rate entry is kept in that case.
        int rv = mPlayer.seek(posToSeek);

        if (rv != 0) {
            Log.e("AliYunLog", "Delete last part failed！");
            return rv;
        }

        if (!mRateStack.isEmpty()) {
            float lastRate = mRateStack.pop();
        }

        return 0;
    }

    @Override
    public int playMixVideo() {
        if (mPlayer != null) {
            return mPlayer.play();
        } else {
            return -500014;
        }
    }

    @Override
    public int pauseMixVideo() {
        if (mPlayer != null) {
            return mPlayer.pause();
        } else {
            return -500014;
        }
    }

    @Override
    public AliyunIClipManager getClipManager() {
        return mRecorder.getClipManager();
    }

    @Override
    public void setOutputPath(String path) {
        mOutputPath = path;
        mComposerOutputParam.setOutputPath(path);
        mRecorder.setOutputPath(path);
    }

    @Override
    public void setVideoQuality(VideoQuality videoQuality) {
        mRecorder.setVideoQuality(videoQuality);
        mComposerOutputParam.setQuality(videoQuality);
    }

    @Override
    public int setGop(int gop) {
        mComposerOutputParam.setGopSize(gop);
        return mRecorder.setGop(gop);
    }

    @Override
    public int setVideoBitrate(int bitrate) {
        mComposerOutputParam.setBitrate(bitrate);
        return mRecorder.setVideoBitrate(bitrate);
    }

    @Override
    public void setCamera(CameraType camera) {
        mRecorder.setCamera(camera);
    }

    @Override
    public void setDisplayView(SurfaceView previewView, SurfaceView playerView) {
        mRecorder.setDisplayView(previewView);
        mPlayerView = playerView;
    }

    @Override
    public void setCameraCaptureDataMode(int mode) {
        mRecorder.setCameraCaptureDataMode(mode);
    }

    /**
     * Builds the sample player: checks the layouts and media info, imports the sample clip trimmed
     * to its stream start and end, sets encoding from the composer settings, and creates and
     * initialises the editor on the player view. It returns -700021 when setMixMediaInfo has not
     * supplied what it needs.
     */
    private int prepare() {
        AliyunMixTrackLayoutParam layoutParam = mRecorderDisplayParam.getLayoutParam();
        AliyunMixTrackLayoutParam sampleLayoutParam = mSampleDisplayParam.getLayoutParam();

        // The log names the layout, but a missing sample track or recorder media info takes the
        // same path.
        if ((layoutParam == null) || (sampleLayoutParam == null) || (mSampleTrackInfo == null) || (mRecorderMediaInfo == null)) {
            Log.e("AliYunLog", "AliyunMixTrackLayoutParam can't be null!");
            return -700021;
        }

        mImport = AliyunImportCreator.getImportInstance(mApplicationContext);
        AliyunClip videoClip = new AliyunVideoClip.Builder()
                .startTime(mSampleTrackInfo.getStreamStartTimeMills())
                .endTime(mSampleTrackInfo.getStreamEndTimeMills())
                .source(mSampleTrackInfo.getMixVideoFilePath())
                .rotation(0)
                .build();

        if (videoClip == null) {
            Log.e("AliYunLog", "Invalid sample video!");
            return -700021;
        }

        mImport.addMediaClip(videoClip);
        // CRF, fps and size here come from setMixMediaInfo; bitrate and GOP come from their
        // setters, so those setters must run before the first startPreview to reach the player.
        AliyunVideoParam param = new AliyunVideoParam.Builder()
                .bitrate(mComposerOutputParam.getBitrate())
                .crf(mComposerOutputParam.getCrf())
                .frameRate(mComposerOutputParam.getFps())
                .gop(mComposerOutputParam.getGopSize())
                .outputWidth(mComposerOutputParam.getOutputWidth())
                .outputHeight(mComposerOutputParam.getOutputHeight())
                .scaleMode(mSampleDisplayParam.getDisplayMode())
                .build();
        mImport.setVideoParam(param);
        // The editor is created from the project configuration that the import generated. The
        // import is then released, since the editor needs only that configuration.
        mPlayer = AliyunEditorFactory.creatAliyunEditor(Uri.parse(mImport.generateProjectConfigure()), mEditorCallBack);

        mPlayer.setMonitorSurfaceChange(true);
        mPlayer.init(mPlayerView, mApplicationContext);
        mPlayer.setDisplayMode(mSampleDisplayParam.getDisplayMode());
        isPrepared = true;
        mImport.release();
        return 0;
    }

    @Override
    public int startPreview() {
        if (!isPrepared) {
            int rv = prepare();

            if (rv != 0) {
                Log.e("AliYunLog", "Prepare failed!");
                return rv;
            }
        }

        int rv = mRecorder.startPreview();

        if (rv != 0) {
            Log.e("AliYunLog", "Start preview failed!ErrorCode[" + rv + "]");
            return rv;
        }

        // Same resume rule as deleteLastPart: the end of the last part, or the stream start times
        // 1000 when no part exists.
        long playPos = mSampleTrackInfo.getStreamStartTimeMills() * 1000;

        if (!mPlayPositionStack.isEmpty()) {
            playPos = mPlayPositionStack.peek();
        }

        rv = mPlayer.draw(playPos);

        if (rv != 0) {
            Log.e("AliYunLog", "Start preview failed!ErrorCode[" + rv + "]");
            return rv;
        }

        return 0;
    }

    @Override
    public void stopPreview() {
        mRecorder.stopPreview();
    }

    @Override
    public int addPaster(EffectPaster paster) {
        return mRecorder.addPaster(paster);
    }

    @Override
    public int addPaster(EffectPaster paster, float x, float y, float width, float height, float angle, boolean flip) {
        return mRecorder.addPaster(paster, x, y, width, height, angle, flip);
    }

    @Override
    public void removePaster(EffectPaster paster) {
        mRecorder.removePaster(paster);
    }

    @Override
    public int addImage(EffectImage image) {
        return mRecorder.addImage(image);
    }

    @Override
    public void removeImage(EffectImage image) {
        mRecorder.removeImage(image);
    }

    @Override
    public int applyFilter(EffectFilter filter) {
        return mRecorder.applyFilter(filter);
    }

    @Override
    public int applyAnimationFilter(EffectFilter filter) {
        return mRecorder.applyAnimationFilter(filter);
    }

    @Override
    public void removeAnimationFilter(EffectFilter filter) {
        mRecorder.removeAnimationFilter(filter);
    }

    @Override
    public int getCameraCount() {
        return mRecorder.getCameraCount();
    }

    @Override
    public void setCameraParam(CameraParam param) {
        mRecorder.setCameraParam(param);
    }

    @Override
    public int switchCamera() {
        return mRecorder.switchCamera();
    }

    @Override
    public FlashType switchLight() {
        return mRecorder.switchLight();
    }

    @Override
    public boolean setLight(FlashType light) {
        return mRecorder.setLight(light);
    }

    @Override
    public int setZoom(float zoom) {
        return mRecorder.setZoom(zoom);
    }

    @Override
    public int setExposureCompensationRatio(float ratio) {
        return mRecorder.setExposureCompensationRatio(ratio);
    }

    @Override
    public void setFocusMode(int focusMode) {
        mRecorder.setFocusMode(focusMode);
    }

    @Override
    public int setRate(float rate) {
        int rv = 0;

        if ((rate < 0.5) || (rate > 2.0)) {
            Log.e("AliYunLog", "Invalid rate " + rate);
            return -700021;
        }

        mRecorder.setRate(rate);

        if (!mStreamPositionStack.isEmpty()) {
            long lastStreamPos = mStreamPositionStack.peek();
        }

        // Only one rate effect is kept on the player. A failed delete is logged and its code kept
        // in rv.
        if (mPlayRateId > 0) {
            rv = mPlayer.deleteTimeEffect(mPlayRateId);

            if (rv != 0) {
                Log.e("AliYunLog", "Delete last time effect failed!ErrorCode[" + rv + "]");
            }
        }

        // The sample player runs at the inverse of the recording rate.
        float realRate = 1 / rate;
        // For example, a rate of 2.0 gives 0.5 and a rate of 0.5 gives 2.0. The new effect covers
        // 0 to DAY_TIME.
        mPlayRateId = mPlayer.rate(realRate, 0, DAY_TIME, false);

        // A non-positive id is an error code. It is stored in mPlayRateId, so the next call skips
        // the delete.
        if (mPlayRateId <= 0) {
            Log.e("AliYunLog", "Set player rate failed!ErrorCode[" + mPlayRateId + "]");
            rv = mPlayRateId;
        }

        // mCurrRate changes only when both the delete and the new effect succeeded. A failed
        // delete leaves the old value even though the new effect may be in place.
        if (rv == 0) {
            mCurrRate = rate;
        }

        return rv;
    }

    @Override
    public void setFocus(float x, float y) {
        mRecorder.setFocus(x, y);
    }

    @Override
    public int getBeautyLevel() {
        return mRecorder.getBeautyLevel();
    }

    @Override
    public void setBeautyLevel(int level) {
        mRecorder.setBeautyLevel(level);
    }

    @Override
    public void setBeautyStatus(boolean on) {
        mRecorder.setBeautyStatus(on);
    }

    @Override
    public void startRecording() {
        mRecorder.startRecording();
        mPlayer.play();
    }

    @Override
    public int stopRecording() {
        mPlayer.pause();
        mRecorder.stopRecording();
        return 0;
    }

    @Override
    public int finishRecording() {
        int count = Thread.activeCount();
        // Refuses while a previous mix is still running or when no parts exist. isMixing is cleared
        // only after the composer's onComplete or onError.
        if (isMixing || (mClipManager.getDuration() <= 0)) {
            Log.e("AliYunLog", "Can't not finish recording!!!");
            return -500014;
        }

        // A new composer for each mix; the callbacks release it and set the field to null.
        mMixComposer = new NativeMixComposer();
        AliyunMixTrackLayoutParam recorderMixTrackLayoutParam = mRecorderDisplayParam.getLayoutParam();
        AliyunMixTrackLayoutParam sampleMixTrackLayoutParam = mSampleDisplayParam.getLayoutParam();

        // The track created later is drawn above the earlier one.
        if (mSampleDisplayParam.getLayoutLevel() > mRecorderDisplayParam.getLayoutLevel()) {
            // Example: sample level 2 and recorder level 1 create the recorder track first, so the
            // sample is drawn on top. Equal levels take the else branch, which puts the recorder
            // on top.
            mRecorderTrackId = mMixComposer.createTrack(
                    recorderMixTrackLayoutParam.getCenterX(),
                    recorderMixTrackLayoutParam.getCenterY(),
                    recorderMixTrackLayoutParam.getWidthRatio(),
                    recorderMixTrackLayoutParam.getHeightRatio()
            );
            mSampleTrackId = mMixComposer.createTrack(
                    sampleMixTrackLayoutParam.getCenterX(),
                    sampleMixTrackLayoutParam.getCenterY(),
                    sampleMixTrackLayoutParam.getWidthRatio(),
                    sampleMixTrackLayoutParam.getHeightRatio()
            );
        } else {
            mSampleTrackId = mMixComposer.createTrack(
                    sampleMixTrackLayoutParam.getCenterX(),
                    sampleMixTrackLayoutParam.getCenterY(),
                    sampleMixTrackLayoutParam.getWidthRatio(),
                    sampleMixTrackLayoutParam.getHeightRatio()
            );
            mRecorderTrackId = mMixComposer.createTrack(
                    recorderMixTrackLayoutParam.getCenterX(),
                    recorderMixTrackLayoutParam.getCenterY(),
                    recorderMixTrackLayoutParam.getWidthRatio(),
                    recorderMixTrackLayoutParam.getHeightRatio()
            );
        }

        // Parts are added in clip-manager order to the recorder track. Each track's display mode
        // is passed as its enum ordinal.
        List<String> recorderClips = mClipManager.getVideoPathList();

        for (String clip : recorderClips) {
            mMixComposer.addStream(clip, mRecorderTrackId, 0, 0, mRecorderDisplayParam.getDisplayMode().ordinal());
        }

        mMixComposer.addStream(mSampleTrackInfo.getMixVideoFilePath(), mSampleTrackId, 0, 0, mSampleDisplayParam.getDisplayMode().ordinal());
        // A null quality falls back to the SSD ordinal. Track ids tell the composer which track is
        // the recorder's and which is the sample's.
        mMixComposer.configOutputParam(
                mComposerOutputParam.getOutputPath(),
                mRecorderTrackId,
                mSampleTrackId,
                mComposerOutputParam.getOutputWidth(),
                mComposerOutputParam.getOutputHeight(),
                mComposerOutputParam.getCrf(),
                mComposerOutputParam.getBitrate(),
                mComposerOutputParam.getQuality() == null ? VideoQuality.SSD.ordinal() : mComposerOutputParam.getQuality().ordinal(),
                mComposerOutputParam.getFps(),
                mComposerOutputParam.getGopSize()
        );
        // isMixing is set after startMix returns, and this returns 0 whatever the mix later
        // reports.
        mMixComposer.startMix(mMixCallback);
        isMixing = true;
        return 0;
    }

    @Override
    public void setEffectView(float x, float y, float width, float height, EffectBase effectBase) {
        mRecorder.setEffectView(x, y, width, height, effectBase);
    }

    @Override
    public void setRecordCallback(RecordCallback recordCallback) {
        mRecordCallback = recordCallback;

        // The internal callback, which records each part's positions on the stacks, stays
        // registered and forwards to the given callback only while it is non-null.
        mRecorder.setRecordCallback(mInternalRecordCallback);
    }

    @Override
    public void setOnFrameCallback(OnFrameCallBack frameCallback) {
        mRecorder.setOnFrameCallback(frameCallback);
    }

    @Override
    public void setOnChoosePictureSizeCallBack(OnChoosePictureSizeCallBack sizeCallBack) {
        mRecorder.setOnChoosePictureSizeCallBack(sizeCallBack);
    }

    @Override
    public void setOnAudioCallback(OnAudioCallBack audioCallback) {
        mRecorder.setOnAudioCallback(audioCallback);
    }

    @Override
    public int setFaces(float[][] faces) {
        return mRecorder.setFaces(faces);
    }

    @Override
    public void setRotation(int rotation) {
        mRecorder.setRotation(rotation);
    }

    @Override
    public void setFaceDetectRotation(int rotation) {
        mRecorder.setFaceDetectRotation(rotation);
    }

    @Override
    public void setRecordRotation(int rotation) {
        mRecorder.setRecordRotation(rotation);
    }

    @Override
    public void setOnTextureIdCallback(OnTextureIdCallBack textureIdCallBack) {
        mRecorder.setOnTextureIdCallback(textureIdCallBack);
    }

    @Override
    public void setOnFaceDetectInfoListener(OnFaceDetectInfoListener listener) {
        mRecorder.setOnFaceDetectInfoListener(listener);
    }

    @Override
    public float getCurrentExposureCompensationRatio() {
        return mRecorder.getCurrentExposureCompensationRatio();
    }

    @Override
    public void needFaceTrackInternal(boolean need) {
        mRecorder.needFaceTrackInternal(need);
    }

    @Override
    public int setFaceTrackInternalModelPath(String modelPath) {
        return mRecorder.setFaceTrackInternalModelPath(modelPath);
    }

    @Override
    public void setFaceTrackInternalMaxFaceCount(int maxFaceCount) {
        mRecorder.setFaceTrackInternalMaxFaceCount(maxFaceCount);
    }

    @Override
    public int postToGl(Runnable runnable) {
        return mRecorder.postToGl(runnable);
    }

    @Override
    public int removeFromGl(Runnable runnable) {
        return mRecorder.removeFromGl(runnable);
    }

    @Override
    public int setMixMediaInfo(AliyunMixMediaInfoParam mixMediaInfoParam, MediaInfo mediaInfo) {
        mSampleTrackInfo = mixMediaInfoParam;

        if (mixMediaInfoParam.getRecordDisplayParam() != null) {
            mRecorderDisplayParam = mixMediaInfoParam.getRecordDisplayParam();
        }

        if (mixMediaInfoParam.getMixDisplayParam() != null) {
            mSampleDisplayParam = mixMediaInfoParam.getMixDisplayParam();
        }

        mExternalMediaInfo = mediaInfo;
        mComposerOutputParam.setCrf(mExternalMediaInfo.getCrf());
        mComposerOutputParam.setFps(mExternalMediaInfo.getEncoderFps());
        mComposerOutputParam.setOutputWidth(mExternalMediaInfo.getVideoWidth());
        mComposerOutputParam.setOutputHeight(mExternalMediaInfo.getVideoHeight());
        AliyunMixTrackLayoutParam recorderLayoutParam = mRecorderDisplayParam.getLayoutParam();

        // The composer settings above are already changed when this returns -700021.
        if (recorderLayoutParam == null) {
            Log.e("AliYunLog", "AliyunMixTrackLayoutParam can't be null!");
            return -700021;
        }

        mRecorderMediaInfo = new MediaInfo();
        mRecorderMediaInfo.setCrf(mExternalMediaInfo.getCrf());
        mRecorderMediaInfo.setEncoderFps(mExternalMediaInfo.getEncoderFps());
        mRecorderMediaInfo.setFps(mExternalMediaInfo.getFps());
        mRecorderMediaInfo.setVideoCodec(mExternalMediaInfo.getVideoCodec());
        mRecorderMediaInfo.setVideoWidth((int) (mExternalMediaInfo.getVideoWidth() * recorderLayoutParam.getWidthRatio()));
        mRecorderMediaInfo.setVideoHeight((int) (mExternalMediaInfo.getVideoHeight() * recorderLayoutParam.getHeightRatio()));
        mRecorder.setMediaInfo(mRecorderMediaInfo);
        return 0;
    }

    @Override
    public void release() {
        mPlayRateId = 0;
        mPlayPositionStack.clear();
        mStreamPositionStack.clear();
        mRateStack.clear();
        mRecorder.destroy();

        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.onDestroy();
        }

        mPlayerView = null;
    }

    /**
     * The player's callbacks do nothing except forward errors to the user's record callback.
     */
    private EditorCallBack mEditorCallBack = new EditorCallBack() {
        @Override
        public void onEnd(int type) {

        }

        @Override
        public int onTextureRender(int textureID, int textureWidth, int textureHeight) {
            return 0;
        }

        @Override
        public int onCustomRender(int textureID, int textureWidth, int textureHeight) {
            return 0;
        }

        @Override
        public void onError(int errorCode) {
            if (mRecordCallback != null) {
                mRecordCallback.onError(errorCode);
            }
        }

        @Override
        public void onPlayProgress(long playPosition, long streamPosition) {

        }

        @Override
        public void onDataReady() {

        }
    };

    /**
     * Reports the mix result through the user's record callback, then posts cleanup to the main
     * thread.
     */
    private AliyunMixCallback mMixCallback = new AliyunMixCallback() {
        @Override
        public void onProgress(long progress) {
        }

        @Override
        public void onComplete() {
            // mOutputPath is the path last given to setOutputPath.
            if (mRecordCallback != null) {
                mRecordCallback.onFinish(mOutputPath);
            }

            // The release runs later on the main thread. Until it clears isMixing, a new
            // finishRecording is refused.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMixComposer.release();
                    mMixComposer = null;
                    isMixing = false;
                }
            });
        }

        @Override
        public void onError(int err) {
            if (mRecordCallback != null) {
                mRecordCallback.onError(err);
            }

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checks for null because the composer field can already be cleared when this
                    // runs.
                    if (mMixComposer != null) {
                        mMixComposer.release();
                        mMixComposer = null;
                    }
                    isMixing = false;
                }
            });
        }
    };

    /**
     * Wraps the user's record callback. It adds part tracking and pauses the sample when the
     * recorder hits its limit.
     */
    private RecordCallback mInternalRecordCallback = new RecordCallback() {
        @Override
        public void onComplete(boolean validClip, long clipDuration) {
            // Pushed for every completed part, valid or not, keeping one entry per call for
            // deleteLastPart and startPreview. It reads the player, so it assumes prepare has run.
            mPlayPositionStack.push(mPlayer.getCurrentPlayPosition());
            mStreamPositionStack.push(mPlayer.getCurrentStreamPosition());
            mRateStack.push(mCurrRate);

            if (mRecordCallback != null) {
                mRecordCallback.onComplete(validClip, clipDuration);
            }

        }

        @Override
        public void onFinish(String outputPath) {
            if (mRecordCallback != null) {
                mRecordCallback.onFinish(outputPath);
            }
        }

        @Override
        public void onProgress(long duration) {
            if (mRecordCallback != null) {
                mRecordCallback.onProgress(duration);
            }
        }

        @Override
        public void onMaxDuration() {
            if (mPlayer != null) {
                mPlayer.pause();
            }

            if (mRecordCallback != null) {
                mRecordCallback.onMaxDuration();
            }
        }

        @Override
        public void onError(int errorCode) {
            if (mRecordCallback != null) {
                mRecordCallback.onError(errorCode);
            }
        }

        @Override
        public void onInitReady() {
            if (mRecordCallback != null) {
                mRecordCallback.onInitReady();
            }
        }

        @Override
        public void onDrawReady() {
            if (mRecordCallback != null) {
                mRecordCallback.onDrawReady();
            }
        }

        @Override
        public void onPictureBack(Bitmap bitmap) {
            if (mRecordCallback != null) {
                mRecordCallback.onPictureBack(bitmap);
            }
        }

        @Override
        public void onPictureDataBack(byte[] data) {
            if (mRecordCallback != null) {
                mRecordCallback.onPictureDataBack(data);
            }
        }
    };
}
