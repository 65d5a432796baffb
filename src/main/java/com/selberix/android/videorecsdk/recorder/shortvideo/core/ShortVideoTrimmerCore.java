/*
 * Cuts a time range out of a video file, optionally changing its speed, and reports the result
 * through a save listener. The public trim call picks one of three paths: it returns the source
 * unchanged when nothing would change, it copies compressed samples straight into a mixer on a
 * background thread in FAST mode, or it hands the work to a transcoder. Cancellation follows
 * whichever path the last trim took, so cancel only has an effect after a trim has begun.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;

import com.selberix.android.videorecsdk.recorder.shortvideo.NCShortVideoTrimmer;
import com.selberix.android.videorecsdk.recorder.shortvideo.NCVideoSaveListener;
import com.selberix.android.videorecsdk.recorder.shortvideo.muxer.AMixer;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.DeviceInfoUtils;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ShortVideoTrimmerCore {

    private ShortVideoTranscoderCore shortVideoTranscoderCore;

    private NCVideoSaveListener ncVideoSaveListener;

    private Context context;

    private String mediaFile;

    private String destinationFilePath;

    /**
     * Source length in milliseconds, compared with the caller's millisecond range to detect a
     * whole-file request.
     */
    private long videoDuration;

    /**
     * Stays null until a trim gets past the whole-file shortcut, so a cancel before that reaches
     * the transcoder branch and does nothing.
     */
    private NCShortVideoTrimmer.TRIM_MODE trimMode;

    /**
     * A value of exactly 1 means no speed change and is required for the whole-file shortcut.
     */
    private double speed = 1;

    /**
     * Volatile because cancelTrimmer writes it on the caller's thread while TrimmerTask reads it
     * on its worker thread each loop.
     */
    private volatile boolean isTrimCanceled;

    private LogManager logManager;

    public ShortVideoTrimmerCore(Context context, String srcFilePath,
                                 String destFilePath) {
        EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "init +");
        this.context = context.getApplicationContext();
        ShortVideoCore.init(this.context);
        logManager = LogManager.init(this.context);
        logManager.eventCode("trim");
        this.mediaFile = srcFilePath;
        // The destination comes from ShortVideoCore.makeFile rather than straight from the
        // argument, and both copy paths write to it.
        this.destinationFilePath = ShortVideoCore.makeFile(this.context,
                destFilePath);

        videoDuration = MediaUtils.getDuration(srcFilePath);
        EventLog.EVENT_LOG_MUXER.i("ShortVideoTrimmerCore",
                "src video duration in Ms: " + videoDuration);
        EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "init -");
    }

    public void setSpeed(double speed) {
        logManager.eventCode("trim_speed");
        // A rejected value only logs a warning, so the previous speed stays in effect.
        if (DeviceInfoUtils.validateSpeed(speed)) {
            EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "set speed to: " + speed);
            this.speed = speed;
        } else
            EventLog.EVENT_LOG_TRIM.w("ShortVideoTrimmerCore", "only support multiple of 2 !!!");
    }

    public synchronized void trimmer(long beginMs, long endMs,
                                     NCShortVideoTrimmer.TRIM_MODE trimMode,
                                     NCVideoSaveListener videoSaveListener) {
        logManager.submit();
        if (mediaFile == null) {
            EventLog.EVENT_LOG_TRIM.e("ShortVideoTrimmerCore", "src file path is null, return now.");
            return;
        }
        ncVideoSaveListener = videoSaveListener;
        //short cut for no speed change and no time range change
        if (beginMs <= 0 && endMs >= videoDuration && speed == 1) {
            EventLog.EVENT_LOG_TRIM.e("ShortVideoTrimmerCore", "trim range is the whole file, return the original file.");
            if (ncVideoSaveListener != null)
                ncVideoSaveListener.onSaveVideoSuccess(mediaFile);
            return;
        }

        // The extractor and transcoder work in microseconds, so 1500 ms becomes 1,500,000 us.
        long begin = beginMs * 1000;
        long end = endMs * 1000;
        this.trimMode = trimMode;

        EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "except trim from time Us: " + begin + " - " + end + " mode: " + trimMode);

        // FAST mode copies samples without re-encoding and ignores speed; any other mode
        // re-encodes through the transcoder.
        if (this.trimMode == NCShortVideoTrimmer.TRIM_MODE.FAST) {
            trimmer(begin, end);
        } else {
            transCode(begin, end);
        }
    }

    private void trimmer(final long begin, final long end) {

        MediaExtractor mediaExtractor = new MediaExtractor();
        AMixer aMixer;
        int videoTrackIndex = -1;
        int audioTrackIndex = -1;
        try {

            mediaExtractor.setDataSource(mediaFile);

            MediaFormat videoMediaFormat = null;
            MediaFormat audioMediaFormat = null;
            // Scanning stops once both a video and an audio track are found; a later track of the
            // same kind replaces an earlier one.
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(i);
                if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                    videoTrackIndex = i;
                    videoMediaFormat = mediaFormat;
                    EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "got video format: " + mediaFormat + " track: " + i);
                } else if (mediaFormat.getString(MediaFormat.KEY_MIME).startsWith("audio")) {
                    audioTrackIndex = i;
                    audioMediaFormat = mediaFormat;
                    EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "got audio format: " + mediaFormat + " track: " + i);
                }
                if (videoMediaFormat != null && audioMediaFormat != null) {
                    EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "video and audio format got.");
                    break;
                }
            }

            // Video is required, but audio is optional, so the mixer may receive a null audio
            // format.
            if (videoTrackIndex == -1) {
                EventLog.EVENT_LOG_TRIM.e("ShortVideoTrimmerCore", "cannot find video tracks");
                if (ncVideoSaveListener != null)
                    ncVideoSaveListener.onSaveVideoFailed(0);
                return;
            }

            mediaExtractor.selectTrack(videoTrackIndex);
            if (audioTrackIndex != -1) {
                mediaExtractor.selectTrack(audioTrackIndex);
            }
            // Seeking to the previous sync frame lets the copy start on a decodable frame at or
            // before begin.
            mediaExtractor.seekTo(begin, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            aMixer = new AMixer();

            boolean result = aMixer.start(destinationFilePath, videoMediaFormat, audioMediaFormat, MediaUtils.getVideoRotation(mediaFile));

            if (!result) {
                if (ncVideoSaveListener != null)
                    ncVideoSaveListener.onSaveVideoFailed(18);
                return;
            }

            // The flag is cleared just before the worker starts, so a cancel left over from an
            // earlier run does not stop this one.
            isTrimCanceled = false;
            // This method returns while the copy is still running, so the lock on trimmer is free
            // for cancelTrimmer during the copy.
            new Thread(new TrimmerTask(mediaExtractor, aMixer, begin, end, videoTrackIndex, audioTrackIndex)).start();

        } catch (IOException e) {
            EventLog.EVENT_LOG_TRIM.e("ShortVideoTrimmerCore", e.toString());
            if (ncVideoSaveListener != null)
                ncVideoSaveListener.onSaveVideoFailed(0);
        }
    }

    private class TrimmerTask implements Runnable {

        private MediaExtractor mediaExtractor;

        private AMixer aMixer;

        private long begin;

        private long end;

        private int videoTrackIndex;

        private int audioTrackIndex;

        public TrimmerTask(MediaExtractor mediaExtractor, AMixer aMixer, long begin,
                           long end, int videoTrackIndex, int audioTrackIndex) {
            this.mediaExtractor = mediaExtractor;
            this.aMixer = aMixer;
            this.begin = begin;
            this.end = end;
            this.videoTrackIndex = videoTrackIndex;
            this.audioTrackIndex = audioTrackIndex;
        }

        @Override
        public void run() {
            long firstSampleTime = -1;
            // set when the loop ends on end of file or end of range rather than on cancel
            boolean trimFinished = false;
            // One direct buffer of 2 MiB is reused for every sample.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(2 * 1024 * 1024);
            while (!isTrimCanceled) {
                int size = mediaExtractor.readSampleData(byteBuffer, 0);
                if (size < 0) {
                    EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "file eof.");
                    trimFinished = true;
                    break;
                }

                long sampleTime = mediaExtractor.getSampleTime();
                // If the first sample read is before begin, begin is lowered to its time. This
                // keeps that earlier sync frame as the start instead of skipping forward.
                if (sampleTime < begin && firstSampleTime == -1) {
                    mediaExtractor.seekTo(sampleTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    begin = sampleTime;
                    continue;
                }

                if (firstSampleTime == -1)
                    firstSampleTime = sampleTime;

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Timestamps are rebased so the output starts at zero. If the first sample is at
                // 1,200,000 and this one is at 1,700,000, it is written at 500,000.
                bufferInfo.presentationTimeUs = (sampleTime - firstSampleTime);
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                bufferInfo.offset = 0;
                bufferInfo.size = size;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On API 21 and above the buffer position is rewound before it is handed to
                    // the mixer.
                    byteBuffer.position(0);
                }

                boolean isVideoTrack = (mediaExtractor.getSampleTrackIndex() ==
                        videoTrackIndex);
                aMixer.encode(isVideoTrack ? aMixer.getVideoIndex() :
                        aMixer.getAudioIndex(), byteBuffer, bufferInfo);

                if (isVideoTrack && ncVideoSaveListener != null)
                    ncVideoSaveListener.onProgressUpdate(1.0f * bufferInfo.presentationTimeUs / (end - firstSampleTime));

                mediaExtractor.advance();
                // After advance, the flags belong to the next sample. Copying stops only once the
                // current sample is at or past end and the next one is a sync frame, so the output
                // can run slightly past end.
                if (sampleTime < end || (mediaExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) <= 0)
                    continue;

                EventLog.EVENT_LOG_TRIM.i("ShortVideoTrimmerCore", "actual trim from time Us: " + firstSampleTime + " - " + sampleTime);

                trimFinished = true;
                break;
            }

            // Reaching this point without trimFinished means the cancel flag ended the loop, so
            // the partial output file is deleted.
            if (!trimFinished) {
                EventLog.EVENT_LOG_MUXER.i("ShortVideoTrimmerCore", "trim video canceled");
                mediaExtractor.release();
                aMixer.cancel();
                new File(destinationFilePath).delete();
                if (ncVideoSaveListener != null)
                    ncVideoSaveListener.onSaveVideoCanceled();
                return;
            }
            if (ncVideoSaveListener != null)
                ncVideoSaveListener.onProgressUpdate(1.0f);
            mediaExtractor.release();
            // cancel also closes the mixer on the success path, and its boolean result decides
            // between success and failure.
            if (aMixer.cancel()) {
                if (ncVideoSaveListener != null)
                    ncVideoSaveListener.onSaveVideoSuccess(destinationFilePath);
            } else {
                if (ncVideoSaveListener != null) {
                    ncVideoSaveListener.onSaveVideoFailed(0);
                    logManager.error(0);
                }
            }
        }

    }

    private void transCode(final long begin, final long end) {

        // A new transcoder is built on each call and kept in a field so that cancelTrimmer can
        // reach it.
        shortVideoTranscoderCore = new ShortVideoTranscoderCore(context, mediaFile, destinationFilePath);
        shortVideoTranscoderCore.setTrimRange(begin, end);
        shortVideoTranscoderCore.setSpeed(speed);
        shortVideoTranscoderCore.transCode(ncVideoSaveListener);
    }

    public synchronized void cancelTrimmer() {
        // Routing depends on the mode of the most recent trim, not on whether a copy is still
        // running.
        if (trimMode == NCShortVideoTrimmer.TRIM_MODE.FAST)
            isTrimCanceled = true;
        else {
            if (shortVideoTranscoderCore != null)
                shortVideoTranscoderCore.cancelTranscode();
        }
    }

    public void release() {

    }
}
