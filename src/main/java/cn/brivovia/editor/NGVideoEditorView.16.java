package cn.brivovia.editor;
import android.widget.TextView;
import cn.brivovia.editor.view.paster.NGBasePaster;
import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.common.constraint.ConstraintSet;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.multitrack.DockerManager;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackFlexibleRuler;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackLineGroup;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideo;
import com.selberix.android.videorecsdk.operation.action.video.MoveVideo;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.ui.StickerAnimState;
import com.selberix.android.videorecsdk.ui.StickerAnimViewModel;
import com.selberix.android.videorecsdk.ui.TintTextView;
import com.selberix.android.videorecsdk.video.AudioTrackHolder;
import com.selberix.android.videorecsdk.video.EffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoEffectTrackHolder;
import com.selberix.android.videorecsdk.video.VideoTrackHolder;
import com.selberix.android.videorecsdk.video.view.CanvasState;
import com.selberix.android.videorecsdk.video.view.CanvasViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewState;
import com.selberix.android.videorecsdk.video.view.FilterState;
import com.selberix.android.videorecsdk.video.view.FilterViewModel;
import com.selberix.android.videorecsdk.video.view.FontViewModel;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.MultiTrackListener;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.selberix.android.videorecsdk.video.view.VideoEffectState;
import com.selberix.android.videorecsdk.video.view.VideoEffectViewModel;
import com.selberix.android.videorecsdk.video.view.ViewUtils;
import com.aliyun.common.utils.L;
import com.aliyun.qupai.editor.OnAnimationFilterRestored;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;

/**
 * Editor view that hosts the timeline tracks and docker panels. It follows the operation service's
 * status, result, progress and seek streams.
 */
