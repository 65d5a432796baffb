// Stand-in for the Alibaba NUI speech SDK: hands the audio it is fed (16 kHz 16-bit mono PCM) to CMU Sphinx 4
// (English model of sphinx4-data) and answers its hypothesis as the text.
package com.alibaba.idst.nui;

import edu.cmu.sphinx.api.Configuration;
import edu.cmu.sphinx.api.SpeechResult;
import edu.cmu.sphinx.api.StreamSpeechRecognizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NativeNui {
    private static final int CHUNK = 640;            // 20 ms
    private static final int MAX_CHUNKS = 60 * 50;   // 60 s
    private static final NativeNui INSTANCE = new NativeNui();
    private static final String MODEL = "resource:/edu/cmu/sphinx/models/en-us/";
    private INativeNuiCallback mCallback;
    private StreamSpeechRecognizer mRecognizer;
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
     * Pulls audio until a silent chunk or cancel, then reports what Sphinx hears in it as the text;
     * no voiced audio gives EVENT_VAD_TIMEOUT. Runs on the caller's thread.
     */
    public int startDialog(Constants.VadMode mode, String params) {
        INativeNuiCallback cb = mCallback;
        if (cb == null) {
            return -1;
        }
        mCancelled = false;
        cb.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        byte[] buffer = new byte[CHUNK];
        ByteArrayOutputStream voiced = new ByteArrayOutputStream();
        for (int i = 0; i < MAX_CHUNKS && !mCancelled; i++) {
            int read = cb.onNuiNeedAudioData(buffer, CHUNK);
            if (read <= 0 || isSilent(buffer, read)) {
                break;
            }
            voiced.write(buffer, 0, read);
        }
        if (mCancelled) {
            cb.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
            return 0;
        }
        if (voiced.size() == 0) {
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_VAD_TIMEOUT, 0, 0, null, null);
        } else {
            cb.onNuiEventCallback(Constants.NuiEvent.EVENT_VAD_END, 0, 0, null, null);
            try {
                AsrResult result = new AsrResult();
                result.asrResult = recognize(voiced.toByteArray());
                cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_RESULT, 0, 0, null, result);
            } catch (IOException e) {
                cb.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, 0, 0, null, null);
            }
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

    /** The hypotheses of Sphinx's utterances in the audio, joined; the model loads on first use. */
    private String recognize(byte[] pcm) throws IOException {
        if (mRecognizer == null) {
            // Sphinx logs each load and utterance at INFO, and its model's gaps as warnings: errors only.
            System.setProperty("logLevel", "SEVERE");
            Configuration config = new Configuration();
            config.setAcousticModelPath(MODEL + "en-us");
            config.setDictionaryPath(MODEL + "cmudict-en-us.dict");
            config.setLanguageModelPath(MODEL + "en-us.lm.bin");
            mRecognizer = new StreamSpeechRecognizer(config);
        }
        StringBuilder text = new StringBuilder();
        mRecognizer.startRecognition(new ByteArrayInputStream(pcm));
        for (SpeechResult r; (r = mRecognizer.getResult()) != null; ) {
            text.append(' ').append(r.getHypothesis());
        }
        mRecognizer.stopRecognition();
        return text.toString().trim();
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
