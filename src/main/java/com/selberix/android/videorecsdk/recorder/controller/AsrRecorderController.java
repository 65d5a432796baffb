/*
 * Singleton that turns ASR engine callbacks into record commands and sends them on to one of two
 * listeners. Recognized text maps to "cmd_start", "cmd_stop" or "cmd_unknown", a stat is recorded,
 * and the command goes to the recorder callback while the record view is up, or to the outer
 * callback otherwise. The RecordViewListener callbacks set that mode flag. After every success or
 * failure, listening restarts through startDialog, but only while mAsrEnable is still true. When
 * starting a dialog, the audio record capability check can switch ASR off, both here and globally
 * through AsrController.setSupportAsr(false).
 */
package com.selberix.android.videorecsdk.recorder.controller;

import android.content.Context;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.controller.AsrController;
import com.selberix.android.videorecsdk.controller.IAsrCallback;
import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.RecorderConfig;
import com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio.AudioManager;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;

/**
 * 录屏状态下ASR指令处理类
 */
public class AsrRecorderController implements IAsrCallback, RecordViewListener {

    /**
     * Starts true. It is cleared by setASREngineEnable(false) or by a failed audio capability
     * check, and it gates both startDialog and initAsrIfICan.
     */
    private boolean mAsrEnable = true;

    /**
     * Receives commands and failures while mEnterRecordMode is true.
     */
    private IAsrCallback mRecorderCallback;

    /**
     * Receives commands and failures while no record view is shown; activation events also reach
     * it in either mode.
     */
    private IAsrCallback mOutCallback;

    /**
     * True from onRecordViewReady until onRecordViewDestroy; it decides which callback gets
     * results.
     */
    private boolean mEnterRecordMode;

    private AsrRecorderController() {
    }

    /**
     * The instance is built when get() first touches this holder class, and JVM class
     * initialization makes that creation happen once.
     */
    private static final class SingleHolder {
        private static AsrRecorderController INSTANCE = new AsrRecorderController();
    }

    public static AsrRecorderController get() {
        return SingleHolder.INSTANCE;
    }

    public void setASREngineEnable(boolean enable) {
        mAsrEnable = enable;
        // The flag is stored before this check, so a later enable request is remembered even when
        // ASR is unsupported; the engine is touched only if it is supported and initialized.
        if (!AsrController.isSupportAsr()) return;
        if (AsrController.getInstance().getAsrInit()) {
            if (mAsrEnable) {
                AsrController.getInstance().startDialog();
                // The check runs after the dialog has started; on failure the dialog is undone and
                // support is cleared, so later resume calls take the unsupported branch.
                if (!AudioManager.getInstance().checkAudioRecordCapabilities()) {
                    AudioManager.getInstance().pauseAsr();
                    AsrController.getInstance().cancelDialog();
                    mAsrEnable = false;
                    AsrController.setSupportAsr(false);
                }
            } else {
                AsrController.getInstance().cancelDialog();
            }
        }
    }

    /**
     * Returns false on both paths; only the log line tells whether ASR was disabled or simply
     * unavailable.
     */
    public boolean initAsrIfICan(Context context) {
        if (!mAsrEnable) {
            ReLog.i("record-controller", "initAsrIfICan -> ASR被禁用");
            return false;
        }
        ReLog.i("record-controller", "本游戏不支持ASR功能");
        return false;
    }

    /**
     * Used after each result to keep listening; a no-op once mAsrEnable is false, because
     * resumeASREngine may itself have cleared it.
     */
    private void startDialog() {
        if (!mAsrEnable) return;
        resumeASREngine();
    }

    /**
     * Both branches pause audio and cancel an initialized dialog; the return value only reports
     * whether ASR is supported.
     */
    public boolean pauseASREngine() {
        if (AsrController.isSupportAsr()) {
            AudioManager.getInstance().pauseAsr();
            if (AsrController.getInstance().getAsrInit()) {
                AsrController.getInstance().cancelDialog();
            }
            return true;
        } else {
            AudioManager.getInstance().pauseAsr();
            if (AsrController.getInstance().getAsrInit()) {
                AsrController.getInstance().cancelDialog();
            }
        }
        return false;
    }

    /**
     * Returns true whenever ASR is supported, even if the capability check below then switches it
     * off. When ASR is unsupported, it pauses instead of resuming and returns false.
     */
    public boolean resumeASREngine() {
        if (AsrController.isSupportAsr()) {
            AudioManager.getInstance().resumeAsr();
            if (AsrController.getInstance().getAsrInit()) {
                AsrController.getInstance().startDialog();
                // 录音不可用时关闭ASR
                if (!AudioManager.getInstance().checkAudioRecordCapabilities()) {
                    AudioManager.getInstance().pauseAsr();
                    AsrController.getInstance().cancelDialog();
                    AsrController.getInstance().release();
                    mAsrEnable = false;
                    AsrController.setSupportAsr(false);
                }
            }
            return true;
        } else {
            AudioManager.getInstance().pauseAsr();
            if (AsrController.getInstance().getAsrInit()) {
                AsrController.getInstance().cancelDialog();
            }
        }
        return false;
    }

