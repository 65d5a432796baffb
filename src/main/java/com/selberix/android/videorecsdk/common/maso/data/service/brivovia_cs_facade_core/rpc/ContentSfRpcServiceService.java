/*
 * Declares the content-service POST endpoints as an interface that a Retrofit-style builder turns
 * into a working client. ContentSfRpcServiceServiceImpl creates that client and fills the request
 * objects. Each method sends one request object as the body and returns a Call typed to its paired
 * response. Every path carries ver=1.0.0 as a query parameter and has the same business-type tag.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc;

import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.CheckKocRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.CheckKocResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishTplRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishTplResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishVideoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishVideoResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

public interface ContentSfRpcServiceService  {

	/**
	 * The method returns a Call rather than a response, so sending the request and handling the
	 * result are left to whoever holds the returned object.
	 */
	@POST("/api/brivovia-cs-facade-core.rpc.ContentSfRpcService.checkKoc?ver=1.0.0")
	@BusinessType("brivovia-cs-facade-core")
	Call<CheckKocResponse> checkKoc(@Body CheckKocRequest req);

	/**
	 * The path names the service and method as one dotted segment, so renaming the Java method
	 * leaves the request unchanged; only editing this string changes the target.
	 */
	@POST("/api/brivovia-cs-facade-core.rpc.ContentSfRpcService.publishTpl?ver=1.0.0")
	@BusinessType("brivovia-cs-facade-core")
	Call<PublishTplResponse> publishTpl(@Body PublishTplRequest req);

	/**
	 * This has the same shape as the two methods above: one body argument, a Call of the paired
	 * response type, and the shared tag.
	 */
	@POST("/api/brivovia-cs-facade-core.rpc.ContentSfRpcService.publishVideo?ver=1.0.0")
	@BusinessType("brivovia-cs-facade-core")
	Call<PublishVideoResponse> publishVideo(@Body PublishVideoRequest req);
}
