/*
 * Describes one category entry (icon, name, tag list, category id, extra data, key, default flag,
 * corner mark, selected icon and tag update time) and moves it through an Android Parcel.
 * writeToParcel writes the ten fields in a fixed order, nesting both icon objects as Parcelables.
 * The private Parcel constructor reads them back in that order through CREATOR.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class ScCategoryItemDTO implements Parcelable {

	/**
	 * 图标信息
	 */
	public ScIcon icon;

	/**
	 * 名称
	 */
	public String name;

	/**
	 * 主标签
	 */
	public List<String> tags;

	/**
	 * 标签&游戏 ID，唯一标识
	 */
	public String categoryId;

	/**
	 * 扩展字段
	 */
	public String extra;

	/**
	 * 区分不同的 category
	 */
	public String categoryKey;

	/**
	 * 是否默认
	 */
	public boolean beDefault;

	/**
	 * 角标，目前有三种"new","hot","none"
	 */
	public String cornerMark;

	/**
	 * 图标选中信息
	 */
	public ScIconSelected iconSelected;

	/**
	 * 标签最后一次更新时间 永久设置:-1
	 */
	public String tagsUpdatedAt;

	public ScCategoryItemDTO() {
		tags = new ArrayList<String>();
	}

	private ScCategoryItemDTO(Parcel parcel) {
		icon = parcel.readParcelable(ScIcon.class.getClassLoader());
		name = parcel.readString();
		tags = new ArrayList<String>();
		// tags go through writeList and readList, which tag each element with its type, so the
		// loader passed here resolves those elements.
		parcel.readList(tags, String.class.getClassLoader());
		categoryId = parcel.readString();
		extra = parcel.readString();
		categoryKey = parcel.readString();
		// beDefault travels as an int: writeToParcel stores 1 for true and 0 for false, and any
		// nonzero value reads back as true.
		beDefault = (parcel.readInt() != 0);
		cornerMark = parcel.readString();
		iconSelected = parcel.readParcelable(ScIconSelected.class.getClassLoader());
		tagsUpdatedAt = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ScCategoryItemDTO> CREATOR = new Parcelable.Creator<ScCategoryItemDTO>() {
		public ScCategoryItemDTO createFromParcel(Parcel parcel) {
			return new ScCategoryItemDTO(parcel);
		}

		public ScCategoryItemDTO[] newArray(int size) {
			return new ScCategoryItemDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeParcelable(icon, flags);
		out.writeString(name);
		out.writeList(tags);
		out.writeString(categoryId);
		out.writeString(extra);
		out.writeString(categoryKey);
		out.writeInt(beDefault ? 1 : 0);
		out.writeString(cornerMark);
		out.writeParcelable(iconSelected, flags);
		out.writeString(tagsUpdatedAt);
	}
}
