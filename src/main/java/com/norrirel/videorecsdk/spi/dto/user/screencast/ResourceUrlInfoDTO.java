/*
 * Carries a resource URL with its game id, resource type, id and weight through an Android Parcel.
 * writeToParcel writes two ints, a string, a long and an int, and the private Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class ResourceUrlInfoDTO implements Parcelable {

	/**
	 * 游戏ID
	 */
	public int gameId;

	/**
	 * 资源类型
	 */
	public int resourceType;

	/**
	 * 资源URL
	 */
	public String resourceUrl;

	/**
	 * ID
	 */
	public long id;

	/**
	 * 权重，越大越靠前
	 */
	public int weight;

	public ResourceUrlInfoDTO() {
	}

	private ResourceUrlInfoDTO(Parcel parcel) {
		gameId = parcel.readInt();
		resourceType = parcel.readInt();
		resourceUrl = parcel.readString();
		// id is read as a long to match writeLong; the trailing weight int depends on those eight
		// bytes being consumed first.
		id = parcel.readLong();
		weight = parcel.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ResourceUrlInfoDTO> CREATOR = new Parcelable.Creator<ResourceUrlInfoDTO>() {
		public ResourceUrlInfoDTO createFromParcel(Parcel parcel) {
			return new ResourceUrlInfoDTO(parcel);
		}

		public ResourceUrlInfoDTO[] newArray(int size) {
			return new ResourceUrlInfoDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(gameId);
		out.writeInt(resourceType);
		out.writeString(resourceUrl);
		out.writeLong(id);
		out.writeInt(weight);
	}
}