    @Override
    public void onAsrRecogSucc(String result) {
        ReLog.i("record-asr", "ASR onAsrRecogSucc");
        handleAsrRecognSucc(result);
        ReLog.i("record-asr", "等待下一次语音唤醒");
        // While voice control is on, listening restarts after every result so that voice
        // commands stay continuous.
        startDialog();
    }

    /**
     * Partial results are ignored; only final text is mapped to a command.
     */
    @Override
    public void onAsrRecogPartialSucc(String result) {

    }

    @Override
    public void onAsrRecogFail(int errMsg) {
        ReLog.i("record-asr", "ASR onAsrRecogFail " + errMsg);
        notifyProxyAsrRecogFail(errMsg);
        ReLog.i("record-asr", "唤醒过程过错，启动下一次语音唤醒");
        // A failure also restarts listening while voice control is on, so one error does not
        // end it.
        startDialog();
    }

    @Override
    public void onAsrRecogDone() {
    }

    @Override
    public void onActivated() {
        ReLog.i("record-asr", "ASR onActivated");
        notifyProxyActivated();
    }

    private void handleAsrRecognSucc(String result) {
        ReLog.i("record-asr", "收到语音指令：" + result);
        // Null or empty text stops here with no stat and no notification.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // The start set is checked before the stop set, so text that both accept becomes
        // cmd_start.
        String cmd = "cmd_unknown";
        if (RecorderConfig.ASR_CMD_TEXT_START_RECORD.contains(result)) {
            cmd = "cmd_start";
        } else if (RecorderConfig.ASR_CMD_TEXT_STOP_RECORD.contains(result)) {
            cmd = "cmd_stop";
        }
        if ("cmd_unknown".equals(cmd)) {
            // Prefix fallback: if contains matches neither constant, text such as 开始录屏吧 still
            // becomes cmd_start. Unmatched text is forwarded as cmd_unknown with no stat.
            if (result.startsWith("开始录屏")) {
                cmd = "cmd_start";
            } else if (result.startsWith("停止录屏")) {
                cmd = "cmd_stop";
            }
        }

        // 统计
        if ("cmd_start".equals(cmd)) {
            // Stat codes: 1 for start and 2 for stop; failures record 0 in
            // notifyProxyAsrRecogFail.
            RecordStatHelper.onVoiceController(1);
        } else if ("cmd_stop".equals(cmd)) {
            RecordStatHelper.onVoiceController(2);
        }
        notifyProxyAsrRecogSucc(cmd);
    }


    @Override
    public void onRecordViewReady() {
        ReLog.i("record-asr", "onRecordViewReady");
        mEnterRecordMode = true;
    }

    @Override
    public void onRecordViewDestroy() {
        ReLog.i("record-asr", "onRecordViewDestroy");
        mEnterRecordMode = false;
    }

    /**
     * Unlike success and failure, activation is sent to both callbacks regardless of mode.
     */
    private void notifyProxyActivated() {
        if (mRecorderCallback != null) {
            mRecorderCallback.onActivated();
        }

        if (mOutCallback != null) {
            mOutCallback.onActivated();
        }
    }

    private void notifyProxyAsrRecogSucc(String cmd) {
        if (mEnterRecordMode) {
            ReLog.i("record-asr", "通知录屏模块：" + cmd);
            if (mRecorderCallback != null) {
                mRecorderCallback.onAsrRecogSucc(cmd);
            } else {
                ReLog.i("record-asr", "通知录屏模块失败");
            }
        } else {
            ReLog.i("record-asr", "通知外部模块：" + cmd);
            if (mOutCallback != null) {
                mOutCallback.onAsrRecogSucc(cmd);
            } else {
                ReLog.i("record-asr", "通知外部模块失败");
            }
        }
    }

    private void notifyProxyAsrRecogFail(int errMsg) {
        // The failure stat is recorded before routing, even when no callback is set to receive it.
        RecordStatHelper.onVoiceController(0);

        if (mEnterRecordMode) {
            if (mRecorderCallback != null) {
                mRecorderCallback.onAsrRecogFail(errMsg);
            }
        } else {
            if (mOutCallback != null) {
                mOutCallback.onAsrRecogFail(errMsg);
            }
        }
    }

    public void setAsrProxyCallback(IAsrCallback callback) {
        mOutCallback = callback;
    }

    /**
     * Passing null is allowed and stops command delivery while in record mode; the log records
     * which case occurred.
     */
    public void setRecordAsrCallback(IAsrCallback callback) {
        ReLog.i("record-asr", "setRecordAsrCallback null: " + (callback == null));
        mRecorderCallback = callback;
    }
}
