/*
 * Builds two lists of video transitions and hands them to a LoadCallback: installed ones read from
 * the downloader database, and remote ones parsed from the response that
 * RemoteApi.loadEffectTransitions returns for NGEditorCommon.SD_TRANSITIONS_JSON_FILE. Installed
 * transitions are loaded first, and their paths and names are written into the static
 * TransitionEffectCache maps, keyed by id. Their ids are then used to drop matching remote
 * entries. Remote entries pass through an intermediate IMVForm before becoming VideoMaskForm
 * objects. The callback runs synchronously on the calling thread before the method returns.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.text.TextUtils;

import cn.brivovia.editor.effects.VideoMaskForm;

import com.aliyun.svideo.base.http.EffectMagaService;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.postprocess.downloader.EffectSdkResponse;
import com.selberix.android.videorecsdk.postprocess.downloader.EffectsItem;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.editor.effects.transition.TransitionEffectCache;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.form.AspectForm;
import com.aliyun.svideo.sdk.external.struct.form.IMVForm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoTransitionEffectListLoader {

    private static final String TAG = "VideoTransitionEffectListLoader";

    /**
     * Both exits return 0 after invoking the callback, so the result carries no status. The
     * outcome is only what the callback receives, and the Throwable argument is always null.
     */
    public int loadAllVideoTransitions(final LoadCallback callback) {

        List<VideoMaskForm> localMvList = loadLocalVideoTransitions();
        // Stays null when nothing is installed; the removal step below checks for this instead of
        // an empty list.
        List<Integer> localIds = null;
        if (localMvList.size() > 0) {
            localIds = new ArrayList<>(localMvList.size());
            for (VideoMaskForm tp : localMvList) {
                // Cache entries are added or overwritten but never cleared here, so ids from
                // earlier loads remain in the maps.
                TransitionEffectCache.TRANSITION_PATHS.put(tp.getId(), tp.getPath());
                TransitionEffectCache.TRANSITION_NAMES.put(tp.getId(), tp.getName());

                localIds.add(tp.getId());
            }
        }
        EffectSdkResponse data = RemoteApi.loadEffectTransitions(NGEditorCommon.SD_TRANSITIONS_JSON_FILE);
        // When the response or its effect list is missing, the callback still gets the installed
        // list with empty remote and category lists. The cache has already been updated at this
        // point.
        if (data == null || data.getData() == null || data.getData().getEffects() == null) {
            callback.onLoadCompleted(localMvList, new ArrayList<VideoMaskForm>(), new ArrayList<CategoryItem>(), null);
            return 0;
        }
        List<IMVForm> removeEffectList = new ArrayList<>();
        for (EffectsItem transition : data.getData().getEffects()) {
            if (transition != null) {
                IMVForm mvForm = new IMVForm();
                // The effect id string is parsed as an integer; a non-numeric id throws a
                // NumberFormatException that this method does not catch.
                mvForm.setId(Integer.valueOf(transition.getEffectId()));
                // Type 1 marks a transition with no file URI (built in); type 2 marks one that
                // must be downloaded. Type 2 is the only case that gets an aspect list below.
                if (TextUtils.isEmpty(transition.getFileUrl().getUri())) {
                    // 本地内置动效里面有视频地址
                    mvForm.setType(1);
                } else {
                    // 需要下载的
                    mvForm.setType(2);
                }
                mvForm.setName(transition.getName());
                // Takes the first icon URL as both the icon and the preview picture, so the icon
                // URL list is expected to be non-empty.
                mvForm.setIcon(transition.getIconUrl().getUrlList().get(0));
                mvForm.setPreviewPic(transition.getIconUrl().getUrlList().get(0));

                if (mvForm.getType() == 2) {
                    List<AspectForm> aspectForms = new ArrayList<>();
                    AspectForm aspectForm = new AspectForm();
                    // Forces a ".zip" suffix on the download address: ".../t1" becomes
                    // ".../t1.zip", and ".../t1.zip" is kept as is.
                    if (!transition.getFileUrl().getUrlList().get(0).endsWith(".zip")) {
                        aspectForm.setDownload(transition.getFileUrl().getUrlList().get(0) + ".zip");
                    } else {
                        aspectForm.setDownload(transition.getFileUrl().getUrlList().get(0));
                    }

                    aspectForms.add(aspectForm);
                    mvForm.setAspectList(aspectForms);
                }

                mvForm.setKey(transition.getEffectId());
                if (!TextUtils.isEmpty(transition.getSdkExtra())) {
                    try {
                        JSONObject jsonObject = new JSONObject(transition.getSdkExtra());
                        // sdkExtra holds JSON whose transition.defaultDura is in seconds and is
                        // stored as milliseconds: 0.5 becomes 500. Any parse failure is only
                        // logged, and the duration keeps its default.
                        mvForm.setDuration((long)(1000.0D * jsonObject.getJSONObject("transition")
                            .getDouble("defaultDura")));
                    } catch (Exception e) {
                        L.e(e);
                    }
                }

                removeEffectList.add(mvForm);
            }
        }

        //去掉本地视频
        if (localIds != null && localIds.size() > 0) {
            // Removes in place; the i-- makes the element that shifts into slot i get checked as
            // well. With ids [3, 3, 5] and local id 3, both 3s are removed and 5 remains.
            for (int i = 0; i < removeEffectList.size(); i++) {
                if (localIds.contains(removeEffectList.get(i).getId())) {
                    removeEffectList.remove(i);
                    i--;
                }
            }
        }

        List<VideoMaskForm> remoteMvList = new ArrayList<>();
        for (IMVForm transition : removeEffectList) {
            // The path is the download address for type 2 entries, and the empty string when no
            // aspect list was set.
            VideoMaskForm form = new VideoMaskForm(transition.getName(), transition.getId(), false, false,
                transition.getPreviewMp4(), transition.getPreviewPic(),
                // path
                transition.getAspectList() == null ? "" : transition.getAspectList().get(0).getDownload());
            form.setType(transition.getType());
            // The local flag mirrors the type: type 1 entries count as local, downloadable ones do
            // not.
            if (transition.getType() == 1) {
                form.setLocal(true);
            } else {
                form.setLocal(false);
            }
            form.setDuration(transition.getDuration());
            remoteMvList.add(form);
        }
        callback.onLoadCompleted(localMvList, remoteMvList, data.getData().getCategory(), null);
        return 0;
    }

    private List<VideoMaskForm> loadLocalVideoTransitions() {
        List<VideoMaskForm> videoMaskForms = new ArrayList<>();
        DownloaderManager downloaderManager = DownloaderManager.getInstance();
        // Reads every downloaded record stored under the video-transition resource type.
        List<FileDownloaderModel> list = downloaderManager.getDbController().getResourceByType(EffectMagaService.EFFECT_VIDEO_TRANSITION);
        for (FileDownloaderModel model : list) {
            VideoMaskForm videoMaskForm = new VideoMaskForm(model.getName(), model.getId(), true, false,
                model.getPreviewmp4(), model.getIcon(), model.getPath());
            // A record is kept only when it has both a path and a URL and the folder resolved from
            // the URL contains config.json. Otherwise it is skipped entirely, and the path from
            // the constructor is not used.
            if (!TextUtils.isEmpty(model.getPath()) && !TextUtils.isEmpty(model.getUrl())) {
                String path = downloaderManager.getDbController().getPathByUrl(model.getUrl());
                File file = new File(path + File.separator + "config.json");
                if (file.exists()) {
                    videoMaskForm.setPath(path);
                    videoMaskForm.setType(2);
                    videoMaskForm.setDuration(model.getDuration());
                    // The "video path" of an installed transition points at its config.json file,
                    // not at a video.
                    videoMaskForm.setVideoPath(path + File.separator + "config.json");
                    videoMaskForm.setLocal(true);
                    videoMaskForms.add(videoMaskForm);
                }

            }

        }
        return videoMaskForms;
    }

    /**
     * Receives installed transitions, remote ones not already installed, and the response
     * categories.
     */
    public interface LoadCallback {

        void onLoadCompleted(List<VideoMaskForm> localList, List<VideoMaskForm> iMVFormList,
                             List<CategoryItem> categoryItemList, Throwable throwable);
    }
}
