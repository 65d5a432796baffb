/*
 * Holds one page of template results: a next-cursor string and the list of TemplatesItem entries.
 */
package com.selberix.android.videorecsdk.postprocess.downloader.template;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class Data{

	@SerializedName("new_cursor")
	private String newCursor;

	@SerializedName("templates")
	private List<TemplatesItem> templates;

	public void setNewCursor(String newCursor){
		this.newCursor = newCursor;
	}

	public String getNewCursor(){
		return newCursor;
	}

	public void setTemplates(List<TemplatesItem> templates){
		this.templates = templates;
	}

	public List<TemplatesItem> getTemplates(){
		return templates;
	}

	/**
	 * templates prints through the list's own toString, which calls each TemplatesItem.toString,
	 * so one call dumps the whole nested tree.
	 */
	@Override
 	public String toString(){
		return 
			"Data{" + 
			"new_cursor = '" + newCursor + '\'' + 
			",templates = '" + templates + '\'' + 
			"}";
		}
}
