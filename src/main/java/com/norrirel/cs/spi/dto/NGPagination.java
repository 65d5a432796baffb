/*
 * Carries paging state as seven public int fields and flattens them into an Android Parcel.
 * writeToParcel writes the ints in one fixed order, and the private Parcel constructor, reached
 * through CREATOR, reads them back in that same order. The two methods must change together, or
 * every field after an edit is read into the wrong slot.
 */
package com.norrirel.cs.spi.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * 分页模型实体
 *
 */
@TypeKeepRef
public class NGPagination implements Parcelable{



    public int nextPage;
    public int pageCount;
    public int total;
    public int currPage;

    public int size;
    public int start;
    public int totalPage;

    public NGPagination() {
    }

    private NGPagination(Parcel in) {
        nextPage = in.readInt();
        pageCount = in.readInt();
        total = in.readInt();
        currPage = in.readInt();
        size = in.readInt();
        start = in.readInt();
        totalPage = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(nextPage);
        out.writeInt(pageCount);
        out.writeInt(total);
        out.writeInt(currPage);
        out.writeInt(size);
        out.writeInt(start);
        out.writeInt(totalPage);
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