public class NGVideoEditorView extends NGBaseLayout implements EditorViewService, NGActivityLifeCallBack,
        OnAnimationFilterRestored {
    private TrackView audioTrack;
    private FrameScroller frameScroller;
    private TrackGroup trackGroup;
    private TrackFlexibleRuler timeRuler;
    private TintTextView tvMute;
    private VideoTrackHolder videoTrackHolder;
    private AudioTrackHolder audioTrackHolder;
    private EffectTrackHolder effectTrackHolder;
    private VideoEffectTrackHolder videoEffectTrackHolder;
    private MultiTrackLayout multiTrack;
    private ScrollContainer scrollContainer;
    private FilterViewModel filterViewModel;
    private CanvasViewModel canvasViewModel;
    private VideoEffectViewModel videoEffectViewModel;
    private FontViewModel fontViewModel;
    private StickerAnimViewModel stickerAnimViewModel;
    private long durationTime;
    private boolean isPlaying = false;
    private TrackLineGroup audioLine;
    /**
     * The last playhead time in milliseconds taken from progress or seek. Progress compares
     * against it to choose a jump or a smooth scroll.
     */
    private long currentTimestamp;
    private TextView mTimeTv;
    DockerManager mDockerManager;
    public NGBasePaster mCurrentPaster;

    private TrackLineGroup materialLine;
    private TextView tvMaterial;

    /**
     * Stays -1 until set. Above 0 it blocks the video docker on selection and turns on template
     * mode.
     */
    private int mTabIndex = -1;

    private DockerType mDockerType = DockerType.TOP_LEVEL;

    /**
     * Created on first use and cached, so the operation service must be available by then. The
     * identity function leaves the initial state unchanged.
     */
    private VideoEffectViewModel getVideoEffectViewModel() {
        if (this.videoEffectViewModel == null) {
            VideoEffectViewModel videoEffectViewModel = new VideoEffectViewModel(getOperationService(), EffectDBManager.getInstance());
            this.videoEffectViewModel = videoEffectViewModel;
            videoEffectViewModel.initialize(new Function1<VideoEffectState, VideoEffectState>() {
                @Override
                public VideoEffectState invoke(VideoEffectState videoEffectState) {
                    return videoEffectState;
                }
            });
        }
        return videoEffectViewModel;
    }

    /**
     * Like the other getters, this builds the model once and returns the same instance afterwards.
     */
    private CanvasViewModel getCanvasViewModel() {
        if (this.canvasViewModel == null) {
            CanvasViewModel canvasViewModel = new CanvasViewModel(EffectDBManager.getInstance());
            this.canvasViewModel = canvasViewModel;
            canvasViewModel.setOperationService(getOperationService());
            canvasViewModel.initialize(new Function1<CanvasState, CanvasState>() {
                @Override
                public CanvasState invoke(CanvasState canvasState) {
                    return canvasState;
                }
            });
        }
        return canvasViewModel;
    }

    private FontViewModel getFontViewModel() {
        if (this.fontViewModel == null) {
            this.fontViewModel = new FontViewModel();
        }
        return this.fontViewModel;
    }

    private StickerAnimViewModel getAnimViewModel() {
        if (stickerAnimViewModel == null) {
            StickerAnimViewModel stickerAnimViewModel = new StickerAnimViewModel(getOperationService(), EffectDBManager.getInstance());
            this.stickerAnimViewModel = stickerAnimViewModel;
            stickerAnimViewModel.initialize(new Function1<StickerAnimState, StickerAnimState>() {
                @Override
                public StickerAnimState invoke(StickerAnimState stickerAnimState) {
                    return stickerAnimState;
                }
            });
        }
        return stickerAnimViewModel;
    }

    private FilterViewModel getFilterViewModel() {
        if (filterViewModel == null) {
            filterViewModel = new FilterViewModel(getOperationService(), EffectDBManager.getInstance());
            filterViewModel.initialize(new Function1<FilterState, FilterState>() {
                @Override
                public FilterState invoke(FilterState filterState) {
                    return filterState;
                }
            });
        }
        return filterViewModel;
    }

    private final void initMultiTrackLayoutListener() {
        MultiTrackLayout multiTrackLayout = this.multiTrack;
        if (multiTrackLayout != null) {
            multiTrackLayout.setMultiTrackListener(new MultiTrackListener() {
                @Override
                public void assignMaxScrollX(int maxScrollX) {
                }

                @Override
                public void onDragComplete(SegmentInfo segmentInfo, int startX) {
                    // The move is executed before the mute label is shown again.
                    getOperationService().execute(new MoveVideo(segmentInfo.getTrackId(), segmentInfo.getId(), startX));
                    TextView muteText = (TextView)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.tvMute);
                    ViewUtils.show(muteText);
                }

                @Override
                public void onDragStart() {
                }

                @Override
                public void onSelectSegment(SegmentInfo segmentInfo) {
                    if (segmentInfo != null) {
                        // Only a tab index of 0 or below (it starts at -1) opens the video docker
                        // on selection.
                        if (mDockerManager != null && mTabIndex <= 0) {
                            mDockerManager.showDocker(DockerType.VIDEO);
                        }

                    } else {
                        // Deselecting closes the video docker through a back press, unless its
                        // open panel is the volume panel.
                        if (mDockerManager.getCurrentDockerType() == DockerType.VIDEO && (mDockerManager.getCurrentPanel() == null || mDockerManager.getCurrentPanel().getType() != PanelType.VIDEO_VOLUME)) {
                            if (mDockerManager != null) {
                                mDockerManager.onBackPressed();
                            }

                        }
                    }
                }

                @Override
                public void onStartAndDuration(SegmentInfo segmentInfo, int trimInMs, int trimLengthMs, int touchType) {
                    // Reads the current play time from the edit state so the adjustment is tied to
                    // the playhead.
                    withState(getEditVideoModel(), new Function1<State, Boolean>() {
                        @Override
                        public Boolean invoke(State state) {
                            EditVideoViewState editVideoViewState = (EditVideoViewState)state;
                            AdjustVideo adjustVideo = new AdjustVideo(editVideoViewState.getPlayTime(),
                                    segmentInfo.getTrackId(), segmentInfo.getId(), trimInMs, trimLengthMs,
                                    segmentInfo.getSpeed(),
                                    (segmentInfo.getClipInfo() != null) ? segmentInfo.getClipInfo().getRotation() : 0,
                                    0.0F, 0.0F, 0.0F, 0.0F, false, segmentInfo.getReverse(),
                                    touchType, 1001);
                            getOperationService().execute(adjustVideo);
                            return true;
                        }
                    });
                }

                @Override
                public void onTransitionClick(SegmentInfo segmentInfo) {
                    getEditVideoModel().setTransitionSegment(segmentInfo);
                    if (segmentInfo != null) {
                        // The index is one less than the clip index, so clip 3 gives 2 and clip 0
                        // gives -1. The transition segment is set even when null, but the index is
                        // kept.
                        CommonConst.TRANSITION_CLICKED_INDEX = segmentInfo.getClipIndex() - 1;
                    }
                    if (mDockerManager != null) {
                        mDockerManager.showPanel(PanelType.VIDEO_TRANSITION);
                    }
                }

                @Override
                public void onUpMoveChange(long durationMs) {
                    if (NGVideoEditorView.this.scrollContainer != null) {
                        // Rounding up puts the scroll on or after the target time. With a factor
                        // of 0.1, 1001 ms becomes 101 px, not 100.
                        NGVideoEditorView.this.scrollContainer.scrollTo((int)Math.ceil((double)durationMs * TrackConfig.INSTANCE.getPxms()), 0, false);
                    }
                    getOperationService().seek(durationMs, false, 897, false, false);
                }

                @Override
                public void scrollBy(int deltaX, int maxDeltaX, int left, int right, boolean scaleX, boolean smooth, boolean restore) {
                    scrollContainer.scrollBy(deltaX, maxDeltaX, left, right,
                            scaleX, smooth, restore);
                }

                @Override
                public void smoothScrollBy(int deltaX, int deltaY, boolean shouldPost) {
                    scrollContainer.smoothScrollBy(deltaX, deltaY, shouldPost);
                }
            });
        }

        getOperationService().getVeStatusSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    // A true status means playing, so the play-state UI receives the opposite
                    // flag.
                    if (status) {
                        isPlaying = true;
                        switchPlayStateUI(false);
                    } else {
                        isPlaying = false;
                        switchPlayStateUI(true);
                    }
                });

        // 监听ProjectInfo刷新
        getOperationService().actionObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(operationResult -> {
                    // Every operation result reaches the video track holder, including results
                    // without project info.
                    videoTrackHolder.updateOperation(operationResult);
                    ProjectInfo projectInfo = operationResult.getProjectInfo();
                    if (projectInfo != null) {
                        TrackFlexibleRuler tr = (TrackFlexibleRuler)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.timeRuler);
                        if (tr != null) {
                            tr.setDurationTime(projectInfo.getDuration());
                        }
                        // The duration is kept even when the ruler view cannot be found.
                        durationTime = projectInfo.getDuration();
                    }
                    // Only a completed project load starts the project subscriptions and pauses
                    // playback.
                    if (operationResult.getAction() instanceof LoadProject) {
                        initSubscribeOnProjectCreated();
                        playingPause();
                    }
                });

        // 监听playProgress回调 播放中收到的回调
        getOperationService().playProgressObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(playProgress -> {
                    // The timestamp is cut to int, which holds values up to about 24.8 days in
                    // milliseconds.
                    int timestamp = (int)playProgress.getTimestamp();
                    // Progress that moves the playhead between 10 ms back and 300 ms forward jumps
                    // straight to the matching pixel. A larger gap scrolls smoothly by the
                    // difference instead. With a conversion factor of 0.1, moving from 1000 to
                    // 1400 ms is outside the window and smooth-scrolls by 40 px.
                    if ((timestamp - currentTimestamp) <= 300 && (timestamp - currentTimestamp) >= -10) {
                        if (frameScroller.getScrollX() != (int)(timestamp * TrackConfig.INSTANCE.getPxms())) {
                            scrollContainer.scrollToHorizontally((int)(timestamp * TrackConfig.INSTANCE.getPxms()));
                        } else {
                            multiTrack.updateScrollX(frameScroller.getScrollX());
                        }
                    } else {
                        scrollContainer.smoothScrollBy(
                                (int)((timestamp - currentTimestamp) * TrackConfig.INSTANCE.getPxms()),
                                0, false);
                    }
                    if (currentTimestamp != timestamp) {
                        currentTimestamp = timestamp;
                        // Selection is cleared when playback enters a different clip than the
                        // selected one. This is skipped when nothing is selected (index below 0)
                        // or the track type is 1.
                        if (multiTrack.getCurrentTrackIndex() >= 0 && (playProgress.getCurrVideoIndex() != multiTrack.getCurrentTrackIndex()) && multiTrack.getTrackType() != 1) {
                            multiTrack.resetSelected();
                        }
                    }
                    updatePlayTime(currentTimestamp);
                });

        getOperationService().seekObservable()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(seekResponse -> handleSeekResponse(seekResponse),
                        error -> ThrowableExtension.printStackTrace(error)
                );
    }

    private void updatePlayTime(long currentTimestamp) {
        mTimeTv.setText(getTime(currentTimestamp));
        if (mCurrentPaster != null && !mCurrentPaster.isEditCompleted()) {
            // Once the playhead leaves the paster's visible time, its time edit is finished and
            // the reference is dropped. Later ticks then skip it.
            if (mCurrentPaster != null && !mCurrentPaster.isVisibleInTime(currentTimestamp * 1000)) {
                mCurrentPaster.editTimeCompleted();
                mCurrentPaster = null;
            }
        }
    }

    private final void handleSeekResponse(SeekResponse seekResponse) {
        int timestamp = (int) seekResponse.getTimestamp();
        // Any seek ends the playing flag, whatever the VE status stream reports next.
        isPlaying = false;

        // Re-positions only when the response asks for it and the current scroll, turned back into
        // whole milliseconds, differs from the seek target. Otherwise the container is left where
        // it is.
        if (seekResponse.getSyncPlayHead() && ((long) (this.frameScroller.getScrollX() / TrackConfig.INSTANCE.getPxms()) != timestamp)) {
            this.scrollContainer.scrollToHorizontally((int) (((float) timestamp) * TrackConfig.INSTANCE.getPxms()));
        }
        // The multi-track view is given the scroll position every time, whether or not it moved
        // above.
        multiTrack.updateScrollX(frameScroller.getScrollX());

        // The clip check runs only when the seek lands on a new time, as with playback progress.
        if (currentTimestamp != seekResponse.getTimestamp()) {
            currentTimestamp = seekResponse.getTimestamp();
            if (multiTrack.getCurrentTrackIndex() >= 0 && (seekResponse.getCurrVideoIndex() != multiTrack.getCurrentTrackIndex()) && multiTrack.getTrackType() != 1) {
                multiTrack.resetSelected();
            }
        }
        updatePlayTime(currentTimestamp);
    }

    private final void showDockPannel(int navigationType, DockerType docker, PanelType panel) {
        String str;

        if (mDockerType != DockerType.TOP_LEVEL &&
                mDockerType != DockerType.AUDIO_MUSIC &&
                mDockerType != DockerType.AUDIO_RECORD &&
                mDockerType != DockerType.AUDIO_SOUND_EFFECT &&
                mDockerType != DockerType.STICKER_ACTION &&
                mDockerType != DockerType.TEXT_ACTION &&
                mDockerType != DockerType.VIDEO_EFFECT_ACTION &&
                mDockerType != DockerType.VIDEO) {
            getAudioViewModel().pause();
        }

        if (docker == DockerType.VIDEO) {
            // report tag for the docker that was open before switching to the video docker
            switch (mDockerType.ordinal()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    str = "audio";
                    break;
                case 5:
                    str = "beauty";
                    break;
                case 6:
                    str = "canvas_background";
                    break;
                case 7:
                    str = "canvas_scale";
                    break;
                case 8:
                    str = "filter";
                    break;
                case 9:
                    str = "special_effect";
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                    str = "text_sticker";
                    break;
                case 14:
                    str = "base";
                    break;
                case 15:
                    str = "adjust";
                    break;
                default:
                    str = "";
                    break;
            }
            if (str.length() > 0) {
                L.d("NGEditor###reportClickCutMaterial:" + str);
            }
        }

        this.mDockerType = docker;

        TextView viewById3 = (TextView)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.tvScaleTips);
        if (this.mDockerType == DockerType.VIDEO || this.mDockerType == DockerType.CANVAS
                ||  this.mDockerType == DockerType.CANVAS_RATIO) {
            ViewUtils.gone(viewById3);
        } else {
            ViewUtils.gone(viewById3);
        }

        if (navigationType < 2) {
            TextView viewById2 = (TextView)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.tvMaterial);
            tvMaterial = viewById2;

            // The title check runs once now and is registered, so it runs again on every material
            // line update. Other dockers remove the listener.
            if (docker == DockerType.TOP_LEVEL) {
                // Returns null; it is called only for its show-or-hide effect.
                Function0<String> check = new Function0<String>() {
                    @Override
                    public String invoke() {
                        if (((TrackLineGroup)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.materialLine)).checkTitleShow()) {
                            ViewUtils.show(tvMaterial);
                        } else {
                            ViewUtils.gone(tvMaterial);
                        }
                        return null;
                    }
                };
                check.invoke();
                materialLine.setOnTrackLineUpdateListener(check);
            } else {
                ViewUtils.gone(tvMaterial);
                materialLine.setOnTrackLineUpdateListener(null);
            }

            // The same ordinal group appears in the switches at 450 and 510. Keep all three in
            // step, or the material line, audio line and margins will disagree.
            switch (docker.ordinal()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 17:
                case 18:
                    ViewUtils.hide(materialLine);
                    break;
                default:
                    ViewUtils.show(materialLine);
                    break;
            }

            Function1<Float, String> setTrackLineGroupHeight = new Function1<Float, String>() {
                @Override
                public String invoke(Float y) {
                    ConstraintSet constraintSet2 = new ConstraintSet();
                    constraintSet2.clone(scrollContainer);
                    // The top margin of trackGroup becomes 8 dp when the audio line is gone and 0
                    // when it is shown.
                    constraintSet2.setMargin(com.selberix.android.videorecsdk.editor.R.id.trackGroup, 3, SizeUtil.INSTANCE.dp2px(y));
                    constraintSet2.applyTo(scrollContainer);
                    return null;
                }
            };

            switch (docker.ordinal()) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 17:
                case 18:
                    ViewUtils.gone(audioLine);
                    setTrackLineGroupHeight.invoke(8.0F);
                    break;
                default:
                    ViewUtils.show(audioLine);
                    setTrackLineGroupHeight.invoke((float)0);
                    break;
            }

            // From here mDockerType equals docker, so only the top-level and video dockers show
            // the audio track.
            if (mDockerType == DockerType.TOP_LEVEL ||
                    mDockerType == DockerType.VIDEO) {
                ViewUtils.show(audioTrack);
            } else {
                ViewUtils.gone(audioTrack);
            }
        }

        // Dockers other than AUDIO and TOP_LEVEL leave the audio track holder in its current
        // state.
        if (mDockerType == DockerType.AUDIO) {
            audioTrackHolder.performStart(mDockerType);
        } else if (mDockerType == DockerType.TOP_LEVEL) {
            audioTrackHolder.performStop();
        }

        switch (docker.ordinal()) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 17:
            case 18:
                effectTrackHolder.performStart(docker);
                break;
            // Only TOP_LEVEL stops the effect holder; other dockers not listed leave it running.
            default:
                if (docker == DockerType.TOP_LEVEL) {
                    effectTrackHolder.performStop();
                }
                break;
        }

        if (docker == DockerType.VIDEO_EFFECT) {
            videoEffectTrackHolder.performStart(docker);
        } else if (docker == DockerType.TOP_LEVEL) {
            videoEffectTrackHolder.performStop();
        }

        final ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((ScrollContainer)findCachedViewById(com.selberix.android.videorecsdk.editor.R.id.scrollContainer));
        switch (docker.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 17:
            case 18:
                // The compact layout lifts both views by 8 dp against the default (10 vs 18, 34 vs
                // 42). That matches the 8 dp trackGroup margin set at 464. btnAddClip stays 24 dp
                // further down in both cases.
                constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.frameScroller, 3, SizeUtil.INSTANCE.dp2px(10.0f));
                constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.btnAddClip, 3, SizeUtil.INSTANCE.dp2px(34.0f));
                break;
            default:
                // When navigationType is 2 or more, no margin is set on the default path, and the
                // cloned constraints are applied unchanged.
                if (navigationType < 2) {
                    constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.frameScroller, 3, SizeUtil.INSTANCE.dp2px(18.0f));
                    constraintSet.setMargin(com.selberix.android.videorecsdk.editor.R.id.btnAddClip, 3, SizeUtil.INSTANCE.dp2px(42.0f));
                }
                break;
        }
        constraintSet.applyTo(scrollContainer);

        int trackType = 0;

        // the panel decides the track type first; otherwise the docker does
        selectTrackType:
        {
            if (panel != null) {
                switch (panel.ordinal()) {
                    case 1:
                    case 2:
                        trackType = 5;
                        break selectTrackType;
                    // This panel keeps trackType at 0 instead of using the docker's value.
                    case 3:
                        break selectTrackType;
                    case 4:
                        trackType = 1;
                        break selectTrackType;
                    case 5:
                        trackType = 11;
                        break selectTrackType;
                    case 16:
                    case 21:
                    case 22:
                        trackType = 13;
                        break selectTrackType;
                    default:
                        break;
                }
            }
            switch (docker.ordinal()) {
                case 1:
                    trackType = 2;
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    trackType = 4;
                    break;
                case 6:
                case 7:
                case 8:
                case 9:
                    trackType = 8;
                    break;
                case 10:
                    trackType = 9;
                    break;
                case 11:
                    trackType = 9;
                    break;
                case 12:
                    trackType = 6;
                    break;
                case 13:
                    trackType = 10;
                    break;
                case 14:
                    trackType = 12;
                    break;
                case 19:
                    trackType = 13;
                    break;
                default:
                    trackType = 1;
                    break;
            }
        }
        multiTrack.setTrackType(trackType);
        // Long press on the tracks works only when no panel is open.
        multiTrack.setLongClickEnable(panel == null);
        // Template mode is only switched on here and never off. A tab index of 0 or -1 leaves it
        // as it was.
        if (this.mTabIndex > 0) {
            multiTrack.setTemplateMode(true);
        }
        // The view model receives the docker and panel only after the track type and long-press
        // mode are set.
        getEditVideoModel().setDockerAndPanelType(docker, panel);
        // The max-duration tip check is passed true for every docker except the top level.
        videoTrackHolder.checkShowMaxDurationTip(mDockerType != DockerType.TOP_LEVEL);
    }
}
