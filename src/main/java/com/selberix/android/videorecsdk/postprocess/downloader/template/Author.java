/*
 * Holder for one author record: a nested AwemeInfo, a numeric uid, an avatar URL and a name, each
 * bound to the JSON key in its annotation.
 */
package com.selberix.android.videorecsdk.postprocess.downloader.template;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class Author{

	@SerializedName("aweme_info")
	private AwemeInfo awemeInfo;

	@SerializedName("uid")
	private long uid;

	@SerializedName("avatar_url")
	private String avatarUrl;

	@SerializedName("name")
	private String name;

	public void setAwemeInfo(AwemeInfo awemeInfo){
		this.awemeInfo = awemeInfo;
	}

	public AwemeInfo getAwemeInfo(){
		return awemeInfo;
	}

	public void setUid(long uid){
		this.uid = uid;
	}

	public long getUid(){
		return uid;
	}

	public void setAvatarUrl(String avatarUrl){
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarUrl(){
		return avatarUrl;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	/**
	 * Uses JSON key names and quotes every value. For example, uid 5 and name "a" with nothing
	 * else set gives Author{aweme_info = 'null',uid = '5',avatar_url = 'null',name = 'a'}.
	 */
	@Override
 	public String toString(){
		return 
			"Author{" + 
			"aweme_info = '" + awemeInfo + '\'' + 
			",uid = '" + uid + '\'' + 
			",avatar_url = '" + avatarUrl + '\'' + 
			",name = '" + name + '\'' + 
			"}";
		}
}
