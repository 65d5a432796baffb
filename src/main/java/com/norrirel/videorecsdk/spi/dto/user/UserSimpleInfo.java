/*
 * Bundles a user's name, ucid, logo URL, honour list and membership record into one Parcelable.
 * writeToParcel and the private constructor agree on the order name, honours, membership, ucid,
 * logo. The honour list goes through the typed-list calls that rely on UserHonorInfo.CREATOR. The
 * membership record uses writeParcelable, which also records its class and allows null.
 */
package com.norrirel.videorecsdk.spi.dto.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description user相关模型
 */
@TypeKeepRef
public class UserSimpleInfo implements Parcelable {
    /**
     * 昵称
     */
    public String name;
    /**
     * 勋章 数组
     */
    public List<UserHonorInfo> honorInfos = new ArrayList<>();
    /**
     * 会员信息
     */
    public UserMemberInfo memberInfo;

    public long ucid;

    public String logoUrl;

    public UserSimpleInfo() {
    }

    private UserSimpleInfo(Parcel in) {
        name = in.readString();
        // readTypedList fills the list already built by the field initializer, which runs before
        // this constructor body, so the list must not be null here.
        in.readTypedList(honorInfos, UserHonorInfo.CREATOR);
        memberInfo = in.readParcelable(UserMemberInfo.class.getClassLoader());
        ucid = in.readLong();
        logoUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeTypedList(honorInfos);
        out.writeParcelable(memberInfo, flags);
        out.writeLong(ucid);
        out.writeString(logoUrl);
    }

    public static final Creator<UserSimpleInfo> CREATOR = new Creator<UserSimpleInfo>() {
        @Override
        public UserSimpleInfo createFromParcel(Parcel in) {
            return new UserSimpleInfo(in);
        }

        @Override
        public UserSimpleInfo[] newArray(int size) {
            return new UserSimpleInfo[size];
        }
    };
}
