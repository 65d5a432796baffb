package com.aliyun.svideo.bean;

import java.io.Serializable;

/**
 * Result of a crop page, handed back under the key "outputParam": the cropped file and, for a
 * video, the kept range in ms.
 */
public class AlivcCropOutputParam implements Serializable {
    private String outputPath;
    private long startTime;
    private long duration;

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
