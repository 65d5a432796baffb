/*
 * Holds one JSON string read from the "configUrl" key; setUri and getUri only store and return it,
 * unchecked and possibly null.
 */
package com.selberix.android.videorecsdk.postprocess.downloader;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

@TypeKeepRef
public class ConfigUrl{

	@SerializedName("configUrl")
	private String configUrl;

	public void setUri(String configUrl){
		this.configUrl = configUrl;
	}

	public String getUri(){
		return configUrl;
	}
}
