/*
 * Holds an id string and a long offset and lets them travel through an Android Parcel.
 * writeToParcel writes the id and then the offset, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order, so the two sides must change
 * together. The component accessors, copy and toString follow the Kotlin data-class style.
 */
package com.selberix.android.videorecsdk.common.draft.data.extension.base;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public class MajorVideoInfo implements Parcelable {

    private String id;
    private long offset;

    public MajorVideoInfo(
            String id,
            long offset
    ) {
        this.id = id;
        this.offset = offset;
    }

    public static final CREATOR CREATOR = new CREATOR();

    /**
     * Leaves id null and offset 0, so toString then prints id=null, offset=0.
     */
    public MajorVideoInfo() {
        this(null, 0);
    }

    public MajorVideoInfo(Parcel in) {
        this(
                in.readString(),
                in.readLong()
        );
    }

    public final String component1() {
        return this.id;
    }

    public final long component2() {
        return this.offset;
    }

    /**
     * Builds a new instance and leaves this one as it is, so both values must be passed even when
     * only one changes.
     */
    public final MajorVideoInfo copy(String id, long offset) {
        return new MajorVideoInfo(id, offset);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Ids are compared with Intrinsics.areEqual and offsets with ==, and both must match.
     */
    public boolean equals(Object obj) {
        // The same reference returns true before any field is read, and null or another type falls
        // through to false.
        if (this != obj) {
            if (obj instanceof MajorVideoInfo) {
                if (!Intrinsics.areEqual(this.id, ((MajorVideoInfo) obj).id)) {
                    return false;
                }

                if ((this.offset == ((MajorVideoInfo) obj).offset)) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    public final String getId() {
        return this.id;
    }

    public final long getOffset() {
        return this.offset;
    }

    /**
     * For example, id v1 with offset 250 gives MajorVideoInfo(id=v1, offset=250).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("MajorVideoInfo(id=");
        sb.append(this.id);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(offset);
    }

    public static final class CREATOR implements Creator<MajorVideoInfo> {
        /**
         * The private constructor sends outside code to the static CREATOR field.
         */
        private CREATOR() {
        }

        @Override
        public MajorVideoInfo createFromParcel(Parcel source) {
            return new MajorVideoInfo(source);
        }

        @Override
        public MajorVideoInfo[] newArray(int size) {
            return new MajorVideoInfo[size];
        }
    }
}
