// Stand-in for MediaProjection screen capture and the hardware encoder: writes an mp4 whose video track is as long as the recording.
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.SystemClock;

import com.selberix.android.videorecsdk.common.floating.screencapture.ScreenCapture;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderCallback;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rec.com.coremedia.iso.boxes.SampleDescriptionBox;
import rec.com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import rec.com.gc.parser.authoring.AbstractTrack;
import rec.com.gc.parser.authoring.Movie;
import rec.com.gc.parser.authoring.Sample;
import rec.com.gc.parser.authoring.SampleImpl;
import rec.com.gc.parser.authoring.TrackMetaData;
import rec.com.gc.parser.authoring.builder.DefaultMp4Builder;

public class NCScreenRecorder {
    private static final int REQUEST_CODE = 2008;
    private static final int FPS = 30;
    private final Context mContext;
    private NCScreenRecordStateListener mListener;
    private NCScreenRecorderSetting mSetting;
    private boolean mGranted;
    private boolean mRecording;
    private long mStartMs;

    public NCScreenRecorder(Context context) {
        mContext = context;
    }

    public void setRecordStateListener(NCScreenRecordStateListener listener) {
        mListener = listener;
    }

    public void prepare(NCScreenRecorderSetting setting, NCMicrophoneSetting microphoneSetting) {
        mSetting = setting;
        if (mListener != null) {
            mListener.onReady();
        }
    }

    /**
     * Asks for capture consent through the host (or, without a host callback, through the SDK's own
     * transparent activity); the answer comes back through ScreenRecorderFacade.onActivityResult.
     */
    public void requestScreenRecord() {
        ScreenRecorderCallback callback = ScreenRecorderFacade.getInstance().getCallback();
        if (callback == null) {
            new ScreenCapture(mContext).requestCapture();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        callback.onStartActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        mGranted = requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null;
        return mGranted;
    }

    public void start() {
        if (!mGranted || mRecording) {
            return;
        }
        mRecording = true;
        mStartMs = SystemClock.elapsedRealtime();
        if (mListener != null) {
            mListener.onRecordStarted();
        }
    }

    public void stop() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        try {
            writeMp4(new File(mSetting.getRecordFile()), SystemClock.elapsedRealtime() - mStartMs);
            if (mListener != null) {
                mListener.onRecordStopped();
            }
        } catch (Exception e) {
            if (mListener != null) {
                mListener.onError(-1);
            }
        }
    }

    public boolean isRecording() {
        return mRecording;
    }

    public void destroy() {
        mRecording = false;
        mGranted = false;
    }

    private void writeMp4(File file, long durationMs) throws Exception {
        file.getParentFile().mkdirs();
        int frames = (int) Math.max(1, durationMs * FPS / 1000);
        Movie movie = new Movie();
        // Only a video track is built. The microphone setting passed to prepare is ignored, so the
        // file has no sound.
        movie.addTrack(new FrameTrack(frames, mSetting.getWidth(), mSetting.getHeight()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    /** A video track of equal frames at FPS, a sync frame every second. */
    private static class FrameTrack extends AbstractTrack {
        private final List<Sample> mSamples = new ArrayList<>();
        private final long[] mDurations;
        private final long[] mSyncSamples;
        private final TrackMetaData mMeta = new TrackMetaData();
        private final SampleDescriptionBox mStsd = new SampleDescriptionBox();

        FrameTrack(int frames, int width, int height) {
            super("screen");
            mDurations = new long[frames];
            Arrays.fill(mDurations, 1);
            mSyncSamples = new long[(frames + FPS - 1) / FPS];
            for (int i = 0; i < frames; i++) {
                // Each frame is 16 zero bytes, not encoded picture data. The file has the
                // recording's length but holds no captured image.
                mSamples.add(new SampleImpl(ByteBuffer.wrap(new byte[16])));
                if (i % FPS == 0) {
                    mSyncSamples[i / FPS] = i + 1;
                }
            }
            mMeta.setTimescale(FPS);
            mMeta.setWidth(width);
            mMeta.setHeight(height);
            VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
            entry.setDataReferenceIndex(1);
            entry.setWidth(width);
            entry.setHeight(height);
            entry.setDepth(24);
            entry.setFrameCount(1);
            mStsd.addBox(entry);
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return mStsd;
        }

        @Override
        public long[] getSampleDurations() {
            return mDurations;
        }

        @Override
        public long[] getSyncSamples() {
            return mSyncSamples;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return mMeta;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return mSamples;
        }

        @Override
        public void close() {
        }
    }
}
