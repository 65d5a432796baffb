/*
 * Describes one downloadable material (id, download path, duration, icon, weight, author, type,
 * game id, height and name) and copies it through an Android Parcel. writeToParcel and the private
 * Parcel constructor handle the ten fields in one shared order, and CREATOR is the only route into
 * that constructor.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class MaterialListDTO implements Parcelable {

	/**
	 * ID
	 */
	public int id;

	/**
	 * 下载路径
	 */
	public String download;

	/**
	 * 时长
	 */
	public int duration;

	/**
	 * icon图标路径
	 */
	public String icon;

	/**
	 * 权重越大越靠前
	 */
	public int materialWeight;

	/**
	 * 创建者
	 */
	public String author;

	/**
	 * 类型
	 */
	public int type;

	/**
	 * gameId
	 */
	public int gameId;

	/**
	 * 素材高度
	 */
	public int materialHeight;

	/**
	 * 素材名称
	 */
	public String name;

	public MaterialListDTO() {
	}

	private MaterialListDTO(Parcel parcel) {
		id = parcel.readInt();
		download = parcel.readString();
		duration = parcel.readInt();
		icon = parcel.readString();
		materialWeight = parcel.readInt();
		author = parcel.readString();
		type = parcel.readInt();
		// type, gameId and materialHeight are three adjacent ints, so reordering them would not
		// shift any later read but would silently swap their values; keep this sequence identical
		// to writeToParcel.
		gameId = parcel.readInt();
		materialHeight = parcel.readInt();
		name = parcel.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MaterialListDTO> CREATOR = new Parcelable.Creator<MaterialListDTO>() {
		public MaterialListDTO createFromParcel(Parcel parcel) {
			return new MaterialListDTO(parcel);
		}

		public MaterialListDTO[] newArray(int size) {
			return new MaterialListDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(download);
		out.writeInt(duration);
		out.writeString(icon);
		out.writeInt(materialWeight);
		out.writeString(author);
		out.writeInt(type);
		out.writeInt(gameId);
		out.writeInt(materialHeight);
		out.writeString(name);
	}
}
