/*
 * Holds a clip's index, its start time and its duration on a timeline. The end time is derived as
 * start plus duration, so a start of 1000 and a duration of 500 give 1500.
 */
package cn.brivovia.editor;

public class ClipTimeRange {
    public ClipTimeRange(int clipIndex, long startTime, long duration) {
        this.clipIndex = clipIndex;
        this.startTime = startTime;
        this.duration = duration;
    }

    private int clipIndex;
    private long startTime;
    private long duration;

    public int getClipIndex() {
        return clipIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }
    public long getEndTime() {
        return startTime + duration;
    }

    public String toString() {
        return "ClipTimeRange={clipIndex=" + clipIndex + ",startTime=" + startTime +
                ",duration=" + duration + ",endTime=" + (startTime + duration) + ")";
    }
}
