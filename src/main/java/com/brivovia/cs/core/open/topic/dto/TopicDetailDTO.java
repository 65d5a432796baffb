/*
 * Carries one topic's id, texts, image links and its view and content counts, and packs them into
 * a Parcel and back through the private constructor.
 */
package com.brivovia.cs.core.open.topic.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class TopicDetailDTO implements Parcelable {

    public long topicId;
    public String topicDesc;
    public String logoUrl;
    public int topicViewCount;
    public int topicContentCount;
    public String topicTipsWordUrl;
    public String topicName;

    public TopicDetailDTO() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (a long, two strings, two ints, two strings) must equal the read order
        // below, or values land in the wrong fields.
        dest.writeLong(this.topicId);
        dest.writeString(this.topicDesc);
        dest.writeString(this.logoUrl);
        dest.writeInt(this.topicViewCount);
        dest.writeInt(this.topicContentCount);
        dest.writeString(this.topicTipsWordUrl);
        dest.writeString(this.topicName);
    }

    private TopicDetailDTO(Parcel in) {
        this.topicId = in.readLong();
        // readString returns null where null was written, so any of the string fields may be null
        // after unparceling.
        this.topicDesc = in.readString();
        this.logoUrl = in.readString();
        this.topicViewCount = in.readInt();
        this.topicContentCount = in.readInt();
        this.topicTipsWordUrl = in.readString();
        this.topicName = in.readString();
    }

    /**
     * TopicListDTO passes this CREATOR to readTypedList when it rebuilds its list.
     */
    public static final Creator<TopicDetailDTO> CREATOR = new Creator<TopicDetailDTO>() {
        @Override
        public TopicDetailDTO createFromParcel(Parcel source) {
            return new TopicDetailDTO(source);
        }

        @Override
        public TopicDetailDTO[] newArray(int size) {
            return new TopicDetailDTO[size];
        }
    };
}
