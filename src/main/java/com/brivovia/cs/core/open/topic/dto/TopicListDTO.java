/*
 * Bundles a display count, a list of TopicDetailDTO and an NGPagination page, and moves them
 * through a Parcel in that order.
 */
package com.brivovia.cs.core.open.topic.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.norrirel.cs.spi.dto.NGPagination;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class TopicListDTO implements Parcelable {

    public int defaultDisplayCount;
    /**
     * Starts as an empty list so the Parcel constructor can fill it in place with readTypedList.
     */
    public List<TopicDetailDTO> list = new ArrayList<TopicDetailDTO>();
    public NGPagination page;

    public TopicListDTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.defaultDisplayCount);
        // writeTypedList writes each TopicDetailDTO through its own writeToParcel.
        dest.writeTypedList(list);
        dest.writeParcelable(this.page, flags);
    }

    private TopicListDTO(Parcel in) {
        this.defaultDisplayCount = in.readInt();
        in.readTypedList(this.list, TopicDetailDTO.CREATOR);
        // The page is read with NGPagination's class loader; a page written as null comes back
        // null.
        this.page = in.readParcelable(NGPagination.class.getClassLoader());
    }

    public static final Creator<TopicListDTO> CREATOR = new Creator<TopicListDTO>() {
        @Override
        public TopicListDTO createFromParcel(Parcel source) {
            return new TopicListDTO(source);
        }

        @Override
        public TopicListDTO[] newArray(int size) {
            return new TopicListDTO[size];
        }
    };
}
