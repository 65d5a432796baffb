/*
 * Parcels twelve public fields. The wire order is duration, sort, id, aspect, url, name, icon,
 * fontId, type, mediaId, desc, preview. It differs from the declaration order and is set only by
 * writeToParcel and the matching reads in the private constructor.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class TextPasterListDTO implements Parcelable {

    public String desc;
    public int duration;
    public int sort;
    public int mediaId;
    public int id;
    public String preview;
    public int fontId;
    public int type;
    public String icon;
    public String name;
    public int aspect;
    public String url;


    /**
     * Creates an instance with null strings and zero ints, for callers that assign the fields
     * directly.
     */
    public TextPasterListDTO() {

    }

    /**
     * Must mirror writeToParcel line for line. Moving one read, for example desc before mediaId,
     * would hand mediaId's int to readString and shift every later field.
     */
    private TextPasterListDTO(Parcel in) {
        duration = in.readInt();
        sort = in.readInt();
        id = in.readInt();
        aspect = in.readInt();
        url = in.readString();
        name = in.readString();
        icon = in.readString();
        fontId = in.readInt();
        type = in.readInt();
        mediaId = in.readInt();
        desc = in.readString();
        preview = in.readString();
    }

    public static final Creator<TextPasterListDTO> CREATOR = new Creator<TextPasterListDTO>() {
        @Override
        public TextPasterListDTO createFromParcel(Parcel in) {
            return new TextPasterListDTO(in);
        }

        @Override
        public TextPasterListDTO[] newArray(int size) {
            return new TextPasterListDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeInt(sort);
        dest.writeInt(id);
        dest.writeInt(aspect);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(fontId);
        dest.writeInt(type);
        dest.writeInt(mediaId);
        dest.writeString(desc);
        dest.writeString(preview);
    }
}
