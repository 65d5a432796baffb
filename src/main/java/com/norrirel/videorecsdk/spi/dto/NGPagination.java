/*
 * Holds the same seven paging ints as a Parcelable, with the parcel order pageCount, total,
 * nextPage, totalPage, size, start, currPage shared by writeToParcel and the private constructor
 * that CREATOR calls. This order differs from the NGPagination type in com.norrirel.cs.spi.dto. A
 * parcel written by one and read by the other therefore swaps values between fields without any
 * error, since every slot is an int.
 */
package com.norrirel.videorecsdk.spi.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class NGPagination implements Parcelable {
    public int pageCount;
    public int total;
    public int nextPage;
    public int totalPage;
    public int size;
    public int start;
    public int currPage;

    public NGPagination() {
    }

    private NGPagination(Parcel in) {
        pageCount = in.readInt();
        total = in.readInt();
        nextPage = in.readInt();
        totalPage = in.readInt();
        size = in.readInt();
        start = in.readInt();
        currPage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pageCount);
        out.writeInt(total);
        out.writeInt(nextPage);
        out.writeInt(totalPage);
        out.writeInt(size);
        out.writeInt(start);
        out.writeInt(currPage);
    }

    public static final Creator<NGPagination> CREATOR = new Creator<NGPagination>() {
        @Override
        public NGPagination createFromParcel(Parcel in) {
            return new NGPagination(in);
        }

        @Override
        public NGPagination[] newArray(int size) {
            return new NGPagination[size];
        }
    };
}
