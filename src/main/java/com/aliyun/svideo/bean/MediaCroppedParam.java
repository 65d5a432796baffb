package com.aliyun.svideo.bean;

/**
 * What the user last chose on a crop page for one file: the zoom (crop rect) or the trimmed
 * range, so the page opens on it again.
 */
public class MediaCroppedParam {
    public int cropLeft;
    public int cropTop;
    public int cropRight;
    public int cropBottom;
    public long startTime;
    public long duration;
}
