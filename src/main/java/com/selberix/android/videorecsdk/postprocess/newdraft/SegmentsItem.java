/*
 * Holds one segment record read from or written to JSON, tying two time ranges, a material id and
 * a nested Clip to playback flags and numeric levels. Each field is bound to its snake_case JSON
 * key by its annotation, so renaming a Java field leaves the wire format unchanged while changing
 * an annotation does not. Setters store values as given without range checks, and unset primitives
 * read back as false or 0.0.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class SegmentsItem {

	@SerializedName("target_timerange")
	private TargetTimerange targetTimerange;

	@SerializedName("is_tone_modify")
	private boolean isToneModify;

	@SerializedName("mirror")
	private boolean mirror;

	@SerializedName("source_timerange")
	private SourceTimerange sourceTimerange;

	@SerializedName("reverse")
	private boolean reverse;

	@SerializedName("speed")
	private double speed;

	/**
	 * Elements are untyped, so a Gson-style reader fills them with generic values such as strings,
	 * numbers or maps rather than a model class; the setter keeps the caller's list reference and
	 * the getter returns that same list, not a copy.
	 */
	@SerializedName("extra_material_refs")
	private List<Object> extraMaterialRefs;

	@SerializedName("volume")
	private double volume;

	/**
	 * Held apart from volume; nothing here updates it when volume is set, so callers must keep the
	 * two in step themselves.
	 */
	@SerializedName("last_nonzero_volume")
	private double lastNonzeroVolume;

	@SerializedName("intensifies_audio")
	private boolean intensifiesAudio;

	@SerializedName("material_id")
	private String materialId;

	@SerializedName("id")
	private String id;

	@SerializedName("clip")
	private Clip clip;

	public void setTargetTimerange(TargetTimerange targetTimerange){
		this.targetTimerange = targetTimerange;
	}

	public TargetTimerange getTargetTimerange(){
		return targetTimerange;
	}

	public void setIsToneModify(boolean isToneModify){
		this.isToneModify = isToneModify;
	}

	/**
	 * The getter keeps the field's own "is" after the prefix, hence isIsToneModify; JSON mapping
	 * goes by the field annotation, not by this name.
	 */
	public boolean isIsToneModify(){
		return isToneModify;
	}

	public void setMirror(boolean mirror){
		this.mirror = mirror;
	}

	public boolean isMirror(){
		return mirror;
	}

	public void setSourceTimerange(SourceTimerange sourceTimerange){
		this.sourceTimerange = sourceTimerange;
	}

	public SourceTimerange getSourceTimerange(){
		return sourceTimerange;
	}

	public void setReverse(boolean reverse){
		this.reverse = reverse;
	}

	public boolean isReverse(){
		return reverse;
	}

	public void setSpeed(double speed){
		this.speed = speed;
	}

	public double getSpeed(){
		return speed;
	}

	public void setExtraMaterialRefs(List<Object> extraMaterialRefs){
		this.extraMaterialRefs = extraMaterialRefs;
	}

	public List<Object> getExtraMaterialRefs(){
		return extraMaterialRefs;
	}

	public void setVolume(double volume){
		this.volume = volume;
	}

	public double getVolume(){
		return volume;
	}

	public void setLastNonzeroVolume(double lastNonzeroVolume){
		this.lastNonzeroVolume = lastNonzeroVolume;
	}

	public double getLastNonzeroVolume(){
		return lastNonzeroVolume;
	}

	public void setIntensifiesAudio(boolean intensifiesAudio){
		this.intensifiesAudio = intensifiesAudio;
	}

	public boolean isIntensifiesAudio(){
		return intensifiesAudio;
	}

	public void setMaterialId(String materialId){
		this.materialId = materialId;
	}

	public String getMaterialId(){
		return materialId;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setClip(Clip clip){
		this.clip = clip;
	}

	public Clip getClip(){
		return clip;
	}

	/**
	 * Nested objects and the list print through their own toString, and every value, even numbers
	 * and booleans, is wrapped in single quotes.
	 */
	@Override
 	public String toString(){
		return 
			"SegmentsItem{" + 
			"target_timerange = '" + targetTimerange + '\'' + 
			",is_tone_modify = '" + isToneModify + '\'' + 
			",mirror = '" + mirror + '\'' + 
			",source_timerange = '" + sourceTimerange + '\'' + 
			",reverse = '" + reverse + '\'' + 
			",speed = '" + speed + '\'' + 
			",extra_material_refs = '" + extraMaterialRefs + '\'' + 
			",volume = '" + volume + '\'' + 
			",last_nonzero_volume = '" + lastNonzeroVolume + '\'' + 
			",intensifies_audio = '" + intensifiesAudio + '\'' + 
			",material_id = '" + materialId + '\'' + 
			",id = '" + id + '\'' + 
			",clip = '" + clip + '\'' + 
			"}";
		}
}
