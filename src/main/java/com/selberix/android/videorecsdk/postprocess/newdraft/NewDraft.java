/*
 * Maps the root of a draft document. It carries a duration, creation and update times, a name, id
 * and version fields, and the nested materials, canvas config, config, platform, track list and
 * mutable config. Each field comes from its SerializedName key. Missing objects and lists stay
 * null, and missing numbers stay 0.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class NewDraft{

	/**
	 * An int, whereas the two time fields below are longs.
	 */
	@SerializedName("duration")
	private int duration;

	@SerializedName("update_time")
	private long updateTime;

	@SerializedName("create_time")
	private long createTime;

	@SerializedName("materials")
	private Materials materials;

	@SerializedName("canvas_config")
	private CanvasConfig canvasConfig;

	@SerializedName("name")
	private String name;

	@SerializedName("id")
	private String id;

	/**
	 * Kept as a string from new_version, alongside the integer version field below.
	 */
	@SerializedName("new_version")
	private String newVersion;

	@SerializedName("config")
	private Config config;

	@SerializedName("version")
	private int version;

	/**
	 * List of track entries; the getter returns the stored reference, so callers share it with
	 * this object.
	 */
	@SerializedName("tracks")
	private List<TracksItem> tracks;

	@SerializedName("platform")
	private Platform platform;

	@SerializedName("mutable_config")
	private MutableConfig mutableConfig;

	/**
	 * Holds the object read from mutable_config; this field is the one left out of toString.
	 */
	public void setMutableConfig(MutableConfig mutableConfig){
		this.mutableConfig = mutableConfig;
	}

	public MutableConfig getMutableConfig(){
		return mutableConfig;
	}

	public void setDuration(int duration){
		this.duration = duration;
	}

	public int getDuration(){
		return duration;
	}

	public void setUpdateTime(long updateTime){
		this.updateTime = updateTime;
	}

	public long getUpdateTime(){
		return updateTime;
	}

	public void setCreateTime(long createTime){
		this.createTime = createTime;
	}

	public long getCreateTime(){
		return createTime;
	}

	public void setMaterials(Materials materials){
		this.materials = materials;
	}

	public Materials getMaterials(){
		return materials;
	}

	public void setCanvasConfig(CanvasConfig canvasConfig){
		this.canvasConfig = canvasConfig;
	}

	public CanvasConfig getCanvasConfig(){
		return canvasConfig;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setNewVersion(String newVersion){
		this.newVersion = newVersion;
	}

	public String getNewVersion(){
		return newVersion;
	}

	public void setConfig(Config config){
		this.config = config;
	}

	public Config getConfig(){
		return config;
	}

	public void setVersion(int version){
		this.version = version;
	}

	public int getVersion(){
		return version;
	}

	public void setTracks(List<TracksItem> tracks){
		this.tracks = tracks;
	}

	public List<TracksItem> getTracks(){
		return tracks;
	}

	public void setPlatform(Platform platform){
		this.platform = platform;
	}

	public Platform getPlatform(){
		return platform;
	}

	@Override
 	public String toString(){
		// Prints every field except mutableConfig, and nested objects are printed through their
		// own toString calls.
		return 
			"NewDraft{" + 
			"duration = '" + duration + '\'' + 
			",update_time = '" + updateTime + '\'' + 
			",create_time = '" + createTime + '\'' + 
			",materials = '" + materials + '\'' + 
			",canvas_config = '" + canvasConfig + '\'' + 
			",name = '" + name + '\'' + 
			",id = '" + id + '\'' + 
			",new_version = '" + newVersion + '\'' + 
			",config = '" + config + '\'' + 
			",version = '" + version + '\'' + 
			",tracks = '" + tracks + '\'' + 
			",platform = '" + platform + '\'' + 
			"}";
		}
}
