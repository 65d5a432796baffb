/*
 * Wraps the process-wide NativeNui speech engine in a singleton controller that turns engine
 * events into calls on registered IAsrCallback listeners. The optional initAsrWorkFolder chooses
 * the model and debug folders. doInit then builds the AudioRecord and initializes the engine with
 * this object as its callback, and startDialog starts a VAD-mode dialog on that engine. While
 * running, the engine pulls microphone audio through onNuiNeedAudioData and drives the recorder's
 * start, stop and release through onNuiAudioStateChanged. Recognized text, wake words and errors
 * are fanned out to every listener in mAsrCallbacks.
 */
package com.selberix.android.videorecsdk.controller;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AsrController implements INativeNuiCallback {
    private static final String TAG = "AsrController";
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and the order of
     * notifications is unspecified.
     */
    public Set<IAsrCallback> mAsrCallbacks = new HashSet<>();
    public static final int SAMPLE_RATE = 16000;
    /**
     * 640 bytes of 16-bit mono audio is 320 samples, which is 20 ms at SAMPLE_RATE 16000.
     */
    static final int WAVE_FRAM_SIZE = 640;
    private static AsrController ASR_INSTANCE;
    public static File ASR_MODEL_FOLDER;
    public static File ASR_WORK_FOLDER;
    private AudioRecord mAudioRecorder;
    private boolean mActivated;
    private boolean mRecording;
    private boolean mAsrInited = false;
    private static boolean sIsSupportAsr;

    /**
     * Also replaces the singleton with a fresh instance, so listeners and the recorder held by the
     * previous instance are no longer reached through getInstance.
     */
    public static void initAsrWorkFolder(String pluginFolder) {
        ASR_MODEL_FOLDER = new File(pluginFolder, "assets");
        ASR_WORK_FOLDER = new File(pluginFolder, "_debug");
        ASR_INSTANCE = new AsrController();
    }

    public static AsrController getInstance() {
        if (ASR_INSTANCE == null) {
            ASR_INSTANCE = new AsrController();
        }
        return ASR_INSTANCE;
    }

    /**
     * A static flag that is only stored and returned here; this class never consults it.
     */
    public static void setSupportAsr(boolean isSupportAsr) {
        sIsSupportAsr = isSupportAsr;
    }

    public static boolean isSupportAsr() {
        return sIsSupportAsr;
    }

    public void registerCallback(IAsrCallback callback) {
        mAsrCallbacks.add(callback);
    }

    public void unregisterCallback(IAsrCallback callback) {
        mAsrCallbacks.remove(callback);
    }

    /**
     * Only these two methods touch mAsrInited; doInit does not set it, so callers must record the
     * init result themselves.
     */
    public void setAsrInit(boolean status) {
        mAsrInited = status;
    }

    public boolean getAsrInit() {
        return mAsrInited;
    }

    /**
     * Sends the JSON from GenDialogParams, which asks for a new dialog with gender detection off.
     */
    public void startDialog() {
        String params = GenDialogParams();
        NativeNui.GetInstance().startDialog(Constants.VadMode.TYPE_VAD, params);
    }

    /**
     * On JSONException the initial empty string is logged and returned instead of the JSON.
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

    public void cancelDialog() {
        NativeNui.GetInstance().cancelDialog();
    }

    /**
     * Uses ASR_MODEL_FOLDER when it is set and otherwise the library's default model path. Each
     * call makes a new debug directory with a timestamp suffix; for example, the work folder
     * /p/_debug gives /p/_debug/debug_<millis>. The return value is the engine's initialize
     * result.
     */
    public int doInit(Context c) {
        String modelPath = "";
        if (ASR_MODEL_FOLDER == null) {
            modelPath = CommonUtils.getModelPath(c);
        } else {
            modelPath = ASR_MODEL_FOLDER.getAbsolutePath();
        }

        String debugPath = null;
        if (ASR_WORK_FOLDER == null) {
            debugPath = c.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        } else {
            debugPath = ASR_WORK_FOLDER.getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        }
        createDir(debugPath);
        // Records from the CAMCORDER source with a buffer of WAVE_FRAM_SIZE * 4 = 2560 bytes,
        // which is about 80 ms of audio at this format.
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                WAVE_FRAM_SIZE * 4);
        // Passing this makes the controller the engine's event and audio source, and
        // LOG_LEVEL_NONE turns off native logging.
        return NativeNui.GetInstance().initialize(this, GenInsideTicket(modelPath, debugPath), Constants.LogLevel.LOG_LEVEL_NONE, true);
    }

    /**
     * Builds the engine's configuration JSON. The model path goes in as "workspace", and "extend"
     * and "want_orig_result" are put in as strings, not as a nested object or a boolean.
     */
    private String GenInsideTicket(String workpath, String debugpath) {
        JSONObject object = new JSONObject();
        try {
            object.put("server_type", "inside");
            object.put("url", "wss://nls-gateway-inner.aliyuncs.com:443/ws/v1");
            object.put("unit_key", "unit00");
            object.put("app_key", "YOUR_APP_KEY");
            object.put("token", "YOUR_TOKEN");
            object.put("device_id", "tmp");
            object.put("client_ip", "tmp");
            object.put("extend", "{}");
            object.put("workspace", workpath);
            object.put("debug_path", debugpath);
            object.put("want_orig_result", "false");
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return object.toString();
    }

    /**
     * Releases only the native engine; the AudioRecord is released when the engine reports
     * STATE_CLOSE.
     */
    public void release() {
        NativeNui.GetInstance().release();
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, final int resultCode,
                                   final int arg2, final KwsResult kwsResult, final AsrResult asrResult) {
        switch (event) {
            case EVENT_ASR_RESULT:
                // The recognizer's text is passed on unchanged to every listener.
                Log.d(TAG, asrResult.asrResult);
                for (IAsrCallback callback : mAsrCallbacks) {
                    callback.onAsrRecogSucc(asrResult.asrResult);
                }
                break;
            // End of speech and dialog-extension events are only logged and reach no listener.
            case EVENT_VAD_END:
            case EVENT_DIALOG_EX:
                Log.i(TAG, "dialog ex");
                break;
            // Every failure or timeout event reaches callbacks as ERROR_CODE_ASR_ERROR.
            case EVENT_ASR_ERROR:
            case EVENT_VAD_TIMEOUT:
            case EVENT_WUW_ERROR:
            case EVENT_TEXT2ACTION_ERROR:
            case EVENT_ONESHOT_TIMEOUT:
                for (IAsrCallback callback : mAsrCallbacks) {
                    callback.onAsrRecogFail(IAsrCallback.ERROR_CODE_ASR_ERROR);
                }
                break;
            // Reads the "word" field from the keyword JSON. The first two fixed phrases are
            // forwarded as recognized text, the third calls onActivated, and any other word is
            // ignored. A missing field or bad JSON throws and is swallowed by the catch below.
            case EVENT_WUW: {
                try {
                    JSONObject jsonObject = new JSONObject(kwsResult.kws);
                    if (jsonObject.getString("word").equals("开始录屏")) {
                        for (IAsrCallback callback : mAsrCallbacks) {
                            callback.onAsrRecogSucc("开始录屏");
                        }
                    } else if (jsonObject.getString("word").equals("停止录屏")) {
                        for (IAsrCallback callback : mAsrCallbacks) {
                            callback.onAsrRecogSucc("停止录屏");
                        }
                    } else if (jsonObject.getString("word").equals("小九小九")) {
                        for (IAsrCallback callback : mAsrCallbacks) {
                            callback.onActivated();
                        }
                    }
                } catch (Exception e) {
                    // malformed wake-up result is ignored
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        Log.i(TAG, "onNuiVprEventCallback event " + event);
    }

    /**
     * Changes the flag only when the value differs, so repeated calls with the same value have no
     * effect.
     */
    private void enableRecordingState(boolean enable) {
        if (mRecording == enable) {
            return;
        }
        mRecording = enable;
    }

    private void enableActivateState(boolean enable) {
        if (mActivated == enable) {
            return;
        }
        mActivated = enable;
    }

    /**
     * Returns what AudioRecord.read returns, which is the byte count or a negative error code, or
     * -1 when the recorder never reached STATE_INITIALIZED.
     */
    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        int ret = -1;
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init");
            ret = -1;
        } else {
            ret = mAudioRecorder.read(buffer, 0, len);
        }
        return ret;
    }

    /**
     * The engine owns the recorder's lifecycle: OPEN starts capture, PAUSE stops it, and CLOSE
     * releases it. After a release the AudioRecord cannot be restarted, so a new one comes only
     * from another doInit.
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Log.i(TAG, "onNuiAudioStateChanged");
        if (state == Constants.AudioState.STATE_OPEN) {
            Log.i(TAG, "audio recorder start");
            mAudioRecorder.startRecording();
            Log.i(TAG, "audio recorder start done");
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Log.i(TAG, "audio recorder close");
            mAudioRecorder.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Log.i(TAG, "audio recorder pause");
            mAudioRecorder.stop();
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
        Log.i(TAG, "onNuiAudioRMSChanged vol " + val);
    }

    /**
     * Returns 1 if the directory already exists, 0 if it was created, -1 if creation failed.
     */
    public static int createDir(String dirPath) {
        File file = new File(dirPath);
        // exists() is also true for a plain file, so an existing file at this path also returns 1.
        if (file.exists()) {
            return 1;
        } else {
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            if (file.mkdirs()) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
