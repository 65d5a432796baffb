/*
 * Exposes topic search as a singleton whose one method packs its arguments into a
 * SearchTopicRequest. It hands the request to a proxy that is created from
 * NGService.INSTANCE.retrofit when the enum initialises.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.brivovia_cs_facade_core.rpc;

import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.SearchSfRpcService.SearchTopicRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.brivovia_cs_facade_core.rpc.SearchSfRpcService.SearchTopicResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum SearchSfRpcServiceServiceImpl {
	INSTANCE;

	private SearchSfRpcServiceService delegate = NGService.INSTANCE.retrofit.create(SearchSfRpcServiceService.class);

	/**
	 * page and size arrive as strings and are copied into data.page without parsing or range
	 * checks, so producing any numeric format is the caller's job.
	 */
	public NGCall<SearchTopicResponse> searchTopic(String ngMeta, String page, String size, String keyword) {
		SearchTopicRequest req = new SearchTopicRequest();
		req.data.ngMeta = ngMeta;
		req.data.page.page=(page);
		req.data.page.size=(size);
		req.data.keyword=(keyword);
		NGCall<SearchTopicResponse> call = (NGCall<SearchTopicResponse>) delegate.searchTopic(req);
		return call;
	}
}
