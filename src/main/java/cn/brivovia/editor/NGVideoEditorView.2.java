package cn.brivovia.editor;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import cn.brivovia.editor.entity.NGVideoClipInfo;
import cn.brivovia.editor.home.NGTemplateEditView;
import cn.brivovia.editor.page.fullscreen.music.NGMusicChooseView;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.process.VideoEditorProcessEngine;
import cn.brivovia.editor.view.paster.NGBasePaster;
import cn.brivovia.editor.view.seekbar.NGMainTraceBar;
import cn.brivovia.editor.view.seekbar.NGPreviewSeekBarAdapter;
import cn.brivovia.editor.view.seekbar.overlay.SeekBarOverlay;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.common.director.render.TemplateSticker;
import com.selberix.android.videorecsdk.common.director.render.VideoSegmentTransition;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.RecEditorViewDestroyEvent;
import com.selberix.android.videorecsdk.common.events.RecEditorViewReadyEvent;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.diskcache.api.DiskCacheService;
import com.selberix.android.videorecsdk.diskcache.impl.DiskCacheServiceImpl;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.ScaleGestureDetector;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackAdsorptionHelper;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackFlexibleRuler;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackLineGroup;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.recorder.controller.AsrRecorderController;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.render.EffectTextureRender;
import com.selberix.android.videorecsdk.video.view.LruFrameBitmapCache;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.aliyun.common.utils.L;
import com.aliyun.nativerender.BitmapGenerator;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.NGMediaChooseView;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnEffectChangeListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;
import com.aliyun.svideo.editor.effects.transition.TransitionChooserView;
import com.aliyun.svideo.sdk.external.struct.common.AliyunClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 阿里云视频编辑流程
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack,
        OnAnimationFilterRestored {

    private boolean mCanGoBack;
    /**
     * 底层视频处理器
     */
    private AliyunIEditor mAliyunIEditor;
    // 实现业务编辑
    private VideoEditorProcessEngine mVideoProcessEngine;

    private boolean hasJumpToPublish = false;

    private boolean isBackFromTemplatePublishView = false;

    private Context mContext;

    // 暂停前是否在播放，恢复时据此继续播放
    private boolean isNeedResume = true;

    @Deprecated
    private NGMainTraceBar mSeerBar;

    DockerManager mDockerManager;

    //menuview
    private NGTextMenuPage mTextMenuView;

    /**
     * 动图
     */
    private FrameLayout mPasterContainer;

    /**
     * 媒体选择view
     */
    private NGMediaChooseView mMediaChooseView;

    /**
     * 音乐选择view
     */
    private NGMusicChooseView mMusicChooseView;

    /**
     * 主线程更新
     */
    private AlivcEditHandler alivcEditHandler;

    /**
     * This runnable pauses a preview once. setStop cancels it before it runs. It only pauses while
     * in preview mode with a positive stop position, and it resets that position so a later run
     * does nothing.
     */
    private class DelayPlay implements Runnable {
        private boolean isStop = false;

        public void setStop() {
            this.isStop = true;
        }

        @Override
        public void run() {
            if (!isStop) {
                if (mStopPreviewPosition > 0 && mIsPreviewMode) {
                    mStopPreviewPosition = 0;
                    pauseVideo();
                }
            }
        }
    }

    private OnEffectChangeListener mOnEffectChangeListener = new OnEffectChangeListener() {
        @Override
        public void onEffectChange(final EffectInfo effectInfo) {
            L.d("NGEditor###" + effectInfo.toString());
            if (effectInfo.type == UIEditorPage.TRANSITION) {
                // The previous transition at this index is cleared and recorded as 0 first. Until
                // the add below completes, the clip counts as having no transition.
                mVideoProcessEngine.deleteTransition(effectInfo.clipIndex);
                mVideoProcessEngine.putTransitionEffect(effectInfo.clipIndex, 0);
                // Only transition types of 9 or more build a custom transition. Lower types stop
                // here, with the old transition removed and type 0 recorded for this clip.
                if (effectInfo.transitionType >= 9) {
                    final DraftVideoTransition draftVideoTransition = new DraftVideoTransition();
                    final VideoSegmentTransition videoSegmentTransition = new VideoSegmentTransition();
                    videoSegmentTransition.setBuiltin(false);
                    videoSegmentTransition.setPath(effectInfo.path);
                    videoSegmentTransition.setName(effectInfo.name);
                    videoSegmentTransition.setType(effectInfo.transitionType);
                    long clipStartTime = mAliyunIEditor.getClipStartTime(effectInfo.clipIndex + 1);
                    // The duration is scaled by 1000 to match the clip start time. The overlap
                    // duration below uses the same scale.
                    final long effectDuration = (long) (effectInfo.effectDuration * 1000.0F);
                    videoSegmentTransition.setOverlapDuration(effectInfo.effectDuration * 1000L);
                    draftVideoTransition.setTransition(videoSegmentTransition);
                    // The transition ends where the next clip starts and is clamped at 0. For
                    // example, a clip start of 3,000,000 and a duration of 500 give 500,000, so
                    // the transition starts at 2,500,000.
                    final long effectStartTime = clipStartTime - effectDuration >= 0 ? clipStartTime - effectDuration : 0;
                    draftVideoTransition.setTargetClipStart(clipStartTime);
                    draftVideoTransition.setStartTimestamp(effectStartTime);
                    // An image clip passes its source and starts at 0. A video clip passes its
                    // local path and trim start. If convert returns null, both are left unset.
                    AliyunClip clipNext = mAliyunIEditor.getSourcePartManager().getMediaPart(effectInfo.clipIndex + 1);
                    if (clipNext instanceof AliyunImageClip) {
                        draftVideoTransition.setNextClipType(1);
                        AliyunImageClip infoNext = (AliyunImageClip) clipNext;
                        draftVideoTransition.setNextClipVideo(infoNext.getSource());
                        draftVideoTransition.setNextClipStartTimestamp(0);
                    } else {
                        draftVideoTransition.setNextClipType(0);
                        NGVideoClipInfo infoNext = NGVideoClipInfo.convert(clipNext);
                        if (null != infoNext) {
                            draftVideoTransition.setNextClipVideo(infoNext.localPath);
                            draftVideoTransition.setNextClipStartTimestamp(infoNext.startTime);
                        }
                    }
                    // The type and duration for this clip are recorded only inside the callback,
                    // whether or not result is true.
                    mVideoProcessEngine.addTransition(effectInfo.clipIndex, draftVideoTransition, new EffectTextureRender.ReloadCallback() {
                        @Override
                        public void completed(long effectId, boolean result) {
                            mVideoProcessEngine.putTransitionEffect(effectInfo.clipIndex, effectInfo.transitionType);
                            mVideoProcessEngine.putTransitionEffectDuration(effectInfo.clipIndex, effectInfo.effectDuration);

                            // A single effect posts message 10 with a preview window. It starts
                            // 500 before the transition, in the divided-down unit, and lasts twice
                            // the effect duration. For example, a start of 2,500,000 and a
                            // duration of 500 give startTime 2000 and duration 1000. A start below
                            // 500,000 gives a negative startTime.
                            if (effectInfo.mutiEffect == null) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("startTime", effectStartTime / 1000 - 500);
                                bundle.putLong("duration", effectInfo.effectDuration * 2);
                                bundle.putBoolean("play", effectInfo.previewEffect);
                                Message message = new Message();
                                message.what = 10;
                                message.setData(bundle);
                                alivcEditHandler.sendMessage(message);
                            } else {
                                // Several effects post message 2 from the executor. An empty list
                                // posts nothing.
                                if (effectInfo.mutiEffect.size() != 0) {
                                    executorService.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            alivcEditHandler.sendEmptyMessage(2);
                                        }
                                    });
                                }
                            }
                        }
                    });
                }

            } else if (effectInfo.type == UIEditorPage.FILTER_EFFECT) {
            }

        }
    };

    private List<DelayPlay> mDeplayQueue = new ArrayList<>();

    /**
     * Preview seeks to 1,000,000 before the start of the clip after clipIndex, clamped at 0, with
     * the time divided by 1000 for seekVideo.
     */
    private TransitionChooserView.OnPreviewListener mOnTransitionPreviewListener = new TransitionChooserView.OnPreviewListener() {
        @Override
        public void onPreview(int clipIndex, String name, String path, long leadTime, boolean isStop) {
            long clipStartTime = mAliyunIEditor.getClipStartTime(clipIndex + 1);
            long effectDuration = 1000000;
            long seekTime = clipStartTime - effectDuration >= 0 ? clipStartTime - effectDuration : 0;
            seekVideo(seekTime / 1000);
            Log.d("NGEditor###", "onTransitionPreview: index = " + clipIndex + " ,clipStartTime = " + clipStartTime + " ,duration = "
                    + mAliyunIEditor.getDuration());
        }
    };

    private NGPreviewSeekBarAdapter.ClickCallback clickCallback = new NGPreviewSeekBarAdapter.ClickCallback() {
        @Override
        public void onTransitionClick(int clipIndex, int position, int id) {
            // Transition and thumbnail clicks are handled only while mTabIndex is -1 or 0.
            if (mTabIndex <= 0) {
                showTransitionMenuPage(clipIndex, id);
            }
        }

        @Override
        public void onThumbnailClick(int clipIndex, int position, int id) {
            if (mTabIndex <= 0) {
                // The segment menu opens only at top level or in the video docker. Scrolling and
                // pausing need the seek bar to exist.
                if (mDockerManager.getCurrentDockerType() == DockerType.TOP_LEVEL || mDockerManager.getCurrentDockerType() == DockerType.VIDEO) {
                    showSegmentMenu();
                    if (mSeerBar != null) {
                        mSeerBar.scrollToPosition(position);
                        pauseVideo();
                    }
                }
            }
        }
    };

    private List<SeekBarOverlay> overlayList = new ArrayList<>();

    /**
     * The tapped overlay toggles between states 2 and 1, and every other overlay is forced to 2.
     * At most one overlay is ever in state 1.
     */
    private SeekBarOverlay.OnSelectListener selectListener = new SeekBarOverlay.OnSelectListener() {
        @Override
        public void onUserSelect(SeekBarOverlay overlay) {
            for (SeekBarOverlay seekBarOverlay : overlayList) {
                if (overlay != seekBarOverlay) {
                    seekBarOverlay.switchState((byte) 2);
                } else {
                    if (overlay.getState() == 2) {
                        seekBarOverlay.switchState((byte) 1);
                    } else {
                        seekBarOverlay.switchState((byte) 2);
                    }
                }
            }
        }
    };

    private SeekBarOverlay.OnSelectedDurationChangeListener selectedDurationChangeListener = new SeekBarOverlay.OnSelectedDurationChangeListener() {
        @Override
        public void onDurationChange(long startTime, long endTime, long duration) {
        }

        @Override
        public void onDurationChangeComplete(SeekBarOverlay overlay) {
        }
    };

    // 贴纸模板信息
    private HashMap<String, TemplateSticker> mTemplateStickerMap = new HashMap<>();

    private boolean mHasInitied = false;

    StringBuilder mDurationText = new StringBuilder(5);
    StringBuilder mTotalDurationText = new StringBuilder(5);
    long mlastDuration = 0;

    private boolean isShowMediaChooseView = false;
    private boolean isShowMusicChooseView = false;
    private boolean isShowTemplateEditView = false;
    private IFullScreenView fullScreenView = null;

    private ExecutorService executorService;

    private boolean mIsKocTipsDialogShowing;

    private DiskCacheService diskCache = new DiskCacheServiceImpl();

    private DockerType mDockerType = DockerType.TOP_LEVEL;

    /**
     * 多轨道
     */
    private ScrollContainer scrollContainer;

    private MultiTrackLayout multiTrack;

    private TrackFlexibleRuler timeRuler;

    private TrackLineGroup materialLine;

    private TrackLineGroup audioLine;

    private FrameScroller frameScroller;

    private TrackGroup trackGroup;
    /**
     * 音频轨道
     */
    private TrackView audioTrack;

    private int mTabIndex = -1;
    private boolean isPlaying = false;
    private double aspectRatio;

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(View view, ScaleGestureDetector detector) {
            // At either bound, further scaling in the same direction is ignored. The exact
            // comparison works because the clamps below assign these same literals.
            if (aspectRatio == 0.1) {
                if (detector.getScaleFactor() < 1.0f) {
                    return true;
                }
            }
            if (aspectRatio == 10) {
                if (detector.getScaleFactor() > 1.0f) {
                    return true;
                }
            }

            aspectRatio *= detector.getScaleFactor();
            if (aspectRatio <= 0.1) {
                aspectRatio = 0.1;
            }
            if (aspectRatio >= 10) {
                aspectRatio = 10;
            }
            // The frame duration is 1000 divided by the ratio. A ratio of 2 gives 500, 0.1 gives
            // 10000 and 10 gives 100.
            TrackConfig.INSTANCE.setFrameDuration((int) (1000 / aspectRatio));
            multiTrack.setScaleSize(aspectRatio);
            multiTrack.resizeAdjustLayout();
            materialLine.requestLayout();
            audioLine.requestLayout();
            timeRuler.requestLayout();
            // 滑动位置偏移
            if (scrollContainer.getScrollX() == (int) (mAliyunIEditor.getCurrentStreamPosition() / 1000 * TrackConfig.INSTANCE.getPxms())) {
                multiTrack.updateScrollX(scrollContainer.getScrollX());
            } else {
                scrollContainer.scrollToHorizontally((int) (mAliyunIEditor.getCurrentStreamPosition() / 1000 * TrackConfig.INSTANCE.getPxms()));
            }
            ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
            long videoTrackSpace = (projectInfo != null ? projectInfo.getDuration() - projectInfo.getVideoTrack().getDuration() : 0);
            boolean lastFrameEnable = true;
            if (lastFrameEnable) {
                frameScroller.setAdjustWidth(0);
            } else {
                frameScroller.setAdjustWidth(0);
            }
            trackGroup.updatePxToMs();
            audioTrack.setPxToMs(TrackConfig.INSTANCE.getPxms());
            ViewGroup.LayoutParams layoutParams = audioTrack.getLayoutParams();
            projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
            // The audio track spans the whole project duration at the new scale. Without project
            // info its width is 0.
            layoutParams.width = (int) ((projectInfo != null ? projectInfo.getDuration() : 0) * TrackConfig.INSTANCE.getPxms());
            audioTrack.setLayoutParams(layoutParams);
            TrackAdsorptionHelper.INSTANCE.setScale(aspectRatio);
            return true;
        }

        @Override
        public boolean onScaleBegin(View view, ScaleGestureDetector detector) {
            // Scaling clears track selection and pauses playback before any resize happens.
            multiTrack.startScale();
            trackGroup.resetSelected();
            if (getOperationService() != null) {
                getOperationService().pause();
            }
            return true;
        }

        @Override
        public void onScaleEnd(View view, ScaleGestureDetector detector) {
            MultiTrackLayout multiTrack = (MultiTrackLayout) findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.multiTrack);
            multiTrack.endScale();
        }
    };

    /**
     * Only this constructor stores mContext. The others leave it null.
     */
    public NGVideoEditorView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public NGVideoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGVideoEditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGVideoEditorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    @Override
    public void onStart() {
        // Speech recognition is paused and capture stopped before the ready event is posted.
        AsrRecorderController.get().pauseASREngine();
        AudioIMPL.requestAudioFocus(getContext());
        AudioIMPL.stopAudioCapture();

        EventBus.getDefault().post(new RecEditorViewReadyEvent());
    }

    @Override
    public void onResume() {
        initGlSurfaceView2();
        AudioIMPL.requestAudioFocus(getContext());
        L.d("NGEditor### onResume");
        // isNeedResume holds the play state captured in onPause. Returning from publish always
        // starts playback.
        if (isNeedResume) {
            resumeVideo();
        }
        if (hasJumpToPublish) {
            mAliyunIEditor.play();
            switchPlayStateUI(false);
            hasJumpToPublish = false;
        }
        if (null != mMediaChooseView) {
            mMediaChooseView.onResume();
        }

        if (null != mMusicChooseView) {
            mMusicChooseView.onResume();
        }
    }

    /**
     * 检查并移除多余的动图paster
     */
    private void checkAndRemovePaster() {
        // Children are walked from the last down, so indices stay valid if removing a paster drops
        // its view. Children without an NGBasePaster tag are skipped.
        int count = mPasterContainer.getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            View pv = mPasterContainer.getChildAt(i);
            NGBasePaster paster = (NGBasePaster) pv.getTag();
            if (paster != null && !paster.isPasterExists()) {
                paster.removePaster();
            }
        }
    }

    /**
     * 清除动图缓存
     */
    private void checkAndClearPasterCache() {
        BitmapGenerator.clearBimap();
    }


    @Override
    public void onPause() {
        L.d("NGEditor### onPause");
        // The whole block, including the draft save, is skipped once onDestroy has nulled the
        // editor.
        if (mAliyunIEditor != null) {
            // The play state must be read before pauseVideo, or onResume would always see it
            // paused.
            isNeedResume = mAliyunIEditor.isPlaying();
            pauseVideo();
            if (mVideoProcessEngine != null) {
                mVideoProcessEngine.saveDraft();
            }
            if (mMediaChooseView != null) {
                mMediaChooseView.onPause();
            }
            if (mMusicChooseView != null) {
                mMusicChooseView.onPause();
            }
            if (null != mTextMenuView) {
                mTextMenuView.hideKeyBoard();
            }
        }
    }

    @Override
    public void onStop() {
        L.d("NGEditor### onStop");
        AudioIMPL.releaseAudioFocus(getContext());
        if (mMediaChooseView != null) {
            mMediaChooseView.onStop();
        }
        if (mMusicChooseView != null) {
            mMusicChooseView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        // The processing engine is destroyed before the editor. The editor is then nulled so that
        // a later onPause does nothing.
        AudioIMPL.releaseAudioFocus(getContext());
        EventBus.getDefault().post(new RecEditorViewDestroyEvent());
        L.d("NGEditor### onDestroy");
        if (mVideoProcessEngine != null) {
            mVideoProcessEngine.onDestroy();
        }
        checkAndClearPasterCache();
        //destroy player
        if (null != mAliyunIEditor) {
            mAliyunIEditor.onDestroy();
            mAliyunIEditor = null;
        }
        if (null != mMediaChooseView) {
            mMediaChooseView.onDestroy();
        }
        if (null != mMusicChooseView) {
            mMusicChooseView.onDestroy();
        }
        // Cached frames are cleared and frame loading is stopped, so no load continues after the
        // view is gone.
        LruFrameBitmapCache.INSTANCE.clearCache();
        LruFrameBitmapCache.INSTANCE.setIsContinueLoadFrame(false);
        ViewStackManager.getInstance().clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        // Media and music choosers consume back even when fullScreenView is a different type. The
        // template view consumes it only when it matches and otherwise falls through.
        if (isShowMediaChooseView) {
            if (fullScreenView instanceof NGMediaChooseView) {
                fullScreenView.onBackPressed();
            }
            return true;
        } else if (isShowMusicChooseView) {
            if (fullScreenView instanceof NGMusicChooseView) {
                fullScreenView.onBackPressed();
            }
            return true;
        } else if (isShowTemplateEditView) {
            if (fullScreenView instanceof NGTemplateEditView) {
                fullScreenView.onBackPressed();
                return true;
            }
        }
        if (ViewStackManager.getInstance().goBack()) {
            return true;
        }
        // Dialogs are closed by back only when mCanGoBack is false and no tab is open.
        if (!mCanGoBack && mTabIndex == -1 && isPermissionDialogShowing()) {
            hidePermissionDialog();
            return true;
        }

        if (!mCanGoBack && mTabIndex == -1 && mIsKocTipsDialogShowing) {
            hideKocTipsDialog();
            return true;
        }

        if (null != mDockerManager && !mCanGoBack) {
            if (mDockerManager.onBackPressed()) {
                return true;
            }
        }

        // With no tab open, no earlier handler consuming back and no template-publish return, the
        // exit dialog is shown. Otherwise the view is destroyed and false lets the host handle
        // back.
        if (!mCanGoBack && mTabIndex == -1 && !isBackFromTemplatePublishView) {
            showExitDialog();
            return true;
        } else {
            destroyView();
        }
        return false;
    }

}
