/*
 * Mutable audio description holding a name, category, effect name, music id, and fade-in and
 * fade-out amounts, each with a getter and setter. The subtitle text is not a constructor
 * argument, so it stays null until setRecognizeSubtitle is called.
 */
package com.selberix.android.videorecsdk.operation.api;

public class AudioInfo {

	//解析字幕
	private String recognizeSubtitle;
	private String audioName;
	private String audioCategory;
	private String effectName;
	private String musicId;
	
	private long audioFadeIn;
	private long audioFadeOut;


	/**
	 * super() runs the Object constructor, and recognizeSubtitle is left null here. Fade values
	 * are stored as given with no range check, so negative values pass through.
	 */
	public AudioInfo(String audioName,  String audioCategory, String effectName, String musicId, long audioFadeIn, long audioFadeOut) {
		super();
		this.audioName = audioName;
		this.audioCategory = audioCategory;
		this.effectName = effectName;
		this.musicId = musicId;
		this.audioFadeIn = audioFadeIn;
		this.audioFadeOut = audioFadeOut;
	}

	public String getRecognizeSubtitle() {
		return recognizeSubtitle;
	}

	public void setRecognizeSubtitle(String recognizeSubtitle) {
		this.recognizeSubtitle = recognizeSubtitle;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}

	public String getAudioCategory() {
		return audioCategory;
	}

	public void setAudioCategory(String audioCategory) {
		this.audioCategory = audioCategory;
	}

	public String getEffectName() {
		return effectName;
	}

	public void setEffectName(String effectName) {
		this.effectName = effectName;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public long getAudioFadeIn() {
		return audioFadeIn;
	}

	public void setAudioFadeIn(long audioFadeIn) {
		this.audioFadeIn = audioFadeIn;
	}

	public long getAudioFadeOut() {
		return audioFadeOut;
	}

	public void setAudioFadeOut(long audioFadeOut) {
		this.audioFadeOut = audioFadeOut;
	}

	
	
}
