/*
 * Holds a uri string and a list of URL strings and parcels them, writing uri first and then the
 * list, which is the order the private constructor reads them back.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class ScFileUrl implements Parcelable {
    public String uri;
    public List<String> urlList = new ArrayList<>();

    public ScFileUrl() {
        urlList = new ArrayList<>();
    }


    /**
     * urlList is reset to a new empty list before readList, which appends rather than replaces, so
     * the result holds only the parcelled entries.
     */
    private ScFileUrl(Parcel in) {
        uri = in.readString();
        urlList = new ArrayList<>();
        in.readList(urlList, String.class.getClassLoader());
    }

    public static final Creator<ScFileUrl> CREATOR = new Creator<ScFileUrl>() {
        @Override
        public ScFileUrl createFromParcel(Parcel in) {
            return new ScFileUrl(in);
        }

        @Override
        public ScFileUrl[] newArray(int size) {
            return new ScFileUrl[size];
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
