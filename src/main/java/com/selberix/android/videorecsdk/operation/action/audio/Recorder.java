/*
 * Records microphone audio into a new WAV file and shows it on the draft timeline as a growing
 * "record" audio segment. startRecord creates the file and the fetcher and adds the segment
 * through addAudio. A timer then adds 100 to duration every 100 ms, resizes the segment with a
 * SliderAudio action and moves the player to startTime plus duration. stopRecord finalizes the
 * segment at the timer's duration, and cancelRecord removes it with RemoveSliderAudio. Both
 * actions find the segment by referenceId, so startRecord must set it before they run, and
 * operationService must be set before startRecord.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.draftpublic.constants.PathConstant;
import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.aliyun.common.utils.L;
import com.aliyun.common.utils.MediaUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Recorder {


    public OperationService operationService;

    public final OperationService getOperationService() {
        OperationService service = operationService;
        if (service == null) {
            service = null;
        }

        return service;
    }

    public final void setOperationService(OperationService operationService) {
        this.operationService = operationService;
    }

    private MicAudioFetcher micAudioFetcher;

    /**
     * Gets the fetcher's audio buffers. addRecorderResult also calls it once with a null buffer
     * and 0 before the fetcher stops.
     */
    private Function2<? super byte[], ? super Integer, Unit> bufferCallback;

    /**
     * Path of the current WAV file. stopRecord and addRecorderResult finalize the segment only
     * when it is non-empty.
     */
    private String path = "";

    /**
     * Elapsed recording time counted by the timer in steps of 100, one per 100 ms tick. The timer
     * thread writes it and other threads read it, hence volatile.
     */
    private volatile long duration = 0L;

    /**
     * Timeline position where the recorded segment starts. The playhead is moved to this plus
     * duration.
     */
    private long startTime;

    private volatile boolean isCancel = false;

    /**
     * Passed to every SliderAudio action, which writes it to the audio material when the track is
     * finalized.
     */
    private volatile String recognizeText;

    /**
     * Identifier stored in the segment's metadata. SliderAudio and RemoveSliderAudio find the
     * segment by it.
     */
    private String referenceId;

    private volatile boolean isRecognized = false;

    /**
     * Created as a daemon timer. stopRecord and cancelRecord cancel it and set it to null, and
     * startRecord makes a new one when it is null.
     */
    private Timer timer = new Timer(true);

    /**
     * True only while a fetcher exists and has not been stopped.
     */
    public final boolean isRecording() {
        return this.micAudioFetcher != null && !this.micAudioFetcher.isStopped();
    }

    public final void startRecord(
            long startTime, Function2<? super byte[], ? super Integer, Unit> bufferCallback) {
        this.bufferCallback = bufferCallback;
        this.isCancel = false;
        this.isRecognized = false;
        // mkdirs creates the audio directory and any missing parents before the fetcher writes
        // into it.
        File file = new File(PathConstant.INSTANCE.getAUDIO_DIR());
        if (!file.exists()) {
            file.mkdirs();
        }

        synchronized (this) {
            StringBuilder builder = new StringBuilder();
            builder.append(PathConstant.INSTANCE.getAUDIO_DIR());
            // The file is named by the current time in milliseconds, so each recording gets its
            // own file.
            builder.append(System.currentTimeMillis());
            builder.append(".wav");
            String path = builder.toString();
            this.path = path;
            MicAudioFetcher fetcher = new MicAudioFetcher(path);
            this.startTime = startTime;
            this.duration = 0L;
            fetcher.start(bufferCallback);
            this.micAudioFetcher = fetcher;
            IdGenerator idGenerator = IdGenerator.INSTANCE;

            // A new id for each recording keeps each take's segment apart from earlier ones.
            this.referenceId = idGenerator.genId();
            NGEditorStatUtil.addAudioRecorderStart();

        }
        // Runs after path and referenceId are set, because the MetaData built in addAudio carries
        // both.
        this.addAudio();

        //开启定时，播放时间应该在增加
        if (timer == null) {
            timer = new Timer();
        }
        // Fixed-delay schedule: the first tick comes after 100 ms and the next ones every 100 ms,
        // until the timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After three ticks duration is 300, so the segment is resized to 300 and the
                // player seeks to startTime + 300.
                duration+=100;
                updatAudioTrack(duration);
                Log.d("Recorder", "startTime:" + Recorder.this.startTime + ",duration:" + duration);
                // The seek runs on the UI thread, while this tick runs on the timer's own thread.
                UIHandler.postOnUiThread(0, new Function0<Boolean>() {

                    @Override
                    public Boolean invoke() {
                        getOperationService().seek(Recorder.this.startTime + duration, false, 0, false, false);
                        return null;
                    }
                });
            }
        }, 100, 100);
    }

    public final void stopRecord(int endType) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (micAudioFetcher != null) {
            micAudioFetcher.stop();
        }

        // The segment is finalized with the timer-counted duration, not the file's measured
        // length.
        if (!TextUtils.isEmpty(path)) {
            this.completedAudioTrack(duration);
            NGEditorStatUtil.addAudioRecorderFinish(duration);
            ReportManager.INSTANCE.onEvent("click_audio_record_stop");
        }

    }

    /**
     * Stops the timer and the fetcher, then removes the segment from the draft. If
     * RemoveSliderAudio finds the segment, it marks the WAV file for deletion at JVM exit.
     */
    public final void cancelRecord() {
        this.isCancel = true;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (micAudioFetcher != null) {
            micAudioFetcher.stop();
        }

        this.deleteAudioTrack();
    }

    /**
     * Ends the recording on the UI thread. It signals the buffer callback, stops the fetcher and
     * clears it, then finalizes the segment at the shorter of the timer duration and the file's
     * measured length.
     */
    private final void addRecorderResult() {
        this.isRecognized = true;
        UIHandler.postOnUiThread(0, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                synchronized (this) {
                    if (bufferCallback != null) {
                        bufferCallback.invoke(null, 0);
                    }

                    try {
                        // If stop throws, the error is logged and the field stays set, but
                        // finalizing still continues.
                        micAudioFetcher.stop();
                        micAudioFetcher = null;
                    } catch (Throwable error) {
                        L.e(error);
                    }


                    if (!TextUtils.isEmpty(path)) {
                        long realDuration = MediaUtil.getDuration(path);

                        // Example: timer at 3200 and file at 3150 gives 3150, while timer at 3000
                        // and file at 3150 gives 3000.
                        if (duration < realDuration) {
                            realDuration = duration;
                        }

                        completedAudioTrack(realDuration);
                        ReportManager.INSTANCE.onEvent("click_audio_recording");
                    }

                    return true;
                }
            }
        });
    }

    public void addAudio() {
        ReportManager.INSTANCE.onEvent("click_audio_recording");
        String recorderName = "录音%1$d";
        // SliderAudio and RemoveSliderAudio match on the meta type "record", together with the
        // referenceId set below.
        MetaData metaData = new MetaData("record", path, 0L, (String) null, (String) null, (String) null);
        metaData.setReferenceId(referenceId);

        Log.d("Recorder", "addAudio:"+ referenceId);
        operationService.execute(new AddAudio(metaData, startTime, (String) null, recorderName, "", -1, 3, false,
                (String) null, 0L, 0L));

    }

    /**
     * Non-final resize (isEnd false): only the segment's time ranges change.
     */
    public void updatAudioTrack(long timeline) {
        Log.d("Recorder", "SliderAudio:" + referenceId+",duration:"+ timeline);
        operationService.execute(new SliderAudio(referenceId, timeline, recognizeText, false));
    }

    /**
     * Final resize (isEnd true): SliderAudio also builds the waveform and adds the audio to the
     * edit service.
     */
    public void completedAudioTrack(long realDuration) {
        Log.d("Recorder", "completedAudioTrack:" + referenceId+",duration:"+ realDuration);
        operationService.execute(new SliderAudio(referenceId, realDuration, recognizeText, true));
    }

    /**
     * Removes the segment that matches referenceId. If RemoveSliderAudio finds no such segment, it
     * returns null and changes nothing.
     */
    public void deleteAudioTrack() {
        Log.d("Recorder", "deleteAudioTrack:" + referenceId);
        operationService.execute(new RemoveSliderAudio(referenceId));
    }
}
