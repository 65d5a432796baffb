/*
 * Models the request body of the publishVideo call, which carries a video id, text content, cover,
 * game, template and origin ids, and a list of topic ids. The outer request creates Data at
 * construction, and Data creates an empty RequestVideoreq, so callers can set fields straight away
 * without null checks. toString builds one string from the API path and every field value, with no
 * separators. Both nested types are Parcelable: each private Parcel constructor has to read values
 * in the exact order and with the same Parcel method (writeString, writeValue, writeList,
 * writeParcelable) that its writeToParcel uses, or later fields pick up the wrong bytes.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * @request('brivovia-cs-facade-core.rpc.ContentSfRpcService.publishVideo')
 */
@ModelRef
public class PublishVideoRequest extends NGRequest<PublishVideoRequest.Data> {

    public PublishVideoRequest() {

        // Filling the inherited data field here keeps the nested videoReq reachable from a fresh
        // request.
        data = new Data();
    }


    public String toString() {

        // For a fresh request, ngMeta, serviceTicket and every scalar field are null, and each
        // shows as "null" in this string.
        return "/api/brivovia-cs-facade-core.rpc.ContentSfRpcService.publishVideo?ver=1.0.0" + data.toString();
    }

    /**
     * Pojo: Data
     */
    @ModelRef
    public static class Data implements Parcelable {

        // Field name: videoReq, type: com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishVideoRequest.RequestVideoreq
        public RequestVideoreq videoReq; //TYPE_CLASS

        public String ngMeta;

        public String serviceTicket;

        public String toString() {
            // Joins ngMeta, the nested request text and serviceTicket in parcel order.
            return ngMeta
                    + videoReq
                    + serviceTicket;
        }

        public Data() {

            // videoReq starts empty rather than null, so data.videoReq.videoId can be set directly
            // after construction.
            videoReq = new RequestVideoreq();
        }

        /**
         * The read order ngMeta, videoReq, serviceTicket mirrors writeToParcel below.
         */
        private Data(Parcel in) {

            ngMeta = in.readString();

            // The class loader of RequestVideoreq lets the parcel find that class's CREATOR.
            videoReq = in.readParcelable(RequestVideoreq.class.getClassLoader());

            serviceTicket = in.readString();
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {

            out.writeString(ngMeta);

            out.writeParcelable(videoReq, flags);

            out.writeString(serviceTicket);
        }

        /**
         * Android finds this static field by name when it rebuilds a Data from a Parcel.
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
     * Pojo: RequestVideoreq
     */
    @ModelRef
    public static class RequestVideoreq implements Parcelable {

        // Field name: content, type: java.lang.String
        public String content; //TYPE_BASIC

        // Field name: cover, type: java.lang.String
        public String cover; //TYPE_BASIC

        // Field name: gameId, type: java.lang.Integer
        public Integer gameId; //TYPE_BASIC

        // Field name: originType, type: java.lang.Integer
        public Integer originType; //TYPE_BASIC

        // Field name: templateVideoId, type: java.lang.Integer
        public Integer templateVideoId; //TYPE_BASIC

        // Field name: topicIds, type: java.util.List<java.lang.String>
        public List<String> topicIds = new ArrayList<String>();

        // Field name: videoId, type: java.lang.String
        public String videoId; //TYPE_BASIC

        /**
         * topicIds is passed through NGRequest.aryToStr instead of being concatenated directly;
         * the other values render null as "null".
         */
        public String toString() {
            return videoId
                    + content
                    + gameId
                    + templateVideoId
                    + originType
                    + NGRequest.aryToStr(topicIds)
                    + cover;
        }

        public RequestVideoreq() {

        }

        /**
         * Field initializers run before this body, so topicIds is already an empty ArrayList when
         * readList fills it.
         */
        private RequestVideoreq(Parcel in) {

            videoId = in.readString();

            content = in.readString();

            // The Integer fields are read with readValue to match writeValue, which keeps null
            // values null.
            gameId = (Integer) in.readValue(Integer.class.getClassLoader());

            templateVideoId = (Integer) in.readValue(Integer.class.getClassLoader());

            originType = (Integer) in.readValue(Integer.class.getClassLoader());

            // readList adds the parcelled entries into the existing topicIds list instead of
            // replacing it.
            in.readList(topicIds, String.class.getClassLoader());

            cover = in.readString();
        }

        @Override
        public int describeContents() {

            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {

            out.writeString(videoId);

            out.writeString(content);

            // gameId, templateVideoId and originType are written with writeValue, so each may be
            // null and is restored as null.
            out.writeValue(gameId);

            out.writeValue(templateVideoId);

            out.writeValue(originType);

            // The list is written between originType and cover, and the constructor reads it back
            // at that same position.
            out.writeList(topicIds);

            out.writeString(cover);
        }

        /**
         * Data's readParcelable uses this CREATOR to rebuild the nested video request.
         */
        public static final Creator<RequestVideoreq> CREATOR = new Creator<RequestVideoreq>() {

            public RequestVideoreq createFromParcel(Parcel in) {
                return new RequestVideoreq(in);
            }

            public RequestVideoreq[] newArray(int size) {
                return new RequestVideoreq[size];
            }
        };
    }


}
