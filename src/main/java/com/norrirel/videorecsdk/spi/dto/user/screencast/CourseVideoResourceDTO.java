/*
 * Holds one encoded variant of a video (resolution label, pixel height and width, container
 * format, file URL and length in seconds) and flattens it into an Android Parcel as an element of
 * CourseVideoDTO's typed list. writeToParcel and the private Parcel constructor walk the six
 * fields in the same order: a string, two longs, two strings and a double.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class CourseVideoResourceDTO implements Parcelable {

	/**
	 * 分辨率
	 */
	public String resolution;

	/**
	 * 视频文件高度
	 */
	public long height;

	/**
	 * 视频文件宽度
	 */
	public long width;

	/**
	 * 封装格式
	 */
	public String format;

	/**
	 * 视频文件URL
	 */
	public String videoUrl;
	
	/**
	 * 视频文件时长（s）
	 */
	public double duration;

	public CourseVideoResourceDTO() {
	}

	private CourseVideoResourceDTO(Parcel parcel) {
		resolution = parcel.readString();
		// Height comes before width in both directions; swapping the order on only one side would
		// silently exchange the two dimensions.
		height = parcel.readLong();
		width = parcel.readLong();
		format = parcel.readString();
		videoUrl = parcel.readString();
		duration = parcel.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CourseVideoResourceDTO> CREATOR = new Parcelable.Creator<CourseVideoResourceDTO>() {
		public CourseVideoResourceDTO createFromParcel(Parcel parcel) {
			return new CourseVideoResourceDTO(parcel);
		}

		public CourseVideoResourceDTO[] newArray(int size) {
			return new CourseVideoResourceDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(resolution);
		out.writeLong(height);
		out.writeLong(width);
		out.writeString(format);
		out.writeString(videoUrl);
		out.writeDouble(duration);
	}
}
