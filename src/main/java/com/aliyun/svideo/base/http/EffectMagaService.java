/*
 * Fetches editing resources (pasters, caption pasters, fonts, MV effects, templates, categories,
 * course groups and music) and hands them to an HttpCallback. Most methods send a request through
 * ResourceServiceImpl.INSTANCE, copy each returned DTO into the form type the editor uses, and
 * report either onSuccess with the built value or onFailure with a Throwable. Two methods instead
 * issue a plain HTTP GET against BASE_URL and let Gson turn the "data" array into forms, and
 * getFontList builds a fixed list without any request. The network methods take their game id,
 * version and app id from MasoHelper's static fields when they are called. The only instance state
 * is the Gson parser, which is created in the constructor.
 */
package com.aliyun.svideo.base.http;

import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.norrirel.videorecsdk.spi.dto.user.screencast.AspectDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.FontDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.FrontPasterDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.MvDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.RecommendMusicDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TextPasterListDTO;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFontListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetFrontPasterListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMusicByGameIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvByGameIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetMvByIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterByGameIdResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetPasterListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTextPasterListResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast.ResourceServiceImpl;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.gson.GsonBuilder;
import com.selberix.android.videorecsdk.gson.reflect.TypeToken;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.aliyun.qupaiokhttp.HttpRequest;
import com.aliyun.qupaiokhttp.StringHttpRequestCallback;
import com.aliyun.svideo.sdk.external.struct.form.AspectForm;
import com.aliyun.svideo.sdk.external.struct.form.FontForm;
import com.aliyun.svideo.sdk.external.struct.form.IMVForm;
import com.aliyun.svideo.sdk.external.struct.form.PasterForm;
import com.aliyun.svideo.sdk.external.struct.form.PreviewPasterForm;
import com.aliyun.svideo.sdk.external.struct.form.ResourceForm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特效服务器
 */
public class EffectMagaService {

    /**
     * Host of the demo resource lists; a setting, which the SDK's start (or a test) points at the
     * local content server.
     */
    public static String BASE_URL = "https://alivc-demo.aliyuncs.com";

    /**
     * Integer tags from 1 to 14, each a different value, naming kinds of effect resource; no
     * method in this class reads them.
     */
    public static final int EFFECT_TEXT = 1;
    public static final int EFFECT_PASTER = 2;
    public static final int EFFECT_MV = 3;
    public static final int EFFECT_FILTER = 4;
    public static final int EFFECT_MUSIC = 5;
    public static final int EFFECT_CAPTION = 6;
    public static final int EFFECT_FACE_PASTER = 7;
    public static final int EFFECT_IMG = 8;
    public static final int EFFECT_TAIL = 9;
    public static final int EFFECT_VIDEO_MASK = 10;
    public static final int REMOTE_SOURCE = 11;
    //转场
    public static final int EFFECT_VIDEO_TRANSITION = 12;
    //画布
    public static final int EFFECT_VIDEO_CANVAS = 13;
    //混剪
    public static final int EFFECT_VIDEO_ANIMATIONS = 14;

    /**
     * The parser used by the two methods that read a raw HTTP body; it is created once in the
     * constructor and only used for fromJson calls.
     */
    private Gson mGson;

