/*
 * Keeps the editor's bottom toolbar, the multiStoreyDocker stack of dockers, in step with the
 * editing view models, and manages the single popup panel shown above it. The constructor
 * subscribes on the main thread to the video, audio, sticker-effect and video-effect streams. Each
 * emission either pushes or leaves an action docker, or refreshes the open panel and docker with
 * the segment now selected. showDocker sets which container is visible, builds a docker for the
 * requested type and pushes it onto multiStoreyDocker or replaces the top one; showPanel builds a
 * panel, installs a hide callback and slides it into bottomPopContainer. Dockers call back through
 * showPanelFunction and showDockerFunction, which post the work to the UI thread. A separate stack
 * of DockStoryCallBack entries steps multiStoreyDocker back once for each pop.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.brivovia.editor.page.menu.NGPasterMenuPage;
import cn.brivovia.editor.page.menu.canvas.NGCanvasMenuPage;
import cn.brivovia.editor.page.menu.music.NGMusicMenuPage;
import cn.brivovia.editor.page.menu.text.NGTextMenuPage;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.Function3;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.multitrack.docker.AudioActionDocker;
import com.selberix.android.videorecsdk.multitrack.docker.AudioDocker;
import com.selberix.android.videorecsdk.multitrack.docker.CanvasDocker;
import com.selberix.android.videorecsdk.multitrack.docker.FilterDocker;
import com.selberix.android.videorecsdk.multitrack.docker.PipActionDocker;
import com.selberix.android.videorecsdk.multitrack.docker.PipDocker;
import com.selberix.android.videorecsdk.multitrack.docker.StickerActionDocker;
import com.selberix.android.videorecsdk.multitrack.docker.StickerDocker;
import com.selberix.android.videorecsdk.multitrack.docker.TopLevelDocker;
import com.selberix.android.videorecsdk.multitrack.docker.VideoAnimDocker;
import com.selberix.android.videorecsdk.multitrack.docker.VideoDocker;
import com.selberix.android.videorecsdk.multitrack.docker.VideoEffectActionDocker;
import com.selberix.android.videorecsdk.multitrack.docker.VideoEffectDocker;
import com.selberix.android.videorecsdk.multitrack.docker.ViewModelSet;
import com.selberix.android.videorecsdk.multitrack.pannel.AudioRecognizePanel;
import com.selberix.android.videorecsdk.multitrack.pannel.AudioRecordPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.AudioVoiceChangePanel;
import com.selberix.android.videorecsdk.multitrack.pannel.AudioVolumePanel;
import com.selberix.android.videorecsdk.multitrack.pannel.CanvasBlurPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.CanvasColorPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.CanvasPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.FilterPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.StickerPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.TailPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.TextPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoAnimPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoEffectPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoSpeedChangePanel;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoTransitionPanel;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoVoiceChangePanel;
import com.selberix.android.videorecsdk.multitrack.pannel.VideoVolumePanel;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.action.audio.AudioState;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import com.selberix.android.videorecsdk.video.view.Docker;
import com.selberix.android.videorecsdk.video.view.EditVideoViewState;
import com.selberix.android.videorecsdk.video.view.EffectViewState;
import com.selberix.android.videorecsdk.video.view.MultiStoreyDocker;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.Panel;
import com.selberix.android.videorecsdk.video.view.PanelType;
import com.aliyun.svideo.editor.effects.filter.AnimationFilterChooserView;
import com.aliyun.svideo.editor.effects.filter.FilterChooseView;
import com.aliyun.svideo.editor.effects.transition.TransitionChooserView;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Stack;

public class DockerManager {

    private boolean hasVideoAudioTrack = false;

    /**
     * Entry on dockStoryPannelStack; popDockPanel pops one entry and returns the result of its
     * onBackPressed as its own.
     */
    public static interface DockStoryCallBack {
        boolean onBackPressed();

        boolean onPushIn();
    }

    ;
    private Context context;
    private FrameLayout bottomPopContainer;
    private FrameLayout musicTrackContainer;
    /**
     * Stack of docker levels. getCurrDocker is the docker on screen, and getLevel feeds the
     * push-or-replace choice in showDocker.
     */
    private final MultiStoreyDocker multiStoreyDocker;
    /**
     * The one open panel, or null when none is shown. It is cleared by the hide callback installed
     * in showPanel, by hidePanel and by onBackPressed.
     */
    private Panel panel;
    private ViewModelSet viewModelSet;
    private MultiTrackLayout multiTrackLayout;
    private int screenWidth;
    private NGMusicMenuPage musicMenuPage;
    /**
     * Type last passed to showDocker. It is set even when no docker is built for that type, and
     * back navigation through goToPreviousDocker does not change it, so it can differ from the
     * docker actually on screen.
     */
    private DockerType currentDockerType = DockerType.TOP_LEVEL;
    /**
     * Independent of multiStoreyDocker's own levels. Pushing here leaves the docker stack alone,
     * but each pop also steps multiStoreyDocker back once.
     */
    private Stack<DockStoryCallBack> dockStoryPannelStack = new Stack<>();
    /**
     * Receives the docker level, the docker type and the open panel's type, which is null when no
     * panel is open; the String it returns is ignored.
     */
    private Function3<? super Integer, ? super DockerType, ? super PanelType, String> onDockerChangeListener;
    /**
     * Called from every hide callback that showPanel installs, without a null check, so it must be
     * set before such a panel can hide.
     */
    private Function1<PanelType, Unit> onPannelHideListener;
    private EditorViewService viewService;
    /**
     * A value of 1 or 2 puts every TopLevelDocker that becomes current into template mode; any
     * value above 0 has no other effect in the shown code.
     */
    private int tabIndex;

    public DockerManager(Context context, EditorViewService viewService, MultiStoreyDocker multiStoreyDocker, ViewModelSet viewModelSet,
                         FrameLayout bottomPopContainer, FrameLayout musicTrackContainer, int tabIndex) {
        this.context = context;
        this.bottomPopContainer = bottomPopContainer;
        this.multiStoreyDocker = multiStoreyDocker;
        this.viewModelSet = viewModelSet;
        this.musicTrackContainer = musicTrackContainer;
        this.viewService = viewService;
        this.tabIndex = tabIndex;
        // Fires when multiStoreyDocker changes its current docker, and forwards the change with
        // the type of whatever panel is open at that moment. Nothing here runs until
        // onDockerChangeListener is set, and that includes the template-mode switch.
        this.multiStoreyDocker.setOnStateChangeListener(new Function2<Integer, Docker, String>() {
            @Override
            public String invoke(Integer integer, Docker docker) {
                if (onDockerChangeListener != null) {
                    PanelType panelType = panel != null ? panel.getType() : null;

                    // The cast relies on the TOP_LEVEL docker being the TopLevelDocker built by
                    // showDocker. Template mode is reapplied each time that docker becomes current
                    // again, for example after backing out of a sub-docker.
                    if (docker.getType() == DockerType.TOP_LEVEL &&
                        (tabIndex == 1 || tabIndex == 2)) {

                        ((TopLevelDocker) docker).templateMode();
                    }

                    onDockerChangeListener.invoke(integer, docker.getType(), panelType);
                }
                return null;
            }
        });

        // 片段状态改变
        this.viewModelSet.getVideo().getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(
                state -> {
                    // For a segment-state emission, each block pushes the segment at the current
                    // index into the matching open panel or current docker. Because this.panel
                    // holds one object, at most one of the panel blocks runs per emission, plus at
                    // most one docker block.
                    Panel currPanel = this.panel;
                    VideoSpeedChangePanel speedChangePanel =
                            currPanel instanceof VideoSpeedChangePanel ? (VideoSpeedChangePanel) currPanel : null;
                    if (speedChangePanel != null) {
                        syncVideoSpeedPanel(speedChangePanel);
                    }

                    currPanel = this.panel;
                    Docker currDocker = this.multiStoreyDocker.getCurrDocker();
                    VideoDocker videoDocker = currDocker instanceof VideoDocker ? (VideoDocker) currDocker : null;
                    if (videoDocker != null) {
                        syncVideoDockerType(videoDocker);
                    }

                    currDocker = this.multiStoreyDocker.getCurrDocker();
                    CanvasDocker canvasDocker = currDocker instanceof CanvasDocker ? (CanvasDocker) currDocker : null;
                    if (canvasDocker != null) {
                        syncCanvasDockerType(canvasDocker);
                    }

                    currPanel = this.panel;
                    VideoTransitionPanel videoTransitionPanel = currPanel instanceof VideoTransitionPanel ?
                            (VideoTransitionPanel) currPanel : null;
                    if (videoTransitionPanel != null) {
                        syncVideoTransitionPanel(videoTransitionPanel);
                    }

                    currPanel = this.panel;
                    VideoVoiceChangePanel videoVoiceChangePanel = currPanel instanceof VideoVoiceChangePanel ? (VideoVoiceChangePanel) currPanel : null;
                    if (videoVoiceChangePanel != null) {
                        syncVideoVoicePanel(videoVoiceChangePanel);
                    }

                    currPanel = this.panel;
                    VideoVolumePanel videoVolumePanel = currPanel instanceof VideoVolumePanel ? (VideoVolumePanel) currPanel : null;
                    if (videoVolumePanel != null) {
                        syncVideoVolumePanel(videoVolumePanel);
                    }
                }
        );

        // 转场状态改变
        this.viewModelSet.getVideo().getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(
                state -> {
                    Panel currPanel = panel;
                    VideoTransitionPanel videoTransitionPanel = currPanel instanceof VideoTransitionPanel ?
                            (VideoTransitionPanel) currPanel : null;
                    if (videoTransitionPanel != null) {
                        syncVideoTransitionPanel(videoTransitionPanel);
                    }
                }
        );
        // 声音状态改变
        this.viewModelSet.getAudio().getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(
                state -> {
                    // The whole audio emission is skipped while the audio view model reports
                    // recording, so neither a docker switch nor a panel sync happens during
                    // recording.
                    if (!viewModelSet.getAudio().isRecording()) {
                        SegmentInfo autoSelectAudio = state.getSelectAudio();
                        // Clearing the audio selection leaves the music, record or sound-effect
                        // action docker only if one of them is current; any other docker stays
                        // put.
                        if (autoSelectAudio == null) {
                            Docker currDocker = this.multiStoreyDocker.getCurrDocker();
                            DockerType dockerType = currDocker != null ? currDocker.getType() : null;
                            if (dockerType == DockerType.AUDIO_MUSIC || dockerType == DockerType.AUDIO_RECORD
                                    || dockerType == DockerType.AUDIO_SOUND_EFFECT) {
                                goToPreviousDocker();
                            }
                        } else {
                            DockerType dockerType = null;
                            // Both "extract_music" and "music" map to the music action docker. An
                            // unknown meta type switches no docker, but the voice and volume
                            // panels below are still synced. A null meta type throws, because a
                            // Java switch on a String dereferences it.
                            switch (autoSelectAudio.getMetaType()) {
                                case "extract_music":
                                case "music":
                                    dockerType = DockerType.AUDIO_MUSIC;
                                    break;
                                case "record":
                                    dockerType = DockerType.AUDIO_RECORD;
                                    break;
                                case "sound":
                                    dockerType = DockerType.AUDIO_SOUND_EFFECT;
                                    break;
                                default:
                                    break;
                            }
                            if (dockerType != null) {
                                // If this docker type is already current, showDocker leaves the
                                // stack unchanged, so selecting another clip of the same kind
                                // keeps the existing action docker.
                                showDocker(dockerType);
                            }

                            Panel currPanel = panel;
                            AudioVoiceChangePanel audioVoicePanel = currPanel instanceof AudioVoiceChangePanel ? (AudioVoiceChangePanel) currPanel : null;
                            if (audioVoicePanel != null) {
                                syncAudioVoicePanel(audioVoicePanel);
                            }

                            currPanel = panel;
                            AudioVolumePanel audioVolumePanel = currPanel instanceof AudioVolumePanel ? (AudioVolumePanel) currPanel : null;
                            if (audioVolumePanel != null) {
                                syncAudioVolumePanel(audioVolumePanel);
                            }
                        }
                    }
                }
        );
        // 贴纸状态改变
        this.viewModelSet.getEffect().getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(
                state -> {
                    // An emission flagged keep-docker is ignored completely: no docker switch and
                    // no segment rebinding.
                    if (!state.isKeepDocker()) {

                        StickerDrawItem drawItem = state.getDrawItem();
                        Docker docker = this.multiStoreyDocker.getCurrDocker();
                        DockerType dockerType = docker != null ? docker.getType() : null;
                        if (drawItem == null) {
                            // Deselecting leaves the sticker, text or picture-in-picture action
                            // docker only when one of those is current.
                            if (dockerType == DockerType.STICKER_ACTION || dockerType == DockerType.TEXT_ACTION || dockerType == DockerType.VIDEO_PIP_ACTION) {
                                goToPreviousDocker();
                            }
                        } else {
                            // The order of checks decides the type. An item reporting both text
                            // and image becomes TEXT_ACTION, and one reporting both pip and effect
                            // becomes VIDEO_PIP_ACTION. Items matching none of the checks switch
                            // no docker but can still rebind below.
                            if (drawItem.isTextType()) {
                                dockerType = DockerType.TEXT_ACTION;
                            } else if (drawItem.isPipType()) {
                                dockerType = DockerType.VIDEO_PIP_ACTION;
                            } else if (drawItem.isEffectType() || drawItem.isImageType() || drawItem.isPipType()) {
                                dockerType = DockerType.STICKER_ACTION;
                            } else {
                                dockerType = null;
                            }

                            if (dockerType != null) {
                                showDocker(dockerType);
                            }

                            // Re-read after showDocker because the current docker may just have
                            // been replaced. When the type was already current, showDocker rebuilt
                            // nothing, so this rebind is what moves an existing action docker to
                            // the newly selected item.
                            Docker currDocker = this.multiStoreyDocker.getCurrDocker();
                            Docker actionDocker = (currDocker instanceof StickerActionDocker || currDocker instanceof PipActionDocker) ? currDocker : null;
                            if (actionDocker instanceof StickerActionDocker) {
                                StickerActionDocker stickerActionDocker = (StickerActionDocker) actionDocker;
                                if (stickerActionDocker != null) {
                                    bindStickerSegment(stickerActionDocker);
                                }
                            } else if (actionDocker instanceof PipActionDocker) {
                                PipActionDocker pipActionDocker = (PipActionDocker) actionDocker;

                                if (pipActionDocker != null) {
                                    bindPipSegment(pipActionDocker);
                                }
                            }
                        }
                    }
                }
        );

        // Selecting a video effect opens its action docker, and clearing the selection backs out
        // of that docker only if it is the one on screen.
        this.viewModelSet.getVideoEffect().getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(
                state -> {
                    SegmentInfo selectVideoEffect = state.getSelectVideoEffect();
                    if (selectVideoEffect == null) {
                        Docker currDocker = this.multiStoreyDocker.getCurrDocker();
                        DockerType dockerType = currDocker != null ? currDocker.getType() : null;
                        if (dockerType == DockerType.VIDEO_EFFECT_ACTION) {
                            goToPreviousDocker();
                        }
                    } else {
                        showDocker(DockerType.VIDEO_EFFECT_ACTION);
                    }
                }
        );
    }

    /**
     * Runs the block once against the view model's current state through withStateInternal. The
     * raw Function1 lets callers pass blocks typed for different state classes.
     */
    public void withStatus(JediViewModel jediViewModel, Function1 block) {
        jediViewModel.withStateInternal(block);
    }

    public final void setOnDockerChangeListener(Function3<? super Integer, ? super DockerType, ? super PanelType, String> listener) {
        this.onDockerChangeListener = listener;
    }

    /**
     * The raw Function1 is stored into a typed field unchecked, so a callback expecting a
     * different argument type would only fail when invoked.
     */
    public void setPanelHideCallBack(Function1 panelHideCallBack) {
        this.onPannelHideListener = panelHideCallBack;
    }

    public DockerType getCurrentDockerType() {
        return currentDockerType;
    }

    /**
     * Level of the docker stack, the same value passed to onDockerChangeListener.
     */
    public int getDockLevel() {
        return multiStoreyDocker.getLevel();
    }

    public ViewModelSet getViewModelSet() {
        return viewModelSet;
    }

    public void setMusicMenuPage(NGMusicMenuPage musicMenuPage) {
        this.musicMenuPage = musicMenuPage;
    }

    public void setMultiTrackLayout(MultiTrackLayout multiTrackLayout) {
        this.multiTrackLayout = multiTrackLayout;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Only refreshes the music page's bar when that page has been set; startAt does not enter the
     * call.
     */
    public void refreshAudioTrackViewPosition(long startAt) {
        if (musicMenuPage != null) {
            musicMenuPage.refreshBar();
        }
    }

    /**
     * Adds only to the callback stack and does not touch multiStoreyDocker, even though the pops
     * below do step it back.
     */
    public final void pushDockPanel(DockStoryCallBack pannel) {
        dockStoryPannelStack.push(pannel);

        Log.d("DockerManager", "Stack Size: " + dockStoryPannelStack.size() + "  pushDockPanel: " + pannel.toString());
    }

    /**
     * Drops every pending callback without calling it and hides both containers. The docker stack
     * and the open panel are left as they are.
     */
    public final void goToHomeDockPanel() {
        clearDockPanel();
        musicTrackContainer.setVisibility(View.GONE);
        bottomPopContainer.setVisibility(View.GONE);
    }

    public final void clearDockPanel() {
        dockStoryPannelStack.clear();
        Log.d("DockerManager", "Stack Size: " + dockStoryPannelStack.size() + "  clearDockPanel");
    }

    /**
     * On an empty stack it returns false without touching the docker stack. A null entry is
     * popped, but the docker is not stepped back and the result is false. Otherwise the docker
     * goes back one level before the callback runs, and the callback's result is returned.
     */
    public final boolean popDockPanel() {
        if (!dockStoryPannelStack.empty()) {
            DockStoryCallBack tempPannel = dockStoryPannelStack.pop();
            if (tempPannel != null) {
                this.multiStoreyDocker.onBackPressed();
                Log.d("DockerManager", "Stack Size: " + dockStoryPannelStack.size() + "  popDockPanel");
                return tempPannel.onBackPressed();
            }
        }
        return false;
    }

    /**
     * Steps the docker back and discards the top entry without calling it. It returns false in
     * every case, including an empty stack.
     */
    public final boolean popDockPanelNoCallback() {
        if (!dockStoryPannelStack.empty()) {
            this.multiStoreyDocker.onBackPressed();
            dockStoryPannelStack.pop();
        }
        Log.d("DockerManager", "Stack Size: " + dockStoryPannelStack.size() + "  popDockPanelNoCallback");
        return false;
    }

    /**
     * Every docker type falls to the default branch, so each call clears the video view model's
     * transition segment.
     */
    public final void updateDocker() {
        switch (currentDockerType) {
            default:
                viewModelSet.getVideo().setTransitionSegment(null);
                break;
        }
    }

    /**
     * Works in two phases: container visibility and a stat event chosen by ordinal, then building
     * and placing the docker. currentDockerType is written before either phase, so it changes even
     * when nothing else does.
     */
    public final void showDocker(DockerType dockerType) {
        this.currentDockerType = dockerType;

        // cases are DockerType ordinals
        switch (dockerType.ordinal()) {
            case 0:
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.VISIBLE);
                checkAudioTrack();
                NGEditorStatUtil.addEditStat("tab_fragment");
                break;
            case 1:
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.VISIBLE);
                checkAudioTrack();
                NGEditorStatUtil.addEditStat("tab_fragment");
                break;
            case 2:
                checkAudioTrack();
                musicTrackContainer.setVisibility(View.VISIBLE);
                bottomPopContainer.setVisibility(View.GONE);
                NGEditorStatUtil.addEditStat("tab_music");
                break;
            case 3:
            case 4:
            case 5:
                checkAudioTrack();
                musicTrackContainer.setVisibility(View.VISIBLE);
                bottomPopContainer.setVisibility(View.GONE);
                NGEditorStatUtil.addEditStat("tab_music");
                break;
            case 6:
                break;
            case 7:
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.VISIBLE);
                checkAudioTrack();
                NGEditorStatUtil.addEditStat("tab_image");
                break;
            case 8:
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.VISIBLE);
                checkAudioTrack();
                NGEditorStatUtil.addEditStat("tab_text");
                break;
            case 9:
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.VISIBLE);
                checkAudioTrack();
                NGEditorStatUtil.addEditStat("tab_text");
                break;
            case 10: {
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.GONE);
                break;
            }
            case 11: {
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.GONE);
                break;
            }
            case 14:
                musicTrackContainer.setVisibility(View.GONE);
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.GONE);
                break;
            case 15:
                musicTrackContainer.setVisibility(View.GONE);
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.GONE);
                break;
            case 17:
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.VISIBLE);
                checkAudioTrack();
                break;
            default:
                musicTrackContainer.setVisibility(View.GONE);
                bottomPopContainer.setVisibility(View.GONE);
                break;
        }
        if (tabIndex > 0){
        }
        Docker currDocker = this.multiStoreyDocker.getCurrDocker();
        DockerType currDocType = currDocker != null ? currDocker.getType() : null;
        //没有变化
        if (dockerType == currDocType) {
            if (dockerType == DockerType.VIDEO) {
                //如果是片段操作,那就关闭面板
                hidePanel();
            }
        } else {
            Docker newDocker = null;
            // cases are DockerType ordinals
            switch (dockerType.ordinal()) {
                case 0:
                    newDocker = new TopLevelDocker(
                            this.context,
                            showDockerFunction,
                            showPanelFunction
                    );
                    break;

                case 1:
                    // Every branch that builds a docker pauses playback, except ordinal 0, the
                    // TopLevelDocker.
                    getViewModelSet().getVideo().pauseVideo();
                    VideoDocker videoDocker = new VideoDocker(
                            this.context,
                            showPanelFunction,
                            showDockerFunction,
                            viewModelSet.getVideo()
                    );
                    newDocker = videoDocker;
                    // Syncing right away gives the new docker the current segment's meta type
                    // without waiting for the next video-state emission.
                    syncVideoDockerType(videoDocker);
                    break;

                case 11:
                    getViewModelSet().getVideo().pauseVideo();
                    newDocker = new VideoEffectActionDocker(
                            this.context,
                            viewModelSet.getVideoEffect());
                    break;

                case 2:
                    getViewModelSet().getVideo().pauseVideo();
                    AudioDocker audioDocker = new AudioDocker(
                            this.context,
                            showPanelFunction,
                            viewModelSet.getAudio());

                    newDocker = audioDocker;
                    // Going from the VIDEO docker to the audio docker replaces the top level in
                    // place and returns early. This skips the panel-hide check below, so an open
                    // panel stays open.
                    if (currDocType == DockerType.VIDEO) {
                        multiStoreyDocker.update(audioDocker);
                        return;
                    }
                    break;
                case 12:
                    getViewModelSet().getVideo().pauseVideo();
                    newDocker = new FilterDocker(
                            this.context,
                            viewModelSet.getFilter());
                    break;
                case 14:
                    getViewModelSet().getVideo().pauseVideo();
                    CanvasDocker canvasDocker = new CanvasDocker(
                            this.context,
                            showPanelFunction,
                            viewModelSet.getEffect()
                    );
                    newDocker = canvasDocker;
                    syncCanvasDockerType(canvasDocker);
                    break;
                case 15:
                    newDocker = null;
                    break;
                case 16:
                    newDocker = null;
                    break;
                case 7:
                    getViewModelSet().getVideo().pauseVideo();
                    StickerActionDocker stickerActionDocker = new StickerActionDocker(
                            this.context,
                            dockerType,
                            viewModelSet.getEffect(),
                            viewModelSet.getFontViewModel(),
                            viewModelSet.getAnim()

                    );
                    newDocker = stickerActionDocker;
                    bindStickerSegment(stickerActionDocker);
                    break;

                case 6:
                    getViewModelSet().getVideo().pauseVideo();
                    newDocker = new StickerDocker(
                            this.context,
                            showPanelFunction,
                            dockerType,
                            viewModelSet.getEffect(),
                            viewModelSet.getFontViewModel()
                    );
                    break;

                case 3:
                case 4:
                case 5:
                    getViewModelSet().getVideo().pauseVideo();
                    AudioActionDocker audioActionDocker = new AudioActionDocker(
                            this.context,
                            showPanelFunction,
                            dockerType,
                            viewModelSet.getAudio());
                    newDocker = audioActionDocker;
                    break;

                case 8:
                    getViewModelSet().getVideo().pauseVideo();
                    newDocker = new StickerDocker(
                            this.context,
                            showPanelFunction,
                            dockerType,
                            viewModelSet.getEffect(),
                            viewModelSet.getFontViewModel()
                    );
                    break;

                case 9:
                    getViewModelSet().getVideo().pauseVideo();

                    StickerActionDocker textActionDocker = new StickerActionDocker(
                            this.context,
                            dockerType,
                            viewModelSet.getEffect(),
                            viewModelSet.getFontViewModel(),
                            viewModelSet.getAnim()
                    );
                    newDocker = textActionDocker;
                    bindStickerSegment(textActionDocker);
                    break;


                case 10:
                    getViewModelSet().getVideo().pauseVideo();

                    newDocker = new VideoEffectDocker(
                            this.context,
                            showPanelFunction,
                            viewModelSet.getVideoEffect());
                    break;

                case 19:
                    getViewModelSet().getVideo().pauseVideo();

                    VideoAnimDocker videoAnimDocker = new VideoAnimDocker(
                            this.context,
                            showPanelFunction);
                    newDocker = videoAnimDocker;
                    break;

                case 17:
                    getViewModelSet().getVideo().pauseVideo();

                    PipDocker pipDocker = new PipDocker(
                            this.context,
                            viewModelSet.getEffect());

                    newDocker = pipDocker;
                    break;

                case 18:
                    getViewModelSet().getVideo().pauseVideo();

                    PipActionDocker pipActionDocker = new PipActionDocker(
                            this.context,
                            viewModelSet.getEffect());

                    newDocker = pipActionDocker;
                    break;
            }
            // Nothing is pushed when no docker was built, so the stack and any open panel are left
            // alone.
            if (newDocker != null) {

                if (panel != null) {
                    // The new docker decides whether the open panel survives. The panel is removed
                    // silently, so onPannelHideListener is not told about it.
                    if (newDocker.shallHidePanel(panel.getType())) {
                        clearPanelSilently();
                    }
                }
                // Example: at level 1 the new docker is pushed with next, reaching level 2. At
                // level 2 or deeper a later call replaces the top docker with update instead of
                // stacking another one.
                if (multiStoreyDocker.getLevel() >= 2) {
                    multiStoreyDocker.update(newDocker);
                } else {
                    multiStoreyDocker.next(newDocker);
                }

            }
        }
    }

    /**
     * Falls back to TOP_LEVEL when no docker is current or its type is null, so listeners never
     * receive a null docker type from showPanel.
     */
    private final DockerType getCurrDockerType() {
        DockerType dockerType;
        return (dockerType = this.multiStoreyDocker.getCurrDocker() != null ? this.multiStoreyDocker.getCurrDocker().getType() : null) != null ? dockerType : DockerType.TOP_LEVEL;

    }

    /**
     * Detaching the hide listener first keeps hidePanel from reaching onPannelHideListener;
     * hidePanel still clears this.panel itself.
     */
    private final void clearPanelSilently() {
        if (this.panel != null) {
            this.panel.setOnPanelHideListener((Function1) null);
        }
        this.hidePanel();
    }

    /**
     * The panel gets the first chance at the back press, and its reference is dropped once it
     * consumes it. Otherwise the press goes to the docker stack. dockStoryPannelStack is not
     * touched here.
     */
    public final boolean onBackPressed() {
        boolean handled;
        if (this.panel != null && this.panel.onBackPressed()) {
            this.panel = null;
            handled = true;
        } else {
            handled = this.multiStoreyDocker != null && this.multiStoreyDocker.onBackPressed();
        }
        return handled;
    }

    /**
     * Playback pauses before the panel type is even checked, so it also pauses for types that
     * build no panel. For ordinals 7, 8, 10, 12 and unmatched ones, panel stays null and
     * this.panel is overwritten with null without hiding the old panel.
     */
    public final void showPanel(PanelType panelType) {
        this.getViewModelSet().getVideo().pauseVideo();
        Panel panel = null;
        // cases are PanelType ordinals
        switch (panelType.ordinal()) {
            case 0:
                // Synced before the panel is shown, so it opens with the selected segment already
                // loaded rather than waiting for a state emission.
                VideoSpeedChangePanel speedChangePanel = new VideoSpeedChangePanel(this.context, this.viewModelSet.getVideo());
                syncVideoSpeedPanel(speedChangePanel);
                panel = speedChangePanel;
                break;

            case 1:
                panel = new VideoVoiceChangePanel(this.context, this.viewModelSet.getAudio());
                break;

            case 2: {
                // Ordinals 2 and 3 build the same volume panel type from the same audio and video
                // view models.
                VideoVolumePanel videoVolumePanel = new VideoVolumePanel(this.context, this.viewModelSet.getAudio(), this.getViewModelSet().getVideo());
                syncVideoVolumePanel(videoVolumePanel);
                panel = videoVolumePanel;
                break;
            }
            case 3: {
                VideoVolumePanel videoVolumePanel = new VideoVolumePanel(this.context, this.viewModelSet.getAudio(), this.viewModelSet.getVideo());
                syncVideoVolumePanel(videoVolumePanel);
                panel = videoVolumePanel;
                break;
            }
            case 21:
                panel = new VideoAnimPanel(this.context, VideoAnimPanel.ANIM_TYPE_IN, this.viewModelSet.getVideo());
                break;
            case 22:
                panel = new VideoAnimPanel(this.context, VideoAnimPanel.ANIM_TYPE_OUT, this.viewModelSet.getVideo());
                break;
            case 5:
                AudioVoiceChangePanel audioVoiceChangePanel = new AudioVoiceChangePanel(this.context, this.viewModelSet.getAudio());
                syncAudioVoicePanel(audioVoiceChangePanel);
                panel = audioVoiceChangePanel;
                break;
            case 23:
                panel = new AudioRecognizePanel(this.context, viewService, this.viewModelSet.getEffect(), this.viewModelSet.getAudio());
                break;
            case 9:
                panel = new AudioRecordPanel(this.context, viewService, viewModelSet.getAudio());
                break;
            case 4:
                // The chooser view comes from viewService, not from here, and is wrapped in the
                // panel together with the video view model.
                TransitionChooserView transitionView = viewService.getTransitionPage();
                VideoTransitionPanel panelTranstion = new VideoTransitionPanel(this.context, transitionView, this.viewModelSet.getVideo());
                syncVideoTransitionPanel(panelTranstion);
                panel = panelTranstion;
                break;

            case 14:
                NGPasterMenuPage pasterMenuView = viewService.getPasterMenuPage();
                // The effect view model is attached to the page each time before it is wrapped, so
                // the page works on the current effect state.
                pasterMenuView.setEffectViewModel(getViewModelSet().getEffect());
                StickerPanel stickerPanel = new StickerPanel(this.context, pasterMenuView);
                panel = stickerPanel;
                break;

            case 6:
                AudioVolumePanel audioVolumePanel = new AudioVolumePanel(this.context, this.viewModelSet.getAudio());
                syncAudioVolumePanel(audioVolumePanel);
                panel = audioVolumePanel;
                break;

            case 7:
                panel = null;
                break;
            case 8:
                panel = null;
                break;
            case 10:
                panel = null;
                break;
            case 12:
                panel = null;
                break;

            case 17: {
                NGTextMenuPage textMenuView = viewService.getTextMenuPage();
                textMenuView.setEffectViewModel(getViewModelSet().getEffect());
                // The text page's menu state is refreshed before the panel wraps it.
                textMenuView.updateTextMenuState();
                TextPanel textPanel = new TextPanel(this.context, textMenuView);
                panel = textPanel;
                break;
            }

            case 18: {
                FilterChooseView filterChooseView = viewService.getFilterPage();
                FilterPanel effectPanel = new FilterPanel(this.context, filterChooseView);
                panel = effectPanel;
                break;
            }

            case 19:
                TailPanel tailPanel = new TailPanel(context, viewService);
                panel = tailPanel;
                break;
            case 11:
                panel = new CanvasColorPanel(context, viewModelSet.getCanvas());
                break;
            case 13: {
                CanvasBlurPanel canvasBlurPanel = new CanvasBlurPanel(context, viewModelSet.getCanvas());
                // All existing index listeners are cleared so that only this blur panel follows
                // track index changes. setMultiTrackLayout must have been called first, because
                // multiTrackLayout is dereferenced here.
                multiTrackLayout.getOnCurrentIndexChangedListeners().clear();
                multiTrackLayout.getOnCurrentIndexChangedListeners().add(canvasBlurPanel);
                panel = canvasBlurPanel;
                break;
            }
            case 20: {
                NGCanvasMenuPage canvasChooserView = viewService.getCanvasMenuPage();
                CanvasPanel canvasPanel = new CanvasPanel(context, canvasChooserView);
                panel = canvasPanel;
                break;
            }

            case 15: {
                AnimationFilterChooserView effectView = viewService.getEffectPage();
                // The video-effect view model is attached to the chooser before wrapping, the same
                // way the sticker and text pages get theirs.
                effectView.setVideoEffectViewModel(getViewModelSet().getVideoEffect());
                VideoEffectPanel videoEffectPanel = new VideoEffectPanel(this.context, effectView);
                panel = videoEffectPanel;
                break;
            }
        }

        if (panel != null) {
            //设置面板关闭回退
            Function1<PanelType, Unit> panelHideCallBack = new Function1<PanelType, Unit>() {
                @Override
                public Unit invoke(PanelType panelType) {
                    DockerManager.this.panel = null;
                    return onPannelHideListener.invoke(panelType);
                }
            };
            panel.setOnPanelHideListener(panelHideCallBack);
        }
        this.panel = panel;

        if (this.panel != null) {
            // Removing the previous views keeps exactly one panel view in the container. The -1
            // values are MATCH_PARENT, pinned to the bottom.
            bottomPopContainer.removeAllViews();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = Gravity.BOTTOM;
            bottomPopContainer.addView(panel.getView(), params);
            // The container's height comes from the panel type, so containers differ by type: low,
            // mid or full.
            ViewGroup.LayoutParams lp = bottomPopContainer.getLayoutParams();
            int panelHeight = getPanelHeight(panelType);
            lp.height = panelHeight;
            // Slides the container up from a translation equal to its current height down to zero
            // over 200 ms. Example: a container currently 500 px tall starts 500 px below its
            // resting place.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat((View) this.bottomPopContainer, "translationY", (float) this.bottomPopContainer.getHeight(), 0.0F);
            objectAnimator.setDuration(200L).start();
            bottomPopContainer.setVisibility(View.VISIBLE);

            // Reported with the current level and docker type, the same shape as docker changes,
            // so one listener can track both.
            if (onDockerChangeListener != null) {
                onDockerChangeListener.invoke(this.multiStoreyDocker.getLevel(), this.getCurrDockerType(), this.panel.getType());
            }
        }
    }


    /**
     * Sends back presses to the open panel until one is handled. The loop also ends when
     * this.panel becomes null, which the hide callback from showPanel does; the reference is
     * cleared afterwards either way.
     */
    public final void hidePanel() {
        boolean handled;
        do {
            Panel currPanel = this.panel;
            if (currPanel == null) {
                break;
            }
            handled = currPanel.onBackPressed();
        } while (!handled);

        this.panel = null;
    }


    /**
     * Maps panel ordinals to one of three heights converted from dp: 156 dp for the low group, 188
     * dp for the mid group and 336 dp for any other ordinal. Example: ordinal 4 gives 188 dp, and
     * ordinal 0 falls through to 336 dp.
     */
    private int getPanelHeight(PanelType panelType) {
        int heightFull = SizeUtil.INSTANCE.dp2px(336.0F);
        int heightMid = SizeUtil.INSTANCE.dp2px(188.0F);
        int heightLow = SizeUtil.INSTANCE.dp2px(156.0F);

        // cases are PanelType ordinals
        switch (panelType.ordinal()) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 9:
            case 19:
            case 23: {
                return heightLow;
            }

            case 4:
            case 11:
            case 12:
            case 13:
            case 18:
            case 20:
            case 21:
            case 22: {
                return heightMid;
            }
        }

        return heightFull;
    }

    /**
     * Returns null when no panel is open.
     */
    public Panel getCurrentPanel() {
        return this.panel;
    }

    private void checkAudioTrack() {
    }

    /**
     * Field initializers run before the constructor body, so these are ready before any docker
     * receives them. Posting with a 0 ms delay runs the panel change on the UI thread after the
     * docker's own callback returns, never inside it.
     */
    Function1<PanelType, Unit> showPanelFunction = new Function1<PanelType, Unit>() {

        @Override
        public Unit invoke(PanelType panelType) {
            UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
                @Override
                public Boolean invoke() {
                    showPanel(panelType);
                    return true;
                }
            });
            return Unit.INSTANCE;
        }
    };
    /**
     * Docker-side counterpart of showPanelFunction. It posts showDocker to the UI thread and
     * returns Unit immediately.
     */
    Function1<DockerType, Unit> showDockerFunction = new Function1<DockerType, Unit>() {

        @Override
        public Unit invoke(DockerType dockerType) {
            UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
                @Override
                public Boolean invoke() {
                    showDocker(dockerType);
                    return true;
                }
            });
            return Unit.INSTANCE;
        }
    };

    /**
     * Uses the state's segment list, or the view model's own list when the state has none. The
     * bounds check keeps a current index of -1, or one past the end, from reaching get.
     */
    private final void syncCanvasDockerType(CanvasDocker canvasDocker) {
        this.withStatus(
                viewModelSet.getVideo(),
                new Function1<EditVideoViewState, Unit>() {
                    @Override
                    public final Unit invoke(EditVideoViewState it) {
                        List<SegmentInfo> segmentInfoList = it.getSegmentList();
                        if (segmentInfoList == null) {
                            segmentInfoList = DockerManager.this.viewModelSet.getVideo().getSegmentInfoList();
                        }
                        if (it.getCurrentIndex() >= 0 && it.getCurrentIndex() < segmentInfoList.size()) {
                            SegmentInfo info = segmentInfoList.get(it.getCurrentIndex());
                            canvasDocker.setCurrType(info.getMetaType());
                        }

                        return Unit.INSTANCE;
                    }
                }
        );
    }

    /**
     * Gives the action docker the selected draw item's segment id, or null when nothing is
     * selected.
     */
    private final void bindStickerSegment(StickerActionDocker stickerActionDocker) {
        this.withStatus(viewModelSet.getEffect(),
                new Function1<EffectViewState, Unit>() {
                    @Override
                    public final Unit invoke(EffectViewState it) {
                        StickerDrawItem drawItem = it.getDrawItem();
                        stickerActionDocker.setSegmentId(
                                drawItem != null ? drawItem.getSegmentId() : null);
                        return Unit.INSTANCE;
                    }
                }
        );
    }

    /**
     * Same binding as for stickers, but for the picture-in-picture action docker; both read the
     * effect view model's draw item.
     */
    private final void bindPipSegment(PipActionDocker pipActionDocker) {
        this.withStatus(viewModelSet.getEffect(),
                new Function1<EffectViewState, Unit>() {
                    @Override
                    public final Unit invoke(EffectViewState it) {
                        StickerDrawItem drawItem = it.getDrawItem();
                        pipActionDocker.setSegmentId(
                                drawItem != null ? drawItem.getSegmentId() : null);
                        return Unit.INSTANCE;
                    }
                }
        );
    }

    /**
     * Same fallback list as the canvas sync, plus a non-empty check. An empty list or an
     * out-of-range index leaves the docker's type unchanged.
     */
    private final void syncVideoDockerType(VideoDocker videoDocker) {
        this.withStatus(
                viewModelSet.getVideo(),
                new Function1<EditVideoViewState, Unit>() {
                    @Override
                    public final Unit invoke(EditVideoViewState it) {
                        List<SegmentInfo> segmentInfoList = it.getSegmentList();
                        if (segmentInfoList == null) {
                            segmentInfoList = DockerManager.this.viewModelSet.getVideo().getSegmentInfoList();
                        }
                        if (it != null && segmentInfoList != null && segmentInfoList.size() > 0) {
                            if (it.getCurrentIndex() >= 0 && it.getCurrentIndex() < segmentInfoList.size()) {
                                SegmentInfo info = segmentInfoList.get(it.getCurrentIndex());
                                videoDocker.setCurrType(info.getMetaType());
                            }
                            return Unit.INSTANCE;
                        } else {
                            return Unit.INSTANCE;
                        }
                    }
                }
        );
    }

    /**
     * Moves the docker stack back one level without touching currentDockerType or the callback
     * stack.
     */
    private final void goToPreviousDocker() {
        this.multiStoreyDocker.previous();
    }

    /**
     * Hands the audio view model's current selection, possibly null, straight to the panel.
     */
    private final void syncAudioVolumePanel(AudioVolumePanel audioVolumePanel) {
        this.viewModelSet.getAudio().withStateInternal(
                new Function1<AudioState, Unit>() {
                    @Override
                    public Unit invoke(AudioState it) {
                        audioVolumePanel.setSelectAudio(it.getSelectAudio());
                        return Unit.INSTANCE;
                    }
                }
        );
    }

    /**
     * Unlike the canvas and video docker syncs, there is no fallback list here: with no list in
     * the state, the panel is not updated. The panel receives both the segment and its index.
     */
    private final void syncVideoTransitionPanel(VideoTransitionPanel videoTransitionPanel) {
        this.viewModelSet.getVideo().withStateInternal(
                new Function1<EditVideoViewState, Unit>() {
                    @Override
                    public Unit invoke(EditVideoViewState it) {
                        List<SegmentInfo> segmentInfoList = it.getSegmentList();
                        if (segmentInfoList == null) {
                            return Unit.INSTANCE;
                        } else {
                            int curIndex = it.getCurrentIndex();
                            if (curIndex < segmentInfoList.size() && curIndex >= 0) {
                                videoTransitionPanel.setVideo(segmentInfoList.get(curIndex), curIndex);
                            }
                            return Unit.INSTANCE;
                        }
                    }
                }
        );
    }

    /**
     * Same contract as the transition sync: no fallback list, and only an index inside the state's
     * list updates the panel.
     */
    private final void syncVideoSpeedPanel(VideoSpeedChangePanel speedChangePanel) {
        this.withStatus(
                viewModelSet.getVideo(),
                new Function1<EditVideoViewState, Unit>() {
                    @Override
                    public final Unit invoke(EditVideoViewState it) {
                        if (it.getSegmentList() == null) {
                            return Unit.INSTANCE;
                        } else {
                            if (it.getCurrentIndex() < it.getSegmentList().size() && it.getCurrentIndex() >= 0) {
                                speedChangePanel.setVideo(it.getSegmentList().get(it.getCurrentIndex()));
                            }
                            return Unit.INSTANCE;
                        }
                    }
                }
        );
    }

    /**
     * Reads the segment from the video state even though the panel was built with the audio view
     * model.
     */
    private final void syncVideoVoicePanel(VideoVoiceChangePanel videoVoiceChangePanel) {
        this.withStatus(
                viewModelSet.getVideo(),
                new Function1<EditVideoViewState, Unit>() {
                    @Override
                    public final Unit invoke(EditVideoViewState it) {
                        if (it.getSegmentList() == null) {
                            return Unit.INSTANCE;
                        } else {
                            if (it.getCurrentIndex() >= 0 && it.getCurrentIndex() < it.getSegmentList().size()) {
                                videoVoiceChangePanel.setVideo(it.getSegmentList().get(it.getCurrentIndex()));
                            }

                            return Unit.INSTANCE;
                        }
                    }
                }
        );
    }

    /**
     * The index comes from the view model's getCurIndex, not from the state's currentIndex, while
     * the list still falls back to the view model's own list.
     */
    private final void syncVideoVolumePanel(VideoVolumePanel videoVolumePanel) {
        this.withStatus(
                viewModelSet.getVideo(),
                new Function1<EditVideoViewState, Unit>() {
                    @Override
                    public final Unit invoke(EditVideoViewState it) {
                        List<SegmentInfo> segmentInfoList = it.getSegmentList();
                        if (segmentInfoList == null) {
                            segmentInfoList = DockerManager.this.viewModelSet.getVideo().getSegmentInfoList();
                        }
                        int currentIndex = DockerManager.this.viewModelSet.getVideo().getCurIndex();
                        if (currentIndex >= 0 && currentIndex < segmentInfoList.size()) {
                            SegmentInfo curSelectSegment = segmentInfoList.get(currentIndex);
                            videoVolumePanel.setVideo(curSelectSegment);

                        }
                        return Unit.INSTANCE;

                    }
                }

        );
    }

    /**
     * Same as the audio volume sync: the selected audio, possibly null, goes to the voice-change
     * panel.
     */
    private final void syncAudioVoicePanel(AudioVoiceChangePanel audioVoiceChangePanel) {
        this.withStatus(this.viewModelSet.getAudio(),
                new Function1<AudioState, Unit>() {
                    @Override
                    public final Unit invoke(AudioState it) {
                        audioVoiceChangePanel.setSelectAudio(it.getSelectAudio());
                        return Unit.INSTANCE;
                    }
                }
        );
    }
}
