/*
 * Describes a keyword topic search request whose parameters sit in a nested Data object holding a
 * metadata string, a RequestPage and the keyword. The constructor fills the data field, so callers
 * can set request.data fields right away. toString joins a fixed API path with the text of data.
 * Data and RequestPage also implement Parcelable, and each writes and reads its fields in the same
 * fixed order.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.SearchSfRpcService;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * 根据名称检索话题
 *
 * @apiName : brivovia-cs-facade-core.rpc.SearchSfRpcService.searchTopic
 * @apiVer : 1.0.0
 */
@ModelRef
public class SearchTopicRequest extends NGRequest<SearchTopicRequest.Data> {

    /**
     * Assigns a new Data, whose page field also starts as a new RequestPage, so
     * request.data.page.size can be set without null checks.
     */
    public SearchTopicRequest() {
        this.data = new Data();
    }

    @Override
    public String toString() {
        // The data text follows the version query with no separator: ngMeta "m", page "1", size
        // "10" and keyword "cat" give "...ver=1.0.0m110cat", and an unset field shows as "null".
        return "/api/brivovia-cs-facade-core.rpc.SearchSfRpcService.searchTopic?ver=1.0.0" + data.toString();
    }

    /**
     * 请求参数
     */
    @ModelRef
    public static class Data implements Parcelable {
        public String ngMeta;
        /**
         * 分页参数
         */
        public RequestPage page = new RequestPage();
        /**
         * 关键字
         */
        public String keyword;

        public Data() {
        }

        @Override
        public String toString() {
            // The fields are joined with no delimiter, so different values can give the same
            // string, such as page "1" with size "10" and page "11" with size "0".
            return ngMeta +
                    page +
                    keyword;
        }

        /**
         * Reads ngMeta, page and keyword in the order writeToParcel writes them; changing one side
         * alone shifts every later field. A page written as null comes back null and replaces the
         * default RequestPage.
         */
        private Data(Parcel in) {
            ngMeta = in.readString();
            page = in.readParcelable(RequestPage.class.getClassLoader());
            keyword = in.readString();
        }

        /**
         * Android finds this static CREATOR field by name to rebuild Data objects and arrays from
         * a Parcel.
         */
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ngMeta);
            // writeParcelable records the class name before RequestPage's own fields, which is why
            // the reading side passes a class loader.
            dest.writeParcelable(page, flags);
            dest.writeString(keyword);
        }
    }

    /**
     * 分页参数
     */
    @ModelRef
    public static class RequestPage implements Parcelable {
        /**
         * 页码
         */
        public String page;
        /**
         * 每页数据条数
         */
        public String size;

        @Override
        public String toString() {
            return page +
                    size;
        }

        public RequestPage() {
        }

        /**
         * Reads page and then size, matching the write order in writeToParcel.
         */
        private RequestPage(Parcel in) {
            page = in.readString();
            size = in.readString();
        }

        public static final Creator<RequestPage> CREATOR = new Creator<RequestPage>() {
            @Override
            public RequestPage createFromParcel(Parcel in) {
                return new RequestPage(in);
            }

            @Override
            public RequestPage[] newArray(int size) {
                return new RequestPage[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(page);
            dest.writeString(size);
        }
    }
}