    public EffectMagaService() {
        // disableHtmlEscaping is applied when the parser is built. None of this class's calls
        // serialize JSON; it only deserializes.
        mGson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    /**
     * 下载会话效果资源
     *
     * @param callback 服务器回调
     */
    public void loadEffectPaster(HttpCallback<List<PasterForm>> callback) {

        // Requests pasters for the game id in MasoHelper.sGameId, read at the time of the call.
        // The result is not returned; it reaches the caller later through the NGCallback's
        // onResponse or onFailure.
        NGCall<GetPasterByGameIdResponse> ngCall = ResourceServiceImpl.INSTANCE.getPasterByGameId(Integer.valueOf(MasoHelper.sGameId));
        ngCall.asynExecCallbackOnUI(new NGCallback<GetPasterByGameIdResponse>() {
            @Override
            public void onResponse(Call<GetPasterByGameIdResponse> call, GetPasterByGameIdResponse response) {
                // Of the paster loaders, this is the only check that also tests result.data and
                // result.state for null before use. A response only counts as success when the
                // state code equals 2000000; every other response, including a null one, goes to
                // the "no data" failure branch.
                if (response != null && response.result != null && response.result.data != null && response.result.state != null && response.result.state.code == 2000000) {
                    List<PasterForm> formList = new ArrayList<>();
                    // Each FrontPasterDTO becomes one PasterForm, in server order: url goes into
                    // the download url and preview into the preview url. The other fields are
                    // copied under the same names. An empty data array produces an empty list and
                    // still reports success.
                    for (FrontPasterDTO frontPasterDTO : response.result.data) {
                        PasterForm pasterForm = new PasterForm();
                        pasterForm.setIcon(frontPasterDTO.icon);
                        pasterForm.setDownloadUrl(frontPasterDTO.url);
                        pasterForm.setId(frontPasterDTO.id);
                        pasterForm.setPreviewUrl(frontPasterDTO.preview);
                        pasterForm.setFontId(frontPasterDTO.fontId);
                        pasterForm.setType(frontPasterDTO.type);
                        pasterForm.setName(frontPasterDTO.name);
                        formList.add(pasterForm);
                    }

                    // A null callback is allowed. The request still runs, and the built list is
                    // simply dropped.
                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        // This is reported for a null response or result, for missing data or
                        // state, and for any other state code. Callers cannot tell these cases
                        // apart by the message.
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPasterByGameIdResponse> call, NGState ngState) {
                if (callback != null) {
                    // Failures from the network layer are passed on as a plain Throwable that
                    // carries only NGState.msg. The NGState code itself is not forwarded.
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }


    /**
     * Returns a fixed list of four fonts, with ids 1 to 4, without contacting a server. The
     * callback runs synchronously, before this method returns, which is unlike the other loaders
     * here.
     */
    public void getFontList(HttpCallback<List<FontForm>> callback) {

        List<FontForm> formList = new ArrayList<>();
        // The same variable is reassigned to a new FontForm before each entry, so the list holds
        // four separate objects rather than one object added four times.
        FontForm pasterForm = new FontForm();
        pasterForm.setIcon("https://fonts.cdn.example/hanheiti.png");
        pasterForm.setUrl("https://fonts.cdn.example/hanheiti.zip");
        pasterForm.setId(1);
        pasterForm.setBanner("https://fonts.cdn.example/hanheiti.png");
        // Each entry's md5 is the decimal text of its own id: "1" for id 1, and so on up to "4"
        // for id 4.
        pasterForm.setMd5("1");
        pasterForm.setName("趣.憧憬");
        formList.add(pasterForm);

        pasterForm = new FontForm();
        pasterForm.setIcon("https://fonts.cdn.example/shouhuiti.png");
        pasterForm.setUrl("https://fonts.cdn.example/shouhuiti.zip");
        pasterForm.setId(2);
        pasterForm.setBanner("https://fonts.cdn.example/shouhuiti.png");
        pasterForm.setMd5("2");
        pasterForm.setName("趣.青春");
        formList.add(pasterForm);

        pasterForm = new FontForm();
        pasterForm.setIcon("https://fonts.cdn.example/caiyuanti.png");
        pasterForm.setUrl("https://fonts.cdn.example/caiyuanti.zip");
        pasterForm.setId(3);
        pasterForm.setBanner("https://fonts.cdn.example/caiyuanti.png");
        pasterForm.setMd5("3");
        pasterForm.setName("趣.旅行");
        formList.add(pasterForm);

        pasterForm = new FontForm();
        pasterForm.setIcon("https://fonts.cdn.example/mutouti.png");
        pasterForm.setUrl("https://fonts.cdn.example/mutouti.zip");
        pasterForm.setId(4);
        pasterForm.setBanner("https://fonts.cdn.example/mutouti.png");
        pasterForm.setMd5("4");
        pasterForm.setName("趣.旅行");
        formList.add(pasterForm);

        // A null callback makes this method do nothing visible, because the list is only built
        // locally.
        if (callback != null) {
            callback.onSuccess(formList);
        }
    }


    /**
     * 下载会话效果资源
     *
     * @param callback 服务器回调
     */
    public void getPasterList(HttpCallback<List<PasterForm>> callback) {

        // Asks for the general paster list. Unlike loadEffectPaster and getPasterListByGameId,
        // this request passes no game id.
        NGCall<GetPasterListResponse> ngCall = ResourceServiceImpl.INSTANCE.getPasterList();
        ngCall.asynExecCallbackOnUI(new NGCallback<GetPasterListResponse>() {
            @Override
            public void onResponse(Call<GetPasterListResponse> call, GetPasterListResponse response) {
                // Success requires a non-null response and result, and a state code of 2000000.
                // state is dereferenced without its own null check, so the response must carry a
                // state object once result is present.
                if (response != null && response.result != null && response.result.state.code == 2000000) {
                    List<PasterForm> formList = new ArrayList<>();
                    // result.data is looped over directly, so a successful response must include a
                    // data array. An empty array gives an empty list and still reports success.
                    for (FrontPasterDTO frontPasterDTO : response.result.data) {
                        PasterForm pasterForm = new PasterForm();
                        pasterForm.setIcon(frontPasterDTO.icon);
                        pasterForm.setDownloadUrl(frontPasterDTO.url);
                        pasterForm.setId(frontPasterDTO.id);
                        pasterForm.setPreviewUrl(frontPasterDTO.preview);
                        pasterForm.setFontId(frontPasterDTO.fontId);
                        pasterForm.setType(frontPasterDTO.type);
                        pasterForm.setName(frontPasterDTO.name);
                        formList.add(pasterForm);
                    }

                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPasterListResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }


    /**
     * 下载会话效果资源
     *
     * @param callback 服务器回调
     */
    public void getPasterListByGameId(HttpCallback<List<PasterForm>> callback) {

        // Sends the same getPasterByGameId request as loadEffectPaster and maps the entries the
        // same way. Its success check, however, does not null-test result.data or result.state
        // before reading them.
        NGCall<GetPasterByGameIdResponse> ngCall = ResourceServiceImpl.INSTANCE.getPasterByGameId(Integer.valueOf(MasoHelper.sGameId));
        ngCall.asynExecCallbackOnUI(new NGCallback<GetPasterByGameIdResponse>() {
            @Override
            public void onResponse(Call<GetPasterByGameIdResponse> call, GetPasterByGameIdResponse response) {
                if (response != null && response.result != null && response.result.state.code == 2000000) {
                    List<PasterForm> formList = new ArrayList<>();
                    for (FrontPasterDTO frontPasterDTO : response.result.data) {
                        PasterForm pasterForm = new PasterForm();
                        pasterForm.setIcon(frontPasterDTO.icon);
                        pasterForm.setDownloadUrl(frontPasterDTO.url);
                        pasterForm.setId(frontPasterDTO.id);
                        pasterForm.setPreviewUrl(frontPasterDTO.preview);
                        pasterForm.setFontId(frontPasterDTO.fontId);
                        pasterForm.setType(frontPasterDTO.type);
                        pasterForm.setName(frontPasterDTO.name);
                        formList.add(pasterForm);
                    }

                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPasterByGameIdResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 下载会话效果资源
     *
     * @param callback 服务器回调
     */
    public void getCaptionList(HttpCallback<List<PasterForm>> callback) {
        // Fetches text pasters (captions) and maps each TextPasterListDTO into the same PasterForm
        // type that the image paster loaders produce. Callers can therefore treat both kinds with
        // one list type.
        NGCall<GetTextPasterListResponse> ngCall = ResourceServiceImpl.INSTANCE.getTextPasterList();
        ngCall.asynExecCallbackOnUI(new NGCallback<GetTextPasterListResponse>() {
            @Override
            public void onResponse(Call<GetTextPasterListResponse> call, GetTextPasterListResponse response) {
                if (response != null && response.result != null && response.result.state.code == 2000000) {
                    List<PasterForm> formList = new ArrayList<>();
                    // The field mapping is the same as for FrontPasterDTO: url goes into the
                    // download url and preview into the preview url. Icon, id, font id, type and
                    // name are copied one to one.
                    for (TextPasterListDTO textPasterListDTO : response.result.data) {
                        PasterForm pasterForm = new PasterForm();
                        pasterForm.setIcon(textPasterListDTO.icon);
                        pasterForm.setDownloadUrl(textPasterListDTO.url);
                        pasterForm.setId(textPasterListDTO.id);
                        pasterForm.setPreviewUrl(textPasterListDTO.preview);
                        pasterForm.setFontId(textPasterListDTO.fontId);
                        pasterForm.setType(textPasterListDTO.type);
                        pasterForm.setName(textPasterListDTO.name);
                        formList.add(pasterForm);
                    }

                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTextPasterListResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 获取字体列表
     *
     * @param callback 服务器回调
     */
    public void getFontListByGameId(HttpCallback<List<FontForm>> callback) {

        // Despite its name, this method requests the font list through getFontList() and passes no
        // game id. Its result replaces the fixed list that getFontList builds locally.
        NGCall<GetFontListResponse> ngCall = ResourceServiceImpl.INSTANCE.getFontList();
        ngCall.asynExecCallbackOnUI(new NGCallback<GetFontListResponse>() {
            @Override
            public void onResponse(Call<GetFontListResponse> call, GetFontListResponse response) {
                if (response != null && response.result != null && response.result.state.code == 2000000) {
                    List<FontForm> formList = new ArrayList<>();
                    for (FontDTO fontDTO : response.result.data) {
                        FontForm pasterForm = new FontForm();
                        pasterForm.setIcon(fontDTO.icon);
                        // The font's url goes into FontForm.setUrl, which is the same slot the
                        // fixed list fills with its download address.
                        pasterForm.setUrl(fontDTO.url);
                        pasterForm.setId(fontDTO.id);
                        pasterForm.setBanner(fontDTO.banner);
                        // The md5 slot is filled from fontDTO.name, so each entry's md5 and name
                        // hold the same value.
                        pasterForm.setMd5(fontDTO.name);
                        pasterForm.setName(fontDTO.name);
                        formList.add(pasterForm);
                    }

                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFontListResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 下载会话效果资源
     *
     * @param callback 服务器回调
     */
    public void loadFrontEffectPaster(HttpCallback<List<PreviewPasterForm>> callback) {

        // Loads front pasters into PreviewPasterForm, not PasterForm. That form uses setUrl and
        // setPreview where PasterForm uses setDownloadUrl and setPreviewUrl.
        NGCall<GetFrontPasterListResponse> ngCall = ResourceServiceImpl.INSTANCE.getFrontPasterList();
        ngCall.asynExecCallbackOnUI(new NGCallback<GetFrontPasterListResponse>() {
            @Override
            public void onResponse(Call<GetFrontPasterListResponse> call, GetFrontPasterListResponse response) {
                // The same success rule as the other paster loaders applies: a non-null response
                // and result, a state code of 2000000, and a data array that can be iterated.
                if (response != null && response.result != null && response.result.state.code == 2000000) {
                    List<PreviewPasterForm> formList = new ArrayList<>();
                    for (FrontPasterDTO frontPasterDTO : response.result.data) {
                        PreviewPasterForm pasterForm = new PreviewPasterForm();
                        pasterForm.setIcon(frontPasterDTO.icon);
                        pasterForm.setUrl(frontPasterDTO.url);
                        pasterForm.setId(frontPasterDTO.id);
                        pasterForm.setPreview(frontPasterDTO.preview);
                        pasterForm.setFontId(frontPasterDTO.fontId);
                        pasterForm.setType(frontPasterDTO.type);
                        pasterForm.setName(frontPasterDTO.name);
                        formList.add(pasterForm);
                    }

                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFrontPasterListResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 下载服务器特效
     *
     * @param callback 服务器回调
     */
    public void loadEffectMv(HttpCallback<List<IMVForm>> callback) {

        // The address is built from BASE_URL at call time, so reassigning that static field
        // changes where every later call to this overload goes. This overload bypasses
        // ResourceServiceImpl and parses the raw body itself.
        String url = BASE_URL + "/resource/getMv";
        HttpRequest.get(url, new StringHttpRequestCallback() {
            @Override
            protected void onSuccess(String body) {
                // The superclass onSuccess runs first, before the body is parsed.
                super.onSuccess(body);
                try {
                    // The body must be a JSON object with a "data" array. If "data" is missing or
                    // is not an array, org.json throws a JSONException, which the catch below
                    // turns into onFailure.
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The anonymous TypeToken subclass keeps the full List<IMVForm> type, which
                    // type erasure would otherwise lose. That lets Gson build IMVForm elements
                    // rather than generic maps. The array is turned back into a string so that
                    // Gson can parse only that part of the body.
                    List<IMVForm> list = mGson.fromJson(jsonArray.toString(), new TypeToken<List<IMVForm>>() {
                    }.getType());

                    // The callback's onSuccess runs inside the try block. An exception thrown by
                    // the callback itself is therefore caught below and reported to the same
                    // callback through onFailure.
                    if (callback != null) {
                        callback.onSuccess(list);
                    }

                } catch (Exception e) {
                    // The stack trace is printed before the exception is forwarded, so parse
                    // errors show up in the log even when the callback is null.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // Transport errors carry an int code and a message. Only the message is wrapped in
                // the Throwable; errorCode is not passed on.
                super.onFailure(errorCode, msg);
                if (callback != null) {
                    callback.onFailure(new Throwable(msg));
                }
            }
        });
    }


    /**
     * 下载服务器特效
     *
     * @param callback 服务器回调
     */
    public void loadEffectMvById(long id, HttpCallback<IMVForm> callback) {

        // Fetches a single MV effect by its id. The server answers with a list, and only its first
        // element is used.
        NGCall<GetMvByIdResponse> ngCall = ResourceServiceImpl.INSTANCE.getMvById(id);
        ngCall.asynExecCallbackOnUI(new NGCallback<GetMvByIdResponse>() {
            @Override
            public void onResponse(Call<GetMvByIdResponse> call, GetMvByIdResponse response) {
                // Success needs a non-empty data list in addition to a state code of 2000000. An
                // empty or null list therefore ends in the "no data" failure branch instead of an
                // index error.
                if (response != null && response.result != null && response.result.data != null && !response.result.data.isEmpty() && response.result.state.code == 2000000) {
                    // Any entries after the first are ignored. For example, a response listing
                    // three MVs yields only the first.
                    MvDTO frontPasterDTO = response.result.data.get(0);
                    IMVForm pasterForm = new IMVForm();
                    pasterForm.setIcon(frontPasterDTO.icon);
                    pasterForm.setPreviewPic(frontPasterDTO.previewPic);
                    pasterForm.setPreviewMp4(frontPasterDTO.previewMp4);
                    pasterForm.setId(frontPasterDTO.id);
                    List<AspectForm> aspectForms = new ArrayList<>();
                    // Each aspect entry is copied into an AspectForm with its aspect, download and
                    // md5 values, in server order. aspectList is looped over without a null check,
                    // so the DTO must supply the list, though it may be empty.
                    for (AspectDTO item : frontPasterDTO.aspectList) {
                        AspectForm newsFeedEntityNewsImagesForm = new AspectForm();
                        newsFeedEntityNewsImagesForm.setAspect(item.aspect);
                        newsFeedEntityNewsImagesForm.setDownload(item.download);
                        newsFeedEntityNewsImagesForm.setMd5(item.md5);
                        aspectForms.add(newsFeedEntityNewsImagesForm);
                    }
                    // The new list is attached before the remaining scalar fields are copied. The
                    // order has no effect, because the form is only handed to the callback after
                    // it is fully filled.
                    pasterForm.setAspectList(aspectForms);
                    pasterForm.setName(frontPasterDTO.name);
                    pasterForm.setTipsType(frontPasterDTO.tipsType);
                    pasterForm.setDesc(frontPasterDTO.desc);
                    pasterForm.setMaterialNumber(frontPasterDTO.materialNumber);

                    if (callback != null) {
                        callback.onSuccess(pasterForm);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMvByIdResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 模板列表
     *
     * @param callback 服务器回调
     */
    public void getTemplateList(int categoryId, int pageNum, int size, HttpCallback<GetTemplateListV2Response.Result> callback) {

        // Paging goes to the request as an NGPage that holds the page number and page size exactly
        // as given. The values are not checked or adjusted here.
        NGPage ngPage = new NGPage();
        ngPage.page = pageNum;
        ngPage.size = size;
        // Sends the shared game id, the category, and MasoHelper's version and app id together
        // with the page.
        NGCall<GetTemplateListV2Response> ngCall = ResourceServiceImpl.INSTANCE.getTemplateListV2(Integer.valueOf(MasoHelper.sGameId), categoryId, MasoHelper.sVersion, MasoHelper.sAppId, ngPage);
        ngCall.asynExecCallbackOnUI(new NGCallback<GetTemplateListV2Response>() {
            @Override
            public void onResponse(Call<GetTemplateListV2Response> call, GetTemplateListV2Response response) {
                // Unlike the list loaders, this method does not check a state code. Any non-null
                // result is passed through as it is, so the caller has to inspect its contents and
                // state.
                if (response != null && response.result != null) {

                    if (callback != null) {
                        callback.onSuccess(response.result);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTemplateListV2Response> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }


    /**
     * 模板详情
     *
     * @param callback 服务器回调
     */
    public void getTemplateById(long templateId, HttpCallback<GetTemplateByIdV2Response.Result> callback) {

        // The long id is narrowed to int before the request. Values above Integer.MAX_VALUE wrap
        // around; for example, 2147483648L becomes -2147483648.
        NGCall<GetTemplateByIdV2Response> ngCall = ResourceServiceImpl.INSTANCE.getTemplateByIdV2((int)templateId, MasoHelper.sVersion, MasoHelper.sAppId);
        ngCall.asynExecCallbackOnUI(new NGCallback<GetTemplateByIdV2Response>() {
            @Override
            public void onResponse(Call<GetTemplateByIdV2Response> call, GetTemplateByIdV2Response response) {
                // As with getTemplateList, any non-null result counts as success with no state
                // code check, and the raw Result object is handed over without being mapped.
                if (response != null && response.result != null) {

                    if (callback != null) {
                        callback.onSuccess(response.result);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetTemplateByIdV2Response> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 获取创作分组
     *
     * @param callback 服务器回调
     */
    public void getCategoryList(HttpCallback<GetCategoryListV2Response> callback) {
        // Requests the category list for the shared game id, version and app id. There is no
        // paging parameter.
        NGCall<GetCategoryListV2Response> ngCall = ResourceServiceImpl.INSTANCE.getCategoryListV2(Integer.valueOf(MasoHelper.sGameId), MasoHelper.sVersion, MasoHelper.sAppId);
        ngCall.asynExecCallbackOnUI(new NGCallback<GetCategoryListV2Response>() {
            @Override
            public void onResponse(Call<GetCategoryListV2Response> call, GetCategoryListV2Response response) {
                if (response != null && response.result != null) {
                    if (callback != null) {
                        // The whole response object is passed to the callback, not
                        // response.result. This differs from the template methods, so callers
                        // reach the data through result themselves.
                        callback.onSuccess(response);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCategoryListV2Response> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 获取分组内容
     *
     * @param callback 服务器回调
     */
    public void getCourseGroupList(int pageNum, int pageSize, HttpCallback<GetCourseGroupV2Response> callback) {
        // Builds the paging object the same way as getTemplateList, from pageNum and pageSize
        // exactly as given.
        NGPage ngPage = new NGPage();
        ngPage.page = pageNum;
        ngPage.size = pageSize;
        // Passes the shared game id, version and app id along with the page, but no category.
        NGCall<GetCourseGroupV2Response> ngCall = ResourceServiceImpl.INSTANCE.getCourseGroupV2(Integer.valueOf(MasoHelper.sGameId), MasoHelper.sVersion, MasoHelper.sAppId,ngPage);
        ngCall.asynExecCallbackOnUI(new NGCallback<GetCourseGroupV2Response>() {
            @Override
            public void onResponse(Call<GetCourseGroupV2Response> call, GetCourseGroupV2Response response) {
                // Only the response and its result are null-checked. Whatever state the server
                // reports, the full response reaches onSuccess.
                if (response != null && response.result != null) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCourseGroupV2Response> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

    /**
     * 下载服务器特效
     *
     * @param callback 服务器回调
     */
    public void loadEffectMv(int type, HttpCallback<List<IMVForm>> callback) {
        // This overload goes through ResourceServiceImpl with the shared game id and the given
        // type, instead of the raw HTTP path used by loadEffectMv(callback). Its output is built
        // field by field rather than by Gson.
        NGCall<GetMvByGameIdResponse> ngCall = ResourceServiceImpl.INSTANCE.getMvByGameId(Integer.valueOf(MasoHelper.sGameId), type);
        ngCall.asynExecCallbackOnUI(new NGCallback<GetMvByGameIdResponse>() {
            @Override
            public void onResponse(Call<GetMvByGameIdResponse> call, GetMvByGameIdResponse response) {
                // Success needs a non-null response and result and a state code of 2000000.
                // result.state and result.data are then used without their own null checks.
                if (response != null && response.result != null && response.result.state.code == 2000000) {
                    List<IMVForm> formList = new ArrayList<>();
                    // Each MvDTO is mapped with the same fields as in loadEffectMvById, including
                    // a fresh AspectForm list for every effect. This way no two forms share an
                    // aspect list.
                    for (MvDTO frontPasterDTO : response.result.data) {
                        IMVForm pasterForm = new IMVForm();
                        pasterForm.setIcon(frontPasterDTO.icon);
                        pasterForm.setPreviewPic(frontPasterDTO.previewPic);
                        pasterForm.setPreviewMp4(frontPasterDTO.previewMp4);
                        pasterForm.setId(frontPasterDTO.id);
                        List<AspectForm> aspectForms = new ArrayList<>();
                        for (AspectDTO item : frontPasterDTO.aspectList) {
                            AspectForm newsFeedEntityNewsImagesForm = new AspectForm();
                            newsFeedEntityNewsImagesForm.setAspect(item.aspect);
                            newsFeedEntityNewsImagesForm.setDownload(item.download);
                            newsFeedEntityNewsImagesForm.setMd5(item.md5);
                            aspectForms.add(newsFeedEntityNewsImagesForm);
                        }
                        pasterForm.setAspectList(aspectForms);
                        pasterForm.setName(frontPasterDTO.name);
                        pasterForm.setTipsType(frontPasterDTO.tipsType);
                        pasterForm.setDesc(frontPasterDTO.desc);
                        pasterForm.setMaterialNumber(frontPasterDTO.materialNumber);
                        formList.add(pasterForm);
                    }

                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMvByGameIdResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }


    /**
     * 加载动图数据
     *
     * @param callback 服务器回调
     */
    public void loadEffectCaption(HttpCallback<List<ResourceForm>> callback) {

        // Fetches the text paster resources over a raw HTTP GET to BASE_URL and lets Gson build
        // ResourceForm objects from the "data" array. The error handling follows
        // loadEffectMv(callback).
        String url = BASE_URL + "/resource/getTextPaster";
        HttpRequest.get(url, new StringHttpRequestCallback() {
            @Override
            protected void onSuccess(String body) {
                super.onSuccess(body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The TypeToken keeps the List<ResourceForm> element type for Gson. A "data"
                    // element that does not fit ResourceForm raises an exception, which the catch
                    // below reports through onFailure.
                    List<ResourceForm> list = mGson.fromJson(jsonArray.toString(), new TypeToken<List<ResourceForm>>() {
                    }.getType());

                    if (callback != null) {
                        callback.onSuccess(list);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                if (callback != null) {
                    callback.onFailure(new Throwable(msg));
                }
            }
        });
    }

    /**
     * 加载联网音乐数据
     *
     * @param pageNo        请求第几页
     * @param pageSize      每页条数
     * @param keyWord       搜索关键字
     * @param callback      服务器回调
     */
    public void loadingMusicData(int pageNo, int pageSize, String keyWord,
                                 HttpCallback<List<MusicFileBean>> callback) {

        // Requests music for the shared game id only. Each RecommendMusicDTO becomes one
        // MusicFileBean, in server order.
        NGCall<GetMusicByGameIdResponse> ngCall = ResourceServiceImpl.INSTANCE.getMusicByGameId(Integer.valueOf(MasoHelper.sGameId));
        ngCall.asynExecCallbackOnUI(new NGCallback<GetMusicByGameIdResponse>() {
            @Override
            public void onResponse(Call<GetMusicByGameIdResponse> call, GetMusicByGameIdResponse response) {
                // As in the other list loaders, success needs a non-null response and result and a
                // state code of 2000000. result.state and result.data are then read directly.
                if (response != null && response.result != null && response.result.state.code == 2000000) {
                    List<MusicFileBean> formList = new ArrayList<>();
                    for (RecommendMusicDTO frontPasterDTO : response.result.data) {
                        MusicFileBean pasterForm = new MusicFileBean();
                        pasterForm.setArtist(frontPasterDTO.artistName);
                        // duration arrives as a string and is parsed and multiplied by 1000; for
                        // example, "30" becomes 30000. A string that is not numeric makes
                        // Integer.parseInt throw NumberFormatException inside this handler, before
                        // the callback is reached.
                        pasterForm.setDuration(Integer.parseInt(frontPasterDTO.duration) * 1000);
                        // musicId is parsed to int for the numeric id and is also kept unchanged
                        // as a string in setMusicId. It must therefore be decimal digits within
                        // int range, or parseInt throws.
                        pasterForm.setId(Integer.parseInt(frontPasterDTO.musicId));
                        // The title fills both the display name and the title.
                        pasterForm.setDisplayName(frontPasterDTO.title);
                        pasterForm.setMusicId(frontPasterDTO.musicId);
                        pasterForm.setTitle(frontPasterDTO.title);
                        // The remote url fills both path and url, so the bean's path refers to the
                        // server location rather than to a local file.
                        pasterForm.setPath(frontPasterDTO.url);
                        pasterForm.setUrl(frontPasterDTO.url);
                        formList.add(pasterForm);
                    }

                    if (callback != null) {
                        callback.onSuccess(formList);
                    }

                } else {
                    if (callback != null) {
                        callback.onFailure(new Throwable("没有数据"));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetMusicByGameIdResponse> call, NGState ngState) {
                if (callback != null) {
                    callback.onFailure(new Throwable(ngState.msg));
                }
            }
        });
    }

}
