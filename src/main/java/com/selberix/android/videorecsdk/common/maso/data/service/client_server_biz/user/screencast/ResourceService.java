/*
 * Declares the screencast resource endpoints, such as categories, courses, templates, stickers,
 * fonts, MVs and music, as POST calls. Each call takes one request object as its body and returns
 * a typed Call. All 26 methods share the business type client_server_biz and the query ver=1.0.0.
 * The V2 endpoints use their own path names rather than a different ver value.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFontListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFontListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFontRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFontResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFrontPasterListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFrontPasterListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMusicByGameIdRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMusicByGameIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvByGameIdRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvByGameIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvByIdRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvByIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterByGameIdRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterByGameIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterInfoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterInfoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetRecommendMusicRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetRecommendMusicResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTextPasterListRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTextPasterListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTextPasterRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTextPasterResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListMaterialGameRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListMaterialGameResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListOfficialMaterialRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListOfficialMaterialResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListResMusicUrlRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListResMusicUrlResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListResUrlRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListResUrlResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

/**
 * Every method follows one pattern: the path is /api/client_server_biz.user.screencast.resource.
 * followed by the Java method name, then ?ver=1.0.0. For example, getMvById posts to
 * /api/client_server_biz.user.screencast.resource.getMvById?ver=1.0.0. A new endpoint should keep
 * both annotations and take its request and response types from the resource model package.
 * GetCategoryListRequest and GetCategoryListResponse also exist under the material package with
 * the same simple names, so importing the wrong one still compiles but sends a different body
 * type.
 */
public interface ResourceService {

    //获取素材分类列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getCategoryList?ver=1.0.0")
    Call<GetCategoryListResponse> getCategoryList(@Body GetCategoryListRequest request);
    //获取课程列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getCourseList?ver=1.0.0")
    Call<GetCourseListResponse> getCourseList(@Body GetCourseListRequest request);
    //获取投稿模板(游戏维度)
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getTemplateList?ver=1.0.0")
    Call<GetTemplateListResponse> getTemplateList(@Body GetTemplateListRequest request);
    //获取投稿素材绑定关系
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.listResUrl?ver=1.0.0")
    Call<ListResUrlResponse> listResUrl(@Body ListResUrlRequest request);
    //获取贴纸列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getPasterList?ver=1.0.0")
    Call<GetPasterListResponse> getPasterList(@Body GetPasterListRequest request);
    //获取单张贴纸详情
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getPasterInfo?ver=1.0.0")
    Call<GetPasterInfoResponse> getPasterInfo(@Body GetPasterInfoRequest request);
    //获取模板内容
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getTemplateById?ver=1.0.0")
    Call<GetTemplateByIdResponse> getTemplateById(@Body GetTemplateByIdRequest request);

    //查询游戏个性化字体
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getFont?ver=1.0.0")
    Call<GetFontResponse> getFont(@Body GetFontRequest request);
    //查询官方字体列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getFontList?ver=1.0.0")
    Call<GetFontListResponse> getFontList(@Body GetFontListRequest request);
    //查询生效中的游戏内/官方前贴纸
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getFrontPasterList?ver=1.0.0")
    Call<GetFrontPasterListResponse> getFrontPasterList(@Body GetFrontPasterListRequest request);
    //获取素材游戏列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.listMaterialGame?ver=1.0.0")
    Call<ListMaterialGameResponse> listMaterialGame(@Body ListMaterialGameRequest request);

    //获取游戏贴纸
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getPasterByGameId?ver=1.0.0")
    Call<GetPasterByGameIdResponse> getPasterByGameId(@Body GetPasterByGameIdRequest request);

    //获取Mv配置
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getMv?ver=1.0.0")
    Call<GetMvResponse> getMv(@Body GetMvRequest request);

    //根据游戏id获取MV
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getMvByGameId?ver=1.0.0")
    Call<GetMvByGameIdResponse> getMvByGameId(@Body GetMvByGameIdRequest request);

    //根据ID获取对应的mv素材
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getMvById?ver=1.0.0")
    Call<GetMvByIdResponse> getMvById(@Body GetMvByIdRequest request);

    //获取游戏音乐
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getMusicByGameId?ver=1.0.0")
    Call<GetMusicByGameIdResponse> getMusicByGameId(@Body GetMusicByGameIdRequest request);

    //获取合集组件列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getCourseGroup?ver=1.0.0")
    Call<GetCourseGroupResponse> getCourseGroup(@Body GetCourseGroupRequest request);



    //获取文字贴纸详情接口
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getTextPaster?ver=1.0.0")
    Call<GetTextPasterResponse> getTextPaster(@Body GetTextPasterRequest request);
    //获取文字贴纸列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getTextPasterList?ver=1.0.0")
    Call<GetTextPasterListResponse> getTextPasterList(@Body GetTextPasterListRequest request);
    //获取歌单配置
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.listResMusicUrl?ver=1.0.0")
    Call<ListResMusicUrlResponse> listResMusicUrl(@Body ListResMusicUrlRequest request);
    //获取合集组件列表v2
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getCourseGroupV2?ver=1.0.0")
    Call<GetCourseGroupV2Response> getCourseGroupV2(@Body GetCourseGroupV2Request request);
    //获取游戏推荐(官方/游戏内)音乐
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getRecommendMusic?ver=1.0.0")
    Call<GetRecommendMusicResponse> getRecommendMusic(@Body GetRecommendMusicRequest request);
    //获取官方素材列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.listOfficialMaterial?ver=1.0.0")
    Call<ListOfficialMaterialResponse> listOfficialMaterial(@Body ListOfficialMaterialRequest request);
    //获取模板(视频/图文)列表
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getTemplateListV2?ver=1.0.0")
    Call<GetTemplateListV2Response> getTemplateListV2(@Body GetTemplateListV2Request request);
    //获取投稿素材分类列表v2
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getCategoryListV2?ver=1.0.0")
    Call<GetCategoryListV2Response> getCategoryListV2(@Body GetCategoryListV2Request request);
    //获取模板深度信息接口
    @BusinessType("client_server_biz")
    @POST("/api/client_server_biz.user.screencast.resource.getTemplateByIdV2?ver=1.0.0")
    Call<GetTemplateByIdV2Response> getTemplateByIdV2(@Body GetTemplateByIdV2Request request);
}
