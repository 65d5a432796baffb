/*
 * Holds the server's reply to the OSS upload authorization call. The reply is a Result with a
 * state and a ResponseData, which carries a request id and a ResponseDataCredentials of four
 * strings. The two nested data classes are Parcelable, so the reply data or the credentials alone
 * can be passed between Android components. Result itself is not Parcelable. Each Parcel
 * constructor reads its fields in exactly the order writeToParcel writes them.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class GetAliyunUploadOssAuthResponse extends NGResponse<GetAliyunUploadOssAuthResponse.Result> {

    public GetAliyunUploadOssAuthResponse() {
        // Only the Result object is created here; its state and data both start null.
        result = new Result();
    }

    @ModelRef
    public static class ResponseDataCredentials implements Parcelable {

        public String accessKeyId;
        public String accessKeySecret;
        public String expiration;
        public String securityToken;

        /**
         * Reads accessKeyId, accessKeySecret, expiration and securityToken in that order. Swapping
         * two lines here or in writeToParcel would put one string into another field without any
         * error.
         */
        private ResponseDataCredentials(Parcel in) {
            accessKeyId = in.readString();
            accessKeySecret = in.readString();
            expiration = in.readString();
            securityToken = in.readString();
        }

        public static final Creator<ResponseDataCredentials> CREATOR = new Creator<ResponseDataCredentials>() {
            @Override
            public ResponseDataCredentials createFromParcel(Parcel in) {
                return new ResponseDataCredentials(in);
            }

            @Override
            public ResponseDataCredentials[] newArray(int size) {
                return new ResponseDataCredentials[size];
            }
        };

        public ResponseDataCredentials() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(accessKeyId);
            dest.writeString(accessKeySecret);
            dest.writeString(expiration);
            dest.writeString(securityToken);
        }
    }

    @ModelRef
    public static class ResponseData implements Parcelable {

        public String requestId;
        public ResponseDataCredentials credentials;


        private ResponseData(Parcel in) {
            requestId = in.readString();
            // Matches writeToParcel below: requestId comes first, then the nested credentials,
            // which come back null if null was written.
            credentials = in.readParcelable(ResponseDataCredentials.class.getClassLoader());
        }

        public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
            @Override
            public ResponseData createFromParcel(Parcel in) {
                return new ResponseData(in);
            }

            @Override
            public ResponseData[] newArray(int size) {
                return new ResponseData[size];
            }
        };

        public ResponseData() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(requestId);
            dest.writeParcelable(credentials, flags);
        }
    }

    @ModelRef
    public static class Result {

        public NGState state;
        public ResponseData data;
    }

}
