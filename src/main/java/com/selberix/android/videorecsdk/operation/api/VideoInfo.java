/*
 * Records a video's path, stored width and height, rotation and duration. It derives the display
 * size by swapping width and height when the rotation is 90 or 270.
 */
package com.selberix.android.videorecsdk.operation.api;

import android.util.Size;

public class VideoInfo {
    private String path;

    private int width;

    private int height;

    private int rotation;

    private long duration;

    public VideoInfo(String path, int width, int height, int roation, long duration) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.rotation = roation;
        this.duration = duration;
    }

    /**
     * For example, 1920x1080 with rotation 90 yields Size(1080, 1920). A rotation of 0, 180 or any
     * other value, including -90, keeps the stored order.
     */
    public final Size getCorrectDirectionVideoSize() {
        return (rotation == 90 || rotation == 270) ? new Size(height, width) : new Size(width, height);
    }

    public final long getDuration() {
        return duration;
    }

    public final int getHeight() {
        return height;
    }

    public final String getPath() {
        return path;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return "VideoInfo(path=" + path + ", width=" + width + ", height=" + height + ", rotation=" + rotation + ", duration=" + duration + ")";
    }
}
