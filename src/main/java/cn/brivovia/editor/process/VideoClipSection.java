package cn.brivovia.editor.process;

/**
 * A stretch of the timeline, from startTime to endTime, and the size of the picture in it.
 */
public class VideoClipSection {
    private long startTime;
    private long endTime;
    private int width;
    private int height;

    public VideoClipSection(long startTime, long endTime, int width, int height) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.width = width;
        this.height = height;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
