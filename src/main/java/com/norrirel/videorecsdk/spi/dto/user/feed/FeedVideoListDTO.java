/*
 * Represents one page of feed videos: a paging record from com.norrirel.cs.spi.dto plus the videos
 * on that page. writeToParcel writes the pagination with writeParcelable, then the video list as a
 * typed list. The private constructor behind CREATOR reads them back in that order, decoding the
 * list through FeedVideoDTO.CREATOR into the list made by the field initializer.
 */
package com.norrirel.videorecsdk.spi.dto.user.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.norrirel.cs.spi.dto.NGPagination;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class FeedVideoListDTO implements Parcelable {
    public NGPagination page;
    public List<FeedVideoDTO> feedVideoList = new ArrayList<>();

    public FeedVideoListDTO() {
    }

    private FeedVideoListDTO(Parcel in) {
        page = in.readParcelable(NGPagination.class.getClassLoader());
        in.readTypedList(feedVideoList, FeedVideoDTO.CREATOR);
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

    public static final Creator<FeedVideoListDTO> CREATOR = new Creator<FeedVideoListDTO>() {
        @Override
        public FeedVideoListDTO createFromParcel(Parcel in) {
            return new FeedVideoListDTO(in);
        }

        @Override
        public FeedVideoListDTO[] newArray(int size) {
            return new FeedVideoListDTO[size];
        }
    };
}
