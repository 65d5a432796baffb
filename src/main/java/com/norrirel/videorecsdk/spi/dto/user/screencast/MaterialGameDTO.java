/*
 * Pairs a game id with its name and logo URL and sends them through an Android Parcel.
 * writeToParcel writes the int and then the two strings, and the private constructor, reached
 * through CREATOR, reads them back in that order. describeContents returns 0 because no file
 * descriptors are written.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class MaterialGameDTO implements Parcelable {

	/**
	 * 游戏ID
	 */
	public int gameId;

	/**
	 * 游戏名称
	 */
	public String gameName;

	/**
	 * 游戏LOGO
	 */
	public String logoUrl;

	public MaterialGameDTO() {
		
	}

	private MaterialGameDTO(Parcel parcel) {
		gameId = parcel.readInt();
		gameName = parcel.readString();
		logoUrl = parcel.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MaterialGameDTO> CREATOR = new Parcelable.Creator<MaterialGameDTO>() {
		public MaterialGameDTO createFromParcel(Parcel parcel) {
			return new MaterialGameDTO(parcel);
		}

		public MaterialGameDTO[] newArray(int size) {
			return new MaterialGameDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(gameId);
		out.writeString(gameName);
		out.writeString(logoUrl);
	}
}
