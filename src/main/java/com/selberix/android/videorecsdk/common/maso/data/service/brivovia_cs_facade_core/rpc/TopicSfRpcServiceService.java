/*
 * Declares the topic-service POST endpoints for a Retrofit-style client, each with the shared
 * business-type tag and ver=1.0.0 in its path. Each method sends its request object as the body
 * and returns a Call of the paired response type. TopicSfRpcServiceServiceImpl creates the proxy
 * and fills the requests before calling these methods.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc;

import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListGameBoardInfoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListGameBoardInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListHotInfoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListHotInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListPartInfoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListPartInfoResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

public interface TopicSfRpcServiceService  {

	/**
	 * The impl fills this request with a game id and a page block alongside ngMeta.
	 */
	@POST("/api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listGameBoardInfo?ver=1.0.0")
	@BusinessType("brivovia-cs-facade-core")
	Call<ListGameBoardInfoResponse> listGameBoardInfo(@Body ListGameBoardInfoRequest req);

	/**
	 * The request built for this call holds only ngMeta.
	 */
	@POST("/api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listHotInfo?ver=1.0.0")
	@BusinessType("brivovia-cs-facade-core")
	Call<ListHotInfoResponse> listHotInfo(@Body ListHotInfoRequest req);

	/**
	 * This request adds serviceTicket to ngMeta.
	 */
	@POST("/api/brivovia-cs-facade-core.rpc.TopicSfRpcService.listPartInfo?ver=1.0.0")
	@BusinessType("brivovia-cs-facade-core")
	Call<ListPartInfoResponse> listPartInfo(@Body ListPartInfoRequest req);
}
