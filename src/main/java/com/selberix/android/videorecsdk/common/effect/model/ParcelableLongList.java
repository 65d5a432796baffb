/*
 * An ArrayList of Long that writes itself to a Parcel as one long array. CREATOR rebuilds it from
 * that array in the same element order. describeContents returns 0 because no file descriptors are
 * written.
 */
package com.selberix.android.videorecsdk.common.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of longs (beat positions) that can be kept in a Bundle.
 */
public class ParcelableLongList extends ArrayList<Long> implements Parcelable {

    public static final Creator<ParcelableLongList> CREATOR = new Creator<ParcelableLongList>() {
        @Override
        public ParcelableLongList createFromParcel(Parcel in) {
            ParcelableLongList list = new ParcelableLongList();
            // Reads the single array that writeToParcel wrote, so the two sides must stay in step.
            long[] values = in.createLongArray();
            for (long value : values) {
                list.add(value);
            }
            return list;
        }

        @Override
        public ParcelableLongList[] newArray(int size) {
            return new ParcelableLongList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long[] values = new long[size()];
        for (int i = 0; i < values.length; i++) {
            // Each element is unboxed here, so the list must hold no null when it is parceled.
            values[i] = get(i);
        }
        dest.writeLongArray(values);
    }
}
