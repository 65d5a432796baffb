package cn.brivovia.editor;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.gpufilter.VideoInfo;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.paster.NGImagePasterController;
import cn.brivovia.editor.view.paster.NGPasterGif;
import cn.brivovia.editor.view.paster.NGPasterGifView;
import cn.brivovia.editor.view.paster.NGPasterImage;
import cn.brivovia.editor.view.paster.NGPasterImageView;
import cn.brivovia.editor.view.paster.NGPasterText;
import cn.brivovia.editor.view.paster.NGPasterTextView;
import cn.brivovia.editor.view.paster.NGPasterVideo;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.postprocess.sticker.VideoPIPEffect;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.ui.AlphaButton;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.qupai.editor.OnPasterRestored;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Editor screen that hosts the video preview surface, the overlay container for pasters (stickers,
 * text, picture-in-picture clips, images) and the play controls, and rebuilds those overlays when
 * the editor restores its paster state.
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack, OnAnimationFilterRestored {

    private AliyunIEditor mAliyunIEditor;
    private FrameLayout mGlSurfaceContainer;
    private FrameLayout mPasterContainer;
    private View mTopContainerView,mFullContainerView;
    private ConstraintLayout mBottomContainerView;
    private Context mContext;

    /**
     * 滤镜预览区域
     */
    private SurfaceView mSurfaceView;

    /**
     * Starts at -1, so transition taps open the transition menu until a tab index above 0 is set.
     */
    private int mTabIndex = -1;

    /**
     * Every overlay currently rendered over the preview. It is rebuilt from scratch on each paster
     * restore and is returned by reference from getAllPasterRenderList.
     */
    private List<NGBasePaster> mPasterRenderList = new ArrayList<>();

    /**
     * 时间轴
     */
    @Deprecated
    private NGMainTraceBar mSeerBar;
    private AlphaButton mPlayBtn;

    private int mVideoPreviewWidth;
    private int mVideoPreviewHeight;
    private AliyunVideoParam mVideoParam;
    private Point mPasterContainerPoint;
    private AliyunPasterManager mPasterManager;
    private VideoEditorProcessEngine mVideoProcessEngine;
    private List<AliyunPasterController> pasterControllerList;
    private List<EffectPicture> mPictureList = null;
    private int mLastW;
    private int mLastH;
    private boolean isComposeVideo = false;
    private HashMap<String, TemplateSticker> mTemplateStickerMap = new HashMap<>();
    /**
     * Capacity 5 matches the "mm:ss" text built by convertDuration2Text.
     */
    StringBuilder mDurationText = new StringBuilder(5);
    StringBuilder mTotalDurationText = new StringBuilder(5);
    public static int sScreenWidth;
    private long mStopPreviewPosition;

    DockerManager mDockerManager;
    private PartPlayControl mPartPlayControl;
    private DirectorProject mDirectorProject;
    /**
     * After a restore this points at the last paster rebuilt, not at one the user picked.
     */
    public NGBasePaster mCurrentPaster;
    public NGBasePaster mCurrentTailPaster;

    @Override
    public void onTransitionClick(int clipIndex,int transitionId) {
        if (mTabIndex <= 0){
            showTransitionMenuPage(clipIndex,transitionId);
        }
    }

    private void updateMainSeekBar(int currentTime){
        if (mSeerBar != null){
            mSeerBar.updateViewByPosition(currentTime);
        }
    }

    private void initStickerInfo(){
        if (mDirectorProject.getStickerEffects() != null){
            for (TemplateSticker stickerInfo : mDirectorProject.getStickerEffects()) {
                mTemplateStickerMap.put(stickerInfo.getKey(), stickerInfo);
            }
        }
    }

    /**
     * The first call creates the paster manager and registers the restore listener. Later calls
     * only push the new display size, so the listener is never registered twice.
     */
    private void initPasterManager() {
        L.d("NGEditor### initPasterManager");

        if (mPasterManager != null){
            mPasterManager.setDisplaySize(mPasterContainerPoint.x, mPasterContainerPoint.y);
            return;
        }else {
            mPasterManager = mAliyunIEditor.createPasterManager();
        }

        // If the manager rejects the display size, the screen is closed instead of running with
        // overlays of an unknown size.
        try {
            mPasterManager.setDisplaySize(mPasterContainerPoint.x, mPasterContainerPoint.y);
        }catch (Exception e){
            finishSelf();
            return;
        }


        VideoInfo info = new VideoInfo();
        info.width = mPasterContainerPoint.x;
        info.height = mPasterContainerPoint.y;

        mVideoProcessEngine.setTextureSize(info);

        mPasterManager.setOnPasterRestoreListener(new OnPasterRestored() {
            @Override
            public void onPasterRestored(List<AliyunPasterController> pasterControllers) {
                L.d("NGEditor### onPasterRestored: " + pasterControllers.size());
                pasterControllerList = pasterControllers;
                // The rebuild is posted to the paster container so that view inflation and layout
                // changes run on that view's thread.
                mPasterContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        VideoInfo info = new VideoInfo();
                        info.width = mPasterContainerPoint.x;
                        info.height = mPasterContainerPoint.y;
                        mVideoProcessEngine.setTextureSize(info);


                        restoreData();
                        if (mPasterContainer != null) {
                            mPasterContainer.removeAllViews();
                        }
                        // 清除特效缓存
                        if (mVideoProcessEngine != null) {
                            mVideoProcessEngine.clearFrameAnimation();
                        }
                        // Views, cached frame animations and the render list are all cleared
                        // before rebuilding, so a second restore cannot leave duplicate overlays.
                        mPasterRenderList.clear();
                        for (AliyunPasterController controller : pasterControllerList) {
                            if (controller.isPasterExists()) {
                                // Pasters whose start time is at or past the stream end are
                                // skipped. They would never be shown.
                                if (controller.getPasterStartTime() >= mAliyunIEditor.getStreamDuration()) {
                                    continue;
                                }
                                // While the views are rebuilt, controllers only apply to the UI.
                                // They are switched back in the loop after all pasters exist.
                                controller.setOnlyApplyUI(true);
                                // Type 1 is handled as text and type 0 as a graphic sticker. Any
                                // other type is ignored.
                                if (controller.getPasterType() == 1) {
                                    NGPasterTextView pasterView = (NGPasterTextView) View.inflate(getContext(), R.layout.ng_view_paster_text, null);
                                    mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    Log.d("NGPasterTextView", controller.getText());
                                    NGPasterText text = new NGPasterText(NGVideoEditorView.this, mVideoProcessEngine, mAliyunIEditor, pasterView, controller, true);
                                    text.setTextColor(controller.getTextColor());

                                    text.showTimeEdit(null);
                                    text.getPasterView().setVisibility(View.INVISIBLE);
                                    text.moveToCenter();
                                    text.hideOverlayView();
                                    mCurrentPaster = text;
                                    mPasterRenderList.add(mCurrentPaster);
                                    // A text paster using the "tailfont" font is also tracked
                                    // separately as the tail paster.
                                    if ("tailfont".equals(text.getPasterTextFont())) {
                                        mCurrentTailPaster = text;
                                    }
                                } else if (controller.getPasterType() == 0) {
                                    // A config path ending in "stickerpipconfig" marks a
                                    // picture-in-picture video overlay. It is also registered with
                                    // the process engine as a render effect.
                                    if (controller.getEffect().getPath().endsWith("stickerpipconfig")) {
                                        NGPasterGifView pasterView = (NGPasterGifView) View.inflate(getContext(), R.layout.ng_view_paster_gif, null);
                                        mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                        VideoPIPEffect effect = new VideoPIPEffect(controller.getEffect().getEffectFileUrl(), 0, "", "", 0, controller.getPasterStartTime(), controller.getPasterDuration());
                                        effect.setEffectDuration(3829);
                                        mVideoProcessEngine.addVideoPipRenderEffect(effect, "");

                                        NGPasterVideo text = new NGPasterVideo(NGVideoEditorView.this, mVideoProcessEngine, mAliyunIEditor, pasterView, controller);
                                        text.setVideoPath(controller.getEffect().getEffectFileUrl());
                                        L.d("NGEditor### onPasterRestored: id: " + controller.getEffect().getViewId() + ",path:" + controller.getEffect().getPath());
                                        text.setStickerPipEffect(controller.getEffect().getEffectPath(), controller.getEffect().getIconPath(), controller.getEffect().effectFileUrl, false);
                                        text.showTimeEdit(null);
                                        text.getPasterView().setVisibility(View.INVISIBLE);
                                        text.moveToCenter();
                                        text.hideOverlayView();
                                        mCurrentPaster = text;
                                        mPasterRenderList.add(mCurrentPaster);
                                        if (text.getStickerInfoFlag()){
                                            // The lookup key is url_start_duration, for example
                                            // "a.mp4_1000_2000" for start 1000 and duration 2000.
                                            // A template position is applied only when a sticker
                                            // from initStickerInfo has exactly this key.
                                            String key = controller.getEffect().effectFileUrl
                                                    + "_" + controller.getPasterStartTime()
                                                    + "_" + controller.getPasterDuration();
                                            TemplateSticker templateSticker = mTemplateStickerMap.get(key);
                                            if (templateSticker != null){
                                                text.setupPosition(templateSticker);
                                            }
                                        }
                                    } else {
                                        NGPasterGifView pasterView = (NGPasterGifView) View.inflate(getContext(), R.layout.ng_view_paster_gif, null);
                                        mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                        NGPasterGif text = new NGPasterGif(NGVideoEditorView.this, mVideoProcessEngine, mAliyunIEditor, pasterView, controller);
                                        L.d("NGEditor### onPasterRestored: id: " + controller.getEffect().getViewId() + ",path:" + controller.getEffect().getPath());
                                        // Sticker effect data is attached only for "stickerconfig"
                                        // pasters that have a non-empty effect path.
                                        if (controller.getEffect().getPath().endsWith("stickerconfig") && !TextUtils.isEmpty(controller.getEffect().getEffectPath())) {
                                            text.setStickerEffect(controller.getEffect().getEffectPath(),
                                                    controller.getEffect().getIconPath(), controller.getEffect().effectFileUrl, false);
                                        }
                                        text.showTimeEdit(null);
                                        text.getPasterView().setVisibility(View.INVISIBLE);
                                        text.moveToCenter();
                                        text.hideOverlayView();

                                        mCurrentPaster = text;
                                        mPasterRenderList.add(mCurrentPaster);
                                        if (text.getStickerInfoFlag()){
                                            String key = controller.getEffect().effectFileUrl
                                                    + "_" + controller.getPasterStartTime()
                                                    + "_" + controller.getPasterDuration();
                                            TemplateSticker templateSticker = mTemplateStickerMap.get(key);
                                            if (templateSticker != null){
                                                text.setupPosition(templateSticker);
                                            }
                                        }


                                    }
                                }

                            }

                        }
                        // This second pass runs only after every restored paster has been created.
                        // It finalises each paster's timing and then lets its controller affect
                        // more than the UI again.
                        for (NGBasePaster pasterRender : mPasterRenderList) {
                            pasterRender.editTimeCompleted();
                            pasterRender.getController().setOnlyApplyUI(false);
                        }
                        // Picture effects are not restored by the paster manager. Each one gets
                        // its own controller whose duration is end minus start, for example start
                        // 2000 and end 5000 give 3000.
                        if (mPictureList != null) {
                            for (EffectPicture effectPicture : mPictureList) {
                                EffectBase pasterBase = new EffectBase();
                                pasterBase.setEffectPath(effectPicture.getPicturePath());
                                pasterBase.genId = effectPicture.genId;
                                NGImagePasterController controller = new NGImagePasterController();
                                controller.setPasterStartTime(effectPicture.start);
                                controller.setPasterDuration(effectPicture.end - effectPicture.start);
                                controller.setEffect(pasterBase);
                                controller.setOnlyApplyUI(true);
                                NGPasterImageView pasterView = (NGPasterImageView) View.inflate(getContext(), R.layout.ng_view_paster_image, null);
                                mPasterContainer.addView(pasterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                NGPasterImage text = new NGPasterImage(NGVideoEditorView.this, effectPicture, mAliyunIEditor, pasterView, controller);
                                if (effectPicture.mirror) {
                                    text.updateType(5);
                                }
                                text.showTimeEdit(null);

                                text.hideOverlayView();
                                text.getPasterView().setVisibility(View.INVISIBLE);
                                mCurrentPaster = text;
                                mPasterRenderList.add(mCurrentPaster);
                                controller.setOnlyApplyUI(false);
                                text.editTimeCompleted2();

                            }
                        }

                    }
                });

            }
        });
    }

    /**
     * Sizes the preview so it fits the space left above the bottom panel. The preview height is
     * the full height minus the bottom panel height minus 80dp.
     */
    private void initGlSurfaceView2() {

        L.d("NGEditor### initSurface");




        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        int h = mFullContainerView.getHeight();

        L.d("NGEditor### fullH = "+h);


        ViewGroup.LayoutParams topLp = mTopContainerView.getLayoutParams();
        ViewGroup.LayoutParams bottomLp = mBottomContainerView.getLayoutParams();

        topLp.height = h -  bottomLp.height - (int)ViewUtils.dpToPx(getContext(),80);

        // The portrait/landscape choice uses the output size, but the scaling uses the preview
        // size. Both preview dimensions must be non-zero.
        if (mVideoParam.getOutputHeight()>mVideoParam.getOutputWidth()) {

            // Portrait fills the height and scales the width. For example, a 1000px height with a
            // 720x1280 preview gives a width of 1000*720/1280 = 562 after integer truncation.
            mLastH = topLp.height;

            mLastW = mLastH * mVideoPreviewWidth / mVideoPreviewHeight;


            params.width = mLastW;
            params.height = mLastH;

        }else {

            // Landscape fills the screen width and scales the height. For example, width 1080 with
            // a 720x1280 preview gives 1080*720/1280 = 607.
            mLastW = sScreenWidth;
            mLastH = (mLastW * mVideoPreviewHeight) / mVideoPreviewWidth;


            params.width = mLastW;
            params.height = mLastH;

        }


        L.d("NGEditor### initSurface lastH = "+mLastH + " lastW = "+mLastW);
        L.d("NGEditor### initSurface mVideoPreviewHeight = "+mVideoPreviewHeight + " mVideoPreviewWidth = "+mVideoPreviewWidth);
        // The paster container and the surface share one LayoutParams object, so overlay
        // coordinates match the video area pixel for pixel.
        mPasterContainerPoint = new Point(params.width, params.height);
        mPasterContainer.setLayoutParams(params);
        mSurfaceView.setLayoutParams(params);
        isComposeVideo = false;

        ViewGroup.LayoutParams glParams = mGlSurfaceContainer.getLayoutParams();
        glParams.width = sScreenWidth;
        glParams.height = topLp.height;

        mGlSurfaceContainer.setLayoutParams(glParams);
    }

    @Override
    public void switchPlayStateUI(boolean ispause) {
        // The play icon is shown while paused and the suspend icon while playing. Only the current
        // paster's animation follows the state.
        if (ispause) {
            mPlayBtn.setImageResource(R.drawable.ng_icon_play_white);
            if (mCurrentPaster != null) {
                mCurrentPaster.pauseSticker();
            }
        } else {
            mPlayBtn.setImageResource(R.drawable.ng_icon_suspend_white);
            if (mCurrentPaster != null) {
                mCurrentPaster.playSticker();
            }
        }

    }

    @Override
    public void addPasterRender(NGBasePaster ngBasePaster) {
        mPasterRenderList.add(ngBasePaster);
        Log.e("NGEditor###", "paster number" + mPasterRenderList.size());
    }

    @Override
    public void removePasterRender(NGBasePaster pasterRender) {
        mPasterRenderList.remove(pasterRender);
        // Clears the current paster even when the removed paster was a different one.
        mCurrentPaster = null;
    }

    @Override
    public List<NGBasePaster> getAllPasterRenderList() {
        return mPasterRenderList;
    }

    @Override
    public void removeCurrPaster(Function0<Boolean> callback) {
        if (mCurrentPaster != null){
            mCurrentPaster.removePaster();
            removePasterRender(mCurrentPaster);
        }
        // The callback runs whether or not there was a paster to remove.
        if (callback != null){
            callback.invoke();
        }
    }

    @Override
    public void removeSticker(Function0<Boolean> callback) {
        if (mCurrentPaster != null) {
            mCurrentPaster.removePaster();
            removePasterRender(mCurrentPaster);
        }
        // The draft is saved before the docker handles the back action, so the removal is kept.
        mVideoProcessEngine.saveEffectsToDraft();
        mDockerManager.onBackPressed();
        if (callback != null){
            callback.invoke();
        }

    }

    /**
     * Unlike pause(), this also updates the play button and sticker animation.
     */
    @Override
    public void pauseVideo() {
        if (mAliyunIEditor != null && mAliyunIEditor.isPlaying()) {
            mAliyunIEditor.pause();
            switchPlayStateUI(true);
        }
    }

    @Override
    public void resumeVideo() {
        // Resumes from the paused position if the editor is paused. Otherwise it starts playback
        // with play().
        if (mAliyunIEditor != null && !mAliyunIEditor.isPlaying()) {
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
            switchPlayStateUI(false);
        }
    }

    @Override
    public void play() {
        if (mAliyunIEditor != null && !mAliyunIEditor.isPlaying()) {
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
        }
    }

    @Override
    public void pause() {
        if (mAliyunIEditor != null && mAliyunIEditor.isPlaying()) {
            mAliyunIEditor.pause();
        }
    }

    @Override
    public void indexSeek(int index, int time) {
        // The time is multiplied by 1000 to get the editor's seek units. The index is not used.
        mAliyunIEditor.seek(time * 1000);
    }

    @Override
    public void seekVideo(long pts) {
        if (mAliyunIEditor == null) {
            return;
        }

        // An explicit seek drops any remembered stop position.
        mStopPreviewPosition = 0;
        L.d("NGEditor###Seek to " + pts);
        if (getOperationService() != null) {
            getOperationService().seek(pts, false, 897, false, false);
        }

        playingResume();
    }

    @Override
    public void enablePartPlayAndSeek(NGVideoClipInfo clipInfo) {
        mPartPlayControl.enable( clipInfo);
        // Seeks to the start of the part range and shows the paused state.
        getOperationService().seek(mPartPlayControl.startTime, false, 897, false, true);
        switchPlayStateUI(true);
    }

    /**
     * Builds "elapsed / total". Negative positions show as 00:00.
     */
    private CharSequence getTime(long currentDuration) {
        if (currentDuration < 0) {
            currentDuration = 0;
        }

        String standardText = convertDuration2Text(currentDuration) + " / " + convertDuration2Text2();
        SpannableString ss = new SpannableString(standardText);
        // Stream duration is in microseconds, so the limit is MAX_RECORDER_SECONDS times
        // 1,000,000. Above it, the total part is coloured orange.
        if (mAliyunIEditor != null && mAliyunIEditor.getStreamDuration() > 1000000L * CommonConst.MAX_RECORDER_SECONDS) {
            // Both parts are always 5 characters, so 0..6 covers "mm:ss " and the orange span
            // starts at 8, the first digit of the total.
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.ng_main_orange)), 8, mDurationText.length() + 3 + mTotalDurationText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.white)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    /**
     * 把 duration 转换成 mm:ss 文字
     */
    private String convertDuration2Text(long duration) {
        mDurationText.delete(0, mDurationText.length());
        // Input is in milliseconds and is rounded to the nearest second: 65499 gives "01:05" and
        // 65500 gives "01:06". Minutes wrap every hour, so 3725 s shows as "02:05".
        int currentDuration = Math.round(duration / 1000f);
        long min = (currentDuration % (60 * 60)) / 60;
        long sec = (currentDuration % 60);
        if (min >= 10) {
            mDurationText.append(min);
        } else {
            mDurationText.append("0").append(min);
        }
        mDurationText.append(":");
        if (sec >= 10) {
            mDurationText.append(sec);
        } else {
            mDurationText.append("0").append(sec);
        }
        // The builder is reused on every call. Only the returned String is stable.
        return mDurationText.toString();
    }

    /**
     * 把 totalDuration 转换成 duration 的文字部分
     */
    private String convertDuration2Text2() {
        // The total is the part-play length when part play is on. Otherwise it is the stream
        // duration in milliseconds, or 1 ms when there is no editor.
        long duration = mPartPlayControl.enable ? mPartPlayControl.duration : mAliyunIEditor != null ? mAliyunIEditor.getStreamDuration() / 1000 : 1L;
        // The formatted total is rebuilt only when the duration changes.
        if (mlastDuration == duration) {
            return mTotalDurationText.toString();
        } else {
            mlastDuration = duration;
            mTotalDurationText.delete(0, mTotalDurationText.length());
            int totalDuration = Math.round(duration / 1000f);
            long min = (totalDuration % (60 * 60)) / 60;
            long sec = (totalDuration % 60);
            if (min >= 10) {
                mTotalDurationText.append(min);
            } else {
                mTotalDurationText.append("0").append(min);
            }
            mTotalDurationText.append(":");
            if (sec >= 10) {
                mTotalDurationText.append(sec);
            } else {
                mTotalDurationText.append("0").append(sec);
            }
            return mTotalDurationText.toString();
        }
    }

    /**
     * Cache key for mTotalDurationText, in milliseconds.
     */
    long mlastDuration = 0;
}
