/*
 * Extends MediaInfo with frame size, an original path, a game id and a candidate flag, and carries
 * them through a Parcel by appending them after the superclass fields and reading them back in the
 * same order.
 */
package com.aliyun.svideo.base;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfoEx extends MediaInfo {

    /**
     * Equality is by reference only, so two instances holding identical field values are not equal
     * in list lookups or removals.
     */
    @Override
    public boolean equals(Object o) {
        return this==o;
    }

    public int width;
    public int height;
    public boolean isCandidate;
    public String orgPath;
    public int gameId;

    public MediaInfoEx() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.orgPath);
        dest.writeInt(this.gameId);
        // The flag travels as one byte, 1 or 0; the reading constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isCandidate ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the exact order writeToParcel writes: superclass fields, width, height,
     * orgPath, gameId, then the flag.
     */
    protected MediaInfoEx(Parcel in) {
        super(in);
        this.width = in.readInt();
        this.height = in.readInt();
        this.orgPath = in.readString();
        this.gameId = in.readInt();
        this.isCandidate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MediaInfoEx> CREATOR = new Parcelable.Creator<MediaInfoEx>() {
        @Override
        public MediaInfoEx createFromParcel(Parcel source) {
            return new MediaInfoEx(source);
        }

        @Override
        public MediaInfoEx[] newArray(int size) {
            return new MediaInfoEx[size];
        }
    };
}
