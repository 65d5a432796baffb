/*
 * A text color choice with a selected flag that can be sent through an Android Parcel. The
 * private-style Parcel constructor must read fields in the same order writeToParcel writes them.
 */
package cn.brivovia.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NGTextColor implements Parcelable {
    public int textColor;
    public boolean isSelected;//是否选中

    public NGTextColor(int textColor, boolean isSelected) {
        this.textColor = textColor;
        this.isSelected = isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.textColor);
        // The boolean is stored as one byte, 1 or 0, and the Parcel constructor reads any nonzero
        // byte back as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    protected NGTextColor(Parcel in) {
        this.textColor = in.readInt();
        this.isSelected = in.readByte() != 0;
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel, and newArray to build typed
     * arrays of them.
     */
    public static final Creator<NGTextColor> CREATOR = new Creator<NGTextColor>() {
        @Override
        public NGTextColor createFromParcel(Parcel source) {
            return new NGTextColor(source);
        }

        @Override
        public NGTextColor[] newArray(int size) {
            return new NGTextColor[size];
        }
    };
}
