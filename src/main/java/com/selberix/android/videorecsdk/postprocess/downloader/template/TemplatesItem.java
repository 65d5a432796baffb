/*
 * Holder for one template entry: cover image size and URL, counts, title, duration, template and
 * video URLs, an author and an OriginVideoInfo, each filled from the JSON key in its
 * SerializedName. Accessors only store and return values, with no checks, copies or derived
 * fields. toString is the only method with logic, and Data's toString prints each entry through
 * it.
 */
package com.selberix.android.videorecsdk.postprocess.downloader.template;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class TemplatesItem{

	@SerializedName("cover_url")
	private String coverUrl;

	@SerializedName("like_count")
	private int likeCount;

	/**
	 * createTime is an int, so a JSON number above 2147483647 cannot be stored here; id below is a
	 * long and has no limit at that size.
	 */
	@SerializedName("create_time")
	private int createTime;

	@SerializedName("author")
	private Author author;

	@SerializedName("item_type")
	private int itemType;

	@SerializedName("fragment_count")
	private int fragmentCount;

	/**
	 * coverHeight and coverWidth are separate ints with no check, so dividing one by the other
	 * needs a guard, since a missing key leaves 0.
	 */
	@SerializedName("cover_height")
	private int coverHeight;

	@SerializedName("title")
	private String title;

	/**
	 * This class does not set a unit for duration, and a missing key reads as 0.
	 */
	@SerializedName("duration")
	private int duration;

	@SerializedName("template_url")
	private String templateUrl;

	@SerializedName("video_url")
	private String videoUrl;

	@SerializedName("cover_width")
	private int coverWidth;

	/**
	 * Reads false when the key is absent; its getter is named isIsLike.
	 */
	@SerializedName("is_like")
	private boolean isLike;

	@SerializedName("extra")
	private String extra;

	@SerializedName("id")
	private long id;

	@SerializedName("usage_amount")
	private int usageAmount;

	/**
	 * status and itemType are raw ints whose meanings are not defined here, and 0 may mean the key
	 * was absent.
	 */
	@SerializedName("status")
	private int status;

	/**
	 * Nested object that stays null when origin_video_info is missing, in which case toString
	 * prints 'null' for it.
	 */
	@SerializedName("origin_video_info")
	private OriginVideoInfo originVideoInfo;

	public void setCoverUrl(String coverUrl){
		this.coverUrl = coverUrl;
	}

	public String getCoverUrl(){
		return coverUrl;
	}

	public void setLikeCount(int likeCount){
		this.likeCount = likeCount;
	}

	public int getLikeCount(){
		return likeCount;
	}

	public void setCreateTime(int createTime){
		this.createTime = createTime;
	}

	public int getCreateTime(){
		return createTime;
	}

	public void setAuthor(Author author){
		this.author = author;
	}

	public Author getAuthor(){
		return author;
	}

	public void setItemType(int itemType){
		this.itemType = itemType;
	}

	public int getItemType(){
		return itemType;
	}

	public void setFragmentCount(int fragmentCount){
		this.fragmentCount = fragmentCount;
	}

	public int getFragmentCount(){
		return fragmentCount;
	}

	public void setCoverHeight(int coverHeight){
		this.coverHeight = coverHeight;
	}

	public int getCoverHeight(){
		return coverHeight;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return title;
	}

	public void setDuration(int duration){
		this.duration = duration;
	}

	public int getDuration(){
		return duration;
	}

	public void setTemplateUrl(String templateUrl){
		this.templateUrl = templateUrl;
	}

	public String getTemplateUrl(){
		return templateUrl;
	}

	public void setVideoUrl(String videoUrl){
		this.videoUrl = videoUrl;
	}

	public String getVideoUrl(){
		return videoUrl;
	}

	public void setCoverWidth(int coverWidth){
		this.coverWidth = coverWidth;
	}

	public int getCoverWidth(){
		return coverWidth;
	}

	public void setIsLike(boolean isLike){
		this.isLike = isLike;
	}

	public boolean isIsLike(){
		return isLike;
	}

	public void setExtra(String extra){
		this.extra = extra;
	}

	public String getExtra(){
		return extra;
	}

	public void setId(long id){
		this.id = id;
	}

	public long getId(){
		return id;
	}

	public void setUsageAmount(int usageAmount){
		this.usageAmount = usageAmount;
	}

	public int getUsageAmount(){
		return usageAmount;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public int getStatus(){
		return status;
	}

	public void setOriginVideoInfo(OriginVideoInfo originVideoInfo){
		this.originVideoInfo = originVideoInfo;
	}

	public OriginVideoInfo getOriginVideoInfo(){
		return originVideoInfo;
	}

	/**
	 * Walks every field in declaration order using JSON key names. Nested objects print through
	 * string concatenation, which calls their toString, so an author with only uid 5 shows as
	 * author = 'Author{aweme_info = 'null',uid = '5',avatar_url = 'null',name = 'null'}'.
	 */
	@Override
 	public String toString(){
		return 
			"TemplatesItem{" + 
			"cover_url = '" + coverUrl + '\'' + 
			",like_count = '" + likeCount + '\'' + 
			",create_time = '" + createTime + '\'' + 
			",author = '" + author + '\'' + 
			",item_type = '" + itemType + '\'' + 
			",fragment_count = '" + fragmentCount + '\'' + 
			",cover_height = '" + coverHeight + '\'' + 
			",title = '" + title + '\'' + 
			",duration = '" + duration + '\'' + 
			",template_url = '" + templateUrl + '\'' + 
			",video_url = '" + videoUrl + '\'' + 
			",cover_width = '" + coverWidth + '\'' + 
			",is_like = '" + isLike + '\'' + 
			",extra = '" + extra + '\'' + 
			",id = '" + id + '\'' + 
			",usage_amount = '" + usageAmount + '\'' + 
			",status = '" + status + '\'' + 
			",origin_video_info = '" + originVideoInfo + '\'' + 
			"}";
		}
}
