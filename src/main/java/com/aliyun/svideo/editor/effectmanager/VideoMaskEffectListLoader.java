/*
 * Builds the lists of masks, canvases and animated effects that the editor offers, and copies
 * remote effect metadata into the effect database. Each list loader first reads already-downloaded
 * items from the downloader database. It then parses a remote effect list through RemoteApi into
 * IMVForm objects, drops remote entries whose id is already local, converts the rest to
 * VideoMaskForm, and hands the local list, remote list and categories to a LoadCallback. Most
 * loaders do this inside a TaskExecutor IO task, so results arrive only through the callback;
 * loadAllCanvasList runs on the calling thread. The static methods fill EffectDBManager, the
 * transition caches and VideoEditorProcessEngine.TRANS_DURATIONS, and raise the matching static
 * UPDATED_ flag when done.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.text.TextUtils;

import cn.brivovia.editor.effects.VideoMaskForm;
import cn.brivovia.editor.process.VideoEditorProcessEngine;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.postprocess.downloader.CategoryItem;
import com.selberix.android.videorecsdk.postprocess.downloader.EffectSdkResponse;
import com.selberix.android.videorecsdk.postprocess.downloader.EffectsItem;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.http.EffectMagaService;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.editor.effects.transition.TransitionEffectCache;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.form.AspectForm;
import com.aliyun.svideo.sdk.external.struct.form.IMVForm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 蒙板和动图管理类
 */
public class VideoMaskEffectListLoader {
    /**
     * Used only by loadAllVideoMaskList, which asks it for list 3 before merging the local effects
     * file; every other loader reads its remote list through RemoteApi directly.
     */
    public EffectMagaService mService = new EffectMagaService();
    /**
     * Set to true by loadLocalTransition after the transition caches are filled from the
     * downloader database; nothing in this class sets it back to false.
     */
    public static boolean UPDATED_LOCAL_TRANSITION = false;
    /**
     * Raised by loadTransitionDuration once a non-null transition list has been walked; an early
     * return on a missing response, data or list leaves it unchanged.
     */
    public static boolean UPDATED_REMOTE_TRANSITION = false;
    /**
     * Raised by loadEffectToDB under the same rule: only after a non-null effects list was walked,
     * whether or not any item in it was stored.
     */
    public static boolean UPDATED_REMOTE_EFFECTS = false;
    /**
     * Raised by loadDefaultToDB after the defaults list, which is stored as sticker rows, has been
     * walked.
     */
    public static boolean UPDATED_REMOTE_DEFAULTS = false;
    /**
     * Raised by loadAnimationToDB after the animations list has been walked; like the others, it
     * stays false when the list is missing.
     */
    public static boolean UPDATED_REMOTE_ANIMATIONS = false;


    /**
     * 拉取所有的画布数据
     *
     * @param callback 加载完成回调
     */
    public void loadAllCanvasList(LoadCallback callback) {
        // Runs entirely on the calling thread, so the callback fires before this method returns.
        // Local canvases are read first so that their ids can filter the remote list; ids stays
        // null when nothing is downloaded, which skips that filter.
        List<VideoMaskForm> localMvList = loadLocalVideoCanvas();
        List<Integer> ids = null;
        if (localMvList.size() > 0) {
            ids = new ArrayList<>(localMvList.size());
            for (VideoMaskForm form : localMvList) {
                ids.add(form.getId());
            }
        }

        // The canvas list comes from RemoteApi.loadCanvas with no file argument, and only the
        // response itself is tested for null before getData and getEffects are used.
        EffectSdkResponse effectSdkResponse = RemoteApi.loadCanvas();
        if (effectSdkResponse == null) {
            // No canvas list file: only the local items are reported.
            callback.onLoadCompleted(localMvList, null, null, null);
            return;
        }

        List<IMVForm> mvFormList = new ArrayList<>();
        //组装数据
        for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
            // Each remote item becomes an IMVForm of type 2. Its icon and preview picture are both
            // the first icon URL, and a single AspectForm holds the download URL. The id (parsed
            // with Integer.valueOf) and the key both come from the effect id string.
            IMVForm mv = new IMVForm();
            mv.setId(Integer.valueOf(effectsItem.getEffectId()));
            mv.setType(2);
            mv.setName(effectsItem.getName());
            mv.setIcon(effectsItem.getIconUrl().getUrlList().get(0));
            mv.setPreviewPic(effectsItem.getIconUrl().getUrlList().get(0));
            List<AspectForm> aspectList = new ArrayList<>();
            AspectForm aspectForm = new AspectForm();
            aspectList.add(aspectForm);
            mv.setAspectList(aspectList);
            //key和id共用
            mv.setKey(effectsItem.getEffectId());

            // The download URL is set only when extra is non-empty, parses as JSON and has
            // canvas_cover. Otherwise the catch skips the rest of this block and the AspectForm
            // keeps the download it was created with.
            if (!TextUtils.isEmpty(effectsItem.getExtra())) {
                try {
                    JSONObject extra = new JSONObject(effectsItem.getExtra());
                    // canvas_cover is kept as desc, which becomes the mask path of the
                    // VideoMaskForm built for this item below.
                    mv.setDesc(extra.getString("canvas_cover"));
                    String url = effectsItem.getFileUrl().getUrlList().get(0);
                    // The download URL is the first file URL with every occurrence of the file URI
                    // replaced by canvas_cover. For example, url p/u1, uri u1 and canvas_cover c2
                    // give p/c2.
                    url = url.replace(effectsItem.getFileUrl().getUri(), extra.getString("canvas_cover"));
                    aspectForm.setDownload(url);
                } catch (Exception e) {
                    L.e(e);
                }
            }

            mvFormList.add(mv);
        }
        //过滤已经下载的蒙版
        if (ids != null && ids.size() > 0) {
            // Removes items in place while walking forward, so i steps back after each removal to
            // revisit the item that slid into slot i. Example: with local ids [5] and remote ids
            // [5, 5, 7], i=0 removes the first 5, falls to -1 and returns to 0, removes the second
            // 5, and then keeps 7.
            for (int i = 0; i < mvFormList.size(); i++) {
                if (ids.contains(mvFormList.get(i).getId())) {
                    mvFormList.remove(i);
                    i--;
                }
            }
        }

