// Stand-in for the Alibaba NUI speech SDK: no recogniser; it answers from the audio it is fed (16 kHz 16-bit mono PCM).
package com.alibaba.idst.nui;

import java.util.Locale;

public class NativeNui {
    private static final int CHUNK = 640;            // 20 ms
    private static final int MAX_CHUNKS = 60 * 50;   // 60 s
    private static final NativeNui INSTANCE = new NativeNui();
    private INativeNuiCallback mCallback;
    private volatile boolean mCancelled;

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public int initialize(INativeNuiCallback callback, String ticket, Constants.LogLevel level, boolean saveLog) {
        mCallback = callback;
        return 0;
    }

    public int setParams(String params) {
        return 0;
    }

    /**
     * Pulls audio until a silent chunk or cancel, then reports the voiced length as the text; no
     * voiced audio gives EVENT_VAD_TIMEOUT. Runs on the caller's thread.
     */
    public int startDialog(Constants.VadMode mode, String params) {
        INativeNuiCallback cb = mCallback;
        if (cb == null) {
            return -1;
        }
        mCancelled = false;
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        byte[] buffer = new byte[CHUNK];
        int voicedChunks = 0;
        for (int i = 0; i < MAX_CHUNKS && !mCancelled; i++) {
            int read = cb.onNuiNeedAudioData(buffer, CHUNK);
            if (read <= 0 || isSilent(buffer, read)) {
                break;
            }
            voicedChunks++;
        }
        if (mCancelled) {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
            return 0;
        }
        if (voicedChunks == 0) {
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_VAD_TIMEOUT, 0, 0, null, null);
        } else {
            AsrResult result = new AsrResult();
            result.asrResult = String.format(Locale.US, "%.1f s speech", voicedChunks * 0.02f);
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_VAD_END, 0, 0, null, null);
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, result);
        }
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_PAUSE);
        return 0;
    }

    public int cancelDialog() {
        mCancelled = true;
        return 0;
    }

    public int release() {
        mCallback = null;
        return 0;
    }

    private static boolean isSilent(byte[] buffer, int len) {
        for (int i = 0; i < len; i++) {
            if (buffer[i] != 0) {
                return false;
            }
        }
        return true;
    }
}
