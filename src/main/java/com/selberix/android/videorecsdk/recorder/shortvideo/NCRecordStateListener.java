/*
 * Callbacks for a recorder's lifecycle: readiness, an error code, a too-short duration, start,
 * stop and completion, plus section progress giving increment, running total and section count.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

public interface NCRecordStateListener {
    void onReady();

    void onError(int errorCode);

    void onDurationTooShort();

    void onRecordStarted();

    void onSectionRecording(long incDuration, long totalDuration, int sectionCount);

    void onSectionIncreased(long incDuration, long totalDuration, int sectionCount);

    void onSectionDecreased(long decDuration, long totalDuration, int sectionCount);

    void onRecordStopped();

    void onRecordCompleted();
}
