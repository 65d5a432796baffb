/*
 * Response model whose Result holds an NGState and a ResponseData that lists topic rows.
 * Construction creates only Result; state, data and the list start null, and code that iterates
 * the list must handle a null list as well as an empty one.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;

import java.util.List;

/**
 * Answer of TopicSfRpcService.listPartInfo: a list of topics, each turned into a TopicInfo row by TopicLoader.
 */
@ModelRef
public class ListPartInfoResponse extends NGResponse<ListPartInfoResponse.Result> {

    public ListPartInfoResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {
        public NGState state;
        public ResponseData data;
    }

    @ModelRef
    public static class ResponseData {
        public List<ResponseDataList> list;
    }

    @ModelRef
    public static class ResponseDataList {
        public long topicId;
        public String topicName;
        public String topicDesc;
        public String logoUrl;
        public String topicTipsWordUrl;
        /**
         * The int counts default to 0 when not set, which looks the same as a real zero.
         */
        public int topicViewCount;
        public int topicContentCount;
    }
}
