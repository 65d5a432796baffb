package com.selberix.android.videorecsdk.controller;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Speech to text for subtitles: a silent WAV segment fed through AsrToTextController comes back as
 * a failure (the editor's test takes speech through to the subtitle).
 */
@RunWith(RobolectricTestRunner.class)
public class AsrToTextControllerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Test
    public void silenceFailsWithAsrError() throws Exception {
        AsrToTextController controller = start();
        controller.setAudioFilePath(wav("silence.wav", 16000, (byte) 0).getPath());
        controller.startDialog();
        assertEquals("fail:" + IAsrCallback.ERROR_CODE_ASR_ERROR, results.poll(5, TimeUnit.SECONDS));
    }

    /** What the SDK's start does: work folder, then engine init; the subtitle panel registers its callback. */
    private AsrToTextController start() {
        AsrToTextController.initAsrWorkFolder(app.getFilesDir().getAbsolutePath());
        AsrToTextController controller = AsrToTextController.getInstance();
        assertEquals(0, controller.doInit(app, false));
        controller.registerCallback(new IAsrCallback() {
            @Override public void onAsrRecogPartialSucc(String asrResult) { }
            @Override public void onAsrRecogSucc(String asrResult) { results.add("text:" + asrResult); }
            @Override public void onAsrRecogFail(int errCode) { results.add("fail:" + errCode); }
            @Override public void onAsrRecogDone() { }
            @Override public void onActivated() { }
        });
        return controller;
    }

    /** A 44-byte header then pcmBytes of 16 kHz 16-bit mono samples, each byte set to value. */
    private File wav(String name, int pcmBytes, byte value) throws Exception {
        byte[] data = new byte[44 + pcmBytes];
        Arrays.fill(data, 44, data.length, value);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
