/*
 * Fetches editor template data, either by parsing a category list stored as JSON in
 * NGEditorCommon.MV_CONFIG_DIR or by asking the EffectMagaService held in mService. Each network
 * method gives the service an anonymous HttpCallback that unwraps or null-checks the response
 * before passing it to the caller's callback, so callers see only the result object or a
 * Throwable. The static loadFeatureFile reads a whole file as text, and the local path relies on
 * it.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.util.Log;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCategoryListV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateByIdV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListV2Response;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.gson.Gson;
import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.editor.util.NGEditorCommon;

import java.io.File;
import java.io.FileReader;

public class MVListLoader{

    private static final String TAG = "MVListLoader";

    /**
     * Created in the constructor and shared by every network method below.
     */
    public EffectMagaService mService;

	public MVListLoader() {
		mService = new EffectMagaService();
	}

    /**
     * get template category list from the local config file
     * @return the parsed list, or null if missing or unreadable
     */
    public GetCategoryListV2Response.Result loadLocalCategoryList() {
        // Any exception, including a Gson parse error on malformed JSON, is caught and gives a
        // null result, the same as a missing file.
        try {
              String json = loadFeatureFile(new File(NGEditorCommon.MV_CONFIG_DIR, "TemplateCategory.json"));
              if (json != null) {
                  Gson gson = new Gson();
                  GetCategoryListV2Response.Result result = gson.fromJson(json,
                      GetCategoryListV2Response.Result.class);
                  return result;
              }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
        return null;
    }
    
    /**
     * get template category list from NetWork
     */
    public void getCategoryList(final HttpCallback<GetCategoryListV2Response.Result> callback) {
        // The service reports the full response, and only its result field reaches the caller; a
        // null callback turns both outcomes into no-ops.
        mService.getCategoryList(new HttpCallback<GetCategoryListV2Response>() {
            @Override
            public void onSuccess(GetCategoryListV2Response data) {
                if(callback != null) {
                    callback.onSuccess(data.result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if(callback != null){
                    callback.onFailure(e);
                }
            }
        });
    }

    public void getCourseGroupList(int pageNum, int pageSize, final HttpCallback<GetCourseGroupV2Response.Result> callback) {
        // Paging arguments pass through unchanged; as in getCategoryList, only data.result is
        // forwarded and a null callback is ignored.
        mService.getCourseGroupList(pageNum,pageSize, new HttpCallback<GetCourseGroupV2Response>() {
            @Override
            public void onSuccess(GetCourseGroupV2Response data) {
                if(callback != null) {
                    callback.onSuccess(data.result);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if(callback != null){
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * The service already delivers the Result object, so this wrapper only turns a null result
     * into a failure carrying an Exception; callback is used without a null check here, so it must
     * not be null.
     */
    public void getTemplateList(int categoryId, int pageNum, int pageSize, final HttpCallback<GetTemplateListV2Response.Result> callback) {
        mService.getTemplateList(categoryId, pageNum, pageSize, new HttpCallback<GetTemplateListV2Response.Result>() {
            @Override
            public void onSuccess(GetTemplateListV2Response.Result data) {
                if(data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure(new Exception("没有数据"));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * A response without a template (a null result or template, or a failure) calls back with a
     * null body and the failure.
     */
    public void getTemplateById(long id, final EffectLoader.LoadSingleCallback<EffectBody<TemplateDTO>> callback) {
        mService.getTemplateById(id, new HttpCallback<GetTemplateByIdV2Response.Result>() {
            @Override
            public void onSuccess(GetTemplateByIdV2Response.Result data) {
                if(data != null && data.data != null) {
                    EffectBody<TemplateDTO> result = new EffectBody<TemplateDTO>(data.data, false);
                    callback.onLoadCompleted(result, null);
                } else {
                    // The empty case goes through this same anonymous callback's onFailure, so
                    // every error leaves by one exit that reports a null body.
                    onFailure(new Exception("没有数据"));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onLoadCompleted(null, e);
            }
        });
    }

    /**
     * Returns the whole file as one string: null when the file does not exist or a read throws,
     * and an empty string for an empty file; FileReader decodes with the platform default charset.
     */
    public static String loadFeatureFile(File file) {
        String json = null;
        int BUFFER_SIZE = 2048;
        try {
            if (file.exists()) {
                FileReader fileReader = new FileReader(file);
                StringBuilder builder = new StringBuilder();
                int wordSize;
                char[] buffer = new char[BUFFER_SIZE];
                // read fills up to 2048 chars per call and returns -1 at the end; only wordSize
                // chars are appended, so a short last read adds no stale buffer content. Example:
                // a 5000-char file arrives as 2048, 2048 and 904.
                while ((wordSize = fileReader.read(buffer, 0, BUFFER_SIZE)) != -1) {
                    builder.append(buffer, 0, wordSize);
                }
                fileReader.close();
                return builder.toString();
            }
        } catch (Exception e) {
            // Both the exception and its string form are logged, and the method then falls through
            // to return null.
            L.e(e);
            L.e("EffectSdk" + e.toString());
        }
        return json;
    }


}
