package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * @request('brivovia-cs-facade-core.rpc.ContentSfRpcService.publishTpl')
 */
@ModelRef
public class PublishTplRequest extends NGRequest<PublishTplRequest.Data> {

    public PublishTplRequest() {

        data = new Data();
    }


    public String toString() {

        // Concatenates the endpoint path and version with data.toString(). data is set in the
        // constructor, so this relies on it not being replaced with null.
        return "/api/brivovia-cs-facade-core.rpc.ContentSfRpcService.publishTpl?ver=1.0.0" + data.toString();
    }

    /**
     * Pojo: Data
     */
    @ModelRef
    public static class Data implements Parcelable {

        // Field name: templateBornReq, type: com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishTplRequest.RequestTemplatebornreq
        public RequestTemplatebornreq templateBornReq; //TYPE_CLASS

        public String ngMeta;

        public String serviceTicket;

        public String toString() {
            return ngMeta
                    + templateBornReq
                    + serviceTicket;
        }

        public Data() {

            // Pre-builds templateBornReq so its fields can be assigned directly after
            // construction.
            templateBornReq = new RequestTemplatebornreq();
        }

        /**
         * Field order here (ngMeta, templateBornReq, serviceTicket) must stay identical to
         * writeToParcel, because Parcel values are read by position, not by name.
         */
        private Data(Parcel in) {

            ngMeta = in.readString();

            templateBornReq = in.readParcelable(RequestTemplatebornreq.class.getClassLoader());

            serviceTicket = in.readString();
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {

            out.writeString(ngMeta);

            out.writeParcelable(templateBornReq, flags);

            out.writeString(serviceTicket);
        }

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
     * Pojo: RequestTemplatebornreq
     */
    @ModelRef
    public static class RequestTemplatebornreq implements Parcelable {

        // Field name: appId, type: java.lang.String
        public String appId; //TYPE_BASIC

        // Field name: categoryId, type: java.lang.Integer
        public Integer categoryId; //TYPE_BASIC

        // Field name: gameId, type: java.lang.Integer
        public Integer gameId; //TYPE_BASIC

        // Field name: templateName, type: java.lang.String
        public String templateName; //TYPE_BASIC

        // Field name: ucid, type: java.lang.Long
        public Long ucid; //TYPE_BASIC

        // Field name: version, type: java.lang.String
        public String version; //TYPE_BASIC

        // Field name: videoId, type: java.lang.String
        public String videoId; //TYPE_BASIC

        // Field name: zipUrl, type: java.lang.String
        public String zipUrl; //TYPE_BASIC

        /**
         * Joins eight fields with no separators, so neighbouring values run together. For example,
         * videoId "ab" with templateName "c" and videoId "a" with templateName "bc" both begin
         * "abc". Null fields render as "null".
         */
        public String toString() {
            return videoId
                    + templateName
                    + categoryId
                    + zipUrl
                    + ucid
                    + gameId
                    + appId
                    + version;
        }

        public RequestTemplatebornreq() {

        }

        /**
         * Reads in the order videoId, templateName, categoryId, zipUrl, ucid, gameId, appId,
         * version, which differs from declaration order. Adding or moving a field requires the
         * same change in writeToParcel.
         */
        private RequestTemplatebornreq(Parcel in) {

            videoId = in.readString();

            templateName = in.readString();

            // categoryId, and likewise gameId and ucid, are read back as written, so null stays
            // null after unparcelling.
            categoryId = (Integer) in.readValue(Integer.class.getClassLoader());

            zipUrl = in.readString();

            ucid = (Long) in.readValue(Long.class.getClassLoader());

            gameId = (Integer) in.readValue(Integer.class.getClassLoader());

            appId = in.readString();

            version = in.readString();
        }

        @Override
        public int describeContents() {

            return 0;
        }

        /**
         * categoryId, ucid and gameId are written with writeValue, so each may be null and is
         * restored as null.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {

            out.writeString(videoId);

            out.writeString(templateName);

            out.writeValue(categoryId);

            out.writeString(zipUrl);

            out.writeValue(ucid);

            out.writeValue(gameId);

            out.writeString(appId);

            out.writeString(version);
        }

        public static final Creator<RequestTemplatebornreq> CREATOR = new Creator<RequestTemplatebornreq>() {

            public RequestTemplatebornreq createFromParcel(Parcel in) {
                return new RequestTemplatebornreq(in);
            }

            public RequestTemplatebornreq[] newArray(int size) {
                return new RequestTemplatebornreq[size];
            }
        };
    }


}
