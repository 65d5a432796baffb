/*
 * Wraps the two MaterialService endpoints in a singleton. Each method copies its arguments into a
 * new request's data object and hands that request to the shared proxy. It then casts the returned
 * Call to NGCall and returns it without running it.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast;

import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetCategoryListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetCategoryListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetEffectListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetEffectListResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum MaterialServiceImpl {
    INSTANCE;
    /**
     * Built once during enum initialization, so NGService.INSTANCE.retrofit must already be usable
     * the first time INSTANCE is touched. Every call goes through this one proxy.
     */
    private MaterialService delegate = NGService.INSTANCE.retrofit.create(MaterialService.class);


    /**
     * 获取素材分类列表
     * @param categoryType 素材类型
     * @param gameId 游戏ID
     * @param page 分页查询条件
     * @return 请求调用
     */
    public NGCall<GetCategoryListResponse> getCategoryList(Integer categoryType,Integer gameId,String version,String appId,NGPage page) {
        GetCategoryListRequest req = new GetCategoryListRequest();
        // Null arguments are copied as they are. These assignments need req.data to be non-null
        // right after construction.
        req.data.categoryType = categoryType;req.data.gameId = gameId;req.data.version = version;req.data.appId = appId;req.data.page = page;

        // The cast throws ClassCastException if the proxy's call adapter returns a Call that is
        // not an NGCall.
        NGCall<GetCategoryListResponse> call = (NGCall<GetCategoryListResponse>) delegate.getCategoryList(req);
        return call;
    }

    /**
     * 获取素材
     * @param categoryType 素材类型
     * @param categoryId 分类ID
     * @param page 分页查询条件
     * @return 请求调用
     */
    public NGCall<GetEffectListResponse> getEffectList(Integer categoryType,String categoryId,String version,String appId,NGPage page) {
        GetEffectListRequest req = new GetEffectListRequest();
        // Unlike getCategoryList, this request has a String categoryId and no Integer gameId.
        req.data.categoryType = categoryType;req.data.categoryId = categoryId;req.data.version = version;req.data.appId = appId;req.data.page = page;

        NGCall<GetEffectListResponse> call = (NGCall<GetEffectListResponse>) delegate.getEffectList(req);
        return call;
    }

}
