/*
 * Singleton front for the topic endpoints. The enum's proxy is created from
 * NGService.INSTANCE.retrofit once, at class initialisation. Each method fills a new request's
 * data with ngMeta plus its own fields, then returns the proxy's call cast to NGCall, so a
 * different Call type from the adapter throws ClassCastException.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc;

import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListGameBoardInfoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListGameBoardInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListHotInfoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListHotInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListPartInfoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.TopicSfRpcService.ListPartInfoResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum TopicSfRpcServiceServiceImpl {
	INSTANCE;

	private TopicSfRpcServiceService delegate = NGService.INSTANCE.retrofit.create(TopicSfRpcServiceService.class);

	/**
	 * gameId, page and size are all strings copied without checks. data.page must already exist
	 * from the request constructor, or this throws NullPointerException.
	 */
	public NGCall<ListGameBoardInfoResponse> listGameBoardInfo(String ngMeta, String gameId, String page, String size) {
		ListGameBoardInfoRequest req = new ListGameBoardInfoRequest();
		req.data.ngMeta = ngMeta;
		req.data.gameId=(gameId);
		req.data.page.page=(page);
		req.data.page.size=(size);
		NGCall<ListGameBoardInfoResponse> call = (NGCall<ListGameBoardInfoResponse>) delegate.listGameBoardInfo(req);
		return call;
	}
	/**
	 * This is the smallest call: only ngMeta is set, so the other request fields keep whatever the
	 * constructor gives them.
	 */
	public NGCall<ListHotInfoResponse> listHotInfo(String ngMeta) {
		ListHotInfoRequest req = new ListHotInfoRequest();
		req.data.ngMeta = ngMeta;
		NGCall<ListHotInfoResponse> call = (NGCall<ListHotInfoResponse>) delegate.listHotInfo(req);
		return call;
	}
	/**
	 * This works like listHotInfo but also sets serviceTicket on data.
	 */
	public NGCall<ListPartInfoResponse> listPartInfo(String ngMeta, String serviceTicket) {
		ListPartInfoRequest req = new ListPartInfoRequest();
		req.data.ngMeta = ngMeta;
		req.data.serviceTicket=(serviceTicket);
		NGCall<ListPartInfoResponse> call = (NGCall<ListPartInfoResponse>) delegate.listPartInfo(req);
		return call;
	}
}
