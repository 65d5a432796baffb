/*
 * Fetches topic lists from remote services and turns each response into TopicInfo rows ready for
 * the topic adapter. Each call sends a JSON object holding only ut, issues an asynchronous request
 * through asynExecCallbackOnUI, and hands the result to a LoadCallback. The three section loaders
 * prepend a title row when the response has items and tag every item with its section's type,
 * while search returns bare items. A failure passes the service's message to onError, but a
 * response without a list still succeeds with an empty list.
 */
package com.selberix.android.videorecsdk.topic;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.SearchSfRpcService.SearchTopicResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListGameBoardInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListHotInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListPartInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc.SearchSfRpcServiceServiceImpl;
import com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc.TopicSfRpcServiceServiceImpl;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.aliyun.common.utils.L;
import com.selberix.android.videorecsdk.network.core.base.model.NGPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicLoader {

    /**
     * Loads topics tied to the given game, asking for page 1 with 5 entries.
     */
    public void loadContentTopic(String ut, int gameId, LoadCallback<TopicInfo> callback) {
        NGPage ngPage = new NGPage();
        ngPage.page = 1;
        ngPage.size = 5;
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged; the request still goes out with whatever the object
        // holds.
        try {
            jsonObject.put("ut", ut);
        } catch (JSONException e) {
            L.e(e);
        }

        // The game id, page and size are all sent as strings: the id, "1" and "5".
        NGCall<ListGameBoardInfoResponse> call = TopicSfRpcServiceServiceImpl.INSTANCE.listGameBoardInfo(jsonObject.toString(), String.valueOf(gameId), String.valueOf(1), String.valueOf(5));
        call.asynExecCallbackOnUI(new NGCallback<ListGameBoardInfoResponse>() {
            @Override
            public void onResponse(Call<ListGameBoardInfoResponse> call, ListGameBoardInfoResponse response) {
                List<TopicInfo> topicInfoList = new ArrayList<>();
                // A null result, data or list leaves the list empty, and onLoadCompleted is still
                // called with it.
                if (response.result != null && response.result.data != null && response.result.data.list != null) {
                    List<ListGameBoardInfoResponse.ResponseDataList> list = response.result.data.list;
                    // The title row is added only when there is at least one item, so an empty
                    // section shows no heading.
                    if (!list.isEmpty()) {
                        // 相关话题
                        TopicInfo title = new TopicInfo();
                        title.type = TopicInfo.TYPE_CONTENT_TITLE;
                        // Uses the game name from CommonConst when it is set, otherwise a plain
                        // heading.
                        title.topicName = TextUtils.isEmpty(CommonConst.sGameName) ? "相关话题" : CommonConst.sGameName + "的相关话题";
                        topicInfoList.add(title);
                    }

                    for (ListGameBoardInfoResponse.ResponseDataList topicDetailDTO : list) {
                        TopicInfo item = toTopicInfo(topicDetailDTO);
                        // toTopicInfo leaves type at 0, which is the content title type, so each
                        // item must be retyped here.
                        item.type = TopicInfo.TYPE_CONTENT_ITEM;
                        topicInfoList.add(item);
                    }
                }
                // With a null callback the result is dropped.
                if (callback != null) {
                    callback.onLoadCompleted(topicInfoList);
                }
            }

            @Override
            public void onFailure(Call<ListGameBoardInfoResponse> call, NGState ngState) {
                if (callback != null) {
                    // Only the state's message is passed on to the caller.
                    callback.onError(ngState.msg);
                }
            }
        });

    }

    /**
     * Loads hot topics; the request carries only the ut JSON and no paging arguments.
     */
    public void loadHotTopic(String ut, LoadCallback<TopicInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ut", ut);
        } catch (JSONException e) {
            L.e(e);
        }

        NGCall<ListHotInfoResponse> call = TopicSfRpcServiceServiceImpl.INSTANCE.listHotInfo(jsonObject.toString());
        call.asynExecCallbackOnUI(new NGCallback<ListHotInfoResponse>() {
            @Override
            public void onResponse(Call<ListHotInfoResponse> call, ListHotInfoResponse response) {
                List<TopicInfo> topicInfoList = new ArrayList<>();
                if (response.result != null && response.result.data != null && response.result.data.list != null) {
                    List<ListHotInfoResponse.ResponseDataList> list = response.result.data.list;
                    if (!list.isEmpty()) { // 热门话题
                        TopicInfo title = new TopicInfo();
                        // Same title-then-items layout as the content section, with the hot
                        // section's type values.
                        title.type = TopicInfo.TYPE_HOT_TITLE;
                        title.topicName = "热门话题";
                        topicInfoList.add(title);
                    }
                    for (ListHotInfoResponse.ResponseDataList topicDetailDTO : list) {
                        TopicInfo item = toTopicInfo(topicDetailDTO);
                        item.type = TopicInfo.TYPE_HOT_ITEM;
                        topicInfoList.add(item);
                    }
                }
                if (callback != null) {
                    callback.onLoadCompleted(topicInfoList);
                }
            }

            @Override
            public void onFailure(Call<ListHotInfoResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onError(ngState.msg);
                }
            }
        });
    }

    /**
     * Loads topics the user took part in; serviceTicket is sent along with the ut JSON.
     */
    public void loadParticipatedTopic(String ut, String serviceTicket, LoadCallback<TopicInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ut", ut);
        } catch (JSONException e) {
            L.e(e);
        }

        NGCall<ListPartInfoResponse> call = TopicSfRpcServiceServiceImpl.INSTANCE.listPartInfo(jsonObject.toString(), serviceTicket);
        call.asynExecCallbackOnUI(new NGCallback<ListPartInfoResponse>() {
            @Override
            public void onResponse(Call<ListPartInfoResponse> call, ListPartInfoResponse response) {
                List<TopicInfo> topicInfoList = new ArrayList<>();
                if (response.result != null && response.result.data != null && response.result.data.list != null) {
                    List<ListPartInfoResponse.ResponseDataList> list = response.result.data.list;
                    if (!list.isEmpty()) { // 最近参与
                        TopicInfo title = new TopicInfo();
                        title.type = TopicInfo.TYPE_PARTICIPATED_TITLE;
                        title.topicName = "最近参与";
                        topicInfoList.add(title);
                    }
                    for (ListPartInfoResponse.ResponseDataList topicDetailDTO : list) {
                        TopicInfo item = toTopicInfo(topicDetailDTO);
                        // Retyped like the content items, since the converter leaves type at 0.
                        item.type = TopicInfo.TYPE_PARTICIPATED_ITEM;
                        topicInfoList.add(item);
                    }
                }
                if (callback != null) {
                    callback.onLoadCompleted(topicInfoList);
                }
            }

            @Override
            public void onFailure(Call<ListPartInfoResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onError(ngState.msg);
                }
            }
        });
    }

    /**
     * Searches topics by key and asks for page 1 with 5 entries.
     */
    public void searchTopic(String ut, String key, LoadCallback<TopicInfo> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ut", ut);
        } catch (JSONException e) {
            L.e(e);
        }

        NGCall<SearchTopicResponse> call = SearchSfRpcServiceServiceImpl.INSTANCE.searchTopic(jsonObject.toString(), String.valueOf(1), String.valueOf(5), key);

        call.asynExecCallbackOnUI(new NGCallback<SearchTopicResponse>() {
            @Override
            public void onResponse(Call<SearchTopicResponse> call, SearchTopicResponse response) {
                List<TopicInfo> topicInfoList = new ArrayList<>();
                if (response.result != null && response.result.data != null && response.result.data.list != null) {
                    List<SearchTopicResponse.ResponseDataList> list = response.result.data.list;
                    // Search results get no title row and are typed as participated items, so they
                    // render with the item holder.
                    for (SearchTopicResponse.ResponseDataList topicDetailDTO : list) {
                        TopicInfo item = toTopicInfo(topicDetailDTO);
                        item.type = TopicInfo.TYPE_PARTICIPATED_ITEM;
                        topicInfoList.add(item);
                    }
                }
                if (callback != null) {
                    callback.onLoadCompleted(topicInfoList);
                }
            }

            @Override
            public void onFailure(Call<SearchTopicResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onError(ngState.msg);
                }
            }
        });
    }

    /**
     * Copies the shared topic fields from a game board entry. type keeps its default 0 and
     * isChecked stays false, so callers must set type.
     */
    private TopicInfo toTopicInfo(ListGameBoardInfoResponse.ResponseDataList topicDetailDTO) {
        // 话题Item
        TopicInfo item = new TopicInfo();
        item.topicId = topicDetailDTO.topicId;
        item.logoUrl = topicDetailDTO.logoUrl;
        item.topicName = topicDetailDTO.topicName;
        item.topicContentCount = topicDetailDTO.topicContentCount;
        item.topicViewCount = topicDetailDTO.topicViewCount;
        item.topicDesc = topicDetailDTO.topicDesc;
        item.topicTipsWordUrl = topicDetailDTO.topicTipsWordUrl;
        return item;
    }

    /**
     * Same field copy for a hot topic entry; type is left for the caller.
     */
    private TopicInfo toTopicInfo(ListHotInfoResponse.ResponseDataList topicDetailDTO) {
        // 话题Item
        TopicInfo item = new TopicInfo();
        item.topicId = topicDetailDTO.topicId;
        item.logoUrl = topicDetailDTO.logoUrl;
        item.topicName = topicDetailDTO.topicName;
        item.topicContentCount = topicDetailDTO.topicContentCount;
        item.topicViewCount = topicDetailDTO.topicViewCount;
        item.topicDesc = topicDetailDTO.topicDesc;
        item.topicTipsWordUrl = topicDetailDTO.topicTipsWordUrl;
        return item;
    }

    /**
     * Same field copy for a participated topic entry; type is left for the caller.
     */
    private TopicInfo toTopicInfo(ListPartInfoResponse.ResponseDataList topicDetailDTO) {
        // 话题Item
        TopicInfo item = new TopicInfo();
        item.topicId = topicDetailDTO.topicId;
        item.logoUrl = topicDetailDTO.logoUrl;
        item.topicName = topicDetailDTO.topicName;
        item.topicContentCount = topicDetailDTO.topicContentCount;
        item.topicViewCount = topicDetailDTO.topicViewCount;
        item.topicDesc = topicDetailDTO.topicDesc;
        item.topicTipsWordUrl = topicDetailDTO.topicTipsWordUrl;
        return item;
    }

    /**
     * Same field copy for a search result entry; type is left for the caller.
     */
    private TopicInfo toTopicInfo(SearchTopicResponse.ResponseDataList topicDetailDTO) {
        // 话题Item
        TopicInfo item = new TopicInfo();
        item.topicId = topicDetailDTO.topicId;
        item.logoUrl = topicDetailDTO.logoUrl;
        item.topicName = topicDetailDTO.topicName;
        item.topicContentCount = topicDetailDTO.topicContentCount;
        item.topicViewCount = topicDetailDTO.topicViewCount;
        item.topicDesc = topicDetailDTO.topicDesc;
        item.topicTipsWordUrl = topicDetailDTO.topicTipsWordUrl;
        return item;
    }

    /**
     * Receives exactly one outcome per load: either the converted rows or an error message.
     */
    public interface LoadCallback<T> {
        void onLoadCompleted(List<T> data);

        void onError(String message);
    }
}
