/*
 * Represents one page of published videos: a pagination record from com.norrirel.cs.spi.dto and a
 * list of PublishedVideoDTO. The pagination goes first through writeParcelable, which records its
 * class and allows null, then the list follows as a typed list. The private constructor behind
 * CREATOR reads both back in that order, decoding list elements with PublishedVideoDTO.CREATOR.
 */
package com.norrirel.videorecsdk.spi.dto.user.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.norrirel.cs.spi.dto.NGPagination;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class PublishedVideoListDTO implements Parcelable {
    public NGPagination page;
    public List<PublishedVideoDTO> feedVideoList = new ArrayList<>();

    public PublishedVideoListDTO() {
    }

    private PublishedVideoListDTO(Parcel in) {
        page = in.readParcelable(NGPagination.class.getClassLoader());
        in.readTypedList(feedVideoList, PublishedVideoDTO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(page, flags);
        out.writeTypedList(feedVideoList);
    }

    public static final Creator<PublishedVideoListDTO> CREATOR = new Creator<PublishedVideoListDTO>() {
        @Override
        public PublishedVideoListDTO createFromParcel(Parcel in) {
            return new PublishedVideoListDTO(in);
        }

        @Override
        public PublishedVideoListDTO[] newArray(int size) {
            return new PublishedVideoListDTO[size];
        }
    };
}
