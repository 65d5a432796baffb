/*
 * Runs one screen-recording session manager. init stores the Application and moves the state to
 * idle. The first startScreenRecord asks for capture permission; once permission has been granted,
 * later starts replay the stored permission result and begin at once. Each start configures a
 * recorder through prepareRecorder with a fresh timestamped file and a size capped at 720.
 * onActivityResult must be fed the host Activity's results so the permission reply can start
 * recording. Later state changes arrive through the recorder's listener, which updates
 * mRecordState and forwards them to the optional RecordStatusCallBack.
 */
package com.selberix.android.videorecsdk.recorder.screenrecorder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.controller.RecordStatusCallBack;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCMicrophoneSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCScreenRecordStateListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCScreenRecorder;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCScreenRecorderSetting;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.Config;

/**
 * 录屏单例
 *
 */

public class ScreenRecorderManager {

    public static final int RECORD_STATE_UNINIT = -1;
    public static final int RECORD_STATE_IDLE = 0;
    public static final int RECORD_STATE_REQUESTING = 1;
    public static final int RECORD_STATE_RECORDING = 2;
    public static final int RECORD_STATE_STOP = 3;
    public static final int RECORD_STATE_ERROR = 4;
    /**
     * Permission result Intent, kept after a successful request so later starts can replay it
     * without asking again.
     */
    private Intent mRequestData = null;
    private Application mApp;
    private boolean mHasInit = false;
    /**
     * Set once a permission request succeeds; together with a live recorder it selects the replay
     * path in startScreenRecord.
     */
    private boolean mHasRequest = false;
    private NCScreenRecorder mScreenRecorder;

    private RecordStatusCallBack mRecordStateCallBack;

    // 录制参数
    private int mRecorderWidth;
    private int mRecorderHeight;

    /**
     * Receives true or false for the pending start; onActivityResult clears it after reporting.
     */
    private ValueCallback<Boolean> mEnableCallback;
    private String mCurrentVideoPath;
    @RecordState
    private int mRecordState = RECORD_STATE_UNINIT;
    private long mRecordStartTime;

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialization makes that happen once.
     */
    private static class SingleHolder{
        private static volatile ScreenRecorderManager INSTANCE = new ScreenRecorderManager();
    }

    public static ScreenRecorderManager getInstance(){
        return SingleHolder.INSTANCE;
    }

    private ScreenRecorderManager(){

    }

    public void init(Application application){
        mApp = application;
        mHasInit = true;
        mRecordState = RECORD_STATE_IDLE;
    }

    public void startScreenRecord(Context context, ValueCallback<Boolean> enableCallback, String projectId){
        mEnableCallback = enableCallback;
        // Without init nothing happens, and the callback is never called.
        if(mApp != null){
            if(mHasRequest && mScreenRecorder != null){
                //重新生成视频路径
                prepareRecorder(mScreenRecorder, generateNewPath());
                // Replays the stored permission Intent with the same request code that
                // onActivityResult matches, so no new prompt is shown; the callback then gets true
                // right away, before the recorder reports that it started.
                mScreenRecorder.onActivityResult(2008, Activity.RESULT_OK, mRequestData);
                mScreenRecorder.start();
                if (mEnableCallback != null) {
                    mEnableCallback.onReceiveValue(true);
                }
            }else{
                // Marked as requesting before the permission dialog; onActivityResult resets it to
                // idle on refusal.
                mRecordState = RECORD_STATE_REQUESTING;
                getInstance().startScreenRecordInner(context);
            }
        }
    }

    @RecordState
    public int getRecordState(){
        return mRecordState;
    }

    /**
     * Returns -1 unless recording; otherwise gives milliseconds since the listener's
     * onRecordStarted, not since the request.
     */
    public long getRecordDuration(){
        if(mRecordState != RECORD_STATE_RECORDING){
            return -1L;
        }


        return System.currentTimeMillis() - mRecordStartTime;
    }

    void startScreenRecordInner(Context context){
        if(mHasInit){
            // A fresh recorder is built on every request; a running one is stopped first.
            if(mScreenRecorder == null){
                mScreenRecorder = new NCScreenRecorder(context);
            }else{
                if (mScreenRecorder.isRecording()) {
                    mScreenRecorder.stop();
                }

                mScreenRecorder = null;
                mScreenRecorder = new NCScreenRecorder(context);
            }

            //生成视频路径
            prepareRecorder(mScreenRecorder, generateNewPath());
            // Recording does not start here; it starts in onActivityResult once the permission
            // reply comes back.
            mScreenRecorder.requestScreenRecord();
        }
    }

