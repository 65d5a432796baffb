/*
 * Maps a JSON settings object with two booleans, video_mute and subtitle_sync, and two integer
 * indexes, one for extracted audio and one for recorded audio. Missing keys leave the booleans
 * false and the indexes 0.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class Config{

	@SerializedName("video_mute")
	private boolean videoMute;

	@SerializedName("subtitle_sync")
	private boolean subtitleSync;

	/**
	 * An int, so an absent extract_audio_last_index is indistinguishable from an explicit 0.
	 */
	@SerializedName("extract_audio_last_index")
	private int extractAudioLastIndex;

	/**
	 * The same default-to-0 rule applies to record_audio_last_index.
	 */
	@SerializedName("record_audio_last_index")
	private int recordAudioLastIndex;

	public void setVideoMute(boolean videoMute){
		this.videoMute = videoMute;
	}

	public boolean isVideoMute(){
		return videoMute;
	}

	public void setSubtitleSync(boolean subtitleSync){
		this.subtitleSync = subtitleSync;
	}

	public boolean isSubtitleSync(){
		return subtitleSync;
	}

	public void setExtractAudioLastIndex(int extractAudioLastIndex){
		this.extractAudioLastIndex = extractAudioLastIndex;
	}

	public int getExtractAudioLastIndex(){
		return extractAudioLastIndex;
	}

	public void setRecordAudioLastIndex(int recordAudioLastIndex){
		this.recordAudioLastIndex = recordAudioLastIndex;
	}

	public int getRecordAudioLastIndex(){
		return recordAudioLastIndex;
	}

	@Override
 	public String toString(){
		// Prints all four fields under their JSON key names, each value in single quotes.
		return 
			"Config{" + 
			"video_mute = '" + videoMute + '\'' + 
			",subtitle_sync = '" + subtitleSync + '\'' + 
			",extract_audio_last_index = '" + extractAudioLastIndex + '\'' + 
			",record_audio_last_index = '" + recordAudioLastIndex + '\'' + 
			"}";
		}
}
