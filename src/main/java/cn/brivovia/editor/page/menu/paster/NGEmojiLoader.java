/*
 * Fetches sticker categories and the stickers of one category from the material service and
 * reports results through LoadCallback on the UI thread. Category loading retries itself when the
 * result is missing or the request fails, counting tries in a field shared by every call on the
 * instance. Item loading makes a single attempt, and an empty list is reported as an error. The
 * caller supplies the category id and page for item loading.
 */
package cn.brivovia.editor.page.menu.paster;

import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.norrirel.cs.spi.dto.NGPagination;
import com.norrirel.videorecsdk.spi.dto.user.screencast.ScCategoryItemDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.ScEffectItemDTO;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetCategoryListResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material.GetEffectListResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast.MaterialServiceImpl;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.aliyun.common.utils.L;

import java.util.Arrays;
import java.util.List;

public class NGEmojiLoader {
    /**
     * Never reset, so across all calls on one instance at most three retries happen in total.
     */
    private int mTryLoadCategory = 0;
    /**
     * Kept so the retries reuse the caller's callback.
     */
    private LoadCallback<ScCategoryItemDTO> mCallback;

    public interface LoadCallback<T> {
        void onLoadCompleted(List<T> data, NGPagination page);

        void onError(String msg);
    }

    public void loadEmojiCategory(final LoadCallback<ScCategoryItemDTO> callback) {
        this.mCallback = callback;
        // Requests the first page with up to 100 categories in a single call.
        NGPage page = new NGPage();
        page.page = 1;
        page.size = 100;
        // sGameId is parsed to an int and must hold digits, or parseInt throws.
        NGCall<GetCategoryListResponse> call = MaterialServiceImpl.INSTANCE.getCategoryList(1, Integer.parseInt(MasoHelper.sGameId), MasoHelper.sVersionCode, MasoHelper.sAppId, page);
        // This call delivers its callbacks on the UI thread, so the callback is invoked directly.
        call.asynExecCallbackOnUI(new NGCallback<GetCategoryListResponse>() {
            @Override
            public void onResponse(Call<GetCategoryListResponse> call, GetCategoryListResponse response) {
                if (response != null && response.result != null && response.result.data != null) {
                    List<ScCategoryItemDTO> data = response.result.data;
                    if (callback != null) {
                        callback.onLoadCompleted(data, response.result.page);
                    }
                    // The ids are gathered only for the debug log.
                    String[] categoryIds = new String[data.size()];
                    for (int i = 0; i < data.size(); i++) {
                        ScCategoryItemDTO category = data.get(i);
                        categoryIds[i] = category.categoryId;
                    }
                    L.d("更新贴纸分类成功 " + Arrays.toString(categoryIds));
                } else {
                    // With three retries, there are at most four requests; after that a missing
                    // result is only logged, and the callback gets neither onLoadCompleted nor
                    // onError.
                    if (mTryLoadCategory < 3) {
                        mTryLoadCategory++;
                        loadEmojiCategory(mCallback);
                    } else {
                        L.e("更新贴纸分类失败 ");
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCategoryListResponse> call, NGState ngState) {
                //请求失败
                if (mTryLoadCategory < 3) {
                    // Once the retries are used up, onError receives the last failure's message.
                    mTryLoadCategory++;
                    loadEmojiCategory(mCallback);
                } else {
                    if (callback != null) {
                        callback.onError(ngState.msg);
                    }
                    L.e("更新贴纸分类失败 " + ngState.msg);
                }
            }
        });
    }


    /**
     * Uses the caller's page and categoryId as given; failures are reported without a retry.
     */
    public void loadEmojiItem(final String categoryId, NGPage page, final LoadCallback<ScEffectItemDTO> callback) {
        NGCall<GetEffectListResponse> call = MaterialServiceImpl.INSTANCE.getEffectList(1, String.valueOf(categoryId), MasoHelper.sVersionCode, MasoHelper.sAppId, page);
        // Unlike the category call, results are posted through TaskExecutor.runTaskOnUiThread, so
        // the callback still runs on the UI thread.
        call.asynExec(new NGCallback<GetEffectListResponse>() {
            @Override
            public void onResponse(Call<GetEffectListResponse> call, final GetEffectListResponse response) {
                // An empty list counts as failure; it is logged and reported through onError,
                // and nothing is retried.
                if (response != null && response.result != null && response.result.data != null && response.result.data.size() != 0) {
                    // Captured as final so the posted Runnable can read it later.
                    final List<ScEffectItemDTO> dataList = response.result.data;
                    if (callback != null) {
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onLoadCompleted(dataList, response.result.page);
                            }
                        });
                    }
                } else {
                    L.e("更新贴纸失败 分类Id：" + categoryId);
                    if (callback != null) {
                        TaskExecutor.runTaskOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError("更新贴纸失败");
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<GetEffectListResponse> call, final NGState ngState) {
                // A failed request passes the server's message through unchanged.
                if (callback != null) {
                    TaskExecutor.runTaskOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ngState.msg);
                        }
                    });
                }
            }
        });
    }
}
