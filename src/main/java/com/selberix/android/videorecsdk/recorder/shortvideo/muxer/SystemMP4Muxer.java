/*
 * Writes an MP4 with Android's MediaMuxer. startMuxer deletes any old file, adds the video track,
 * and adds the audio track when a stored preference allows it, then sets the rotation hint and
 * starts the muxer. writeMedia drops samples whose timestamps do not move forward per track, and
 * stopMuxer stops and releases the muxer. None of these methods is synchronized; AMixer does the
 * locking around start, cancel and encode.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;
import com.selberix.android.videorecsdk.recorder.util.Prefs;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 基于系统MediaMuxer的混合器
 */

public class SystemMP4Muxer extends IMuxer {
    private static final String TAG = "SystemMP4Muxer";

    /**
     * Null before start and after stopMuxer; writeMedia rejects samples while it is null.
     */
    private MediaMuxer mediaMuxer;



    @Override
    public boolean startMuxer(String filePath, MediaFormat videoMediaFormat, MediaFormat audioMediaFormat,
                              int ratation) {
        boolean startOK = true;
        EventLog.EVENT_LOG_MUXER.i(TAG, "startMuxer +");

        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
            EventLog.EVENT_LOG_MUXER.i(TAG, "delete existed file: " + filePath);
        }

        try {
            this.path = filePath;
            // MediaMuxer needs every addTrack and setOrientationHint call before start, so they
            // all happen here in that order.
            mediaMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            if (videoMediaFormat != null) {
                videoIndex = mediaMuxer.addTrack(videoMediaFormat);
                EventLog.EVENT_LOG_MUXER.i(TAG, "addTrack video track: " + videoIndex);
            }

            // A boolean preference, true when unset, decides whether audio is muxed. When it is
            // false, no audio track is added, so on a fresh instance audioIndex stays -1 and
            // writeMedia turns audio samples away.
            boolean audioEnable = Prefs.get(CommonConst.sModuleContext,
                    "video_rec_sdk_E0F8185C35D0E21452E56858B4D4E685", true);
            if (audioMediaFormat != null && audioEnable) {
                audioIndex = mediaMuxer.addTrack(audioMediaFormat);
                EventLog.EVENT_LOG_MUXER.i(TAG, "addTrack audio track: " + audioIndex);
            }
            mediaMuxer.setOrientationHint(ratation);

            mediaMuxer.start();
        } catch (Exception ex) {
            // Any failure, from the constructor through start, returns false, which lets AMixer
            // fall back.
            EventLog.EVENT_LOG_MUXER.e(TAG, ex.toString());
            startOK = false;

        } finally {
            EventLog.EVENT_LOG_MUXER.i(TAG, "start -");
        }
        return startOK;
    }

    @Override
    public boolean stopMuxer() {
        boolean ret = false;
        EventLog.EVENT_LOG_MUXER.i(TAG, "stop +");
        if (mediaMuxer != null) {
            try {
                // stop throws IllegalStateException in states such as never having been started,
                // and then the partial file is deleted. mediaMuxer is nulled in every case, so a
                // second call returns false.
                mediaMuxer.stop();
                mediaMuxer.release();
                ret = true;
            } catch (IllegalStateException ex) {
                EventLog.EVENT_LOG_MUXER.e(TAG, ex.toString());
                new File(path).delete();
            } finally {
                mediaMuxer = null;
                EventLog.EVENT_LOG_MUXER.i(TAG, "stop -");
            }
        }
        return ret;
    }

    @Override
    public void writeMedia(int trackIndex, ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
        if (mediaMuxer == null || trackIndex < 0) {
            EventLog.EVENT_LOG_MUXER.d(TAG, "write failed, mMediaMuxer == null or trackIndex < 0 !");
            return;
        }
        if (videoIndex == trackIndex) {
            // Samples must move strictly forward per track. With a last video time of 33000,
            // another sample at 33000 or earlier is dropped, while the initial -1 lets a first
            // sample at 0 through.
            if (bufferInfo.presentationTimeUs <= videoPts) {
                EventLog.EVENT_LOG_MUXER.d(TAG, "ignored, video timestamp fall back, this: "
                        + bufferInfo.presentationTimeUs + " last: " + videoPts);
                return;
            }
            videoPts = bufferInfo.presentationTimeUs;
        }

        if (audioIndex == trackIndex) {
            if (bufferInfo.presentationTimeUs <= audioPts) {
                EventLog.EVENT_LOG_MUXER.d(TAG, "ignored, audio timestamp fall back, this: "
                        + bufferInfo.presentationTimeUs + " last: " + audioPts);
                return;
            }
            audioPts = bufferInfo.presentationTimeUs;
        }
        // The last time was updated before this write, so a sample whose write fails still sets
        // the bar for the next one.
        try {
            mediaMuxer.writeSampleData(trackIndex, encodedData, bufferInfo);
        } catch (Exception e) {
            // 写入失败只记录日志, 忽略该帧
            EventLog.EVENT_LOG_MUXER.e(TAG, "mux write data failed: " + e.toString());
        }
    }
}
