/*
 * Pairs a uri with a list of URL strings and moves them through a Parcel, uri first and list
 * second. writeToParcel and the private constructor must keep that same order.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class ScIconSelected implements Parcelable {
    public String uri;
    public List<String> urlList = new ArrayList<>();


    public ScIconSelected() {
        urlList = new ArrayList<>();
    }

    /**
     * Replaces urlList with a fresh list because readList adds to whatever list it is given
     * instead of building a new one.
     */
    private ScIconSelected(Parcel in) {
        uri = in.readString();
        urlList = new ArrayList<>();
        in.readList(urlList, String.class.getClassLoader());
    }

    public static final Creator<ScIconSelected> CREATOR = new Creator<ScIconSelected>() {
        @Override
        public ScIconSelected createFromParcel(Parcel in) {
            return new ScIconSelected(in);
        }

        @Override
        public ScIconSelected[] newArray(int size) {
            return new ScIconSelected[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeList(urlList);
    }
}
