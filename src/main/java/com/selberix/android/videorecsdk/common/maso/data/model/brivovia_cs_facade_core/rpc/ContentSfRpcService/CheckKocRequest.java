/*
 * Models the request body of the checkKoc call, whose only payload field is a Long ucid.
 * Construction builds the whole chain up front: the request creates Data, and Data creates an
 * empty RequestKoccheckreq, so a fresh request has no null nested objects. Callers fill ucid,
 * ngMeta and serviceTicket, and toString turns everything into one string made of the API path and
 * the field values. Data and RequestKoccheckreq are Parcelable, and each private Parcel
 * constructor must read fields in exactly the order its writeToParcel writes them.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * @request('brivovia-cs-facade-core.rpc.ContentSfRpcService.checkKoc')
 */
@ModelRef
public class CheckKocRequest extends NGRequest<CheckKocRequest.Data> {

    public CheckKocRequest() {

        // data is inherited from NGRequest; creating it here lets toString and callers reach
        // data.kocCheckReq without a null check.
        data = new Data();
    }


    public String toString() {

        // On a fresh request every leaf value is null, and string concatenation renders each as
        // "null", so the path is followed by "nullnullnull" (ngMeta, ucid, serviceTicket).
        return "/api/brivovia-cs-facade-core.rpc.ContentSfRpcService.checkKoc?ver=1.0.0" + data.toString();
    }

    /**
     * Pojo: Data
     */
    @ModelRef
    public static class Data implements Parcelable {

        // Field name: kocCheckReq, type: com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.CheckKocRequest.RequestKoccheckreq
        public RequestKoccheckreq kocCheckReq; //TYPE_CLASS

        public String ngMeta;

        public String serviceTicket;

        public String toString() {
            // Values are joined with no separator, in the same order the parcel uses rather than
            // the declaration order.
            return ngMeta
                    + kocCheckReq
                    + serviceTicket;
        }

        public Data() {

            kocCheckReq = new RequestKoccheckreq();
        }

        /**
         * Reads ngMeta, kocCheckReq and serviceTicket in the order writeToParcel writes them;
         * reordering either side would shift values into the wrong fields.
         */
        private Data(Parcel in) {

            ngMeta = in.readString();

            kocCheckReq = in.readParcelable(RequestKoccheckreq.class.getClassLoader());

            serviceTicket = in.readString();
        }

        @Override
        public int describeContents() {

            // Zero declares that no file descriptors are carried in the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {

            out.writeString(ngMeta);

            out.writeParcelable(kocCheckReq, flags);

            out.writeString(serviceTicket);
        }

        /**
         * Android looks up this static CREATOR field by name to rebuild a Data from a Parcel.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {

            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }

    /**
     * Pojo: RequestKoccheckreq
     */
    @ModelRef
    public static class RequestKoccheckreq implements Parcelable {

        // Field name: ucid, type: java.lang.Long
        public Long ucid; //TYPE_BASIC

        public String toString() {
            // The empty-string prefix turns the Long into text, so a null ucid gives "null".
            return ""
                    + ucid;
        }

        public RequestKoccheckreq() {

        }

        private RequestKoccheckreq(Parcel in) {

            // ucid is read back as written, so a null ucid stays null.
            ucid = (Long) in.readValue(Long.class.getClassLoader());
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {

            // Written as a value, so ucid may be null.
            out.writeValue(ucid);
        }

        /**
         * readParcelable in Data uses this CREATOR to rebuild the nested object.
         */
        public static final Creator<RequestKoccheckreq> CREATOR = new Creator<RequestKoccheckreq>() {

            public RequestKoccheckreq createFromParcel(Parcel in) {
                return new RequestKoccheckreq(in);
            }

            public RequestKoccheckreq[] newArray(int size) {
                return new RequestKoccheckreq[size];
            }
        };
    }


}
