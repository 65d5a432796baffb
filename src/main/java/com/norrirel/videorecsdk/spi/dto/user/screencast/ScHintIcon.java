/*
 * Pairs a uri with a list of URL strings and parcels them as uri, then list. The private
 * constructor reads the same two values in that order, and ScEffectItemDTO embeds this layout for
 * its hintIcon.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

@TypeKeepRef
public class ScHintIcon implements Parcelable {
    public String uri;
    public List<String> urlList = new ArrayList<>();

    public ScHintIcon() {
        urlList = new ArrayList<>();
    }


    private ScHintIcon(Parcel in) {
        uri = in.readString();
        urlList = new ArrayList<>();
        // The Object loader is enough here because readList needs no loader to rebuild String
        // elements.
        in.readList(urlList, Object.class.getClassLoader());
    }

    public static final Creator<ScHintIcon> CREATOR = new Creator<ScHintIcon>() {
        @Override
        public ScHintIcon createFromParcel(Parcel in) {
            return new ScHintIcon(in);
        }

        @Override
        public ScHintIcon[] newArray(int size) {
            return new ScHintIcon[size];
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
