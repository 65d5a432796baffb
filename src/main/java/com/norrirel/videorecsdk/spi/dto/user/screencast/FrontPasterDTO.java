/*
 * Describes a front paster item through an Android Parcel: font id, duration code, sort key,
 * aspect, icon, GIF URL, name, description, owning material id, preview image and layout type.
 * writeToParcel emits the twelve fields in a fixed order. The private Parcel constructor, reached
 * through CREATOR, reads them back in the same sequence.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class FrontPasterDTO implements Parcelable {

	/**
	 * 字体类型
	 */
	public int fontId;

	/**
	 * id
	 */
	public int id;

	/**
	 * 时长，1:代表5秒内 2:代表10秒内 3:代表无限制（一直存在）
	 */
	public int duration;

	/**
	 * 排序
	 */
	public int sort;

	/**
	 * 1:四方形 2:竖版
	 */
	public int aspect;

	/**
	 * ICON
	 */
	public String icon;

	/**
	 * gif地址
	 */
	public String url;

	/**
	 * 名称
	 */
	public String name;

	/**
	 * 描述
	 */
	public String desc;

	/**
	 * 所属的外键，素材表id
	 */
	public int mediaId;

	/**
	 * 预览图，如果没有gif则显示此预览图，值不为空
	 */
	public String preview;

	/**
	 * 类型 1：表明为横版 2：表明为竖版
	 */
	public int type;

	public FrontPasterDTO() {
	}

	/**
	 * Seven ints and five strings are read in write order: five ints, four strings, then mediaId,
	 * preview and type. A new field must be added at the same position here and in writeToParcel.
	 */
	private FrontPasterDTO(Parcel parcel) {
		fontId = parcel.readInt();
		id = parcel.readInt();
		duration = parcel.readInt();
		sort = parcel.readInt();
		aspect = parcel.readInt();
		icon = parcel.readString();
		url = parcel.readString();
		name = parcel.readString();
		desc = parcel.readString();
		mediaId = parcel.readInt();
		preview = parcel.readString();
		type = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<FrontPasterDTO> CREATOR = new Parcelable.Creator<FrontPasterDTO>() {
		public FrontPasterDTO createFromParcel(Parcel parcel) {
			return new FrontPasterDTO(parcel);
		}

		public FrontPasterDTO[] newArray(int size) {
			return new FrontPasterDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(fontId);
		out.writeInt(id);
		out.writeInt(duration);
		out.writeInt(sort);
		out.writeInt(aspect);
		out.writeString(icon);
		out.writeString(url);
		out.writeString(name);
		out.writeString(desc);
		out.writeInt(mediaId);
		out.writeString(preview);
		out.writeInt(type);
	}
}
