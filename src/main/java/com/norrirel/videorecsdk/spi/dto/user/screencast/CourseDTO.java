package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.io.Serializable;

/**
 * One course of a course group: its video, the template it teaches, and the group it is listed
 * under (categoryId, set by the list from the group id). Passed to the preview as "course_dto";
 * parcelled in field order id, name, previewPic, templateId, categoryId, video.
 */
@TypeKeepRef
public class CourseDTO implements Serializable, Parcelable {

    public int id;
    public String name;
    public String previewPic;
    public int templateId;
    public int categoryId;
    public CourseVideoDTO video;

    public CourseDTO() {
    }

    private CourseDTO(Parcel in) {
        id = in.readInt();
        name = in.readString();
        previewPic = in.readString();
        templateId = in.readInt();
        categoryId = in.readInt();
        video = in.readParcelable(CourseVideoDTO.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewPic() {
        return previewPic;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public CourseVideoDTO getVideo() {
        return video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(previewPic);
        out.writeInt(templateId);
        out.writeInt(categoryId);
        out.writeParcelable(video, flags);
    }

    public static final Creator<CourseDTO> CREATOR = new Creator<CourseDTO>() {
        @Override
        public CourseDTO createFromParcel(Parcel in) {
            return new CourseDTO(in);
        }

        @Override
        public CourseDTO[] newArray(int size) {
            return new CourseDTO[size];
        }
    };
}
