/*
 * Holds a string secret_uid and a long uid for one AwemeInfo record; the accessors only store and
 * return them.
 */
package com.selberix.android.videorecsdk.postprocess.downloader.template;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class AwemeInfo{

	@SerializedName("secret_uid")
	private String secretUid;

	@SerializedName("uid")
	private long uid;

	public void setSecretUid(String secretUid){
		this.secretUid = secretUid;
	}

	public String getSecretUid(){
		return secretUid;
	}

	public void setUid(long uid){
		this.uid = uid;
	}

	public long getUid(){
		return uid;
	}

	/**
	 * Prints JSON key names with quoted values, so a uid of 0 prints as '0' whether it was sent or
	 * missing.
	 */
	@Override
 	public String toString(){
		return 
			"AwemeInfo{" + 
			"secret_uid = '" + secretUid + '\'' + 
			",uid = '" + uid + '\'' + 
			"}";
		}
}
