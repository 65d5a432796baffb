/*
 * Row model for the topic list, shared by title and item rows. Title rows use only type and
 * topicName, while item rows carry the topic details and the isChecked selection flag. Instances
 * can be written to and restored from an Android Parcel.
 */
package com.selberix.android.videorecsdk.topic;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicInfo implements Parcelable {
    /**
     * Title and item types alternate per section: content is 0/1, participated 2/3 and hot 4/5.
     * The adapter uses these values directly as view types.
     */
    public static final int TYPE_CONTENT_TITLE = 0;
    public static final int TYPE_CONTENT_ITEM = 1;
    public static final int TYPE_PARTICIPATED_TITLE = 2;
    public static final int TYPE_PARTICIPATED_ITEM = 3;
    public static final int TYPE_HOT_TITLE = 4;
    public static final int TYPE_HOT_ITEM = 5;
    public int type; // one of the TYPE_* constants
    public long topicId;
    public String topicTipsWordUrl;
    public int topicViewCount;
    public String logoUrl;
    public String topicDesc;
    public int topicContentCount;
    public String topicName;
    public boolean isChecked;

    public TopicInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order. isChecked is stored as a single byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeLong(this.topicId);
        dest.writeString(this.topicTipsWordUrl);
        dest.writeInt(this.topicViewCount);
        dest.writeString(this.logoUrl);
        dest.writeString(this.topicDesc);
        dest.writeInt(this.topicContentCount);
        dest.writeString(this.topicName);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    /**
     * Any reordering here or in writeToParcel must be made in both, or values land in the wrong
     * fields.
     */
    protected TopicInfo(Parcel in) {
        this.type = in.readInt();
        this.topicId = in.readLong();
        this.topicTipsWordUrl = in.readString();
        this.topicViewCount = in.readInt();
        this.logoUrl = in.readString();
        this.topicDesc = in.readString();
        this.topicContentCount = in.readInt();
        this.topicName = in.readString();
        this.isChecked = in.readByte() != 0;
    }

    public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel source) {
            return new TopicInfo(source);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };
}
