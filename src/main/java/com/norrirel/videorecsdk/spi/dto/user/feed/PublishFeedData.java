/*
 * Carries the content id of a published feed item as a single long, written by writeToParcel and
 * read back by the private constructor that CREATOR calls.
 */
package com.norrirel.videorecsdk.spi.dto.user.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class PublishFeedData implements Parcelable {

    public long contentId;

    public PublishFeedData() {
    }

    private PublishFeedData(Parcel in) {
        // One long is both written and read, so the parcel payload for this type is eight bytes.
        contentId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(contentId);
    }

    public static final Creator<PublishFeedData> CREATOR = new Creator<PublishFeedData>() {
        @Override
        public PublishFeedData createFromParcel(Parcel in) {
            return new PublishFeedData(in);
        }

        @Override
        public PublishFeedData[] newArray(int size) {
            return new PublishFeedData[size];
        }
    };
}
