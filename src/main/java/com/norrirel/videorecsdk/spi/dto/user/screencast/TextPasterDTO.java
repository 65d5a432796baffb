/*
 * Parcels eight public fields: the ints level, type and sort, the strings name, preview, icon and
 * description, and then the int id. writeToParcel and the private constructor keep that same
 * order.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class TextPasterDTO implements Parcelable {

    public int level;
    public int type;
    public int sort;
    public String name;
    public String preview;
    public String icon;
    public String description;
    public int id;


    /**
     * Leaves the strings null and the ints 0 until a caller sets them.
     */
    public TextPasterDTO() {

    }

    /**
     * Reads in writeToParcel's order. Reading an int where a string was written would misalign
     * every value after it.
     */
    private TextPasterDTO(Parcel in) {
        level = in.readInt();
        type = in.readInt();
        sort = in.readInt();
        name = in.readString();
        preview = in.readString();
        icon = in.readString();
        description = in.readString();
        id = in.readInt();
    }

    public static final Creator<TextPasterDTO> CREATOR = new Creator<TextPasterDTO>() {
        @Override
        public TextPasterDTO createFromParcel(Parcel in) {
            return new TextPasterDTO(in);
        }

        @Override
        public TextPasterDTO[] newArray(int size) {
            return new TextPasterDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(type);
        dest.writeInt(sort);
        dest.writeString(name);
        dest.writeString(preview);
        dest.writeString(icon);
        dest.writeString(description);
        dest.writeInt(id);
    }
}
