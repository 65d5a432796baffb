/*
 * Declares the single topic-search POST endpoint for a Retrofit-style client. The request object
 * is sent as the body, the path pins ver=1.0.0, and the returned Call is typed to
 * SearchTopicResponse. SearchSfRpcServiceServiceImpl builds the request and supplies the proxy.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc;

import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.SearchSfRpcService.SearchTopicRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.SearchSfRpcService.SearchTopicResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

public interface SearchSfRpcServiceService  {

	@POST("/api/brivovia-cs-facade-core.rpc.SearchSfRpcService.searchTopic?ver=1.0.0")
	@BusinessType("brivovia-cs-facade-core")
	Call<SearchTopicResponse> searchTopic(@Body SearchTopicRequest req);
}
