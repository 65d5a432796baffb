/*
 * Parcels four category fields, name, enCode, id and remark. writeToParcel and the private
 * constructor behind CREATOR both handle them in that declared order.
 */
package com.norrirel.videorecsdk.spi.dto.user.screencast;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class TemplateCategoryDTO implements Parcelable {

    public String name;
    public String enCode;
    public int id;
    public String remark;

    /**
     * Leaves the strings null and id at 0, for callers that fill the public fields directly.
     */
    public TemplateCategoryDTO() {
    }


    private TemplateCategoryDTO(Parcel in) {
        name = in.readString();
        enCode = in.readString();
        id = in.readInt();
        remark = in.readString();
    }

    public static final Creator<TemplateCategoryDTO> CREATOR = new Creator<TemplateCategoryDTO>() {
        @Override
        public TemplateCategoryDTO createFromParcel(Parcel in) {
            return new TemplateCategoryDTO(in);
        }

        @Override
        public TemplateCategoryDTO[] newArray(int size) {
            return new TemplateCategoryDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(enCode);
        dest.writeInt(id);
        dest.writeString(remark);
    }
}
