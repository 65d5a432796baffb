/*
 * Holds membership data (a long ucid, a grade and a status) and flattens it into a Parcel as one
 * long then two ints, which the private constructor behind CREATOR reads back in that order.
 * UserSimpleInfo embeds it through writeParcelable, so it travels with its class name and may be
 * null.
 */
package com.norrirel.videorecsdk.spi.dto.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

/**
 * 会员信息
 */
@TypeKeepRef
public class UserMemberInfo implements Parcelable {

    public long ucid;
    /**
     * 会员等级
     */
    public int grade;

    /**
     * 会员状态
     */
    public int status;

    public UserMemberInfo() {
    }

    private UserMemberInfo(Parcel in) {
        ucid = in.readLong();
        grade = in.readInt();
        status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(ucid);
        out.writeInt(grade);
        out.writeInt(status);
    }

    public static final Parcelable.Creator<UserMemberInfo> CREATOR = new Parcelable.Creator<UserMemberInfo>() {
        @Override
        public UserMemberInfo createFromParcel(Parcel in) {
            return new UserMemberInfo(in);
        }

        @Override
        public UserMemberInfo[] newArray(int size) {
            return new UserMemberInfo[size];
        }
    };
}
