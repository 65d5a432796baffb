/*
 * Loads the font list from a remote service and merges it with fonts the downloader has recorded
 * locally. The remote call is asynchronous. On success, its callback reads local records of type 1
 * from the DownloaderManager database, removes remote fonts whose ids are already local, and
 * reports both lists. On failure, the local list is reported with the error and no remote list.
 */
package com.aliyun.svideo.editor.effectmanager;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.sdk.external.struct.form.FontForm;

import java.util.ArrayList;
import java.util.List;

public class FontListLoader {

    /**
     * Created once in the constructor and reused for every load.
     */
    public EffectMagaService mService;

    public FontListLoader() {
        mService = new EffectMagaService();
    }

    public interface LoadCallback {
        void onLoadCompleted(List<FontForm> loacls, List<FontForm> remotes, Throwable e);
    }

    /**
     * Always returns 0, and the result arrives only through callback; on success a null callback
     * skips the local lookup entirely.
     */
    public int loadAllFontList(final LoadCallback callback) {

        mService.getFontListByGameId(new HttpCallback<List<FontForm>>() {
            @Override
            public void onSuccess(List<FontForm> remoteCaptions) {
                if (callback != null) {
                    List<FontForm> bubbleForms = loadLocalFonts();
                    List<Integer> localIds = null;
                    if (bubbleForms != null && bubbleForms.size() > 0) {
                        localIds = new ArrayList<>(bubbleForms.size());
                        for (FontForm caption : bubbleForms) {
                            localIds.add(caption.getId());
                        }
                    }
                    if (localIds != null && localIds.size() > 0) {
                        // The remote list is filtered in place. Removing an item shifts later
                        // items left, so i-- makes the next pass recheck the same index: remote
                        // ids [3,5,7] with local [5] remove index 1, then test 7 at index 1.
                        for (int i = 0; i < remoteCaptions.size(); i++) {
                            if (localIds.contains(remoteCaptions.get(i).getId())) {
                                remoteCaptions.remove(i);
                                i--;
                            }
                        }
                    }
                    callback.onLoadCompleted(bubbleForms, remoteCaptions, null);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Local fonts are loaded even when callback is null.
                List<FontForm> form = loadLocalFonts();
                if (callback != null) {
                    callback.onLoadCompleted(form, null, error);
                }
            }
        });
        return 0;
    }

    /**
     * Maps each downloader record of type 1 to a FontForm with its name, banner, url, id and icon,
     * giving an empty list when there are none.
     */
    public List<FontForm> loadLocalFonts() {
        List<FontForm> localCaptions = new ArrayList<>();
        List<FileDownloaderModel> fileDownloaderModels = DownloaderManager
            .getInstance().getDbController().getResourceByType(1);
        for (FileDownloaderModel fileDownloaderModel : fileDownloaderModels) {
            FontForm fontForm = new FontForm();
            fontForm.setName(fileDownloaderModel.getName());
            fontForm.setBanner(fileDownloaderModel.getBanner());
            fontForm.setUrl(fileDownloaderModel.getUrl());
            fontForm.setId(fileDownloaderModel.getId());
            fontForm.setIcon(fileDownloaderModel.getIcon());
            localCaptions.add(fontForm);
        }

        return localCaptions;
    }
}
