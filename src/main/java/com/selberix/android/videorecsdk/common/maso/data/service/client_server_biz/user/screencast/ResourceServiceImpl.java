/*
 * Turns plain arguments into request objects for a Retrofit-built ResourceService and hands each
 * one to that service through one shared enum instance. Each public method follows the same path:
 * it creates a fresh request, copies its arguments into the request's data holder, calls the
 * delegate method with the same name, and returns what the delegate gives back, cast to a typed
 * NGCall. The only shared state is the delegate, created once when the enum is first used. Nothing
 * here checks arguments, runs the call or reads a response, so callers must decide how and when
 * each returned call is run.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast;

import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupV2Response;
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
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdV2Response;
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
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

/**
 * An enum with a single constant gives one lazily built, JVM-wide instance, so every caller shares
 * the same delegate without any extra locking.
 */
public enum ResourceServiceImpl {
    INSTANCE;

    /**
     * Runs once, during enum initialisation, on the first access to INSTANCE.
     * NGService.INSTANCE.retrofit must already be set up at that point: if it is null, the create
     * call throws and the class fails to initialise. Every later access then fails with
     * NoClassDefFoundError instead of retrying. Retrofit builds the implementation from the
     * annotations on the ResourceService interface, so a bad interface also fails here rather than
     * at the first request.
     */
    private ResourceService delegate = NGService.INSTANCE.retrofit.create(ResourceService.class);


    
    /**
     * Sends gameId, version and appId unchanged. A null Integer or String is stored as null in the
     * request and never turned into a default, so how it is serialised depends on the request
     * model and converter.
     */
    public NGCall<GetCategoryListV2Response> getCategoryListV2(
        Integer gameId,
        String version,
        String appId
    ) {
        // Each call builds a new request, so no request object is shared or reused between calls
        // or threads.
        GetCategoryListV2Request req = new GetCategoryListV2Request();
        // This assumes the request constructor has already filled in data; if data were null, this
        // line would throw NullPointerException before anything is sent.
        req.data.gameId = gameId;
        req.data.version = version;
        req.data.appId = appId;
        // The raw NGCall cast removes the generic check, so the compiler cannot match the
        // delegate's declared return type to the response type. It works only if the delegate
        // actually returns an NGCall, which depends on the call adapter set up on the Retrofit
        // instance; any other type fails here with ClassCastException.
        NGCall<GetCategoryListV2Response> call = (NGCall) delegate.getCategoryListV2(req);
        return call;
    }

    
    /**
     * Like getCategoryListV2 but also carries an NGPage, stored as given, so the caller chooses
     * which page is asked for and null means no page object is set.
     */
    public NGCall<GetCourseGroupV2Response> getCourseGroupV2(
        Integer gameId,
        String version,
        String appId,
        NGPage page
    ) {
        GetCourseGroupV2Request req = new GetCourseGroupV2Request();
        req.data.gameId = gameId;
        req.data.version = version;
        req.data.appId = appId;
        req.data.page = page;
        NGCall<GetCourseGroupV2Response> call = (NGCall) delegate.getCourseGroupV2(req);
        return call;
    }

    
    /**
     * Looks up by id rather than by gameId; version and appId go into the same fields that the
     * other V2 requests use.
     */
    public NGCall<GetTemplateByIdV2Response> getTemplateByIdV2(
        Integer id,
        String version,
        String appId
    ) {
        GetTemplateByIdV2Request req = new GetTemplateByIdV2Request();
        req.data.id = id;
        req.data.version = version;
        req.data.appId = appId;
        NGCall<GetTemplateByIdV2Response> call = (NGCall) delegate.getTemplateByIdV2(req);
        return call;
    }

    
    /**
     * Combines the game and category filters with paging; categoryId is presumably taken from a
     * category-list response, but nothing here links the two calls or checks the value.
     */
    public NGCall<GetTemplateListV2Response> getTemplateListV2(
        Integer gameId,
        Integer categoryId,
        String version,
        String appId,
        NGPage page
    ) {
        GetTemplateListV2Request req = new GetTemplateListV2Request();
        req.data.gameId = gameId;
        req.data.categoryId = categoryId;
        req.data.version = version;
        req.data.appId = appId;
        req.data.page = page;
        NGCall<GetTemplateListV2Response> call = (NGCall) delegate.getTemplateListV2(req);
        return call;
    }

    
    /**
     * The single fontId is copied straight into the request, so a null id reaches the delegate
     * without any check.
     */
    public NGCall<GetFontResponse> getFont(
        Integer fontId
    ) {
        GetFontRequest req = new GetFontRequest();
        req.data.fontId = fontId;
        NGCall<GetFontResponse> call = (NGCall) delegate.getFont(req);
        return call;
    }

    
    /**
     * No-argument methods send the request exactly as its constructor leaves it, so any fields it
     * needs must come from the request class itself.
     */
    public NGCall<GetFontListResponse> getFontList() {
        GetFontListRequest req = new GetFontListRequest();
        NGCall<GetFontListResponse> call = (NGCall) delegate.getFontList(req);
        return call;
    }

    
    /**
     * Same no-argument pattern as getFontList: a default-built request is passed straight through.
     */
    public NGCall<GetFrontPasterListResponse> getFrontPasterList() {
        GetFrontPasterListRequest req = new GetFrontPasterListRequest();
        NGCall<GetFrontPasterListResponse> call = (NGCall) delegate.getFrontPasterList(req);
        return call;
    }

    
    /**
     * Only gameId is set; any other fields of the request data keep the values given by its
     * constructor.
     */
    public NGCall<GetMusicByGameIdResponse> getMusicByGameId(
        Integer gameId
    ) {
        GetMusicByGameIdRequest req = new GetMusicByGameIdRequest();
        req.data.gameId = gameId;
        NGCall<GetMusicByGameIdResponse> call = (NGCall) delegate.getMusicByGameId(req);
        return call;
    }

    
    /**
     * Sends a default-built request, unlike getMvByGameId and getMvById, which fill in filters.
     */
    public NGCall<GetMvResponse> getMv() {
        GetMvRequest req = new GetMvRequest();
        NGCall<GetMvResponse> call = (NGCall) delegate.getMv(req);
        return call;
    }

    
    /**
     * type is passed through as an Integer with no range check, so the meaning of each value is
     * left to the service.
     */
    public NGCall<GetMvByGameIdResponse> getMvByGameId(
        Integer gameId,
        Integer type
    ) {
        GetMvByGameIdRequest req = new GetMvByGameIdRequest();
        req.data.gameId = gameId;
        req.data.type = type;
        NGCall<GetMvByGameIdResponse> call = (NGCall) delegate.getMvByGameId(req);
        return call;
    }

    
    /**
     * Same gameId-only pattern as getMusicByGameId, using the paster request type instead.
     */
    public NGCall<GetPasterByGameIdResponse> getPasterByGameId(
        Integer gameId
    ) {
        GetPasterByGameIdRequest req = new GetPasterByGameIdRequest();
        req.data.gameId = gameId;
        NGCall<GetPasterByGameIdResponse> call = (NGCall) delegate.getPasterByGameId(req);
        return call;
    }

    
    /**
     * The parameter is named mvId but is written to data.id, and it is a Long, whereas every other
     * id in this class is an Integer.
     */
    public NGCall<GetMvByIdResponse> getMvById(
        Long mvId
    ) {
        GetMvByIdRequest req = new GetMvByIdRequest();
        req.data.id = mvId;
        NGCall<GetMvByIdResponse> call = (NGCall) delegate.getMvById(req);
        return call;
    }

    
    /**
     * The getPasterInfo, getPasterList, getRecommendMusic, getTextPaster and getTextPasterList
     * methods all send default-built requests with no arguments, so calling them again builds
     * identical requests.
     */
    public NGCall<GetPasterInfoResponse> getPasterInfo() {
        GetPasterInfoRequest req = new GetPasterInfoRequest();
        NGCall<GetPasterInfoResponse> call = (NGCall) delegate.getPasterInfo(req);
        return call;
    }

    
    public NGCall<GetPasterListResponse> getPasterList() {
        GetPasterListRequest req = new GetPasterListRequest();
        NGCall<GetPasterListResponse> call = (NGCall) delegate.getPasterList(req);
        return call;
    }

    
    public NGCall<GetRecommendMusicResponse> getRecommendMusic() {
        GetRecommendMusicRequest req = new GetRecommendMusicRequest();
        NGCall<GetRecommendMusicResponse> call = (NGCall) delegate.getRecommendMusic(req);
        return call;
    }

    
    /**
     * Takes no text-paster id even though its name is singular; the request stays as its
     * constructor built it.
     */
    public NGCall<GetTextPasterResponse> getTextPaster() {
        GetTextPasterRequest req = new GetTextPasterRequest();
        NGCall<GetTextPasterResponse> call = (NGCall) delegate.getTextPaster(req);
        return call;
    }

    
    public NGCall<GetTextPasterListResponse> getTextPasterList() {
        GetTextPasterListRequest req = new GetTextPasterListRequest();
        NGCall<GetTextPasterListResponse> call = (NGCall) delegate.getTextPasterList(req);
        return call;
    }

    
    /**
     * Default-built request; its result is not read or used by any other method here.
     */
    public NGCall<ListMaterialGameResponse> listMaterialGame() {
        ListMaterialGameRequest req = new ListMaterialGameRequest();
        NGCall<ListMaterialGameResponse> call = (NGCall) delegate.listMaterialGame(req);
        return call;
    }

    
    /**
     * Paging works as in getCourseGroupV2: the NGPage reference is stored as passed, together with
     * gameId.
     */
    public NGCall<ListOfficialMaterialResponse> listOfficialMaterial(
        Integer gameId,
        NGPage page
    ) {
        ListOfficialMaterialRequest req = new ListOfficialMaterialRequest();
        req.data.gameId = gameId;
        req.data.page = page;
        NGCall<ListOfficialMaterialResponse> call = (NGCall) delegate.listOfficialMaterial(req);
        return call;
    }

    
    /**
     * The parameter order is (type, gameId), the reverse of getMvByGameId, so two Integer
     * arguments swapped by mistake still compile and send the wrong values.
     */
    public NGCall<ListResUrlResponse> listResUrl(
        Integer type,
        Integer gameId
    ) {
        ListResUrlRequest req = new ListResUrlRequest();
        req.data.type = type;
        req.data.gameId = gameId;
        NGCall<ListResUrlResponse> call = (NGCall) delegate.listResUrl(req);
        return call;
    }

    
    /**
     * Same signature and field filling as listResUrl; only the request, response and delegate
     * method differ, so a change to one may need the same change in the other.
     */
    public NGCall<ListResMusicUrlResponse> listResMusicUrl(
        Integer type,
        Integer gameId
    ) {
        ListResMusicUrlRequest req = new ListResMusicUrlRequest();
        req.data.type = type;
        req.data.gameId = gameId;
        NGCall<ListResMusicUrlResponse> call = (NGCall) delegate.listResMusicUrl(req);
        return call;
    }
}
