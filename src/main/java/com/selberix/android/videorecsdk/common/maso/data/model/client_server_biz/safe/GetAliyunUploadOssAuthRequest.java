/*
 * Builds the request for the OSS upload authorization call and lets it pass between Android
 * components as a Parcel. The request owns a Data, which owns a RequestStstokenreq holding the
 * three values callers set before sending. toString and parceling both walk down that chain, and
 * each level must read back its fields in the order it wrote them.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

@ModelRef
public class GetAliyunUploadOssAuthRequest extends NGRequest<GetAliyunUploadOssAuthRequest.Data> {

    /**
     * Data already holds an empty RequestStstokenreq, so callers can set data.stsTokenReq.ucid and
     * the other fields without null checks.
     */
    public GetAliyunUploadOssAuthRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        // The field values follow the version text directly. With ucid 5, gameId 7 and originType
        // 1 the string ends in "?ver=1.0.05&7&1". A fresh request ends in
        // "?ver=1.0.0null&null&null".
        return "/api/client_server_biz.safe.getAliyunUploadOssAuth" + "?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class RequestStstokenreq implements Parcelable {

        /**
         * Boxed types let each field stay null when unset, and both toString and the Parcel code
         * carry that null through.
         */
        public Long ucid;

        public Integer gameId;

        public Integer originType;

        @Override
        public String toString() {
            // Values are joined with "&", so 12, 3, 4 and 1, 23, 4 stay apart. A null field prints
            // "null".
            return "" + ucid + "&" + gameId + "&" + originType;
        }

        public RequestStstokenreq() {
        }

        /**
         * Parcel reads are positional and must stay in writeToParcel order: ucid, gameId, originType.
         */
        private RequestStstokenreq(Parcel in) {
            ucid = (Long) in.readValue(Long.class.getClassLoader());
            gameId = (Integer) in.readValue(Integer.class.getClassLoader());
            originType = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Long and Integer values are written as values, so a null field stays null.
            dest.writeValue(ucid);
            dest.writeValue(gameId);
            dest.writeValue(originType);
        }

        public static final Creator<RequestStstokenreq> CREATOR = new Creator<RequestStstokenreq>() {
            @Override
            public RequestStstokenreq createFromParcel(Parcel in) {
                return new RequestStstokenreq(in);
            }

            @Override
            public RequestStstokenreq[] newArray(int size) {
                return new RequestStstokenreq[size];
            }
        };
    }

    @ModelRef
    public static class Data implements Parcelable {

        public RequestStstokenreq stsTokenReq;

        public Data() {
            stsTokenReq = new RequestStstokenreq();
        }

        private Data(Parcel in) {
            // readParcelable returns null when null was written, so a Data parceled without a
            // stsTokenReq comes back with null rather than a fresh object.
            stsTokenReq = in.readParcelable(RequestStstokenreq.class.getClassLoader());
        }

        @Override
        public String toString() {
            return "" + stsTokenReq;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(stsTokenReq, flags);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
