/*
 * Carries a named group of CourseDTO entries, with an id and a style flag, across Android Parcel
 * boundaries. writeToParcel emits id, styleType, name and then the typed course list. The private
 * Parcel constructor, reached only through CREATOR, reads them back in that same order.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class CourseGroupDTO implements Parcelable {
	/**
	 * Id
	 */
	public int id;

	/**
	 * 是否是推荐的精选；1-精选，2-普通
	 */
	public int styleType;
	
	/**
	 * 名称
	 */
	public String name;
	
	/**
	 * 课程列表
	 */
	public List<CourseDTO> courseList;
	
	public CourseGroupDTO() {
		// The list starts empty so a default-built instance already has a list to add courses to.
		this.courseList = new ArrayList<CourseDTO>();
	}
	
	private CourseGroupDTO(Parcel parcel){
		id = parcel.readInt();
		styleType = parcel.readInt();
		name = parcel.readString();
		
		courseList = new ArrayList<CourseDTO>();
		parcel.readTypedList(courseList, CourseDTO.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<CourseGroupDTO> CREATOR = new Parcelable.Creator<CourseGroupDTO>() {  
		public CourseGroupDTO createFromParcel(Parcel parcel) {  
			return new CourseGroupDTO(parcel);  
		}  

		public CourseGroupDTO[] newArray(int size) {  
			return new CourseGroupDTO[size];  
		}  
	};

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeInt(styleType);
		out.writeString(name);
		
		out.writeTypedList(courseList);
	}
}
