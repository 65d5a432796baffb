/*
 * Describes one course video (its creator, source file name and URL, cover images, content id and
 * a list of CourseVideoResourceDTO variants) and moves it through an Android Parcel. writeToParcel
 * and the private Parcel constructor handle the seven fields in one fixed order. The creator is
 * nested as a Parcelable, and the variants go as a typed list decoded by
 * CourseVideoResourceDTO.CREATOR. The getters and setters read and assign the same public fields
 * directly.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class CourseVideoDTO implements Parcelable {

	/**
	 * 创建者
	 */
	public TemplateUserDTO user;

	/**
	 * 源文件名
	 */
	public String sourceName;

	/**
	 * 视频信息列表
	 */
	public List<CourseVideoResourceDTO> videoResourceList;

	/**
	 * 封面
	 */
	public String cover;

	/**
	 * 源文件url
	 */
	public String sourceUrl;

	/**
	 * 内容ID
	 */
	public long contentId;
	
	/**
	 * GIF封面
	 */
	public String gifCover;

	public CourseVideoDTO() {
		// An empty list is created up front so a default-built instance already holds a list to
		// append variants to.
		this.videoResourceList = new ArrayList<CourseVideoResourceDTO>();
	}

	private CourseVideoDTO(Parcel parcel) {
		// The creator is read with TemplateUserDTO's class loader so the nested Parcelable's class
		// can be resolved; this pairs with writeParcelable in writeToParcel.
		user = parcel.readParcelable(TemplateUserDTO.class.getClassLoader());
		sourceName = parcel.readString();
		videoResourceList = new ArrayList<CourseVideoResourceDTO>();
		parcel.readTypedList(videoResourceList, CourseVideoResourceDTO.CREATOR);
		cover = parcel.readString();
		sourceUrl = parcel.readString();
		contentId = parcel.readLong();
		gifCover = parcel.readString();
	}

	public TemplateUserDTO getUser() {
		return user;
	}

	public void setUser(TemplateUserDTO user) {
		this.user = user;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public List<CourseVideoResourceDTO> getVideoResourceList() {
		return videoResourceList;
	}

	public void setVideoResourceList(List<CourseVideoResourceDTO> videoResourceList) {
		this.videoResourceList = videoResourceList;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public long getContentId() {
		return contentId;
	}

	public void setContentId(long contentId) {
		this.contentId = contentId;
	}

	public String getGifCover() {
		return gifCover;
	}

	public void setGifCover(String gifCover) {
		this.gifCover = gifCover;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<CourseVideoDTO> CREATOR = new Parcelable.Creator<CourseVideoDTO>() {
		public CourseVideoDTO createFromParcel(Parcel parcel) {
			return new CourseVideoDTO(parcel);
		}

		public CourseVideoDTO[] newArray(int size) {
			return new CourseVideoDTO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {

		// The creator is written first, so it must stay the first read in the Parcel constructor,
		// since every later field is located by position alone.
		out.writeParcelable(user, flags);

		out.writeString(sourceName);
		out.writeTypedList(videoResourceList);
		out.writeString(cover);
		out.writeString(sourceUrl);
		out.writeLong(contentId);
		out.writeString(gifCover);
	}
}
