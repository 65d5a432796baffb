/*
 * Wraps the single boolean outcome of deleting one's own video and passes it through a Parcel as
 * an int.
 */
package com.norrirel.videorecsdk.spi.dto.user.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;

@TypeKeepRef
public class DeleteOwnVideoDataDTO implements Parcelable {

    public boolean result;

    public DeleteOwnVideoDataDTO() {
    }

    private DeleteOwnVideoDataDTO(Parcel in) {
        result = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // true is written as 1 and false as 0; the constructor maps any nonzero int back to true,
        // so 1 round-trips to true and 0 to false.
        out.writeInt(result ? 1 : 0);
    }

    public static final Creator<DeleteOwnVideoDataDTO> CREATOR = new Creator<DeleteOwnVideoDataDTO>() {
        @Override
        public DeleteOwnVideoDataDTO createFromParcel(Parcel in) {
            return new DeleteOwnVideoDataDTO(in);
        }

        @Override
        public DeleteOwnVideoDataDTO[] newArray(int size) {
            return new DeleteOwnVideoDataDTO[size];
        }
    };
}
