/*
 * Holds one picked file's path, text, trim range and slot or selection flags, and carries it
 * between components as a Parcelable. writeToParcel and the Parcel constructor move all sixteen
 * fields in one fixed order, and CREATOR rebuilds an instance through that constructor; Transcoder
 * also uses this round trip to clone a pick.
 */
package com.aliyun.svideo.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked media file (video or image) and its place in a composition. Times are in ms.
 */
public class MediaInfo implements Parcelable {
    public String filePath;
    public String thumbnailPath;
    public String mimeType;
    public String title;
    public long startTime;
    public long duration;
    public int id;
    public long addTime;
    public boolean isSquare;
    public int type;
    /** Template slot state; 2 means the slot is filled. */
    public int state;
    public boolean isSelect;
    public boolean isLocked;
    public boolean isCandidateToCompose;
    public int transitionType;
    public int userVideoIndex;

    /**
     * An empty pick has null strings, numbers at 0 and flags at false until callers set the public
     * fields one by one.
     */
    public MediaInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on only one side shifts every later read
     * onto the wrong bytes.
     */
    protected MediaInfo(Parcel in) {
        filePath = in.readString();
        thumbnailPath = in.readString();
        mimeType = in.readString();
        title = in.readString();
        startTime = in.readLong();
        duration = in.readLong();
        id = in.readInt();
        addTime = in.readLong();
        // Booleans travel as a single byte, 1 for true and 0 for false, matching the writes; any
        // non-zero byte reads back as true.
        isSquare = in.readByte() != 0;
        type = in.readInt();
        state = in.readInt();
        isSelect = in.readByte() != 0;
        isLocked = in.readByte() != 0;
        isCandidateToCompose = in.readByte() != 0;
        transitionType = in.readInt();
        userVideoIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(thumbnailPath);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeInt(id);
        dest.writeLong(addTime);
        dest.writeByte(isSquare ? (byte) 1 : (byte) 0);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeByte(isSelect ? (byte) 1 : (byte) 0);
        dest.writeByte(isLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(isCandidateToCompose ? (byte) 1 : (byte) 0);
        dest.writeInt(transitionType);
        dest.writeInt(userVideoIndex);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and primitives, with no file
        // descriptors.
        return 0;
    }

    /**
     * Rebuilds instances when a Parcel or Bundle is read back; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
