/*
 * Describes a sticker with description, icon, sort key, id, level, name, preview image and type,
 * and copies it through an Android Parcel. The private constructor, reached only through CREATOR,
 * reads the eight fields in exactly the order writeToParcel writes them: two strings, three ints,
 * two strings and one int.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class PasterInfoDTO implements Parcelable {

	/**
	 * 描述
	 */
	public String description;

	/**
	 * icon
	 */
	public String icon;

	/**
	 * 排序
	 */
	public int sort;

	/**
	 * id
	 */
	public int id;

	/**
	 * 等级
	 */
	public int level;

	/**
	 * 贴纸名称
	 */
	public String name;

	/**
	 * 预览图
	 */
	public String preview;

	/**
	 * 类型
	 */
	public int type;

	public PasterInfoDTO() {
	}

	private PasterInfoDTO(Parcel parcel) {
		description = parcel.readString();
		icon = parcel.readString();
		// sort, id and level are consecutive ints, so swapping any two on one side only would
		// exchange their values without raising an error.
		sort = parcel.readInt();
		id = parcel.readInt();
		level = parcel.readInt();
		name = parcel.readString();
		preview = parcel.readString();
		type = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<PasterInfoDTO> CREATOR = new Parcelable.Creator<PasterInfoDTO>() {
		public PasterInfoDTO createFromParcel(Parcel parcel) {
			return new PasterInfoDTO(parcel);
		}

		public PasterInfoDTO[] newArray(int size) {
			return new PasterInfoDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(description);
		out.writeString(icon);
		out.writeInt(sort);
		out.writeInt(id);
		out.writeInt(level);
		out.writeString(name);
		out.writeString(preview);
		out.writeInt(type);
	}
}
