package com.selberix.android.videorecsdk.postprocess.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state an effect's drawers share while rendering: the input size, the effect's start time,
 * the timestamp of the frame being drawn, and default uniform values by name.
 */
public class EffectManager {
    private String name;
    private int inputWidth;
    private int inputHeight;
    private long startTimeStamp;
    private long timeStamp;
    private int fps;
    private final Map<String, Float> defaultParams = new ConcurrentHashMap<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInputWidth() {
        return inputWidth;
    }

    public void setInputWidth(int inputWidth) {
        this.inputWidth = inputWidth;
    }

    public int getInputHeight() {
        return inputHeight;
    }

    public void setInputHeight(int inputHeight) {
        this.inputHeight = inputHeight;
    }

    /**
     * Width over height of the input, or 0 while the height is unknown.
     */
    public float getInputAspectRatio() {
        return inputHeight > 0 ? (float) inputWidth / inputHeight : 0;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public Map<String, Float> getDefaultParams() {
        return defaultParams;
    }
}
