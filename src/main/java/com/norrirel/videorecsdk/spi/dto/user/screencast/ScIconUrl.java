/*
 * Parcels a list of URL strings followed by a uri. ScEffectItemDTO relies on this list-then-uri
 * order when it nests an iconUrl through writeParcelable and readParcelable.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class ScIconUrl implements Parcelable {
    public List<String> urlList = new ArrayList<>();
    public String uri;

    public ScIconUrl() {
        urlList = new ArrayList<>();
    }

    /**
     * readList fills the list created by the field initializer, so that initializer is what keeps
     * this constructor from adding to a null list.
     */
    private ScIconUrl(Parcel in) {
        in.readList(urlList, String.class.getClassLoader());
        uri = in.readString();
    }

    public static final Creator<ScIconUrl> CREATOR = new Creator<ScIconUrl>() {
        @Override
        public ScIconUrl createFromParcel(Parcel in) {
            return new ScIconUrl(in);
        }

        @Override
        public ScIconUrl[] newArray(int size) {
            return new ScIconUrl[size];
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
