/*
 * Holds extra template settings that are serialized with the template: a video mute flag, the last
 * indexes used for recorded and extracted audio, a subtitle recognition id and a subtitle sync
 * flag. It extends TemplateData, so each instance also carries a transient extension Bundle
 * alongside these serialized fields.
 */
package com.selberix.android.videorecsdk.common.draft.data.template;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * 子数据表示一些额外的模板属性，如配音记录的最后索引和音频提取
 */
public class Config extends TemplateData {

    @SerializedName("video_mute")
    private boolean videoMute;

    /**
     * Plain counters stored as given; this class neither bounds nor advances them, so any
     * increment has to happen in the caller.
     */
    @SerializedName("record_audio_last_index")
    private int recordAudioLastIndex;

    @SerializedName("extract_audio_last_index")
    private int extractAudioLastIndex;

    @SerializedName("subtitle_recognition_id")
    private String subtitleRecognitionId;

    @SerializedName("subtitle_sync")
    private boolean subtitleSync;

    /**
     * Defaults are not muted, both indexes 0, no recognition id, and sync off.
     */
    public Config(){
        this(false,  0,  0, null,  false);
    }

    public Config(boolean videoMute, int recordAudioLastIndex, int extractAudioLastIndex, String subtitleRecongnitionId, boolean subtitleSync){
        this.videoMute = videoMute;
        this.recordAudioLastIndex = recordAudioLastIndex;
        this.extractAudioLastIndex = extractAudioLastIndex;
        this.subtitleRecognitionId = subtitleRecongnitionId;
        this.subtitleSync = subtitleSync;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public int getRecordAudioLastIndex() {
        return recordAudioLastIndex;
    }

    public void setRecordAudioLastIndex(int recordAudioLastIndex) {
        this.recordAudioLastIndex = recordAudioLastIndex;
    }

    public int getExtractAudioLastIndex() {
        return extractAudioLastIndex;
    }

    public void setExtractAudioLastIndex(int extractAudioLastIndex) {
        this.extractAudioLastIndex = extractAudioLastIndex;
    }

    public String getSubtitleRecognitionId() {
        return subtitleRecognitionId;
    }

    public void setSubtitleRecognitionId(String subtitleRecongnitionId) {
        this.subtitleRecognitionId = subtitleRecongnitionId;
    }

    public boolean isSubtitleSync() {
        return subtitleSync;
    }

    public void setSubtitleSync(boolean subtitleSync) {
        this.subtitleSync = subtitleSync;
    }

    public String toString(){
        return "Config(videoMute=" + this.videoMute + ", recordAudioLastIndex=" + this.recordAudioLastIndex + ", extractAudioLastIndex=" + this.extractAudioLastIndex + ", subtitleRecognitionId=" + this.subtitleRecognitionId + ", subtitleSync=" + this. subtitleSync + ")";
    }

    /**
     * Builds a fresh instance from the given values only; this instance's extension Bundle is not
     * carried over, and the copy starts with its own empty one.
     */
    public final Config copy(boolean videoMute, int recordAudioLastIndex, int extractAudioLastIndex, String subtitleRecognitionId, boolean subtitleSync){
        return new Config(videoMute, recordAudioLastIndex, extractAudioLastIndex,  subtitleRecognitionId, subtitleSync);
    }

}
