/*
 * Connects the NativeNui speech engine to registered IAsrCallback listeners and feeds it audio
 * read from a WAV file. doInit initializes the engine with this object as callback and a JSON
 * ticket. startDialog and cancelDialog run on a private HandlerThread, so engine commands execute
 * in posting order off the caller's thread. During a dialog the engine pulls audio through
 * onNuiNeedAudioData, which reads the stream opened by setAudioFilePath and pads with silence once
 * it runs out. Events go to every listener, and the shared stream is closed on errors, on pause or
 * at end of data, so each dialog needs a fresh setAudioFilePath.
 */
package com.selberix.android.videorecsdk.controller;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrToTextController implements INativeNuiCallback {

    private static final String TAG = "AsrController";
    /**
     * A set, so registering the same listener twice still delivers each event once; iteration
     * order is unspecified, and the field is public, so callers can also change it directly.
     */
    public Set<IAsrCallback> mAsrCallbacks = new HashSet<IAsrCallback>();
    private AudioRecorderCallback audioRecorderCallback;
    // 语音识别plugin assets目录
    public static File ASR_MODEL_FOLDER;
    // 语音识别plugin 工作目录（用于保存过程中生成的调试文件）
    public static File ASR_WORK_FOLDER;
    // 运行NUI命令的线程
    private HandlerThread mHanderThread = new HandlerThread("process_thread");
    // NUI Handler，用于运行NUI命令
    private Handler mHandler;
    /**
     * Shared by setAudioFilePath, the engine's audio requests and the error and pause handlers;
     * each closer sets it to null, which every reader checks, so after a close the engine receives
     * only silence.
     */
    private FileInputStream mAudioFileInputStream;
    private String mAudioFilePath;
    /**
     * Replaced by every initAsrWorkFolder call and created lazily by getInstance, so getInstance
     * returns whichever instance was made last.
     */
    private static AsrToTextController  ASR_INSTANCE;

    /**
     * Derives both folders from one root, e.g. "/data/asr" gives "/data/asr/assets" for models and
     * "/data/asr/_debug" for debug output, then replaces the shared instance; doInit on any
     * instance reads these static folders.
     */
    public static void initAsrWorkFolder(String asrWorkFolderPath) {
        ASR_MODEL_FOLDER = new File(asrWorkFolderPath, "assets");
        ASR_WORK_FOLDER = new File(asrWorkFolderPath, "_debug");
        ASR_INSTANCE = new AsrToTextController();
    }

    /**
     * When this runs before initAsrWorkFolder, both folders stay null and doInit falls back to the
     * SDK model path and the external cache directory.
     */
    public static AsrToTextController getInstance(){
        if(ASR_INSTANCE == null){
            ASR_INSTANCE = new AsrToTextController();
        }
        return ASR_INSTANCE;
    }

    /**
     * Each instance starts its own thread; the Handler is bound to that thread's looper, so posted
     * engine commands run one at a time in posting order.
     */
    public AsrToTextController() {
        mHanderThread.start();
        mHandler = new Handler(mHanderThread.getLooper());
    }

    public void registerCallback(IAsrCallback asrCallback) {
        mAsrCallbacks.add(asrCallback);
    }

    public void removeCallback() {
        mAsrCallbacks.clear();
    }

    public void unregisterCallback(IAsrCallback asrCallback) {
        mAsrCallbacks.remove(asrCallback);
    }

    public void setAudioRecorderCallback(AudioRecorderCallback recorderCallback) {
        audioRecorderCallback = recorderCallback;
    }

    /**
     * Returns false if the file cannot be opened or the skip throws; the path is stored even then.
     * On success the stream sits just after the header, so the engine receives only sample data.
     */
    public boolean setAudioFilePath(String audioFile) {
        boolean ret = true;
        try {
            Log.d(TAG, audioFile);
            mAudioFilePath = audioFile;
            mAudioFileInputStream = new FileInputStream(audioFile);
            // 跳过 WAV 文件头
            mAudioFileInputStream.skip(44);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * Both steps run on the handler thread, and the genParams parameters are applied before the
     * dialog starts in VAD mode. The engine's return code is only logged, so the caller gets no
     * success signal.
     */
    public void startDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 设置参数
                NativeNui.GetInstance().setParams(genParams());
                Constants.VadMode vad_mode = Constants.VadMode.TYPE_VAD;
                int ret = NativeNui.GetInstance().startDialog(vad_mode, GenDialogParams());
                Log.i(TAG, "start done with " + ret);
            }
        });
    }

    /**
     * Produces
     * {"nls_config":{"enable_intermediate_result":true,"enable_voice_detection":true,"enable_punctuation_prediction":false},"service_type":0};
     * on a JSONException it returns an empty string.
     */
    private String genParams() {
        String params = "";
        try {
            JSONObject dialog_param = new JSONObject();
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_intermediate_result", true);
            nls_config.put("enable_voice_detection", true);
            nls_config.put("enable_punctuation_prediction", false);
            dialog_param.put("nls_config", nls_config);
            dialog_param.put("service_type", 0);
            params = dialog_param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Produces {"is_new_dialog":true,"enable_gender_detection":false}, or an empty string if
     * building fails.
     */
    private String GenDialogParams() {
        String params = "";
        try {
            JSONObject dialog_param = new JSONObject();
            dialog_param.put("is_new_dialog", true);
            dialog_param.put("enable_gender_detection", false);
            params = dialog_param.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "dialog params: " + params);
        return params;
    }

    /**
     * Posted to the same handler as startDialog, so a cancel issued right after a start runs only
     * after that start has reached the engine.
     */
    public void cancelDialog() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NativeNui.GetInstance().cancelDialog();
            }
        });
    }

    /**
     * Returns the engine's own initialize code. The debug folder gets a timestamp suffix so each
     * init writes somewhere new, e.g. base "/cache" at 12345 ms gives "/cache/debug_12345". Unlike
     * the dialog commands, this runs synchronously on the calling thread; debug picks verbose
     * instead of error-only engine logging.
     */
    public int doInit(Context context, boolean debug) {
        String asset_path;
        if (ASR_MODEL_FOLDER == null) {
            asset_path = CommonUtils.getModelPath(context);
        } else {
            asset_path = ASR_MODEL_FOLDER.getAbsolutePath();
        }

        String debug_path = ASR_WORK_FOLDER == null ? context.getExternalCacheDir().getAbsolutePath() : ASR_WORK_FOLDER.getAbsolutePath();
        debug_path = debug_path + "/debug_" + System.currentTimeMillis();
        createDir(debug_path);

        return NativeNui.GetInstance().initialize(this, GenInsideTicket(asset_path, debug_path), debug ? Constants.LogLevel.LOG_LEVEL_VERBOSE : Constants.LogLevel.LOG_LEVEL_ERROR, true);
    }

    /**
     * Starts from Auth's ticket and overwrites its app_key and token, then adds the model folder
     * as workspace, the debug path and feature flags, which are written as the strings
     * "true"/"false" rather than JSON booleans. A JSONException is logged and the partly filled
     * ticket is still returned.
     */
    private String GenInsideTicket(String path, String debug_path) {
        JSONObject object = Auth.getTicket();
        try {
            object.put("unit_key", "unit00");
            object.put("app_key", "YOUR_APP_KEY");
            object.put("token", "YOUR_TOKEN");
            object.put("client_ip", "tmp");
            object.put("extend", "{}");
            object.put("workspace", path);
            object.put("debug_path", debug_path);
            object.put("want_orig_result", "false");
            object.put("enable_recorder_by_user", "true");
            object.put("enable_dialog", "false");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }
        return object.toString();
    }

    public void release() {
        NativeNui.GetInstance().release();
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, final int resultCode, final int arg2, KwsResult kwsResult, AsrResult asrResult) {
        Log.i(TAG, "event=" + event + " arg1=" + resultCode);
        switch (event) {
            // The wake-word result is JSON whose "word" field is matched against three fixed
            // words. The first two reach onAsrRecogSucc as if they were recognized text, the third
            // calls onActivated, and any other word is ignored. A parse failure, a missing field
            // or a null kwsResult is swallowed silently.
            case EVENT_WUW: {
                try {
                    JSONObject jsonObject = new JSONObject(kwsResult.kws);
                    if (jsonObject.getString("word").equals("开始录屏")) {
                        for (IAsrCallback cb : mAsrCallbacks){
                            cb.onAsrRecogSucc("开始录屏");
                        }
                    } else if (jsonObject.getString("word").equals("停止录屏")) {
                        for(IAsrCallback cb : mAsrCallbacks){
                            cb.onAsrRecogSucc("停止录屏");
                        }
                    } else if (jsonObject.getString("word").equals("小九小九")) {
                        for (IAsrCallback cb : mAsrCallbacks) {
                            cb.onActivated();
                        }
                    }
                } catch (Exception e) {
                }

                break;
            }

            case EVENT_ASR_PARTIAL_RESULT: {
                for (IAsrCallback cb : mAsrCallbacks){
                    cb.onAsrRecogPartialSucc(asrResult.asrResult);
                }
                break;
            }
            case EVENT_ASR_RESULT: {
                Log.d(TAG, asrResult.asrResult);
                for (IAsrCallback cb : mAsrCallbacks) {
                    cb.onAsrRecogSucc(asrResult.asrResult);
                }
                break;
            }

            // Every error and timeout event collapses into ERROR_CODE_ASR_ERROR (10002), and
            // resultCode is logged but not passed on. Closing the file here means any later audio
            // requests get silence.
            case EVENT_MIC_ERROR:
            case EVENT_ASR_ERROR:
            case EVENT_VAD_TIMEOUT:
            case EVENT_WUW_ERROR:
            case EVENT_TEXT2ACTION_ERROR:
            case EVENT_DIALOG_ERROR:
            case EVENT_ONESHOT_TIMEOUT:
                for (IAsrCallback cb : mAsrCallbacks){
                    cb.onAsrRecogFail(IAsrCallback.ERROR_CODE_ASR_ERROR);
                }
                try {
                    if (mAudioFileInputStream != null) {
                        mAudioFileInputStream.close();
                        mAudioFileInputStream = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // 通知需要数据
    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Reads from the file while it reports available bytes, and a read may return fewer than
        // len, e.g. 200 when len is 640 and 200 bytes remain. Once the stream is empty or absent
        // it is closed and cleared, the buffer is zeroed (silent PCM) and len is returned, so the
        // engine keeps getting full buffers. If a read throws, 0 is returned.
        int readByte = 0;
        try {
            if (mAudioFileInputStream != null && mAudioFileInputStream.available() > 0) {
                readByte = mAudioFileInputStream.read(buffer, 0, len);
            } else {
                try {
                    if (mAudioFileInputStream != null) {
                        Log.d(TAG, "Close file ");
                        mAudioFileInputStream.close();
                        mAudioFileInputStream = null;
                        mAudioFilePath = null;
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage());
                    e.printStackTrace();
                }
                Arrays.fill(buffer, (byte) 0);
                readByte = len;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return readByte;
    }

    // 通知录音状态
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i(TAG, "onNuiAudioStateChanged");
        if (state == Constants.AudioState.STATE_OPEN) {
            Log.i(TAG, "audio recorder start");
            Log.i(TAG, "audio recorder start done");
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log.i(TAG, "audio recorder close");
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            // A pause counts as the end of recognition: every listener gets onAsrRecogDone and the
            // file stream is released.
            Log.i(TAG, "audio recorder pause");
            for (IAsrCallback cb : mAsrCallbacks){
                cb.onAsrRecogDone();
            }
            if (mAudioFileInputStream != null) {
                try {
                    mAudioFileInputStream.close();
                    mAudioFileInputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // 返回一些音量大小的数值给APP
    @Override
    public void onNuiAudioRMSChanged(float val) {
        Log.i(TAG, "onNuiAudioRMSChanged vol " + val);
    }

    // 通知vpr阶段事件回调
    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log.i(TAG, "onNuiVprEventCallback event " + event);
    }

    /**
     * Returns 1 when the path already exists as a file or directory, 0 when mkdirs creates it
     * along with any missing parents, and -1 when creation fails.
     */
    public static int createDir(String dirPath) {
        File file = new File(dirPath);
        if (file.exists()) {
            return 1;
        } else {
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }

            boolean creadok = file.mkdirs();
            if (creadok) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
