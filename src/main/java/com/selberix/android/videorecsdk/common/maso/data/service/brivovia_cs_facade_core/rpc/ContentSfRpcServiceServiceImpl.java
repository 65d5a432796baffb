/*
 * Wraps the content endpoints in a singleton that turns flat argument lists into nested request
 * objects. The enum's one INSTANCE creates the proxy from NGService.INSTANCE.retrofit once, when
 * the enum class is first initialised, so that shared retrofit must be set up by then. Each method
 * builds a fresh request, copies ngMeta and serviceTicket into req.data and the other arguments
 * into a nested sub-object, then returns the proxy's call cast to NGCall.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc;

import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.CheckKocRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.CheckKocResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishTplRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishTplResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishVideoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.ContentSfRpcService.PublishVideoResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

import java.util.List;

public enum ContentSfRpcServiceServiceImpl {
	INSTANCE;

	/**
	 * This is created during enum initialisation. If NGService.INSTANCE.retrofit is null at that
	 * point, the class fails to load and every later use of INSTANCE fails too.
	 */
	private ContentSfRpcServiceService delegate = NGService.INSTANCE.retrofit.create(ContentSfRpcServiceService.class);

	/**
	 * The request constructor must create data and data.kocCheckReq, because the fields are
	 * written straight into them. A null argument is stored as null with no check.
	 */
	public NGCall<CheckKocResponse> checkKoc(String ngMeta, Long ucid, String serviceTicket) {
		CheckKocRequest req = new CheckKocRequest();
		req.data.ngMeta = ngMeta;
		req.data.kocCheckReq.ucid=(ucid);
		req.data.serviceTicket=(serviceTicket);
		// The cast succeeds only when the retrofit's call adapter returns an NGCall; any other
		// Call type throws ClassCastException here.
		NGCall<CheckKocResponse> call = (NGCall<CheckKocResponse>) delegate.checkKoc(req);
		return call;
	}
	/**
	 * Arguments map one-to-one onto data.templateBornReq. Swapping two arguments of the same type
	 * still compiles but puts values in the wrong fields.
	 */
	public NGCall<PublishTplResponse> publishTpl(String ngMeta, String videoId, String templateName, Integer categoryId, String zipUrl, Long ucid, Integer gameId, String appId, String version, String serviceTicket) {
		PublishTplRequest req = new PublishTplRequest();
		req.data.ngMeta = ngMeta;
		req.data.templateBornReq.videoId=(videoId);
		req.data.templateBornReq.templateName=(templateName);
		req.data.templateBornReq.categoryId=(categoryId);
		req.data.templateBornReq.zipUrl=(zipUrl);
		req.data.templateBornReq.ucid=(ucid);
		req.data.templateBornReq.gameId=(gameId);
		req.data.templateBornReq.appId=(appId);
		req.data.templateBornReq.version=(version);
		req.data.serviceTicket=(serviceTicket);
		NGCall<PublishTplResponse> call = (NGCall<PublishTplResponse>) delegate.publishTpl(req);
		return call;
	}
	public NGCall<PublishVideoResponse> publishVideo(String ngMeta, String videoId, String content, Integer gameId, Integer templateVideoId, Integer originType, List<String> topicIds, String cover, String serviceTicket) {
		PublishVideoRequest req = new PublishVideoRequest();
		req.data.ngMeta = ngMeta;
		req.data.videoReq.videoId=(videoId);
		req.data.videoReq.content=(content);
		req.data.videoReq.gameId=(gameId);
		req.data.videoReq.templateVideoId=(templateVideoId);
		req.data.videoReq.originType=(originType);
		req.data.videoReq.topicIds=(topicIds);
		req.data.videoReq.cover=(cover);
		req.data.serviceTicket=(serviceTicket);
		NGCall<PublishVideoResponse> call = (NGCall<PublishVideoResponse>) delegate.publishVideo(req);
		return call;
	}
}