        List<VideoMaskForm> remoteMvList = new ArrayList<>();
        for (IMVForm mvForm : mvFormList) {
            // The last constructor argument is the AspectForm download URL here, while local
            // entries pass the stored record path in the same slot. setMaskPath carries the
            // canvas_cover name, which is the same field that loadLocalVideoCanvas fills from the
            // record description.
            VideoMaskForm videoMaskForm = new VideoMaskForm(mvForm.getName(), mvForm.getId(), false, false, mvForm.getPreviewMp4(), mvForm.getPreviewPic(), mvForm.getAspectList().get(0).getDownload());
            videoMaskForm.setType(mvForm.getType());
            videoMaskForm.setMaskPath(mvForm.getDesc());

            remoteMvList.add(videoMaskForm);
        }
        // Categories come straight from the response and may be null. The error is null on this
        // path, and the local list is passed without filtering.
        callback.onLoadCompleted(localMvList, remoteMvList, effectSdkResponse.getData().getCategory(), null);

    }

    //动图
    public int loadAllVideoEffectList(final int rotation, final LoadCallback callback) {

        // The work runs as a TaskExecutor IO task and reports only through callback. The 1
        // returned below is fixed and says nothing about how the load turns out.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                List<IMVForm> mvFormList = new ArrayList<>();
                // Local masks are read with rotation 0 whatever rotation is passed, so local
                // entries carry rotation 0 while remote entries carry the requested rotation.
                List<VideoMaskForm> localMvList = loadLocalVideoMasks(0);
                List<Integer> ids = null;
                if (localMvList.size() > 0) {
                    ids = new ArrayList<>(localMvList.size());
                    for (VideoMaskForm form : localMvList) {
                        ids.add(form.getId());
                    }
                }

                // Reads the same effects file as loadVideoEffects and loadAllVideoMaskList. A null
                // response, data or effect list reports three empty lists and an Exception, and
                // the local masks read above are not passed on.
                EffectSdkResponse effectSdkResponse = RemoteApi.loadEffects(NGEditorCommon.SD_EFFECTS_JSON_FILE);

                if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
                    callback.onLoadCompleted(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new Exception("effectSdkResponse is null"));
                    return;
                }

                //组装数据
                for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
                    // Every item gets type 2 here, regardless of its effect type, so the type
                    // branch in the conversion loop always keeps 2.
                    IMVForm mv = new IMVForm();
                    mv.setId(Integer.valueOf(effectsItem.getEffectId()));
                    mv.setType(2);

                    mv.setName(effectsItem.getName());
                    // Only effect_duration is read from extra. If the key is missing or the JSON
                    // is bad, the catch leaves the duration at its default and the item is still
                    // added.
                    if (!TextUtils.isEmpty(effectsItem.getExtra())) {
                        try {
                            JSONObject extra = new JSONObject(effectsItem.getExtra());
                            mv.setDuration(extra.getLong("effect_duration"));
                        } catch (Exception e) {
                            L.e(e);
                        }
                    }
                    mv.setIcon(effectsItem.getIconUrl().getUrlList().get(0));
                    mv.setPreviewPic(effectsItem.getIconUrl().getUrlList().get(0));
                    List<AspectForm> aspectList = new ArrayList<>();
                    AspectForm aspectForm = new AspectForm();
                    // The aspect is the requested rotation, and setMaterialNumber below stores the
                    // same value, so the rotation test in the conversion loop passes for every
                    // item built here.
                    aspectForm.setAspect(rotation);
                    //下载地址补上 .zip
                    if (!TextUtils.isEmpty(effectsItem.getFileUrl().getUrlList().get(0))) {
                        if (!effectsItem.getFileUrl().getUrlList().get(0).endsWith(".zip")) {
                            aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0) + ".zip");
                        } else {
                            aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0));
                        }
                    }
                    aspectList.add(aspectForm);
                    mv.setAspectList(aspectList);
                    //key和id共用
                    mv.setKey(effectsItem.getEffectId());
                    mv.setMaterialNumber(rotation);
                    mvFormList.add(mv);
                }
                //过滤已经下载的蒙版
                if (ids != null && ids.size() > 0) {
                    for (int i = 0; i < mvFormList.size(); i++) {
                        if (ids.contains(mvFormList.get(i).getId())) {
                            mvFormList.remove(i);
                            i--;
                        }
                    }
                }

                List<VideoMaskForm> remoteMvList = new ArrayList<>();
                for (IMVForm mvForm : mvFormList) {
                    // Always true on this path, because every item's material number was set to
                    // rotation above.
                    if (mvForm.getMaterialNumber() == rotation) {
                        VideoMaskForm videoMaskForm = new VideoMaskForm(mvForm.getName(), mvForm.getId(), false, false, mvForm.getPreviewMp4(), mvForm.getPreviewPic(), mvForm.getAspectList().get(0).getDownload());
                        //TODO 适配动图
                        if (mvForm.getType() > 1) {
                            // Types above 1 are kept and any other value becomes 1; since every
                            // item here is type 2, every remote entry of this loader ends up as
                            // type 2.
                            videoMaskForm.setType(mvForm.getType());
                        } else {
                            videoMaskForm.setType(1);
                        }
                        // Duration comes from the parsed extra, or stays at its default when
                        // parsing failed. Rotation is the material number, which equals the
                        // requested rotation here.
                        videoMaskForm.setDuration(mvForm.getDuration());
                        videoMaskForm.setRotation(mvForm.getMaterialNumber());
                        remoteMvList.add(videoMaskForm);
                    }
                }
                // Local entries are passed as read; only the remote list has been cut by the local
                // ids.
                callback.onLoadCompleted(localMvList, remoteMvList, effectSdkResponse.getData().getCategory(), null);
            }

        });

        // The constant 1 is returned whatever the task later reports.
        return 1;

    }

    /**
     * 动图
     *
     * @param rotation
     * @param callback
     */
    public void loadVideoEffects(final int rotation, final LoadCallback callback) {
        // Follows the same flow as loadAllVideoEffectList with three differences: local masks use
        // the requested rotation, the item type follows the effect type, and an item's own
        // orientation can exclude it. When callback is null, the task does no work at all.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {

            @Override
            public void run() {
                if (callback != null) {
                    // Each local mask is stamped with the requested rotation; the local list
                    // itself is not filtered by rotation.
                    List<VideoMaskForm> localMvList = loadLocalVideoMasks(rotation);
                    List<Integer> ids = null;
                    if (localMvList.size() > 0) {
                        ids = new ArrayList<>(localMvList.size());
                        for (VideoMaskForm form : localMvList) {
                            ids.add(form.getId());
                        }
                    }
                    List<IMVForm> mvFormList = new ArrayList<>();

                    EffectSdkResponse effectSdkResponse = RemoteApi.loadEffects(NGEditorCommon.SD_EFFECTS_JSON_FILE);

                    if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
                        callback.onLoadCompleted(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new Exception("effectSdkResponse is null"));
                        return;
                    }

                    //组装数据
                    for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
                        IMVForm mv = new IMVForm();
                        mv.setId(Integer.valueOf(effectsItem.getEffectId()));
                        // effectType 0 maps to type 2 and any other value to type 1. The same
                        // split decides below whether .zip is appended to the download URL.
                        if (effectsItem.getEffectType() == 0) {
                            mv.setType(2);
                        } else {
                            mv.setType(1);
                        }
                        // Defaults to the requested rotation so that items without an oritention
                        // key are kept by the check further down.
                        mv.setMaterialNumber(rotation);
                        mv.setName(effectsItem.getName());
                        if (!TextUtils.isEmpty(effectsItem.getExtra())) {
                            try {
                                JSONObject extra = new JSONObject(effectsItem.getExtra());
                                mv.setDuration(extra.getLong("effect_duration"));
                                // An oritention key replaces the material number, so rotation 0
                                // with oritention 1 drops the item at the check below. The key is
                                // read after effect_duration, so an extra without effect_duration
                                // throws first and the orientation is never applied.
                                if (extra.has("oritention")) {
                                    int orientation = extra.getInt("oritention");
                                    mv.setMaterialNumber(orientation);
                                }
                            } catch (Exception e) {
                                L.e(e);
                            }
                        }
                        mv.setIcon(effectsItem.getIconUrl().getUrlList().get(0));
                        mv.setPreviewPic(effectsItem.getIconUrl().getUrlList().get(0));
                        List<AspectForm> aspectList = new ArrayList<>();
                        AspectForm aspectForm = new AspectForm();
                        aspectForm.setAspect(rotation);
                        //下载地址补上 .zip
                        //特效类别为0的需要补zip的后缀，其它类别不加
                        if (effectsItem.getEffectType() == 0) {
                            if (!TextUtils.isEmpty(effectsItem.getFileUrl().getUrlList().get(0))) {
                                if (!effectsItem.getFileUrl().getUrlList().get(0).endsWith(".zip")) {
                                    aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0) + ".zip");
                                } else {
                                    aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0));
                                }
                            }
                        } else {
                            // Effect types other than 0 use the first file URL unchanged, whether
                            // or not it is empty or ends with .zip.
                            aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0));
                        }
                        aspectList.add(aspectForm);
                        mv.setAspectList(aspectList);
                        //key和id共用
                        mv.setKey(effectsItem.getEffectId());
                        // Items are filtered by rotation here, before the id filter, so the later
                        // rotation check in the conversion loop only sees items that already
                        // match.
                        if (mv.getMaterialNumber() == rotation) {
                            mvFormList.add(mv);
                        }
                    }
                    //过滤已经下载的蒙版
                    if (ids != null && ids.size() > 0) {
                        // Same backward-step removal as in loadAllCanvasList: i is decremented
                        // after each removal so that adjacent duplicates are both removed.
                        for (int i = 0; i < mvFormList.size(); i++) {
                            if (ids.contains(mvFormList.get(i).getId())) {
                                mvFormList.remove(i);
                                i--;
                            }
                        }
                    }

                    List<VideoMaskForm> remoteMvList = new ArrayList<>();
                    for (IMVForm mvForm : mvFormList) {
                        if (mvForm.getMaterialNumber() == rotation) {
                            VideoMaskForm videoMaskForm = new VideoMaskForm(mvForm.getName(), mvForm.getId(), false, false, mvForm.getPreviewMp4(), mvForm.getPreviewPic(), mvForm.getAspectList().get(0).getDownload());
                            if (mvForm.getType() > 1) {
                                videoMaskForm.setType(mvForm.getType());
                            } else {
                                videoMaskForm.setType(1);
                            }
                            videoMaskForm.setDuration(mvForm.getDuration());
                            videoMaskForm.setRotation(mvForm.getMaterialNumber());
                            remoteMvList.add(videoMaskForm);
                        }
                    }
                    // The response was already checked non-null above, so on this path the
                    // callback always receives a non-null category list, falling back to an empty
                    // one.
                    if (effectSdkResponse != null && effectSdkResponse.getData() != null && effectSdkResponse.getData().getCategory() != null) {
                        callback.onLoadCompleted(localMvList, remoteMvList, effectSdkResponse.getData().getCategory(), null);
                    } else {
                        callback.onLoadCompleted(localMvList, remoteMvList, new ArrayList<>(), null);
                    }


                }

            }

        });

    }


    /**
     * 动图
     *
     * @param rotation
     * @param callback
     */
    public int loadAllVideoMaskList(final int rotation, final LoadCallback callback) {
        // Asks mService for list 3 first. Both outcomes then move to an IO task that merges the
        // local effects file, so results arrive only through callback and the 0 returned below is
        // fixed.
        mService.loadEffectMv(3, new HttpCallback<List<IMVForm>>() {

            @Override
            public void onSuccess(final List<IMVForm> data) {
                // On success the service's list is extended in place: each item parsed from the
                // effects file is appended to data before the id filter runs.
                TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                    @Override
                    public void run() {
                        if (callback != null) {
                            List<VideoMaskForm> localMvList = loadLocalVideoMasks(rotation);
                            List<Integer> ids = null;
                            if (localMvList.size() > 0) {
                                ids = new ArrayList<>(localMvList.size());
                                for (VideoMaskForm form : localMvList) {
                                    ids.add(form.getId());
                                }
                            }
                            // If the effects file is missing, the service's list is dropped as
                            // well, and three empty lists with an Exception are reported.
                            EffectSdkResponse effectSdkResponse = RemoteApi.loadEffects(NGEditorCommon.SD_EFFECTS_JSON_FILE);

                            if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
                                callback.onLoadCompleted(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new Exception("effectSdkResponse is null"));
                                return;
                            }

                            //组装数据，追加到接口返回的列表中
                            for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
                                IMVForm mv = new IMVForm();
                                mv.setId(Integer.valueOf(effectsItem.getEffectId()));
                                mv.setType(2);
                                mv.setName(effectsItem.getName());
                                if (!TextUtils.isEmpty(effectsItem.getExtra())) {
                                    try {
                                        JSONObject extra = new JSONObject(effectsItem.getExtra());
                                        mv.setDuration(extra.getLong("effect_duration"));
                                    } catch (Exception e) {
                                        L.e(e);
                                    }
                                }
                                mv.setIcon(effectsItem.getIconUrl().getUrlList().get(0));
                                mv.setPreviewPic(effectsItem.getIconUrl().getUrlList().get(0));
                                List<AspectForm> aspectList = new ArrayList<>();
                                AspectForm aspectForm = new AspectForm();
                                aspectForm.setAspect(rotation);
                                //下载地址补上 .zip
                                if (!TextUtils.isEmpty(effectsItem.getFileUrl().getUrlList().get(0))) {
                                    if (!effectsItem.getFileUrl().getUrlList().get(0).endsWith(".zip")) {
                                        aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0) + ".zip");
                                    } else {
                                        aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0));
                                    }
                                }
                                aspectList.add(aspectForm);
                                mv.setAspectList(aspectList);
                                //key和id共用
                                mv.setKey(effectsItem.getEffectId());
                                mv.setMaterialNumber(rotation);
                                // Appended items carry the requested rotation as their material
                                // number. Service items keep whatever material number the service
                                // gave them, and only items equal to rotation survive the
                                // conversion loop.
                                data.add(mv);
                            }
                            //过滤已经下载的蒙版
                            if (ids != null && ids.size() > 0) {
                                // The id filter runs over both sources together, so a local id is
                                // removed from service and file entries alike. An id that is
                                // present in both sources but not local stays twice.
                                for (int i = 0; i < data.size(); i++) {
                                    if (ids.contains(data.get(i).getId())) {
                                        data.remove(i);
                                        i--;
                                    }
                                }
                            }

                            List<VideoMaskForm> remoteMvList = new ArrayList<>();
                            for (IMVForm mvForm : data) {
                                if (mvForm.getMaterialNumber() == rotation) {
                                    VideoMaskForm videoMaskForm = new VideoMaskForm(mvForm.getName(), mvForm.getId(), false, false, mvForm.getPreviewMp4(), mvForm.getPreviewPic(), mvForm.getAspectList().get(0).getDownload());
                                    //TODO 适配动图
                                    if (mvForm.getType() > 1) {
                                        videoMaskForm.setType(mvForm.getType());
                                    } else {
                                        videoMaskForm.setType(1);
                                    }

                                    videoMaskForm.setDuration(mvForm.getDuration());
                                    videoMaskForm.setRotation(mvForm.getMaterialNumber());
                                    remoteMvList.add(videoMaskForm);
                                }
                            }
                            // Categories come from the effects file response, not from the
                            // service.
                            callback.onLoadCompleted(localMvList, remoteMvList, effectSdkResponse.getData().getCategory(), null);
                        }
                    }

                });
            }

            @Override
            public void onFailure(Throwable error) {
                // The failure's Throwable is not passed on. This path rebuilds the remote list
                // from the effects file alone and reports a null error whenever that file loads.
                TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                    @Override
                    public void run() {
                        List<VideoMaskForm> localMvList = loadLocalVideoMasks(rotation);
                        List<Integer> ids = null;
                        if (localMvList.size() > 0) {
                            ids = new ArrayList<>(localMvList.size());
                            for (VideoMaskForm form : localMvList) {
                                ids.add(form.getId());
                            }
                        }
                        List<IMVForm> mvFormList = new ArrayList<>();
                        EffectSdkResponse effectSdkResponse = RemoteApi.loadEffects(NGEditorCommon.SD_EFFECTS_JSON_FILE);

                        if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
                            callback.onLoadCompleted(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new Exception("effectSdkResponse is null"));
                            return;
                        }

                        //组装数据
                        for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
                            IMVForm mv = new IMVForm();
                            mv.setId(Integer.valueOf(effectsItem.getEffectId()));
                            mv.setType(2);
                            mv.setName(effectsItem.getName());
                            if (!TextUtils.isEmpty(effectsItem.getExtra())) {
                                try {
                                    JSONObject extra = new JSONObject(effectsItem.getExtra());
                                    // Here effect_duration is checked before it is read, so an
                                    // extra without it leaves the duration at its default without
                                    // reaching the catch.
                                    if (extra.has("effect_duration")) {
                                        mv.setDuration(extra.getLong("effect_duration"));
                                    }
                                } catch (Exception e) {
                                    L.e(e);
                                }
                            }
                            mv.setIcon(effectsItem.getIconUrl().getUrlList().get(0));
                            mv.setPreviewPic(effectsItem.getIconUrl().getUrlList().get(0));
                            List<AspectForm> aspectList = new ArrayList<>();
                            AspectForm aspectForm = new AspectForm();
                            aspectForm.setAspect(rotation);
                            //下载地址补上 .zip
                            if (!TextUtils.isEmpty(effectsItem.getFileUrl().getUrlList().get(0))) {
                                if (!effectsItem.getFileUrl().getUrlList().get(0).endsWith(".zip")) {
                                    aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0) + ".zip");
                                } else {
                                    aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0));
                                }
                            }
                            aspectList.add(aspectForm);
                            mv.setAspectList(aspectList);
                            //key和id共用
                            mv.setKey(effectsItem.getEffectId());
                            // Set to rotation, so the rotation test in the conversion loop passes
                            // for every file item on this path.
                            mv.setMaterialNumber(rotation);
                            mvFormList.add(mv);
                        }
                        //过滤已经下载的蒙版
                        if (ids != null && ids.size() > 0) {
                            for (int i = 0; i < mvFormList.size(); i++) {
                                if (ids.contains(mvFormList.get(i).getId())) {
                                    mvFormList.remove(i);
                                    i--;
                                }
                            }
                        }

                        List<VideoMaskForm> remoteMvList = new ArrayList<>();
                        for (IMVForm mvForm : mvFormList) {
                            if (mvForm.getMaterialNumber() == rotation) {
                                VideoMaskForm videoMaskForm = new VideoMaskForm(mvForm.getName(), mvForm.getId(), false, false, mvForm.getPreviewMp4(), mvForm.getPreviewPic(), mvForm.getAspectList().get(0).getDownload());
                                //TODO 适配动图
                                if (mvForm.getType() > 1) {
                                    videoMaskForm.setType(mvForm.getType());
                                } else {
                                    videoMaskForm.setType(1);
                                }

                                videoMaskForm.setDuration(mvForm.getDuration());
                                videoMaskForm.setRotation(mvForm.getMaterialNumber());
                                remoteMvList.add(videoMaskForm);
                            }
                        }
                        // Same result shape as the success path, minus any service items.
                        callback.onLoadCompleted(localMvList, remoteMvList, effectSdkResponse.getData().getCategory(), null);

                    }

                });

            }

        });
        return 0;
    }


    /**
     * 动图
     *
     * @param rotation
     * @param callback
     */
    public void loadVideoAnimations(final int rotation, final LoadCallback callback) {
        // Mirrors loadVideoEffects, but reads local items of the animation record type and the
        // remote list from the animations file. When callback is null, nothing runs.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {

            @Override
            public void run() {
                if (callback != null) {
                    // Local animations get the requested rotation stamped on them and are not
                    // filtered by it.
                    List<VideoMaskForm> localMvList = loadLocalAnimations(rotation);
                    List<Integer> ids = null;
                    if (localMvList.size() > 0) {
                        ids = new ArrayList<>(localMvList.size());
                        for (VideoMaskForm form : localMvList) {
                            ids.add(form.getId());
                        }
                    }
                    List<IMVForm> mvFormList = new ArrayList<>();

                    // Uses SD_ANIMATIONS_JSON_FILE rather than the effects file that the mask and
                    // effect loaders read.
                    EffectSdkResponse effectSdkResponse = RemoteApi.loadEffects(NGEditorCommon.SD_ANIMATIONS_JSON_FILE);

                    if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
                        callback.onLoadCompleted(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new Exception("effectSdkResponse is null"));
                        return;
                    }

                    //组装数据
                    for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
                        IMVForm animation = new IMVForm();
                        animation.setId(Integer.valueOf(effectsItem.getEffectId()));
                        // effectType 0 gives type 2 and any other value gives type 1, the same
                        // split that decides below whether .zip is appended.
                        if (effectsItem.getEffectType() == 0) {
                            animation.setType(2);
                        } else {
                            //动图
                            animation.setType(1);
                        }
                        // Defaults to the requested rotation, so items without an oritention key
                        // pass the rotation check.
                        animation.setMaterialNumber(rotation);
                        animation.setName(effectsItem.getName());
                        if (!TextUtils.isEmpty(effectsItem.getExtra())) {
                            try {
                                JSONObject extra = new JSONObject(effectsItem.getExtra());
                                animation.setDuration(extra.getLong("effect_duration"));
                                // oritention overrides the default rotation, but it is reached
                                // only after effect_duration has been read successfully; otherwise
                                // the catch skips it.
                                if (extra.has("oritention")) {
                                    int orientation = extra.getInt("oritention");
                                    animation.setMaterialNumber(orientation);
                                }
                            } catch (Exception e) {
                                L.e(e);
                            }
                        }
                        animation.setIcon(effectsItem.getIconUrl().getUrlList().get(0));
                        animation.setPreviewPic(effectsItem.getIconUrl().getUrlList().get(0));
                        List<AspectForm> aspectList = new ArrayList<>();
                        AspectForm aspectForm = new AspectForm();
                        aspectForm.setAspect(rotation);
                        //下载地址补上 .zip
                        if (effectsItem.getEffectType() == 0) {
                            if (!TextUtils.isEmpty(effectsItem.getFileUrl().getUrlList().get(0))) {
                                if (!effectsItem.getFileUrl().getUrlList().get(0).endsWith(".zip")) {
                                    aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0) + ".zip");
                                } else {
                                    aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0));
                                }
                            }
                        } else {
                            // Types other than 0 keep the first file URL exactly as given.
                            aspectForm.setDownload(effectsItem.getFileUrl().getUrlList().get(0));
                        }

                        aspectList.add(aspectForm);
                        animation.setAspectList(aspectList);
                        //key和id共用
                        animation.setKey(effectsItem.getEffectId());
                        // Only items whose material number equals rotation are collected. For
                        // example, with rotation 90, items without oritention and items with
                        // oritention 90 are kept, and items with oritention 0 are dropped.
                        if (animation.getMaterialNumber() == rotation) {
                            mvFormList.add(animation);
                        }
                    }
                    //过滤已经下载的蒙版
                    if (ids != null && ids.size() > 0) {
                        // Backward-step removal, as in the other loaders, so runs of local ids are
                        // all removed.
                        for (int i = 0; i < mvFormList.size(); i++) {
                            if (ids.contains(mvFormList.get(i).getId())) {
                                mvFormList.remove(i);
                                i--;
                            }
                        }
                    }

                    List<VideoMaskForm> remoteMvList = new ArrayList<>();
                    for (IMVForm mvForm : mvFormList) {
                        if (mvForm.getMaterialNumber() == rotation) {
                            VideoMaskForm videoMaskForm = new VideoMaskForm(mvForm.getName(), mvForm.getId(), false, false, mvForm.getPreviewMp4(), mvForm.getPreviewPic(), mvForm.getAspectList().get(0).getDownload());
                            if (mvForm.getType() > 1) {
                                videoMaskForm.setType(mvForm.getType());
                            } else {
                                videoMaskForm.setType(1);
                            }

                            videoMaskForm.setDuration(mvForm.getDuration());
                            videoMaskForm.setRotation(mvForm.getMaterialNumber());

                            remoteMvList.add(videoMaskForm);
                        }
                    }
                    // The response is known non-null here, so a missing category list is the only
                    // case that reaches the empty-list branch.
                    if (effectSdkResponse != null && effectSdkResponse.getData() != null && effectSdkResponse.getData().getCategory() != null) {
                        callback.onLoadCompleted(localMvList, remoteMvList, effectSdkResponse.getData().getCategory(), null);
                    } else {
                        callback.onLoadCompleted(localMvList, remoteMvList, new ArrayList<>(), null);
                    }


                }


            }


        });

    }

    /**
     * 加载本地已经下载的蒙版
     *
     * @return
     */
    private List<VideoMaskForm> loadLocalVideoMasks(int rotation) {
        // Builds one VideoMaskForm per downloaded mask record that has both a path and a URL.
        // Records missing either are skipped, and an empty database gives an empty list.
        List<VideoMaskForm> mvFormList = new ArrayList<>();
        List<FileDownloaderModel> effectList = DownloaderManager.getInstance().getDbController().getResourceByType(EffectMagaService.EFFECT_VIDEO_MASK);
        for (FileDownloaderModel effect : effectList) {
            VideoMaskForm mv = new VideoMaskForm(effect.getName(), effect.getId(), true, false, effect.getPreviewmp4(), effect.getIcon(), effect.getPath());
            if (!TextUtils.isEmpty(effect.getPath()) && !TextUtils.isEmpty(effect.getUrl())) {
                // The folder is resolved again from the URL. The stored path, which was passed to
                // the constructor, is replaced by setPath in both branches below.
                String path = DownloaderManager.getInstance().getDbController().getPathByUrl(effect.getUrl());
                File oldConfigFile = new File(path + File.separator + "config.json");
                // A config.json in the folder marks a type 2 entry whose path is the folder and
                // whose video path is the config file. Without it, the entry is type 1, path and
                // video path both point to effect.mp4, and icon.png is the banner. This existence
                // check touches storage once per record.
                if (oldConfigFile.exists()) {
                    mv.setPath(path);
                    mv.setType(2);
                    mv.setVideoPath(path + File.separator + "config.json");
                    // Rotation comes from the argument, not from the record, so every entry in one
                    // call gets the same value.
                    mv.setRotation(rotation);
                    mv.setLocal(true);
                    mv.setDownloading(false);
                    // Duration is taken from the downloader record in both branches.
                    mv.setDuration(effect.getDuration());
                    mvFormList.add(mv);
                } else {
                    mv.setPath(path + File.separator + "effect.mp4");
                    mv.setType(1);
                    mv.setRotation(rotation);
                    mv.setVideoPath(path + File.separator + "effect.mp4");
                    mv.setBannerUrl(path + File.separator + "icon.png");
                    mv.setLocal(true);
                    mv.setDownloading(false);
                    mv.setDuration(effect.getDuration());
                    mvFormList.add(mv);
                }

            }
        }
        return mvFormList;
    }

    /**
     * 加载本地已经下载的画布
     *
     * @return
     */
    private List<VideoMaskForm> loadLocalVideoCanvas() {
        // Every canvas record with a path and a URL becomes a type 2 entry. Records missing either
        // are skipped.
        List<VideoMaskForm> mvFormList = new ArrayList<>();
        List<FileDownloaderModel> effectList = DownloaderManager.getInstance().getDbController().getResourceByType(EffectMagaService.EFFECT_VIDEO_CANVAS);
        for (FileDownloaderModel effect : effectList) {
            VideoMaskForm mv = new VideoMaskForm(effect.getName(), effect.getId(), true, false, effect.getPreviewmp4(), effect.getIcon(), effect.getPath());
            if (!TextUtils.isEmpty(effect.getPath()) && !TextUtils.isEmpty(effect.getUrl())) {
                String path = DownloaderManager.getInstance().getDbController().getPathByUrl(effect.getUrl());
                mv.setPath(path);
                mv.setType(2);
                // maskPath keeps the bare description, the field that remote canvases fill from
                // canvas_cover.
                mv.setMaskPath(effect.getDescription());

                // The description names a file inside the resolved folder, so folder f and
                // description m.png give the video path f/m.png. Rotation and duration are not set
                // for canvases.
                mv.setVideoPath(path + File.separator + effect.getDescription());

                mv.setLocal(true);

                mvFormList.add(mv);
            }
        }
        return mvFormList;
    }

    /**
     * 加载本地已经下载的动图
     *
     * @return
     */
    private List<VideoMaskForm> loadLocalAnimations(int rotation) {
        // Follows loadLocalVideoMasks step for step, reading animation records instead of mask
        // records, with the same config.json test deciding between type 2 and type 1.
        List<VideoMaskForm> mvFormList = new ArrayList<>();
        List<FileDownloaderModel> effectList = DownloaderManager.getInstance().getDbController().getResourceByType(EffectMagaService.EFFECT_VIDEO_ANIMATIONS);
        for (FileDownloaderModel effect : effectList) {
            VideoMaskForm mv = new VideoMaskForm(effect.getName(), effect.getId(), true, false, effect.getPreviewmp4(), effect.getIcon(), effect.getPath());
            if (!TextUtils.isEmpty(effect.getPath()) && !TextUtils.isEmpty(effect.getUrl())) {
                String path = DownloaderManager.getInstance().getDbController().getPathByUrl(effect.getUrl());
                File oldConfigFile = new File(path + File.separator + "config.json");
                if (oldConfigFile.exists()) {
                    mv.setPath(path);
                    mv.setType(2);
                    mv.setVideoPath(path + File.separator + "config.json");
                    mv.setRotation(rotation);
                    mv.setLocal(true);
                    mv.setDownloading(false);
                    mv.setDuration(effect.getDuration());
                    mvFormList.add(mv);
                } else {
                    mv.setPath(path + File.separator + "effect.mp4");
                    mv.setType(1);
                    mv.setRotation(rotation);
                    mv.setVideoPath(path + File.separator + "effect.mp4");
                    mv.setBannerUrl(path + File.separator + "icon.png");
                    mv.setLocal(true);
                    mv.setDownloading(false);
                    mv.setDuration(effect.getDuration());
                    mvFormList.add(mv);
                }

            }
        }
        return mvFormList;
    }


    public static void loadLocalTransition() {

        // Copies the path and name of each downloaded transition into the TransitionEffectCache
        // maps keyed by record id. It uses the stored path as is, without resolving it by URL and
        // without skipping empty values.
        List<FileDownloaderModel> effectList = DownloaderManager.getInstance().getDbController().getResourceByType(EffectMagaService.EFFECT_VIDEO_TRANSITION);
        for (FileDownloaderModel effect : effectList) {
            TransitionEffectCache.TRANSITION_PATHS.put(effect.getId(), effect.getPath());
            TransitionEffectCache.TRANSITION_NAMES.put(effect.getId(), effect.getName());
        }
        // Raised even when no transition records exist, after the caches have been filled.
        UPDATED_LOCAL_TRANSITION = true;

    }

    public static void loadTransitionDuration() {

        // Reads the transitions file through loadEffectTransitions. A missing response, data or
        // list returns without touching the database or raising the flag.
        EffectSdkResponse effectSdkResponse = RemoteApi.loadEffectTransitions(NGEditorCommon.SD_TRANSITIONS_JSON_FILE);
        if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
            return;
        }
        for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
            // The duration comes from sdkExtra, not extra, and is parsed in its own try, so a bad
            // or missing transition entry still lets the model below be stored.
            if (!TextUtils.isEmpty(effectsItem.getSdkExtra())) {
                try {
                    JSONObject extra = new JSONObject(effectsItem.getSdkExtra());
                    // defaultDura is doubled and scaled by 1000, then cast to long, which
                    // truncates. For example, 0.5 gives 1000 and 0.3337 gives 667. The key is the
                    // effect id parsed as a long.
                    VideoEditorProcessEngine.TRANS_DURATIONS.put(Long.parseLong(effectsItem.getEffectId()), (long) (extra.getJSONObject("transition").getDouble("defaultDura") * 2 * 1000));
                } catch (Exception ex) {
                    L.e(ex);
                }
            }
            try {
                // Any failure from here on, such as a non-numeric id or an empty URL list, skips
                // only this item, and the loop moves on to the next one.
                int id = Integer.parseInt(effectsItem.getEffectId());
                String fileUrl = effectsItem.getFileUrl().getUrlList().get(0);
                // An empty first URL is kept empty without a suffix; otherwise .zip is ensured, as
                // in the list loaders, so a/b becomes a/b.zip.
                if (!TextUtils.isEmpty(fileUrl)) {
                    if (!fileUrl.endsWith(".zip")) {
                        fileUrl = fileUrl + ".zip";
                    }
                }

                EffectModel model = EffectDBManager.getInstance().getEffectModel(id);
                // A new model gets only the id. An existing one has its local path cleared when
                // its stored URL differs from the first remote file URL with ".zip" ensured.
                if (model == null) {
                    model = new EffectModel();
                    model.setEffectId(id);
                } else if (model.getEffectFileUrl() != null && !model.getEffectFileUrl().equals(fileUrl)) {
                    //文件地址变了，清除之前下载的本地路径
                    model.setEffectPath("");
                }
                // Every field is overwritten from the remote item on each run. isunzip is set to 1
                // for every stored transition.
                model.setEffectFileUrl(fileUrl);
                model.setEffectIconUrl(effectsItem.getIconUrl().getUrlList().get(0));
                model.setEffectName(effectsItem.getName());
                model.setEffectCategory("transition");
                model.setEffectType("transition");
                model.setEffectExtra(effectsItem.getSdkExtra());
                model.setIsunzip(1);
                // Called for both new and existing models; which of the two it inserts or updates
                // is decided by EffectDBManager.
                EffectDBManager.getInstance().insertEffectModel(model);
            } catch (Exception ex) {
                L.e(ex);
                L.e(ex);
            }
        }
        // Raised after the loop even if every item failed inside its try.
        UPDATED_REMOTE_TRANSITION = true;
    }


    public static void loadEffectToDB() {

        // Reads the effects file through loadEffectTransitions, the same reader used for
        // transitions. No durations are stored for effects.
        EffectSdkResponse effectSdkResponse = RemoteApi.loadEffectTransitions(NGEditorCommon.SD_EFFECTS_JSON_FILE);
        if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
            return;
        }
        for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
            try {
                // Each item has its own try, so one bad item does not stop the rest of the list.
                int id = Integer.parseInt(effectsItem.getEffectId());
                String fileUrl = effectsItem.getFileUrl().getUrlList().get(0);
                if (!TextUtils.isEmpty(fileUrl)) {
                    if (!fileUrl.endsWith(".zip")) {
                        fileUrl = fileUrl + ".zip";
                    }
                }

                // An existing model loses its local path when its stored URL differs from the
                // first remote file URL with ".zip" ensured.
                EffectModel model = EffectDBManager.getInstance().getEffectModel(id);
                // A new model gets only its id here; an existing model whose stored URL differs
                // from the .zip-ensured URL has its local path cleared before the overwrite.
                if (model == null) {
                    model = new EffectModel();
                    model.setEffectId(id);
                } else if (model.getEffectFileUrl() != null && !model.getEffectFileUrl().equals(fileUrl)) {
                    //文件地址变了，清除之前下载的本地路径
                    model.setEffectPath("");
                }
                model.setEffectFileUrl(fileUrl);
                model.setEffectIconUrl(effectsItem.getIconUrl().getUrlList().get(0));
                model.setEffectName(effectsItem.getName());
                // Category and type are both effect, which separates these rows from the
                // transition, animation and sticker rows written by the sibling methods.
                model.setEffectCategory("effect");
                model.setEffectType("effect");
                model.setEffectExtra(effectsItem.getSdkExtra());
                model.setIsunzip(1);
                EffectDBManager.getInstance().insertEffectModel(model);
            } catch (Exception ex) {
                L.e(ex);
                L.e(ex);
            }
        }
        // Raised after the loop regardless of how many items were actually stored.
        UPDATED_REMOTE_EFFECTS = true;

    }

    public static void loadAnimationToDB() {

        // Reads the animations file through loadEffectTransitions; a missing list returns early
        // and leaves UPDATED_REMOTE_ANIMATIONS unchanged.
        EffectSdkResponse effectSdkResponse = RemoteApi.loadEffectTransitions(NGEditorCommon.SD_ANIMATIONS_JSON_FILE);
        if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
            return;
        }

        for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
            try {
                // Per-item try: a parse or lookup failure skips only this animation.
                int id = Integer.parseInt(effectsItem.getEffectId());
                String fileUrl = effectsItem.getFileUrl().getUrlList().get(0);
                if (!TextUtils.isEmpty(fileUrl)) {
                    if (!fileUrl.endsWith(".zip")) {
                        fileUrl = fileUrl + ".zip";
                    }
                }

                // An existing model loses its local path when its stored URL differs from the
                // first remote file URL with ".zip" ensured.
                EffectModel model = EffectDBManager.getInstance().getEffectModel(id);
                if (model == null) {
                    model = new EffectModel();
                    model.setEffectId(id);
                } else if (model.getEffectFileUrl() != null && !model.getEffectFileUrl().equals(fileUrl)) {
                    //文件地址变了，清除之前下载的本地路径
                    model.setEffectPath("");
                }
                model.setEffectFileUrl(fileUrl);
                model.setEffectIconUrl(effectsItem.getIconUrl().getUrlList().get(0));
                model.setEffectName(effectsItem.getName());
                // Category and type are both animation for these rows.
                model.setEffectCategory("animation");
                model.setEffectType("animation");
                model.setEffectExtra(effectsItem.getSdkExtra());
                model.setIsunzip(1);
                EffectDBManager.getInstance().insertEffectModel(model);
            } catch (Exception ex) {
                L.e(ex);
                L.e(ex);
            }
        }
        // Raised once the animation list has been walked, even if no item was stored.
        UPDATED_REMOTE_ANIMATIONS = true;

    }

    public static void loadDefaultToDB() {

        // Reads the defaults file; a missing list returns early and leaves UPDATED_REMOTE_DEFAULTS
        // unchanged.
        EffectSdkResponse effectSdkResponse = RemoteApi.loadEffectTransitions(NGEditorCommon.SD_DEFAULTS_JSON_FILE);
        if (effectSdkResponse == null || effectSdkResponse.getData() == null || effectSdkResponse.getData().getEffects() == null) {
            return;
        }

        for (EffectsItem effectsItem : effectSdkResponse.getData().getEffects()) {
            try {
                // Per-item try, as in the other database loaders.
                int id = Integer.parseInt(effectsItem.getEffectId());
                String fileUrl = effectsItem.getFileUrl().getUrlList().get(0);
                if (!TextUtils.isEmpty(fileUrl)) {
                    if (!fileUrl.endsWith(".zip")) {
                        fileUrl = fileUrl + ".zip";
                    }
                }

                // An existing model loses its local path when its stored URL differs from the
                // first remote file URL with ".zip" ensured.
                EffectModel model = EffectDBManager.getInstance().getEffectModel(id);
                if (model == null) {
                    model = new EffectModel();
                    model.setEffectId(id);
                } else if (model.getEffectFileUrl() != null && !model.getEffectFileUrl().equals(fileUrl)) {
                    //文件地址变了，清除之前下载的本地路径
                    model.setEffectPath("");
                }
                model.setEffectFileUrl(fileUrl);
                model.setEffectIconUrl(effectsItem.getIconUrl().getUrlList().get(0));
                model.setEffectName(effectsItem.getName());
                // Items from the defaults file are stored with category and type sticker, not
                // default.
                model.setEffectCategory("sticker");
                model.setEffectType("sticker");
                model.setEffectExtra(effectsItem.getSdkExtra());
                model.setIsunzip(1);
                EffectDBManager.getInstance().insertEffectModel(model);
            } catch (Exception ex) {
                L.e(ex);
                L.e(ex);
            }
        }
        // Raised after the defaults list has been walked, whatever the per-item results.
        UPDATED_REMOTE_DEFAULTS = true;


    }


    /**
     * Receives the local entries, the remote entries not yet downloaded, and the response's
     * categories. In this class, error is non-null only together with three empty lists.
     * loadAllCanvasList can pass null for the remote list and categories when its list file is
     * missing.
     */
    public interface LoadCallback {
        /**
         * Called from inside the submitted task's run method, except in loadAllCanvasList, where
         * it is called on the caller's thread before that method returns.
         */
        void onLoadCompleted(List<VideoMaskForm> localList, List<VideoMaskForm> remote, List<CategoryItem> category, Throwable error);


    }




}
