/*
 * Describes a downloadable font (name, icon, download URL, id, level, banner and sort key) and
 * copies it through an Android Parcel. The private constructor, used only by CREATOR, reads the
 * seven fields in exactly the order writeToParcel writes them, because a Parcel carries no field
 * names.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class FontDTO implements Parcelable {

	/**
	 * 字体名称
	 */
	public String name;

	/**
	 * 字体icon
	 */
	public String icon;

	/**
	 * 字体下载路径
	 */
	public String url;

	/**
	 * id
	 */
	public int id;

	/**
	 * 等级
	 */
	public int level;

	/**
	 * 字体banner
	 */
	public String banner;

	/**
	 * 排序,数字越小，排序越前面
	 */
	public int sort;

	public FontDTO() {
	}

	private FontDTO(Parcel parcel) {
		name = parcel.readString();
		icon = parcel.readString();
		url = parcel.readString();
		// Ints and strings interleave here exactly as in writeToParcel, so reading sort before
		// banner would misplace both values.
		id = parcel.readInt();
		level = parcel.readInt();
		banner = parcel.readString();
		sort = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<FontDTO> CREATOR = new Parcelable.Creator<FontDTO>() {
		public FontDTO createFromParcel(Parcel parcel) {
			return new FontDTO(parcel);
		}

		public FontDTO[] newArray(int size) {
			return new FontDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(icon);
		out.writeString(url);
		out.writeInt(id);
		out.writeInt(level);
		out.writeString(banner);
		out.writeInt(sort);
	}
}
