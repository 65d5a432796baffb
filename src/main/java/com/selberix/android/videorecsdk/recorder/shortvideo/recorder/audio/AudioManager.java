/*
 * Captures microphone PCM through one AudioRecord that a dedicated thread reads, and hands each
 * buffer to up to two listeners: a recording listener gated by screenAudioRecorderStarted and an
 * ASR listener gated by asrRecorderStarted. start builds the AudioRecord from the
 * NCMicrophoneSetting, optionally attaches noise suppression and echo cancellation, then launches
 * the read loop. pause/resume and pauseAsr/resumeAsr only flip the gates, while stop sets the
 * loop's exit flag, joins the thread and frees the recorder and effects. Timestamps for the
 * recording listener can be rebuilt from sample counts by optimizeTimestamp.
 * checkAudioRecordCapabilities probes once whether an extra AudioRecord can be opened and started.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.recorder.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCAudioFrameListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCMicrophoneSetting;

import java.util.Arrays;

import static com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog.EVENT_LOG_CAPTURE;

public final class AudioManager {
    /**
     * Shared instance, created on the first getInstance call; the public constructors can still
     * build separate instances with their own state.
     */
    private static AudioManager instance = null;

    /**
     * Probe result cache, static so every instance shares it; once ASR_AUDIO_CHECKED is true the
     * probe is never repeated and the stored answer is returned.
     */
    private static boolean ASR_AUDIO_RECORDER_CAPABILITIES = true;
    private static boolean ASR_AUDIO_CHECKED = false;

    private AudioRecord audioRecord;
    private Thread audioRecordThread;
    private AcousticEchoCanceler acousticEchoCanceler;
    private NoiseSuppressor noiseSuppressor;
    private NCMicrophoneSetting microphoneSetting;

    /**
     * Allocated at minBufferSize on the first read and then reused, so listeners receive the same
     * array each time and its contents are replaced by the next read.
     */
    private byte[] audioData;
    private int minBufferSize;
    private int audioChannel;
    /**
     * True from a successful start until stop; start and stop use it to detect a repeated call.
     */
    private boolean audioRecordingStatus = false;
    private boolean isMute = false;

    /**
     * Exit flag for the read loop: start clears it before launching the thread and stop sets it so
     * the loop breaks; volatile so the reader thread sees the change.
     */
    private volatile boolean audioRecordStarted = false;
    /**
     * Timestamp rebasing state: audioPtsBase is a microsecond time and audioSampleCount counts the
     * samples emitted since that base.
     */
    private long audioPtsBase = 0;
    private long audioSampleCount = 0;

    private NCAudioFrameListener audioFrameListener;
    private NCAudioFrameListener asrAudioFrameListener;

    /**
     * Per-listener delivery gates, volatile because the reader thread polls them on every pass.
     */
    private volatile boolean screenAudioRecorderStarted = false;
    private volatile boolean asrRecorderStarted = false;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public AudioManager() {
    }

    public AudioManager(NCMicrophoneSetting microphoneSetting) {
        this.microphoneSetting = microphoneSetting;
    }

    public void setNCMicrophoneSetting(NCMicrophoneSetting microphoneSetting) {
        this.microphoneSetting = microphoneSetting;
    }

    public void setPLAudioFrameListener(NCAudioFrameListener listener) {
        this.audioFrameListener = listener;
    }

    public void setAsrAudioFrameListener(NCAudioFrameListener listener) {
        this.asrAudioFrameListener = listener;
    }

    public void mute(boolean mute) {
        isMute = mute;
    }

    private boolean isNSEnabled() {
        return microphoneSetting != null && microphoneSetting.isNSEnabled();
    }

    private boolean isAECEnabled() {
        return microphoneSetting != null && microphoneSetting.isAECEnabled();
    }

    /**
     * Opens a throwaway AudioRecord with the current setting and tries to start it; requires
     * microphoneSetting to be set, and every outcome marks the check done so the answer is cached.
     */
    public boolean checkAudioRecordCapabilities() {
        if (ASR_AUDIO_CHECKED) return ASR_AUDIO_RECORDER_CAPABILITIES;

        // Also sets audioChannel as a side effect: a stereo config gives 2 and any other config
        // gives 1.
        audioChannel = microphoneSetting.getChannelConfig() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        int asrMinBufferSize = AudioRecord.getMinBufferSize(
                microphoneSetting.getSampleRate(),
                microphoneSetting.getChannelConfig(),
                microphoneSetting.getAudioFormat());
        AudioRecord checkAudioRecord;
        try {
            checkAudioRecord = new AudioRecord(
                    microphoneSetting.getAudioSource(),
                    microphoneSetting.getSampleRate(),
                    microphoneSetting.getChannelConfig(),
                    microphoneSetting.getAudioFormat(),
                    asrMinBufferSize);
        } catch (IllegalArgumentException e) {
            ASR_AUDIO_CHECKED = true;
            ASR_AUDIO_RECORDER_CAPABILITIES = false;
            EVENT_LOG_CAPTURE.e("AudioManager", "Create CheckAudioRecord failed : " + e.getMessage());
            return false;
        }

        // Construction can return without throwing yet leave the record uninitialized, which
        // counts as unsupported.
        if (checkAudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
            EVENT_LOG_CAPTURE.e("AudioManager", "CheckAudioRecord initialize fail !");
            ASR_AUDIO_CHECKED = true;
            ASR_AUDIO_RECORDER_CAPABILITIES = false;
            return ASR_AUDIO_RECORDER_CAPABILITIES;
        } else {
            try {
                checkAudioRecord.startRecording();
                if (checkAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    EVENT_LOG_CAPTURE.e("AudioManager", "CheckAudioRecord cannot recording !");
                    try {
                        checkAudioRecord.stop();
                        checkAudioRecord.release();
                    } catch (Exception ex) {
                        L.e(ex);
                    }
                    ASR_AUDIO_CHECKED = true;
                    ASR_AUDIO_RECORDER_CAPABILITIES = false;
                    return ASR_AUDIO_RECORDER_CAPABILITIES;
                } else {
                    // Starting worked, so the probe is stopped and released again before reporting
                    // success.
                    EVENT_LOG_CAPTURE.e("AudioManager", "能同时启动多个AudioRecorder!");
                    checkAudioRecord.stop();
                    checkAudioRecord.release();
                    ASR_AUDIO_CHECKED = true;
                    ASR_AUDIO_RECORDER_CAPABILITIES = true;
                    return ASR_AUDIO_RECORDER_CAPABILITIES;
                }

            } catch (Exception ex) {
                // Any exception from startRecording or the later calls is treated as unsupported.
                EVENT_LOG_CAPTURE.e("AudioManager", "CheckAudioRecord cannot recording !" + ex.getLocalizedMessage());
                ASR_AUDIO_CHECKED = true;
                ASR_AUDIO_RECORDER_CAPABILITIES = false;
                return ASR_AUDIO_RECORDER_CAPABILITIES;
            }
        }
    }

    /**
     * Returns true only if recording is running afterwards; it is also false when a recording is
     * already active but the AudioRecord is not in the STOPPED state, although the recording gate
     * is reopened in that case.
     */
    public boolean start() {
        boolean ret = true;
        audioPtsBase = audioSampleCount = 0;
        EVENT_LOG_CAPTURE.i("AudioManager", "startMuxer audio recording +");
        if (audioRecordingStatus) {
            screenAudioRecorderStarted = true;
            EVENT_LOG_CAPTURE.w("AudioManager", "recording already started !");
            if (this.audioRecord != null && this.audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                this.audioRecord.startRecording();
            } else {
                ret = false;
            }
        } else if (microphoneSetting == null) {
            EVENT_LOG_CAPTURE.e("AudioManager", "invalid parameter !");
            ret = false;
        } else {
            audioChannel = (microphoneSetting.getChannelConfig() == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;
            minBufferSize = AudioRecord.getMinBufferSize(
                    microphoneSetting.getSampleRate(),
                    microphoneSetting.getChannelConfig(),
                    microphoneSetting.getAudioFormat());
            // Unsupported rate, channel or format combinations make getMinBufferSize report
            // ERROR_BAD_VALUE, so nothing is created.
            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                EVENT_LOG_CAPTURE.e("AudioManager", "invalid parameter !");
                return false;
            }

            try {
                audioRecord = new AudioRecord(
                        microphoneSetting.getAudioSource(),
                        microphoneSetting.getSampleRate(),
                        microphoneSetting.getChannelConfig(),
                        microphoneSetting.getAudioFormat(),
                        minBufferSize);
            } catch (IllegalArgumentException e) {
                EVENT_LOG_CAPTURE.e("AudioManager", "Create AudioRecord failed : " + e.getMessage());
                return false;
            }

            // Effects attach to the record's audio session; create yields null where the device
            // lacks the effect, and then the step is skipped.
            if (isNSEnabled()) {
                noiseSuppressor = noiseSuppressor.create(audioRecord.getAudioSessionId());
                if (noiseSuppressor != null) {
                    EVENT_LOG_CAPTURE.i("AudioManager", "set noise suppressor enabled");
                    noiseSuppressor.setEnabled(true);
                }
            }

            if (isAECEnabled()) {
                acousticEchoCanceler = acousticEchoCanceler.create(audioRecord.getAudioSessionId());
                if (acousticEchoCanceler != null) {
                    EVENT_LOG_CAPTURE.i("AudioManager", "set acoustic echo canceler enabled");
                    acousticEchoCanceler.setEnabled(true);
                }
            }

            // On this failure and on the failure below the AudioRecord stays assigned but
            // audioRecordingStatus stays false.
            if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
                EVENT_LOG_CAPTURE.e("AudioManager", "AudioRecord initialize fail !");
                ret = false;
            } else {
                audioRecord.startRecording();
                if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    EVENT_LOG_CAPTURE.e("AudioManager", "AudioRecord cannot recording !");
                    ret = false;
                } else {
                    // 重置
                    audioPtsBase = audioSampleCount = 0;
                    // The recording gate is closed while the thread is created and opened only
                    // after audioRecordingStatus is set; asrRecorderStarted is left as it was, so
                    // a resumeAsr called before start takes effect once the loop runs.
                    screenAudioRecorderStarted = false;
                    audioRecordStarted = false;
                    audioRecordThread = new Thread(audioRecordRead);
                    audioRecordThread.setPriority(Thread.MAX_PRIORITY);
                    audioRecordThread.start();
                    audioRecordingStatus = true;
                    screenAudioRecorderStarted = true;
                    EVENT_LOG_CAPTURE.i("AudioManager", "startMuxer audio recording -");
                }
            }
        }
        return ret;
    }

    /**
     * Only toggles the ASR gate and only warns when not recording, so the value set here is kept
     * for a later start.
     */
    public void pauseAsr() {
        if (!audioRecordingStatus) {
            EVENT_LOG_CAPTURE.w("AudioManager", "recording already stopped !");
        }
        asrRecorderStarted = false;
    }

    public void resumeAsr() {
        if (!audioRecordingStatus) {
            EVENT_LOG_CAPTURE.w("AudioManager", "recording already stopped !");
        }
        asrRecorderStarted = true;
    }

    /**
     * The AudioRecord keeps running while paused; the loop just stops reading once both gates are
     * closed.
     */
    public void pause() {
        if (!audioRecordingStatus) {
            EVENT_LOG_CAPTURE.w("AudioManager", "recording already stopped !");
        }

        screenAudioRecorderStarted = false;
    }

    public void resume() {
        if (!audioRecordingStatus) {
            EVENT_LOG_CAPTURE.w("AudioManager", "recording already stopped !");
        }
        screenAudioRecorderStarted = true;
    }

    public void stop() {
        EVENT_LOG_CAPTURE.i("AudioManager", "stopMuxer audio recording +");
        if (!audioRecordingStatus) {
            EVENT_LOG_CAPTURE.w("AudioManager", "recording already stopped !");
        } else {
            // Raising the exit flag makes the reader leave its loop at its next pass; join then
            // waits at most one second for that.
            audioRecordStarted = true;
            asrRecorderStarted = true;
            try {
                audioRecordThread.interrupt();
                audioRecordThread.join(1000);
            } catch (InterruptedException e) {
                L.e(e);
            }

            // Only a recording AudioRecord is stopped before it and its effects are released.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.stop();
            }
            release();
            screenAudioRecorderStarted = false;
            asrRecorderStarted = false;
            audioRecordingStatus = false;
            EVENT_LOG_CAPTURE.i("AudioManager", "stopMuxer audio recording -");
        }
    }

    /**
     * Assumes audioRecord is non-null, as after a successful start; effects are disabled before
     * release and every reference is cleared.
     */
    public void release() {
        audioRecord.release();
        audioRecord = null;
        if (noiseSuppressor != null) {
            EVENT_LOG_CAPTURE.i("AudioManager", "set noise suppressor disabled");
            noiseSuppressor.setEnabled(false);
            noiseSuppressor.release();
            noiseSuppressor = null;
        }
        if (acousticEchoCanceler != null) {
            EVENT_LOG_CAPTURE.i("AudioManager", "set acoustic echo canceler disabled");
            acousticEchoCanceler.setEnabled(false);
            acousticEchoCanceler.release();
            acousticEchoCanceler = null;
        }
    }

    /**
     * Each pass checks the exit flag first, then does a blocking read of up to minBufferSize bytes
     * if either gate is open; a negative result is an AudioRecord error code and goes to
     * onAudioRecordFailed.
     */
    private final Runnable audioRecordRead = new Runnable() {
        public void run() {
            while (true) {
                if (audioRecordStarted) {
                    break;
                }
                if (screenAudioRecorderStarted || asrRecorderStarted) {
                    if (audioData == null) {
                        audioData = new byte[minBufferSize];
                    }
                    int size = audioRecord.read(audioData, 0, audioData.length);
                    if (size < 0) {
                        onAudioRecordFailed(size);
                    } else {
                        onAudioFrameAvailable(audioData);
                    }
                }
            }
        }
    };

    /**
     * Muting zeroes the shared buffer before the ASR listener sees it, so ASR also receives
     * silence while muted; ASR frames always carry timestamp 0.
     */
    private void onAudioFrameAvailable(byte[] audio_data) {
        if (audioFrameListener != null && screenAudioRecorderStarted) {
            if (isMute) {
                Arrays.fill(audio_data, (byte) 0);
            }
            long ts_us = System.nanoTime() / 1000;
            // Sample count assumes 16-bit PCM: 3584 bytes in stereo is 3584 / 2 / 2 = 896 samples
            // per channel; the listener gets the result in nanoseconds.
            long synced_ts_us = optimizeTimestamp(ts_us, audio_data.length / audioChannel / 2);
            audioFrameListener.onAudioFrameAvailable(audio_data, synced_ts_us * 1000);
        }
        if (asrAudioFrameListener != null && asrRecorderStarted) {
            asrAudioFrameListener.onAudioFrameAvailable(audio_data, 0);
        }
    }

    private void onAudioRecordFailed(int error) {
        EVENT_LOG_CAPTURE.e("AudioManager", "onAudioRecordFailed: " + error);
        // An error is reported only to listeners whose gate is open.
        if (audioFrameListener != null && screenAudioRecorderStarted) {
            audioFrameListener.onAudioRecordFailed(error);
        }
        if (asrAudioFrameListener != null && asrRecorderStarted) {
            asrAudioFrameListener.onAudioRecordFailed(error);
        }
    }

    private long optimizeTimestamp(long pts, long sampleCount) {
        long ret;
        // With optimization off, the capture time taken just after the read is used as it is.
        if (!microphoneSetting.isAudioPtsOptimizeEnabled()) {
            ret = pts;
        } else {
            // calculate sample duration.
            long sampleDurationUS = 1000000 * sampleCount / microphoneSetting.getSampleRate();
            // The buffer's duration is subtracted so the stamp marks its first sample: 1024
            // samples at 44100 Hz gives 23219 us.
            pts -= sampleDurationUS;

            // A zero count means this is the first buffer since start, so the base becomes the
            // current time.
            if (audioSampleCount == 0) {
                audioPtsBase = pts;
                audioSampleCount = 0;
            }

            // The stamp is derived from the running sample total rather than by adding durations,
            // so rounding does not build up: 3072 samples at 44100 Hz puts it 69659 us after the
            // base.
            ret = audioPtsBase + 1000000 * audioSampleCount / microphoneSetting.getSampleRate();
            // If real time runs at least two buffer durations ahead of the predicted stamp (46438
            // us for 1024 samples at 44100 Hz), the base is reset to real time; a stamp running
            // ahead of real time is never reset.
            if (pts - ret >= (2 * sampleDurationUS)) {
                audioPtsBase = pts;
                audioSampleCount = 0;
                ret = audioPtsBase;
            }
            audioSampleCount += sampleCount;
        }
        return ret;
    }
}
