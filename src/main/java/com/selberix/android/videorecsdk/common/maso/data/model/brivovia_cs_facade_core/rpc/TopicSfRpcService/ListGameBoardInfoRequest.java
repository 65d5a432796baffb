/*
 * Describes a request for a game's video covers one page at a time, built from a metadata string,
 * a game id and a RequestPage inside a nested Data object. The constructor fills data, and
 * toString appends that data's text to a fixed API path. Data and RequestPage implement
 * Parcelable, and each must read fields in exactly the order it writes them.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService;

import android.os.Parcel;
import android.os.Parcelable;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * 分页获取游戏视频封面
 *
 * @apiName : brivovia-cs-facade-core.rpc.TopicSfRpcService.listGameBoardInfo
 * @apiVer : 1.0.0
 */
@ModelRef
public class ListGameBoardInfoRequest extends NGRequest<ListGameBoardInfoRequest.Data> {

    /**
     * Assigns a new Data with a ready RequestPage, so callers can fill request.data.page fields at
     * once.
     */
    public ListGameBoardInfoRequest() {
        this.data = new Data();
    }

    @Override
    public String toString() {
        // The data text follows "ver=1.0.0" directly: ngMeta "m", gameId "7", page "2" and size
        // "20" give "...ver=1.0.0m7220", and any unset field prints "null".
        return "/api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listGameBoardInfo?ver=1.0.0" + data.toString();
    }

    /**
     * 请求参数
     */
    @ModelRef
    public static class Data implements Parcelable {
        public String ngMeta;
        /**
         * 游戏id
         */
        public String gameId;
        /**
         * 分页参数
         */
        public RequestPage page = new RequestPage();

        public Data() {
        }

        @Override
        public String toString() {
            // With no delimiter, gameId "1" with page "23" and gameId "12" with page "3" produce
            // the same text.
            return ngMeta +
                    gameId +
                    page;
        }

        /**
         * The order is ngMeta, gameId, page, matching writeToParcel. If the two sides differ,
         * gameId would be read from the wrong slot. A page written as null is read back as null.
         */
        private Data(Parcel in) {
            ngMeta = in.readString();
            gameId = in.readString();
            page = in.readParcelable(RequestPage.class.getClassLoader());
        }

        /**
         * Android looks up this static CREATOR by name to rebuild Data from a Parcel.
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
            dest.writeString(gameId);
            // Writes the RequestPage class name and then its fields, so reading needs the class
            // loader passed in the constructor.
            dest.writeParcelable(page, flags);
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
         * Reads page and then size, in the same order writeToParcel writes them.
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
