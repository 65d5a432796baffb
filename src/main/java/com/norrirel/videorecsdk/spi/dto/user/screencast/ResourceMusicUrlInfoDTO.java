/*
 * Describes a resource through an Android Parcel: thumbnail, large, medium and HD cover URLs, an
 * id, weight, name, resource URL, game id and resource type. writeToParcel and the private Parcel
 * constructor, reached through CREATOR, process the ten fields in the same order.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class ResourceMusicUrlInfoDTO implements Parcelable {

	/**
	 * 缩略图地址
	 */
	public String coverUrlThumb;

	/**
	 * 大缩略图地址
	 */
	public String coverUrlLarge;

	/**
	 * 中缩略图地址-适用视频
	 */
	public String coverUrlMedium;

	/**
	 * ID
	 */
	public long id;

	/**
	 * 权重，越大越靠前
	 */
	public int weight;

	/**
	 * 高清背景图
	 */
	public String coverUrlHD;

	/**
	 * 名称
	 */
	public String name;

	/**
	 * 资源URL
	 */
	public String resourceUrl;

	/**
	 * 游戏ID
	 */
	public int gameId;

	/**
	 * 资源类型
	 */
	public int resourceType;

	public ResourceMusicUrlInfoDTO() {
	}

	private ResourceMusicUrlInfoDTO(Parcel parcel) {
		coverUrlThumb = parcel.readString();
		coverUrlLarge = parcel.readString();
		coverUrlMedium = parcel.readString();
		// id is a long and must be read with readLong to match writeLong. An int read here would
		// leave part of the value unread and misalign weight and every field after it.
		id = parcel.readLong();
		weight = parcel.readInt();
		// coverUrlHD comes after weight rather than beside the other cover URLs, so its position
		// follows writeToParcel, not the field grouping.
		coverUrlHD = parcel.readString();
		name = parcel.readString();
		resourceUrl = parcel.readString();
		gameId = parcel.readInt();
		resourceType = parcel.readInt();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ResourceMusicUrlInfoDTO> CREATOR = new Parcelable.Creator<ResourceMusicUrlInfoDTO>() {
		public ResourceMusicUrlInfoDTO createFromParcel(Parcel parcel) {
			return new ResourceMusicUrlInfoDTO(parcel);
		}

		public ResourceMusicUrlInfoDTO[] newArray(int size) {
			return new ResourceMusicUrlInfoDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(coverUrlThumb);
		out.writeString(coverUrlLarge);
		out.writeString(coverUrlMedium);
		out.writeLong(id);
		out.writeInt(weight);
		out.writeString(coverUrlHD);
		out.writeString(name);
		out.writeString(resourceUrl);
		out.writeInt(gameId);
		out.writeInt(resourceType);
	}
}
