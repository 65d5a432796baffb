/*
 * Holder for one effect entry from a JSON effect listing: string ids, version and platform fields,
 * nested icon, hint-icon and file URL objects, and several lists. Every field is bound to the JSON
 * key in its SerializedName rather than to its Java name. Each accessor pair only stores or
 * returns the value. Nothing here checks or links fields, so any relation between id, effectId and
 * resourceId, or between parent and children, is not enforced by this class.
 */
package com.selberix.android.videorecsdk.postprocess.downloader;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class EffectsItem{

	@SerializedName("sdk_version")
	private String sdkVersion;

	/**
	 * adRawData, sdkExtra and extra are plain strings, and any structure inside them is left
	 * unparsed here.
	 */
	@SerializedName("ad_raw_data")
	private String adRawData;

	/**
	 * Kept as raw text; nothing here parses it as a date or a number.
	 */
	@SerializedName("tags_updated_at")
	private String tagsUpdatedAt;

	@SerializedName("designer_encrypted_id")
	private String designerEncryptedId;

	@SerializedName("app_version")
	private String appVersion;

	@SerializedName("sdk_extra")
	private String sdkExtra;

	@SerializedName("hint")
	private String hint;

	@SerializedName("poi_id")
	private String poiId;

	/**
	 * Nested object that stays null when the key is missing, so callers must check it before
	 * reading from it.
	 */
	@SerializedName("icon_url")
	private IconUrl iconUrl;

	@SerializedName("schema")
	private String schema;

	/**
	 * Primitive field: a missing key leaves 0, which cannot be told apart from an explicit 0 in
	 * the JSON.
	 */
	@SerializedName("source")
	private int source;

	@SerializedName("hint_icon")
	private HintIcon hintIcon;

	/**
	 * Held as a long, so whole numbers above 2147483647 fit here, unlike in the int fields source
	 * and effectType.
	 */
	@SerializedName("ptime")
	private long ptime;

	/**
	 * children, bindIds, music, requirements and tags are all List<Object>: elements come back as
	 * whatever generic values the parser builds, so each one must be type-checked before it is
	 * cast.
	 */
	@SerializedName("children")
	private List<Object> children;

	@SerializedName("parent")
	private String parent;

	@SerializedName("bind_ids")
	private List<Object> bindIds;

	@SerializedName("id")
	private String id;

	@SerializedName("extra")
	private String extra;

	@SerializedName("music")
	private List<Object> music;

	/**
	 * Both booleans read false when the key is absent. Their getters are isIsPoi and isIsBusi, and
	 * these names do not change the JSON binding, since the key comes from the annotation.
	 */
	@SerializedName("is_poi")
	private boolean isPoi;

	@SerializedName("is_busi")
	private boolean isBusi;

	@SerializedName("resource_id")
	private String resourceId;

	@SerializedName("designer_id")
	private String designerId;

	@SerializedName("name")
	private String name;

	/**
	 * Like iconUrl and hintIcon, this stays null if the JSON has no file_url key.
	 */
	@SerializedName("file_url")
	private FileUrl fileUrl;

	/**
	 * A missing key gives 0, and this class does not define what any effectType value means.
	 */
	@SerializedName("effect_type")
	private int effectType;

	@SerializedName("types")
	private List<String> types;

	@SerializedName("device_platform")
	private String devicePlatform;

	@SerializedName("effect_id")
	private String effectId;

	@SerializedName("requirements")
	private List<Object> requirements;

	@SerializedName("tags")
	private List<Object> tags;

	public void setSdkVersion(String sdkVersion){
		this.sdkVersion = sdkVersion;
	}

	public String getSdkVersion(){
		return sdkVersion;
	}

	public void setAdRawData(String adRawData){
		this.adRawData = adRawData;
	}

	public String getAdRawData(){
		return adRawData;
	}

	public void setTagsUpdatedAt(String tagsUpdatedAt){
		this.tagsUpdatedAt = tagsUpdatedAt;
	}

	public String getTagsUpdatedAt(){
		return tagsUpdatedAt;
	}

	public void setDesignerEncryptedId(String designerEncryptedId){
		this.designerEncryptedId = designerEncryptedId;
	}

	public String getDesignerEncryptedId(){
		return designerEncryptedId;
	}

	public void setAppVersion(String appVersion){
		this.appVersion = appVersion;
	}

	public String getAppVersion(){
		return appVersion;
	}

	public void setSdkExtra(String sdkExtra){
		this.sdkExtra = sdkExtra;
	}

	public String getSdkExtra(){
		return sdkExtra;
	}

	public void setHint(String hint){
		this.hint = hint;
	}

	public String getHint(){
		return hint;
	}

	public void setPoiId(String poiId){
		this.poiId = poiId;
	}

	public String getPoiId(){
		return poiId;
	}

	public void setIconUrl(IconUrl iconUrl){
		this.iconUrl = iconUrl;
	}

	public IconUrl getIconUrl(){
		return iconUrl;
	}

	public void setSchema(String schema){
		this.schema = schema;
	}

	public String getSchema(){
		return schema;
	}

	public void setSource(int source){
		this.source = source;
	}

	public int getSource(){
		return source;
	}

	public void setHintIcon(HintIcon hintIcon){
		this.hintIcon = hintIcon;
	}

	public HintIcon getHintIcon(){
		return hintIcon;
	}

	public void setPtime(long ptime){
		this.ptime = ptime;
	}

	public long getPtime(){
		return ptime;
	}

	/**
	 * Stores the caller's list itself, not a copy, so editing that list afterwards changes this
	 * item too. The same holds for every list setter here.
	 */
	public void setChildren(List<Object> children){
		this.children = children;
	}

	public List<Object> getChildren(){
		return children;
	}

	public void setParent(String parent){
		this.parent = parent;
	}

	public String getParent(){
		return parent;
	}

	public void setBindIds(List<Object> bindIds){
		this.bindIds = bindIds;
	}

	public List<Object> getBindIds(){
		return bindIds;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}

	public void setExtra(String extra){
		this.extra = extra;
	}

	public String getExtra(){
		return extra;
	}

	public void setMusic(List<Object> music){
		this.music = music;
	}

	public List<Object> getMusic(){
		return music;
	}

	public void setIsPoi(boolean isPoi){
		this.isPoi = isPoi;
	}

	public boolean isIsPoi(){
		return isPoi;
	}

	public void setIsBusi(boolean isBusi){
		this.isBusi = isBusi;
	}

	public boolean isIsBusi(){
		return isBusi;
	}

	public void setResourceId(String resourceId){
		this.resourceId = resourceId;
	}

	public String getResourceId(){
		return resourceId;
	}

	public void setDesignerId(String designerId){
		this.designerId = designerId;
	}

	public String getDesignerId(){
		return designerId;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setFileUrl(FileUrl fileUrl){
		this.fileUrl = fileUrl;
	}

	public FileUrl getFileUrl(){
		return fileUrl;
	}

	public void setEffectType(int effectType){
		this.effectType = effectType;
	}

	public int getEffectType(){
		return effectType;
	}

	public void setTypes(List<String> types){
		this.types = types;
	}

	public List<String> getTypes(){
		return types;
	}

	public void setDevicePlatform(String devicePlatform){
		this.devicePlatform = devicePlatform;
	}

	public String getDevicePlatform(){
		return devicePlatform;
	}

	public void setEffectId(String effectId){
		this.effectId = effectId;
	}

	public String getEffectId(){
		return effectId;
	}

	public void setRequirements(List<Object> requirements){
		this.requirements = requirements;
	}

	public List<Object> getRequirements(){
		return requirements;
	}

	public void setTags(List<Object> tags){
		this.tags = tags;
	}

	public List<Object> getTags(){
		return tags;
	}

}
