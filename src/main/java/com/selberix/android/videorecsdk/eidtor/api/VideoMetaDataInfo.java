package com.selberix.android.videorecsdk.eidtor.api;

/**
 * What VEService reads from a video file's metadata.
 */
public class VideoMetaDataInfo {
}
