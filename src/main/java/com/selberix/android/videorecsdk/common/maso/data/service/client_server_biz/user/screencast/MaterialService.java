package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetCategoryListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetCategoryListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetEffectListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetEffectListResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

/**
 * 素材类接口请求
 */
public interface MaterialService {

    //获取素材分类列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.material.getCategoryList?ver=1.0.0")
    Call<GetCategoryListResponse> getCategoryList(@Body GetCategoryListRequest request);

    //获取素材
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.material.getEffectList?ver=1.0.0")
    Call<GetEffectListResponse> getEffectList(@Body GetEffectListRequest request);
}