    /**
     * 设置录屏属性
     */
    private NCScreenRecorder prepareRecorder(NCScreenRecorder screenRecorder, String path) {

        //获取Activity的旋转方向
        int rotation = ScreenRecorderFacade.getInstance().getActivity().getResources().getConfiguration().orientation;
        boolean isLandSpace = true;
        if (rotation == Configuration.ORIENTATION_PORTRAIT) {
            isLandSpace = false;
        }

        //获取录制的宽高
        WindowManager windowManager = (WindowManager) mApp.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int dpi = metrics.densityDpi;

        //横竖屏宽高需要调换
        if ((isLandSpace && width < height) || (!isLandSpace && width > height)) {
            width = metrics.heightPixels;
            height = metrics.widthPixels;
        }

        // This listener is the only place that sets the recording, stopped and error states and
        // the start time used by getRecordDuration.
        screenRecorder.setRecordStateListener(new NCScreenRecordStateListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onError(int errorCode) {
                mRecordState = RECORD_STATE_ERROR;
                if(mRecordStateCallBack != null){
                    mRecordStateCallBack.onRecordError(errorCode);
                }
            }

            @Override
            public void onRecordStarted() {
                mRecordState = RECORD_STATE_RECORDING;
                mRecordStartTime = System.currentTimeMillis();
                if(mRecordStateCallBack != null){
                    mRecordStateCallBack.onRecordStarted();
                }
            }

            @Override
            public void onRecordStopped() {
                mRecordState = RECORD_STATE_STOP;
                if(mRecordStateCallBack != null){
                    mRecordStateCallBack.onRecordStopped();
                }
            }
        });
        //录制分辨率最大限制为720p，宽高取偶数
        if(rotation == Configuration.ORIENTATION_PORTRAIT){
            if(width > 720){
                mRecorderWidth = 720;
                mRecorderHeight = ((int)((height * 1.0 / width) * 720)) / 2 * 2;
            }else{
                mRecorderWidth = width / 2 * 2;
                mRecorderHeight = height / 2 * 2;
            }
        }else{
            if(height > 720){
                mRecorderHeight = 720;
                mRecorderWidth = (((int)((width * 1.0 / height) * 720)) / 2) * 2;
            }else{
                mRecorderWidth = width / 2 * 2;
                mRecorderHeight = height / 2 * 2;
            }
        }


        // 配置录屏的属性
        NCScreenRecorderSetting screenSetting = new NCScreenRecorderSetting();
        // Microphone input is disabled, so the output has video only; the bitrate is a fixed
        // constant and dpi comes from the real display metrics.
        screenSetting
                .setRecordFile(path)
                .setInputAudioEnabled(false)
                .setSize(mRecorderWidth, mRecorderHeight)
                .setEncodingBitrate(CommonConst.MAX_RECODER_ENCODE_BITS)
                .setDpi(dpi);
        // 配置录音的设置，目前视频拍摄没用到
        NCMicrophoneSetting microphoneSetting = new NCMicrophoneSetting();
        // 将上面的设置传入Recoder
        screenRecorder.prepare(screenSetting, microphoneSetting);
        return screenRecorder;
    }

    private String generateNewPath(){
        // The file name is the current time in milliseconds; the path is also stored so
        // getCurrentVideoPath returns the file of the most recently prepared recording.
        mCurrentVideoPath = Config.VIDEO_STORAGE_RECORDER_SCREEN_DIR + System.currentTimeMillis() + ".mp4";
        return mCurrentVideoPath;
    }

    public String getCurrentVideoPath(){
        return mCurrentVideoPath;
    }

    /**
     * Both sizes are 0 until prepareRecorder has run, then hold the last computed size.
     */
    public int getCurrentVideoWidth(){
        return mRecorderWidth;
    }

    public int getCurrentVideoHeight(){
        return mRecorderHeight;
    }

    public void stopScreenRecord() {
        if(mHasInit && mScreenRecorder != null){
            // The state becomes STOP only when the recorder's listener reports onRecordStopped.
            mScreenRecorder.stop();
        }
    }

    public void setRecordStateCallBack(RecordStatusCallBack recordStateCallBack){
        this.mRecordStateCallBack = recordStateCallBack;
    }

    /**
     * Stops the recorder if it is running, then destroys it and clears the reference.
     */
    public void destoryScreenRecord(){
        // Because the recorder becomes null, the next startScreenRecord goes through a new
        // permission request even though mHasRequest stays true.
        if(mHasInit){
            if(mScreenRecorder != null && mScreenRecorder.isRecording()){
                mScreenRecorder.stop();
            }

            if(mScreenRecorder != null){
                mScreenRecorder.destroy();
                mScreenRecorder = null;
            }
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        boolean result = false;
        if(mHasInit){
            // Results with other request codes, or arriving without a recorder, return false so
            // the caller can handle them itself.
            if(requestCode == 2008 && mScreenRecorder != null){
                result = mScreenRecorder.onActivityResult(requestCode, resultCode, data);
                if(result){
                    mHasRequest = true;
                    mScreenRecorder.start();
                    // Stored for replay by later startScreenRecord calls.
                    mRequestData = data;
                    if(mEnableCallback != null){
                        mEnableCallback.onReceiveValue(true);
                        mEnableCallback = null;
                    }
                } else {
                    // Refusal returns the state to idle and shows a toast asking the user to grant
                    // permission.
                    mRecordState = RECORD_STATE_IDLE;
                    NGToast.showText(CommonConst.sModuleContext, "录屏请先同意授予相关权限");
                    if(mEnableCallback != null){
                        mEnableCallback.onReceiveValue(false);
                        mEnableCallback = null;
                    }
                }
            }
        }
        return result;
    }

    public @interface RecordState {
    }
}
