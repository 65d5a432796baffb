/*
 * Holds six int paging counters and lets them cross Android Parcels; writeToParcel and the private
 * Parcel constructor move the same fields in the same order.
 */
package com.brivovia.client.common.protocol.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class NgPagination implements Parcelable {

    public int size;
    public int totalPage;
    public int nextPage;
    public int currPage;
    public int pageCount;
    public int total;

    public NgPagination() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private constructor; reordering either
        // side shifts every later value into the wrong field.
        dest.writeInt(this.size);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.nextPage);
        dest.writeInt(this.currPage);
        dest.writeInt(this.pageCount);
        dest.writeInt(this.total);
    }

    private NgPagination(Parcel in) {
        this.size = in.readInt();
        this.totalPage = in.readInt();
        this.nextPage = in.readInt();
        this.currPage = in.readInt();
        this.pageCount = in.readInt();
        this.total = in.readInt();
    }

    /**
     * CREATOR is the static field Parcel uses to rebuild instances; newArray returns an array of
     * nulls of the requested size.
     */
    public static final Creator<NgPagination> CREATOR = new Creator<NgPagination>() {
        @Override
        public NgPagination createFromParcel(Parcel source) {
            return new NgPagination(source);
        }

        @Override
        public NgPagination[] newArray(int size) {
            return new NgPagination[size];
        }
    };
}
