/*
 * Carries a creator's nickname and avatar URL and writes both to a Parcel as two strings, nickname
 * first. The private constructor reads them back in that order for CREATOR.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * Creator of a template or course video, as shown on the course preview.
 */
@TypeKeepRef
public class TemplateUserDTO implements Parcelable {

    public String nickName;
    public String avatarUrl;

    public TemplateUserDTO() {
    }

    /**
     * The order must match writeToParcel, or the nickname and avatar URL would swap.
     */
    private TemplateUserDTO(Parcel in) {
        nickName = in.readString();
        avatarUrl = in.readString();
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nickName);
        out.writeString(avatarUrl);
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
    public static final Creator<TemplateUserDTO> CREATOR = new Creator<TemplateUserDTO>() {
        @Override
        public TemplateUserDTO createFromParcel(Parcel in) {
            return new TemplateUserDTO(in);
        }

        @Override
        public TemplateUserDTO[] newArray(int size) {
            return new TemplateUserDTO[size];
        }
    };
}
