/*
 * Parcelable holder for a reply's status code and message, so it can cross Android component
 * boundaries. writeToParcel writes code then msg, and the private Parcel constructor used by
 * CREATOR reads them in that order; changing one side without the other corrupts the values.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;

@ModelRef
public class ResultState implements Parcelable {

    public int code;

    public String msg;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    public ResultState() {
    }

    private ResultState(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<ResultState> CREATOR = new Parcelable.Creator<ResultState>() {
        @Override
        public ResultState createFromParcel(Parcel source) {
            return new ResultState(source);
        }

        @Override
        public ResultState[] newArray(int size) {
            return new ResultState[size];
        }
    };

    /**
     * Applies the same success rule as Result.checkResultByCode: code 200 or either ResponseCode
     * success value returns true, anything else false.
     */
    public boolean isSuccess() {
        boolean result = false;
        switch (code) {
            case 200:
            case ResponseCode.RESPONSE_CODE_SUCCESS:
            case ResponseCode.RESPONSE_CODE_PART_SUCCESS:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
