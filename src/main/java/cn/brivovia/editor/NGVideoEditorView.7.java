package cn.brivovia.editor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.stat.NGEditorStatUtil;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGImagePasterController;
import cn.brivovia.editor.view.paster.NGPasterGif;
import cn.brivovia.editor.view.paster.NGPasterGifView;
import cn.brivovia.editor.view.paster.NGPasterImage;
import cn.brivovia.editor.view.paster.NGPasterImageView;
import cn.brivovia.editor.view.paster.NGPasterText;
import cn.brivovia.editor.view.paster.NGPasterTextView;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.director.DraftVideoMedia;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.base.utils.ImportMediaObjectCache;
import com.aliyun.svideo.base.utils.VideoInfoUtils;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.svideo.sdk.external.struct.AliyunIClipConstructor;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {
    /**
     * Playback position that canvas changes seek back to after the source is rebuilt.
     */
    private long stashedPlayPosition;
    private Context mContext;
    //阿里编辑SDK，对多路播放器，混响，各种特效的封装类，对当前播放的视频的编辑处理，都通过调用此类
    private AliyunIEditor mAliyunIEditor;
    private FrameLayout mPasterContainer;
    private AliyunPasterManager mPasterManager;
    private VideoEditorProcessEngine mVideoProcessEngine;
    public NGBasePaster mCurrentPaster;

    // 底色为 0 表示使用模糊背景
    private int mCanvasColor = 0;
    /**
     * Default radius, used until resetCanvasBackground loads one from the draft.
     */
    private float mCanvasBlurRadius = 2.0f;


    //保存项目，便于回显
    @Override
    public void saveProjectToLocal() {
        //保存特效到本地
        mAliyunIEditor.saveEffectToLocal();
        // Draft media is built on the IO executor because it reads video metadata and image
        // headers from disk. The draft list is replaced only after the whole loop, so an exception
        // mid-loop leaves it untouched.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
                int partCount = clipConstructor.getMediaPartCount();
                List<DraftVideoMedia> allVideoMeida = new ArrayList<>();
                // Index i is used both for the media part count and getAllClips(), so the two must
                // stay aligned. A clip that is neither video nor image still adds an empty entry,
                // keeping one entry per part.
                for (int i = 0; i < partCount; i++) {
                    DraftVideoMedia draftVideoMedia = new DraftVideoMedia();
                    AliyunClip aliyunClip = clipConstructor.getAllClips().get(i);
                    if (aliyunClip instanceof AliyunVideoClip) {
                        AliyunVideoClip aliyunVideoClip = (AliyunVideoClip) aliyunClip;
                        draftVideoMedia.setVideoFile(new File(aliyunVideoClip.getSource()));
                        com.aliyun.svideo.base.utils.VideoInfo videoInfo;
                        // Metadata is read from the file only once per source path; later saves
                        // take it from the cache.
                        if (ImportMediaObjectCache.INSTANCE.isCachedPath(aliyunVideoClip.getSource())) {
                            videoInfo = ImportMediaObjectCache.INSTANCE.getMediaObject(aliyunVideoClip.getSource());
                        } else {
                            videoInfo = VideoInfoUtils.readVideoInfo(aliyunVideoClip.getSource());
                            ImportMediaObjectCache.INSTANCE.cacheMediaObject(aliyunVideoClip.getSource(), videoInfo);
                        }
                        draftVideoMedia.setBitRate((int) videoInfo.bitrate);
                        draftVideoMedia.setFps(videoInfo.fps);
                        draftVideoMedia.setWidth(videoInfo.width);
                        draftVideoMedia.setHeight(videoInfo.height);
                        // videoDuration is in microseconds here; 12,000,000 becomes 12000 ms.
                        draftVideoMedia.setDurationMs(videoInfo.videoDuration / 1000);
                        // 横屏视频记为 2，其余记为 1
                        if (draftVideoMedia.getWidth() > draftVideoMedia.getHeight()) {
                            draftVideoMedia.setRotation(2);
                        } else {
                            draftVideoMedia.setRotation(1);
                        }
                    } else if (aliyunClip instanceof AliyunImageClip) {
                        AliyunImageClip aliyunImageClip = (AliyunImageClip) aliyunClip;
                        draftVideoMedia.setVideoFile(new File(aliyunImageClip.getSource()));
                        draftVideoMedia.setBitRate(0);
                        draftVideoMedia.setFps(0);
                        draftVideoMedia.setDurationMs(aliyunImageClip.getDuration());

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the header is decoded, so no bitmap memory is allocated; an
                        // undecodable file leaves outWidth and outHeight at -1.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(aliyunImageClip.getSource(), options);
                        draftVideoMedia.setWidth(options.outWidth);
                        draftVideoMedia.setHeight(options.outHeight);
                    }
                    allVideoMeida.add(draftVideoMedia);
                }
                // The list is cleared and refilled so removed clips do not linger and the order
                // matches the clip order.
                mVideoProcessEngine.getDraft().getRecVideoFiles().clear();
                mVideoProcessEngine.getDraft().getRecVideoFiles().addAll(allVideoMeida);
                com.selberix.android.videorecsdk.common.stat.log.L.d("NGEditor###保存信息到草稿.");
                mVideoProcessEngine.getDraft().update();
            }
        });
    }

    /**
     * 去掉所有视频片段的声音
     */
    private void muteAllClip() {
        AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
        int partCount = clipConstructor.getMediaPartCount();
        for (int i = 0; i < partCount; i++) {
            int streamId = clipConstructor.getMediaPart(i).getId();
            mAliyunIEditor.applyMusicWeight(streamId, 0);
        }
    }

    /**
     * 应用模糊效果
     */
    @Override
    public void applyBlurBackground() {
        // Color 0 is reserved to mean blur, so fully transparent black can never be used as a
        // fill; any nonzero color replaces the blur entirely.
        if (mCanvasColor != 0) {
            // 对取色背景应用色值
            mAliyunIEditor.setFillBackgroundColor(mCanvasColor);
        } else {
            AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
            int partCount = clipConstructor.getMediaPartCount();
            long totalDuration = 0;

            for (int i = 0; i < partCount; i++) {
                int streamId = clipConstructor.getMediaPart(i).getId();
                AliyunClip oneClip = clipConstructor.getAllClips().get(i);

                if (oneClip instanceof AliyunVideoClip) {
                    AliyunVideoClip clip = (AliyunVideoClip) oneClip;
                    totalDuration += (clip.getEndTime() - clip.getStartTime());
                    // The blur range is relative to each stream, from 0 to the trimmed length (end
                    // minus start), not the position on the overall timeline.
                    mAliyunIEditor.applyBlurBackground(streamId, 0, clip.getEndTime() - clip.getStartTime(), mCanvasBlurRadius);
                } else if (oneClip instanceof AliyunImageClip) {
                    AliyunImageClip clip = (AliyunImageClip) oneClip;
                    mAliyunIEditor.applyBlurBackground(streamId, 0, clip.getDuration(), mCanvasBlurRadius);
                    totalDuration += clip.getDuration();
                }
            }
        }
    }

    /**
     * 删除模糊背景
     */
    @Override
    public void deleteBlurBackground() {
        AliyunIClipConstructor clipConstructor = mAliyunIEditor.getSourcePartManager();
        int partCount = clipConstructor.getMediaPartCount();
        for (int i = 0; i < partCount; i++) {
            int streamId = clipConstructor.getMediaPart(i).getId();
            AliyunClip oneClip = clipConstructor.getAllClips().get(i);
            if (oneClip instanceof AliyunVideoClip) {
                AliyunVideoClip clip = (AliyunVideoClip) oneClip;
                mAliyunIEditor.deleteBlurBackground(streamId, 0);
            } else if (oneClip instanceof AliyunImageClip) {
                AliyunImageClip clip = (AliyunImageClip) oneClip;
                mAliyunIEditor.deleteBlurBackground(streamId, 0);
            }
        }
    }

    /**
     * 重置画布背景
     */
    @Override
    public void resetCanvasBackground() {
        // Reloads the saved canvas from the draft, discarding unsaved color or blur changes.
        mCanvasColor = mVideoProcessEngine.getDraft().getCanvasColor();
        mCanvasBlurRadius = mVideoProcessEngine.getDraft().getCanvasBlur();
        applyBlurBackground();
        // The source change must be applied after the background is set, and effects are
        // reinitialized before playback resumes at the stashed position.
        mAliyunIEditor.applySourceChange();
        initEffect();
        mAliyunIEditor.play();
        mAliyunIEditor.seek(0);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
    }

    @Override
    public void setCanvasBackGroundColor(int color) {
        // The blur is removed before the color fill so it does not stay under the new background.
        pauseVideo();
        deleteBlurBackground();
        this.mCanvasColor = color;
        mAliyunIEditor.setFillBackgroundColor(color);
        mAliyunIEditor.applySourceChange();
        mAliyunIEditor.play();
        mAliyunIEditor.seek(0);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
    }

    @Override
    public void setCanvasBackGroundBlur(float blurRadius) {
        // The draft's color is cleared here, before any save, so a later resetCanvasBackground
        // reloads color 0 and takes the blur branch with the draft's stored radius, not the one
        // passed in.
        mVideoProcessEngine.getDraft().setCanvasColor(0);
        pauseVideo();
        deleteBlurBackground();
        this.mCanvasBlurRadius = blurRadius;
        this.mCanvasColor = 0;
        mAliyunIEditor.applySourceChange();
        mAliyunIEditor.play();
        mAliyunIEditor.seek(0);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
        // Blur is applied after the source change and seek; mCanvasColor is already 0 at this
        // point, so applyBlurBackground takes the blur branch with the new radius.
        applyBlurBackground();
    }

    @Override
    public void saveCanvasChange() {
        // Canvas state is written to the draft before saveProjectToLocal, so the saved draft
        // carries it.
        mVideoProcessEngine.getDraft().setCanvasColor(mCanvasColor);
        mVideoProcessEngine.getDraft().setCanvasBlur(mCanvasBlurRadius);
        L.d("NGEditor###seek to " + stashedPlayPosition);
        mAliyunIEditor.seek(stashedPlayPosition);
        saveProjectToLocal();
        HashMap<String, String> param = new HashMap<>();
        // Color 0 is reported as blur, in line with the rule above.
        param.put("material_type", mCanvasColor == 0 ? "blur" : "color");
        NGEditorStatUtil.addEditStat("background_submit", param);
    }

    @Override
    public NGBasePaster getCurrentPaster() {
        return mCurrentPaster;
    }

    /**
     * Switching to a different paster whose edit is unfinished completes it first. Passing null
     * completes the current paster even if it was already completed. Passing the same paster again
     * calls editTimeStart again.
     */
    @Override
    public void setCurrentPaster(NGBasePaster ngBasePaster) {
        if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted() && !mCurrentPaster.equals(ngBasePaster)) {
            mCurrentPaster.editTimeCompleted();
            mCurrentPaster = null;
        }
        if (mCurrentPaster != null && (ngBasePaster == null)) {
            mCurrentPaster.editTimeCompleted();
        }
        mCurrentPaster = ngBasePaster;
        if (mCurrentPaster != null) {
            mCurrentPaster.getPasterView().setVisibility(View.VISIBLE);
            mCurrentPaster.editTimeStart();
        }
    }
    /**
     * 添加字幕
     *
     * @param startTime 入场时间
     * @param duration  显示时长
     */
    @Override
    public NGPasterText addText(long startTime, long duration, String text, String referenceId) {
        //1。使用SDK向编辑引擎添加一个文字贴纸。返回值是一个PasterController。如果添加失败，会返回null。
        String fontPath = "system_font/font.ttf";
        // Times are scaled by 1000 for the SDK, so a start of 2000 becomes 2,000,000. A null
        // controller means the SDK could not add the subtitle, and the caller gets null.
        AliyunPasterController newPaster = mPasterManager.addSubtitleWithStartTime(text, fontPath,
                startTime * 1000, duration * 1000, referenceId);
        if (newPaster == null) {
            return null;
        }

        //2。inflate一个文字贴纸的view。这个view在画面的顶层，用于接收touch事件，以及显示边界框，关闭按钮等iocn。
        NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(),
                com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_text, null);
        //3。将新生成的贴纸view添加到视图最顶层。
        mPasterContainer.addView(pasterView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //4。将PasterController和贴纸View连接，生成AliyunPasterRender。

        NGPasterText pasterRender = new NGPasterText(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, newPaster, true);
        //5。如果需要在入场过程中对显示画面进行编辑，需要调用此函数完成相关初始化。
        pasterRender.showTimeEdit(null);
        // addText does not make the new paster current; mCurrentPaster is left unchanged even
        // though editing is started.
        pasterRender.setIsTintTextPaster(false);
        pasterRender.editTimeStart();

        pasterView.requestLayout();
        //添加贴纸，同时将这个贴纸的render也传给底层，匹配贴纸的显示生命周期和相关动画的应用时机；
        addPasterRender(pasterRender);
        return pasterRender;
    }

    /**
     * 复制一段字幕
     *
     * @param startTime   入场时间
     * @param duration    显示时长
     * @param text        字幕内容
     * @param referenceId 原本复制对象ID
     */
    @Override
    public String copyText(long startTime, long duration, String text, String referenceId, boolean subtile) {
        // With a referenceId, the text, font, color and tint come from the source paster and the
        // text argument is ignored. The id must name a text paster or the cast throws. An id that
        // matches nothing returns null without trying the text branch.
        if (!TextUtils.isEmpty(referenceId)) {
            NGPasterText renderNgPasterText = (NGPasterText) findPaster(referenceId);
            if (renderNgPasterText != null) {
                text = renderNgPasterText.getText();
                String fontPath = renderNgPasterText.getPasterTextFont();
                AliyunPasterController newPaster = mPasterManager.addSubtitleWithStartTime(text, fontPath,
                        startTime * 1000, duration * 1000);
                if (newPaster == null) {
                    // SDK failure returns an empty string, while a missing source or empty text
                    // returns null at the end, so callers can tell the two apart.
                    return "";
                }
                NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(),
                        com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_text, null);
                mPasterContainer.addView(pasterView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The copy is offset by 10 px on each axis so it does not sit exactly over the
                // source.
                pasterView.setX(renderNgPasterText.getPasterView().getX() + 10);
                pasterView.setY(renderNgPasterText.getPasterView().getY() + 10);
                NGPasterText pasterRender = new NGPasterText(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, newPaster, true);
                pasterRender.setTextColor(renderNgPasterText.getTextColor());
                // The source's tint flag is in effect during showTimeEdit and is cleared
                // afterwards.
                pasterRender.setIsTintTextPaster(renderNgPasterText.isTintTextPaster);
                pasterRender.showTimeEdit(null);
                pasterRender.setIsTintTextPaster(false);
                setCurrentPaster(pasterRender);
                addPasterRender(pasterRender);
                return String.valueOf((pasterRender.getController().getEffect().genId));
            }
        } else if (!TextUtils.isEmpty(text)) {
            String fontPath = "system_font/font.ttf";
            AliyunPasterController newPaster = mPasterManager.addSubtitleWithStartTime(text, fontPath,
                    startTime * 1000, duration * 1000);
            if (newPaster == null) {
                return "";
            }
            NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(),
                    com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_text, null);
            mPasterContainer.addView(pasterView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            NGPasterText pasterRender = new NGPasterText(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, newPaster, true);
            pasterRender.showTimeEdit(null);
            // In subtitle mode the paster is registered and made current, then hidden and
            // completed at once, so it plays but does not open for editing.
            if (subtile) {
                pasterRender.getPasterView().requestLayout();
                pasterRender.setIsTintTextPaster(false);
                addPasterRender(pasterRender);
                setCurrentPaster(pasterRender);
                pasterRender.getPasterView().setVisibility(View.INVISIBLE);
                pasterRender.editTimeCompleted();
            } else {
                pasterRender.setIsTintTextPaster(false);
                addPasterRender(pasterRender);
                setCurrentPaster(pasterRender);
            }

            return String.valueOf((pasterRender.getController().getEffect().genId));
        }
        return null;
    }

    /**
     * 删除识别ID的贴纸
     *
     * @param referenceId 原本复制对象ID
     */
    @Override
    public boolean deleteSticker(String referenceId) {
        // The paster is removed from the SDK before the render list, and the current paster is
        // then cleared through setCurrentPaster(null), which completes its edit.
        NGBasePaster NGBasePaster = findPaster(referenceId);
        if (NGBasePaster != null) {
            NGBasePaster.removePaster();
            removePasterRender(NGBasePaster);
            setCurrentPaster(null);
            return true;
        }
        return false;
    }

    /**
     * 复制一段贴纸
     *
     * @param startTime   入场时间
     * @param duration    显示时长
     * @param referenceId 需要复制对象ID
     */
    @Override
    public String copySticker(long startTime, long duration, String referenceId) {
        if (!TextUtils.isEmpty(referenceId)) {
            NGBasePaster NGBasePaster = findPaster(referenceId);
            // Both copy branches take the start time and duration from the source paster; the
            // startTime and duration arguments are not used.
            if (NGBasePaster instanceof NGPasterGif) {
                NGPasterGif ngPasterGif = (NGPasterGif) NGBasePaster;
                com.aliyun.svideo.sdk.external.struct.effect.EffectBase effectBase = (com.aliyun.svideo.sdk.external.struct.effect.EffectBase) ngPasterGif.getController().getEffect();
                String path = effectBase.getPath();
                String imagePath = effectBase.iconPath;
                String ids = effectBase.effectFileUrl;
                String assetRoot = effectBase.effectPath;
                AliyunPasterController pasterController;
                // Assets rooted at a "stickerconfig" folder are re-added through the shared plugin
                // config path and then need setStickerEffect; other assets reuse the source's own
                // path.
                if (!assetRoot.endsWith("stickerconfig")) {
                    pasterController = mPasterManager.addPasterWithStartTime(effectBase.effectId, path, imagePath, path, ids,
                            ngPasterGif.getController().getPasterStartTime(),
                            ngPasterGif.getController().getPasterDuration());

                } else {
                    pasterController = mPasterManager.addPasterWithStartTime(effectBase.effectId, NGEditorCommon.SD_PLUGIN_ASSETS + File.separator + "stickerconfig", imagePath, path, ids,
                            ngPasterGif.getController().getPasterStartTime(),
                            ngPasterGif.getController().getPasterDuration());
                }
                if (pasterController == null) {
                    // SDK failure shows a toast and returns null.
                    NGToast.showText(mContext, "插入贴纸失败");
                    return null;
                }

                if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
                    mCurrentPaster.editTimeCompleted();
                }

                //2。inflate一个gif贴纸的view。这个view在画面的顶层，用于接收touch事件，以及显示边界框，关闭按钮,rotate，scale等icon。
                NGPasterGifView pasterView = (NGPasterGifView) View.inflate(mContext, com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_gif, null);
                //3。将新生成的贴纸view添加到视图最顶层。
                mPasterContainer.addView(pasterView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                //4。将PasterController和贴纸View连接，生成AliyunPasterRender。
                NGPasterGif newNGPasterGif = new NGPasterGif(this, getVideoProcessEngine(), mAliyunIEditor, pasterView, pasterController);

                if (assetRoot.endsWith("stickerconfig")) {
                    newNGPasterGif.setStickerEffect(path, imagePath, ids, true);
                }
                //5。如果需要在入场过程中对显示画面进行编辑，需要调用此函数完成相关初始化。
                newNGPasterGif.showTimeEdit(null);
                // Assigned directly rather than through setCurrentPaster, so no editTimeStart is
                // called for a copied gif; the previous paster was already completed above.
                mCurrentPaster = newNGPasterGif;
                //6。添加贴纸，同时将这个贴纸的render也传给底层，匹配贴纸的显示生命周期和相关动画的应用时机；
                addPasterRender(mCurrentPaster);
                return String.valueOf((pasterController.getEffect().genId));
            } else if (NGBasePaster instanceof NGPasterImage) {
                NGPasterImage oldNGPasterImage;

                NGImagePasterController pasterController;

                oldNGPasterImage = (NGPasterImage) NGBasePaster;


                // The image copy gets a fresh genId from IdGenerator rather than one from the SDK,
                // and is placed with x, y, width and height all 0.5 rather than at the source's
                // position.
                EffectPicture pic = new EffectPicture(oldNGPasterImage.mController.getEffect().getEffectPath());
                pic.x = 0.5f;
                pic.y = 0.5f;
                pic.width = 0.5f;
                pic.height = 0.5f;
                pic.start = oldNGPasterImage.getController().getPasterStartTime();
                pic.end = oldNGPasterImage.getController().getPasterDuration();
                pic.genId = IdGenerator.INSTANCE.genId();

                EffectBase effect = new EffectBase();
                effect.setEffectPath(pic.getPicturePath());
                // The effect shares the picture's genId so findPaster can locate this copy later.
                effect.genId = pic.genId;
                pasterController = new NGImagePasterController();
                pasterController.setPasterStartTime(pic.start);
                pasterController.setPasterDuration(pic.end - pic.start);
                pasterController.setEffect(effect);

                if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
                    mCurrentPaster.editTimeCompleted();
                }
                NGPasterImageView pasterView = (NGPasterImageView) View.inflate(mContext, com.selberix.android.videorecsdk.editor.R.layout.ng_view_paster_image, null);
                mPasterContainer.addView(pasterView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                NGPasterImage newNGPasterImage = new NGPasterImage(this, pic,
                        mAliyunIEditor, pasterView, pasterController);
                newNGPasterImage.editTimeStart();
                newNGPasterImage.showTimeEdit(null);
                setCurrentPaster(newNGPasterImage);
                addPasterRender(mCurrentPaster);

                return String.valueOf((pasterController.getEffect().genId));
            }
        }
        return null;
    }

    /**
     * Linear search that returns the first paster whose effect genId equals referenceId. Effects
     * with a null or empty genId never match, and a null referenceId always returns null.
     */
    public NGBasePaster findPaster(String referenceId) {
        for (NGBasePaster image : getAllPasterRenderList()) {
            if (image instanceof NGPasterImage) {
                if (image.getController().getEffect() != null && !TextUtils.isEmpty(image.getController().getEffect().genId)) {
                    if (image.getController().getEffect().genId.equals(referenceId)) {
                        return image;
                    }
                }
            } else {
                if (image.getController().getEffect() != null && !TextUtils.isEmpty(image.getController().getEffect().genId)) {
                    if (image.getController().getEffect().genId.equals(referenceId)) {
                        return image;
                    }
                }
            }
        }
        return null;
    }
}
