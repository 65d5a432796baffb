/*
 * Holds the title, text, duration, icon, position, gravity and tag for an animated toast, and
 * carries them across a Parcel. The field values travel as a fixed sequence, so writeToParcel and
 * the Parcel constructor must stay in step.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.toast;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimationsToastInfo implements Parcelable {

    public String title;

    public String content;

    public int duration;

    public int iconDrawableId;

    public int position;

    public int gravity;

    public boolean showAfterUserGuide = false;

    /**
     * 将Toast按Tag存起来，便于隐藏
     */
    public String toastTag;

    public AnimationsToastInfo() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value into the wrong field.
     */
    protected AnimationsToastInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        duration = in.readInt();
        iconDrawableId = in.readInt();
        position = in.readInt();
        gravity = in.readInt();
        showAfterUserGuide = in.readByte() != 0;
        toastTag = in.readString();
    }

    public static final Creator<AnimationsToastInfo> CREATOR = new Creator<AnimationsToastInfo>() {
        @Override
        public AnimationsToastInfo createFromParcel(Parcel in) {
            return new AnimationsToastInfo(in);
        }

        @Override
        public AnimationsToastInfo[] newArray(int size) {
            return new AnimationsToastInfo[size];
        }
    };

    /**
     * position, gravity and toastTag keep their defaults of 0, 0 and null, and showAfterUserGuide
     * stays false.
     */
    public AnimationsToastInfo(String title, String content, int duration, int iconDrawableId) {
        this.title = title;
        this.content = content;
        this.duration = duration;
        this.iconDrawableId = iconDrawableId;
    }

    /**
     * position and toastTag are left at 0 and null.
     */
    public AnimationsToastInfo(String title, String content, int duration, int iconDrawableId, int gravity) {
        this.title = title;
        this.content = content;
        this.duration = duration;
        this.iconDrawableId = iconDrawableId;
        this.gravity = gravity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // Nothing written here needs special content flags such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(duration);
        dest.writeInt(iconDrawableId);
        dest.writeInt(position);
        dest.writeInt(gravity);
        // The boolean goes out as a single byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (showAfterUserGuide ? 1 : 0));
        dest.writeString(toastTag);
    }
}
