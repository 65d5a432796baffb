/*
 * Holds three strings that a Gson-style serializer maps to the JSON keys os, app_version and
 * os_version; values are stored and returned as set with no checks, so any field left unset reads
 * back as null.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class Platform {

	@SerializedName("os")
	private String os;

	@SerializedName("app_version")
	private String appVersion;

	@SerializedName("os_version")
	private String osVersion;

	public void setOs(String os){
		this.os = os;
	}

	public String getOs(){
		return os;
	}

	public void setAppVersion(String appVersion){
		this.appVersion = appVersion;
	}

	public String getAppVersion(){
		return appVersion;
	}

	public void setOsVersion(String osVersion){
		this.osVersion = osVersion;
	}

	public String getOsVersion(){
		return osVersion;
	}

	/**
	 * Prints each value in single quotes under its JSON key name, so a null field shows as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"Platform{" + 
			"os = '" + os + '\'' + 
			",app_version = '" + appVersion + '\'' + 
			",os_version = '" + osVersion + '\'' + 
			"}";
		}
}
