/*
 * Pairs a list of URL strings with a uri and parcels them list first, then uri. This is the
 * reverse of ScFileUrl's order, so the two formats are not interchangeable.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class ScIcon implements Parcelable {
    public List<String> urlList = new ArrayList<>();
    public String uri;

    public ScIcon() {
        urlList = new ArrayList<>();
    }

    /**
     * No new list is made here. readList appends into the empty list from the field initializer,
     * which must stay in place, or this line fails whenever the parcel holds entries.
     */
    private ScIcon(Parcel in) {
        in.readList(urlList, String.class.getClassLoader());
        uri = in.readString();
    }

    public static final Creator<ScIcon> CREATOR = new Creator<ScIcon>() {
        @Override
        public ScIcon createFromParcel(Parcel in) {
            return new ScIcon(in);
        }

        @Override
        public ScIcon[] newArray(int size) {
            return new ScIcon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(urlList);
        dest.writeString(uri);
    }
}
