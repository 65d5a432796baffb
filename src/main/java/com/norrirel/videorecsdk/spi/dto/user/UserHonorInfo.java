/*
 * Describes one user honour with a numeric type and two strings, and flattens it into a Parcel as
 * an int followed by two strings. The private constructor behind CREATOR reads them back in the
 * same order. UserSimpleInfo carries a list of these through readTypedList and writeTypedList,
 * which use this CREATOR directly.
 */
package com.norrirel.videorecsdk.spi.dto.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * @Description 用户勋章
 */
@TypeKeepRef
public class UserHonorInfo implements Parcelable {
    /**
     * 勋章类型
     */
    public int certificateType;
    /**
     * 勋章跳转 URL
     */
    public String certificateDescUrl;
    /**
     * 勋章 title
     */
    public String honorTitle;

    public UserHonorInfo() {
    }

    private UserHonorInfo(Parcel in) {
        certificateType = in.readInt();
        // A null URL or title written by writeString comes back as null, so readers must not
        // assume non-null strings.
        certificateDescUrl = in.readString();
        honorTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(certificateType);
        out.writeString(certificateDescUrl);
        out.writeString(honorTitle);
    }

    public static final Creator<UserHonorInfo> CREATOR = new Creator<UserHonorInfo>() {
        @Override
        public UserHonorInfo createFromParcel(Parcel in) {
            return new UserHonorInfo(in);
        }

        @Override
        public UserHonorInfo[] newArray(int size) {
            return new UserHonorInfo[size];
        }
    };
}
