/*
 * Maps the materials section of a draft as one list per kind: videos, audios, texts, stickers,
 * effects, transitions, canvases, beats, audio fades, tail leaders, material animations, images
 * and audio effects. Every list is null when its JSON key is absent. Setters keep the list they
 * are given and getters return it unchanged, so editing a returned list edits this object.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class Materials{

	/**
	 * Element type is Object, so each image entry is whatever generic value the deserializer
	 * produced, and callers must check types.
	 */
	@SerializedName("images")
	private List<Object> images;

	@SerializedName("audio_fades")
	private List<AudioFades> audioFades;

	@SerializedName("beats")
	private List<Beats> beats;

	@SerializedName("videos")
	private List<VideosItem> videos;

	@SerializedName("transitions")
	private List<TransitionsItem> transitions;

	/**
	 * Also typed List<Object>, so the same type checks apply to audio effect entries.
	 */
	@SerializedName("audio_effects")
	private List<Object> audioEffects;

	@SerializedName("tail_leaders")
	private List<TailLeadersItem> tailLeaders;

	@SerializedName("effects")
	private List<EffectsItem> effects;

	@SerializedName("canvases")
	private List<CanvasesItem> canvases;

	@SerializedName("texts")
	private List<Text> texts;

	@SerializedName("material_animations")
	private List<MaterialAnimations> materialAnimations;

	@SerializedName("audios")
	private List<AudiosItem> audios;

	@SerializedName("stickers")
	private List<StickersItem> stickers;

	public void setImages(List<Object> images){
		this.images = images;
	}

	public List<Object> getImages(){
		return images;
	}

	public void setAudioFades(List<AudioFades> audioFades){
		this.audioFades = audioFades;
	}

	public List<AudioFades> getAudioFades(){
		return audioFades;
	}

	public void setBeats(List<Beats> beats){
		this.beats = beats;
	}

	/**
	 * Returns the stored Beats list itself, or null when the beats key was missing.
	 */
	public List<Beats> getBeats(){
		return beats;
	}

	public void setVideos(List<VideosItem> videos){
		this.videos = videos;
	}

	/**
	 * Returns the stored video list itself; a missing videos key gives null, not an empty list.
	 */
	public List<VideosItem> getVideos(){
		return videos;
	}

	public void setTransitions(List<TransitionsItem> transitions){
		this.transitions = transitions;
	}

	public List<TransitionsItem> getTransitions(){
		return transitions;
	}

	public void setAudioEffects(List<Object> audioEffects){
		this.audioEffects = audioEffects;
	}

	public List<Object> getAudioEffects(){
		return audioEffects;
	}

	public void setTailLeaders(List<TailLeadersItem> tailLeaders){
		this.tailLeaders = tailLeaders;
	}

	public List<TailLeadersItem> getTailLeaders(){
		return tailLeaders;
	}

	public void setEffects(List<EffectsItem> effects){
		this.effects = effects;
	}

	public List<EffectsItem> getEffects(){
		return effects;
	}

	public void setCanvases(List<CanvasesItem> canvases){
		this.canvases = canvases;
	}

	public List<CanvasesItem> getCanvases(){
		return canvases;
	}

	public void setTexts(List<Text> texts){
		this.texts = texts;
	}

	public List<Text> getTexts(){
		return texts;
	}

	public void setMaterialAnimations(List<MaterialAnimations> materialAnimations){
		this.materialAnimations = materialAnimations;
	}

	public List<MaterialAnimations> getMaterialAnimations(){
		return materialAnimations;
	}

	public void setAudios(List<AudiosItem> audios){
		this.audios = audios;
	}

	public List<AudiosItem> getAudios(){
		return audios;
	}

	public void setStickers(List<StickersItem> stickers){
		this.stickers = stickers;
	}

	public List<StickersItem> getStickers(){
		return stickers;
	}

	@Override
 	public String toString(){
		// Concatenates every list, which prints each element through its own toString, so the
		// output grows with the whole materials tree.
		return 
			"Materials{" + 
			"images = '" + images + '\'' + 
			",audio_fades = '" + audioFades + '\'' + 
			",beats = '" + beats + '\'' + 
			",videos = '" + videos + '\'' + 
			",transitions = '" + transitions + '\'' + 
			",audio_effects = '" + audioEffects + '\'' + 
			",tail_leaders = '" + tailLeaders + '\'' + 
			",effects = '" + effects + '\'' + 
			",canvases = '" + canvases + '\'' + 
			",texts = '" + texts + '\'' + 
			",material_animations = '" + materialAnimations + '\'' + 
			",audios = '" + audios + '\'' + 
			",stickers = '" + stickers + '\'' + 
			"}";
		}
}
