/*
 * Describes a recommended music track (source, online URL, id, duration, artist, background image
 * and title) and moves it through an Android Parcel as seven strings written and read in one
 * order.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class RecommendMusicDTO implements Parcelable {

	/**
	 * 音乐来源
	 */
	public String source;

	/**
	 * 音乐线上URL地址
	 */
	public String url;

	/**
	 * 音乐ID
	 */
	public String musicId;

	/**
	 * 音乐时长,单位ms
	 */
	public String duration;

	/**
	 * 音乐作者名
	 */
	public String artistName;

	/**
	 * 音乐background picture
	 */
	public String image;

	/**
	 * 音乐名
	 */
	public String title;

	public RecommendMusicDTO() {
	}

	private RecommendMusicDTO(Parcel parcel) {
		source = parcel.readString();
		url = parcel.readString();
		musicId = parcel.readString();
		// duration stays a string holding milliseconds and passes through the Parcel unparsed, so
		// turning it into a number means changing both this read and writeToParcel.
		duration = parcel.readString();
		artistName = parcel.readString();
		image = parcel.readString();
		title = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RecommendMusicDTO> CREATOR = new Parcelable.Creator<RecommendMusicDTO>() {
		public RecommendMusicDTO createFromParcel(Parcel parcel) {
			return new RecommendMusicDTO(parcel);
		}

		public RecommendMusicDTO[] newArray(int size) {
			return new RecommendMusicDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// All seven fields are strings, so a misordered pair would not fail; it would just swap
		// text between fields.
		out.writeString(source);
		out.writeString(url);
		out.writeString(musicId);
		out.writeString(duration);
		out.writeString(artistName);
		out.writeString(image);
		out.writeString(title);
	}
}
