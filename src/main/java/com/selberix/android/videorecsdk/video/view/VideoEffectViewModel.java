/*
 * Drives video-effect editing: user requests become operations on an OperationService, and the
 * service's results become VideoEffectState updates. Preview, add, copy, delete, move and clip
 * requests are executed on the service. onStart subscribes to the service's action stream, routes
 * each filtered result to a handler, and for most actions publishes a fresh list of effect tracks
 * into state. Preview effects are recorded in two lists so that resetPreviewStatus can cancel them
 * in one CancelEffect call. calcTrackAndSegmentPosition and its helpers search the effect tracks
 * for a free time slot at the play head.
 */
package com.selberix.android.videorecsdk.video.view;

import android.util.Log;
import android.util.SparseArray;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.viewpager.VerticalViewPager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.UpdateTrackParams;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.control.PlaySpecificDuration;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.action.effect.AddEffect;
import com.selberix.android.videorecsdk.operation.action.effect.AddEffectResponse;
import com.selberix.android.videorecsdk.operation.action.effect.CancelEffect;
import com.selberix.android.videorecsdk.operation.action.effect.ClipEffect;
import com.selberix.android.videorecsdk.operation.action.effect.CopyEffect;
import com.selberix.android.videorecsdk.operation.action.effect.CopyEffectResponse;
import com.selberix.android.videorecsdk.operation.action.effect.DeleteEffect;
import com.selberix.android.videorecsdk.operation.action.effect.DeleteEffectResponse;
import com.selberix.android.videorecsdk.operation.action.effect.MoveEffect;
import com.selberix.android.videorecsdk.operation.action.effect.MoveEffectResponse;
import com.selberix.android.videorecsdk.operation.action.effect.PreviewEffect;
import com.selberix.android.videorecsdk.operation.action.effect.PreviewEffectResponse;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.project.Redo;
import com.selberix.android.videorecsdk.operation.action.project.Undo;
import com.selberix.android.videorecsdk.operation.action.video.AddVideo;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideo;
import com.selberix.android.videorecsdk.operation.action.video.CopyVideo;
import com.selberix.android.videorecsdk.operation.action.video.DeleteEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.DeleteVideo;
import com.selberix.android.videorecsdk.operation.action.video.MoveVideo;
import com.selberix.android.videorecsdk.operation.action.video.SetTransition;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import kotlin.jvm.internal.Intrinsics;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.disposables.Disposable;
import io.reactivex.rxjava3.aligame.functions.Consumer;
import io.reactivex.rxjava3.aligame.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Provides UI state and business logic.
 */
public class VideoEffectViewModel extends JediViewModel<VideoEffectState> {

    /**
     * Every action this class triggers is executed here. It is also the source of the action, seek
     * and play-progress streams that onStart subscribes to.
     */
    private OperationService operationService;

    private EffectDBManager effectDBManager;

    /**
     * Keyed saved pager states. This class only creates the array and hands it out through
     * getPagerStates; callers fill and read it.
     */
    private final SparseArray<VerticalViewPager.SavedState> pagerStates = new SparseArray<>();

    /**
     * Track indices reported by preview responses. Only values above 0 are added. The list is
     * cleared when a new preview starts and after cancelPreviewEffects sends it.
     */
    private final ArrayList<Integer> veTrackIndexList = new ArrayList<>();

    /**
     * Effect id indexes reported by preview responses, kept without duplicates.
     * cancelPreviewEffects sends a CancelEffect only when this list is non-empty.
     */
    private final ArrayList<String> effectIndexList = new ArrayList<>();

    /**
     * Last play position reported by the seek or play-progress streams. It is volatile because
     * those subscriptions are not moved to the main thread, while readers may be on any thread.
     */
    private volatile long timestamp;

    /**
     * On each state emission, observed on the main thread, func receives the currently selected
     * effect segment, which may be null. The Boolean that func returns is ignored. The
     * subscription is registered with addDisposable so it ends with the view model.
     */
    public void subscrible(Function1<SegmentInfo, Boolean> func) {
        addDisposable(getStream$arch_release()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoEffectState>() {


                    @Override
                    public void accept(VideoEffectState videoEffectState) throws Throwable {
                        func.invoke(videoEffectState.getSelectVideoEffect());
                    }
                }));
    }

    public VideoEffectViewModel(OperationService operationService, EffectDBManager effectDBManager) {
        this.operationService = operationService;
        this.effectDBManager = effectDBManager;
    }


    /**
     * true maps to the undo string resource and false to the redo one.
     */
    private final int getUndoRedoStringRes(boolean undo) {
        return undo ? R.string.undo : R.string.redo;
    }

    @Override
    protected VideoEffectState defaultState() {
        // The starting state has every reference field null and every numeric field 0.
        return new VideoEffectState(null, null, null, 0, null, null, 0);
    }

    /**
     * Publishes the project's current effect tracks together with the track index and segment id
     * taken from the response. When the result carries no ProjectInfo, state is left as it was.
     * trackIndex is -1 when the action was not an add, delete or move of an effect.
     */
    private final void handleEffectChange(int trackIndex, OperationResult operationResult, String segmentId) {
        ProjectInfo projectInfo = operationResult.getProjectInfo();
        if (projectInfo != null) {
            setState(new Function1<VideoEffectState, VideoEffectState>() {
                @Override
                public final VideoEffectState invoke(VideoEffectState videoEffectState) {
                    // A null track list is treated as empty, so UpdateTrackParams always receives
                    // a list. The tracks are copied into a new ArrayList before they go into
                    // state.
                    List<TrackInfo> tacks = projectInfo.getTacks("effect");
                    if (tacks == null) {
                        tacks = new ArrayList<>();
                    }
                    List<TrackInfo> effectTracks = new ArrayList<>(tacks);
                    Log.d("VideoEffectViewModel", "effect size:" + tacks.size());
                    return videoEffectState.copy(null, null, new UpdateTrackParams(trackIndex, effectTracks, true, segmentId), 0, null, null, 0);
                }
            });
        }
    }

    /**
     * Handles the result of a CopyEffect action. It reports the outcome as an analytics event and,
     * on success, publishes the effect tracks with the copied segment's track and id. A response
     * of any other type is treated as null and ignored.
     */
    private final void handleCopyEffectResponse(Response response, final ProjectInfo projectInfo) {
        if (!(response instanceof CopyEffectResponse)) {
            response = null;
        }
        CopyEffectResponse copyEffectResponse = (CopyEffectResponse) response;
        if (copyEffectResponse != null) {
            // Result code 0 means success. Code 1 shows the no-space toast and code 2 the
            // video-too-short toast. Any other nonzero code only reports the failure and returns.
            if (copyEffectResponse.getCopyEffectResult() != 0) {
                HashMap eventParams = new HashMap();
                eventParams.put("status", "fail");
                ReportManager.INSTANCE.onEvent("click_special_effect_edit_copy", eventParams);
                if (copyEffectResponse.getCopyEffectResult() == 1) {
                    NGToast.showText(CommonConst.sModuleContext, R.string.copy_effect_not_space);
                    return;
                } else {
                    if (copyEffectResponse.getCopyEffectResult() == 2) {
                        NGToast.showText(CommonConst.sModuleContext, R.string.copy_effect_video_not_enough);
                        return;
                    }
                    return;
                }
            }
            HashMap eventParams = new HashMap();
            eventParams.put("status", "success");
            ReportManager.INSTANCE.onEvent("click_special_effect_edit_copy", eventParams);
            // The success event has already been reported at this point, even when the state
            // update below is skipped because trackIndex or projectInfo is null.
            final Integer trackIndex = copyEffectResponse.getTrackIndex();
            final String segmentId = copyEffectResponse.getSegmentId();
            if (trackIndex == null || projectInfo == null) {
                return;
            }
            setState(new Function1<VideoEffectState, VideoEffectState>() {
                @Override
                public final VideoEffectState invoke(VideoEffectState videoEffectState) {
                    List<TrackInfo> tacks = projectInfo.getTacks("effect");
                    if (tacks == null) {
                        tacks = new ArrayList<>();
                    }
                    List<TrackInfo> effectTracks = new ArrayList<>(tacks);
                    return videoEffectState.copy(null, null, new UpdateTrackParams(trackIndex.intValue(), effectTracks, true, segmentId), 0, null, null, 0);
                }
            });
        }
    }

    /**
     * Called only for PreviewEffect actions, which is why the response and action casts below
     * assume preview types.
     */
    private final void handlePreviewResult(OperationResult operationResult) {
        if (operationResult != null) {
            Response actionResponse = operationResult.getActionResponse();
            if (actionResponse != null) {
                PreviewEffectResponse previewEffectResponse = (PreviewEffectResponse) actionResponse;
                // A veTrackIndex of 0 or below is not recorded, so it will not appear in a later
                // CancelEffect.
                if (previewEffectResponse.getVeTrackIndex() > 0) {
                    this.veTrackIndexList.add(Integer.valueOf(previewEffectResponse.getVeTrackIndex()));
                }
                if (!this.effectIndexList.contains(previewEffectResponse.getEffectIdIndex())) {
                    this.effectIndexList.add(previewEffectResponse.getEffectIdIndex());
                }
                Action action = operationResult.getAction();
                PreviewEffect previewEffect = (PreviewEffect) action;
                // After the preview is registered, playback covers only the previewed span: from
                // the action's timeline offset for its duration.
                this.operationService.execute(new PlaySpecificDuration(previewEffect.getTimelineOffset(), previewEffect.getDuration()));
            }
        }
    }

    /**
     * An AddEffectResponse with an empty track id means the effect could not be placed, and the
     * user is told it is not supported. The track refresh still follows in onStart through
     * handleEffectChange.
     */
    private final void handleAddEffectResult(OperationResult operationResult) {
        if (operationResult != null) {
            Response actionResponse = operationResult.getActionResponse();
            if (actionResponse != null) {
                if (((AddEffectResponse) actionResponse).getTrackId().length() == 0) {
                    NGToast.showText(CommonConst.sModuleContext, R.string.add_effect_not_support);
                }
            }
        }
    }

    /**
     * Starts a fresh preview of stateEffect. It clears earlier preview bookkeeping, clips the
     * preview so it does not run past the project end, executes a PreviewEffect, and selects the
     * effect in state. The preview's ids arrive later through handlePreviewResult.
     */
    public final void applyPreviewEffect(final StateEffect stateEffect) {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                // Both lists are cleared before the new preview runs, so a later cancel only
                // covers previews reported after this point.
                VideoEffectViewModel.this.veTrackIndexList.clear();
                VideoEffectViewModel.this.effectIndexList.clear();
                ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
                long duration = projectInfo != null ? projectInfo.getDuration() : 0L;
                // Example: project 5000, previewOffsetTime 4000, effect duration 2000. Since 4000
                // + 2000 > 5000, previewDuration becomes 5000 - 4000 = 1000. With an effect
                // duration of 500, the sum is 4500, so the full 500 is used.
                long previewDuration = videoEffectState.getPreviewOffsetTime() + stateEffect.getDuration() > duration ? duration - videoEffectState.getPreviewOffsetTime() : stateEffect.getDuration();
                try {
                    operationService.execute(new PreviewEffect(new MetaData("video_effect", stateEffect.getUnzipPath(), 0L, null, null, null), stateEffect.getStartTime(), previewDuration, stateEffect.getEffectId(), null, stateEffect.getName(), stateEffect.getReferenceId()));
                } catch (Exception e) {
                    // A failing execute is only logged. The state update below still selects the
                    // effect.
                    ThrowableExtension.printStackTrace(e);
                }
                VideoEffectViewModel.this.setState(new Function1<VideoEffectState, VideoEffectState>() {
                    @Override
                    public VideoEffectState invoke(VideoEffectState videoEffectState) {
                        return videoEffectState.copy(stateEffect.getEffectId(), stateEffect, null, 0, null, null, 0);
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * The clip result comes back through the action stream in onStart and refreshes the effect
     * tracks through handleEffectChange.
     */
    public final void clipEffect(ClipEffect clipEffect) {
        this.operationService.execute(clipEffect);
    }

    public final SparseArray<VerticalViewPager.SavedState> getPagerStates() {
        return this.pagerStates;
    }

    public final void moveEffect(MoveEffect moveEffect) {
        operationService.execute(moveEffect);
    }

    /**
     * Sets up three subscriptions, each registered with addDisposable. Results of effect, project,
     * undo/redo and video actions drive this class's handlers. Seek and play-progress events
     * update timestamp.
     */
    @Override
    public void onStart() {
        super.onStart();
        Predicate<OperationResult> predicate = new Predicate<OperationResult>() {
            @Override
            public boolean test(OperationResult operationResult) throws Throwable {
                return (((((((((((((((operationResult.getAction() instanceof AddEffect) || (operationResult.getAction() instanceof LoadProject)) || (operationResult.getAction() instanceof PreviewEffect)) || (operationResult.getAction() instanceof DeleteEffect)) || (operationResult.getAction() instanceof MoveEffect)) || (operationResult.getAction() instanceof ClipEffect)) || (operationResult.getAction() instanceof Redo)) || (operationResult.getAction() instanceof Undo)) || (operationResult.getAction() instanceof MoveVideo)) || (operationResult.getAction() instanceof AdjustVideo)) || (operationResult.getAction() instanceof DeleteVideo)) || (operationResult.getAction() instanceof SetTransition)) || (operationResult.getAction() instanceof AddVideo)) || (operationResult.getAction() instanceof CopyVideo)) || (operationResult.getAction() instanceof DeleteEpilogue)) || (operationResult.getAction() instanceof CopyEffect);
            }
        };
        // Results are moved to the main thread before filtering. This keeps every handler below,
        // including the toast calls, on the main thread.
        Disposable _subscribe = this.operationService.actionObservable().observeOn(AndroidSchedulers.mainThread()).filter(predicate).subscribe(new Consumer<OperationResult>() {
            @Override
            public final void accept(OperationResult operationResult) {
                Action action = operationResult.getAction();
                if (action instanceof AddEffect) {
                    VideoEffectViewModel.this.handleAddEffectResult(operationResult);
                } else if (action instanceof PreviewEffect) {
                    VideoEffectViewModel.this.handlePreviewResult(operationResult);
                } else if (action instanceof CopyEffect) {
                    VideoEffectViewModel.this.handleCopyEffectResponse(operationResult.getActionResponse(), operationResult.getProjectInfo());
                } else if (action instanceof Redo) {
                } else if (action instanceof Undo) {
                }
                // The track index and segment id come from the response type, not the action type.
                // Add, delete and move responses supply a track index. Only add and move supply a
                // segment id.
                Response actionResponse = operationResult.getActionResponse();
                String segmentId = null;
                int trackIndex = -1;
                if ((actionResponse instanceof AddEffectResponse)) {
                    trackIndex = ((AddEffectResponse) actionResponse).getTrackPosition();
                    segmentId = ((AddEffectResponse) actionResponse).getSegmentId();
                } else if ((actionResponse instanceof DeleteEffectResponse)) {
                    trackIndex = ((DeleteEffectResponse) actionResponse).getTrackIndex();
                } else if ((actionResponse instanceof MoveEffectResponse)) {
                    trackIndex = ((MoveEffectResponse) actionResponse).getTrackIndex();
                    segmentId = ((MoveEffectResponse) actionResponse).getSegmentId();
                } else {
                    trackIndex = -1;
                }
                // Preview and copy results are fully handled above. Every other filtered action,
                // including LoadProject, Undo, Redo and the video actions, republishes the effect
                // tracks, with trackIndex -1 when no effect response supplied one.
                if ((operationResult.getAction() instanceof PreviewEffect) || (operationResult.getAction() instanceof CopyEffect)) {
                    return;
                }
                VideoEffectViewModel.this.handleEffectChange(trackIndex, operationResult, segmentId);
            }
        });
        addDisposable(_subscribe);
        // Unlike the action stream, these two subscriptions do not observe on the main thread;
        // they only write the volatile timestamp.
        Disposable _subscribe2 = operationService.seekObservable().subscribe(new Consumer<SeekResponse>() {
            @Override
            public final void accept(SeekResponse seekResponse) {
                VideoEffectViewModel.this.setTimestamp(seekResponse.getTimestamp());
            }
        });
        addDisposable(_subscribe2);
        Disposable _subscribe3 = operationService.playProgressObservable().subscribe(new Consumer<PlayProgress>() {
            @Override
            public final void accept(PlayProgress playProgress) {
                VideoEffectViewModel.this.setTimestamp(playProgress.getTimestamp());
            }
        });
        addDisposable(_subscribe3);
    }

    /**
     * Stores the tapped effect segment in state. The subscrible callbacks then receive it.
     */
    public final void setSelectVideoEffect(final SegmentInfo segmentInfo) {
        setState(new Function1<VideoEffectState, VideoEffectState>() {
            @Override
            public VideoEffectState invoke(VideoEffectState videoEffectState) {
                return videoEffectState.copy(null, null, null, 0, segmentInfo, null, 0);
            }
        });
    }


    /**
     * Stores previewTime as the state's preview offset. applyPreviewEffect later uses that offset
     * to clip the preview duration.
     */
    public final void setUpPreviewTime(final long previewTime) {
        setState(new Function1<VideoEffectState, VideoEffectState>() {
            @Override
            public VideoEffectState invoke(VideoEffectState videoEffectState) {
                return videoEffectState.copy(null, null, null, previewTime, null, null, 0);
            }
        });
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void pause() {
        this.operationService.pause();
    }

    /**
     * Stores the selected index in state. The other copy arguments are passed as null or 0.
     */
    public final void updateSelectedIndex(final int selectedIndex) {
        setState(new Function1<VideoEffectState, VideoEffectState>() {
            @Override
            public final VideoEffectState invoke(VideoEffectState videoEffectState) {
                return videoEffectState.copy(null, null, null, 0, null, null, selectedIndex);
            }
        });
    }

    /**
     * Commits an effect only when its status is 3. In that case it records the start time as the
     * preview offset, reports a tick event, and executes an AddEffect whose category fields turn
     * null into an empty string. The seek at the end runs whatever the status.
     */
    public final void tryApplyAddEffect(final StateEffect effect) {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                if ((effect != null && effect.getStatus() == 3)) {
                    // This writes the preview offset on the current state object directly rather
                    // than through setState.
                    videoEffectState.setPreviewOffsetTime(effect.getStartTime());
                    HashMap eventParams = new HashMap();
                    eventParams.put("special_effect_id", effect.getEffectId());
                    eventParams.put("special_effect", effect.getName());
                    String category = effect.getCategory();
                    if (category == null) {
                        category = "";
                    }
                    eventParams.put("special_effect_category", category);
                    String categoryId = effect.getCategoryId();
                    eventParams.put("special_effect_category_id", categoryId != null ? categoryId : "");
                    ReportManager.INSTANCE.onEvent("click_special_effect_tick", eventParams);
                    MetaData metaData = new MetaData("video_effect", effect.getUnzipPath(), 0L, null, null, null);
                    String effectId = effect.getEffectId();
                    long startTime = effect.getStartTime();
                    long duration = effect.getDuration();
                    String name = effect.getName();
                    String actionCategoryId = effect.getCategoryId();
                    String referenceId = effect.getReferenceId();
                    if (actionCategoryId == null) {
                        actionCategoryId = "";
                    }
                    String actionCategory = effect.getCategory();
                    if (actionCategory == null) {
                        actionCategory = "";
                    }
                    operationService.execute(new AddEffect(metaData, startTime, duration, effectId, null, name, actionCategoryId, actionCategory, referenceId));
                }
                // Runs for every status, so the play head and preview offset move to the effect's
                // start even when nothing was added.
                VideoEffectViewModel.this.seekPreviewStatus(effect.getStartTime());
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Seeks the player to startTime with the ongoing flag. It then writes an empty string as the
     * first state field and startTime as the preview offset.
     */
    public final void seekPreviewStatus(final long startTime) {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                VideoEffectViewModel.this.operationService.seek(startTime, false, Seek.SEEK_FLAG_ONGOING, false, false);
                VideoEffectViewModel.this.setState(new Function1<VideoEffectState, VideoEffectState>() {
                    @Override
                    public VideoEffectState invoke(VideoEffectState videoEffectState) {
                        return videoEffectState.copy("", null, null, startTime, null, null, 0);
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Does the same seek and state update as seekPreviewStatus, then cancels the recorded preview
     * effects.
     */
    public final void resetPreviewStatus(final long startTime) {
        withState(new Function1<VideoEffectState, Unit>() {

            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                operationService.seek(startTime, false, Seek.SEEK_FLAG_ONGOING, false, false);
                setState(new Function1<VideoEffectState, VideoEffectState>() {
                    @Override
                    public VideoEffectState invoke(VideoEffectState videoEffectState) {
                        return videoEffectState.copy("", null, null, startTime, null, null, 0);
                    }
                });
                return Unit.INSTANCE;
            }
        });
        // This call sits outside the withState block. It sends the recorded preview ids in one
        // CancelEffect and clears both lists.
        cancelPreviewEffects();
    }

    /**
     * Returns true when no project is loaded or the project has no effect segments. Any existing
     * effect segment makes it false.
     */
    public final boolean shallShowVideoEffectPanel() {
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        List<SegmentInfo> segmentsWithType = projectInfo != null ? projectInfo.getSegmentsWithType("effect") : null;
        return segmentsWithType == null || segmentsWithType.isEmpty();
    }

    /**
     * Invokes onCanAdd only when an effect fits at the current play head. When none fits, it shows
     * one of two toasts depending on how much of the project remains.
     */
    public final void canAddVideoEffect(Function0<Unit> onCanAdd) {
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        if (projectInfo != null) {
            Iterable<TrackInfo> tracks = projectInfo.getTracks();
            List<TrackInfo> effectTracks = new ArrayList<>();
            for (TrackInfo trackInfo : tracks) {
                if (Intrinsics.areEqual(trackInfo.getType(), "effect")) {
                    effectTracks.add(trackInfo);
                }
            }
            // The effect may be added when no effect track exists yet, or when a 100-long slot is
            // free at the play head. The seed {-1, 0, 0} keeps outSegmentPosition[0] negative until a
            // slot is found. With no project loaded the callback is never invoked and no toast is shown.
            if (effectTracks.isEmpty() || calcTrackAndSegmentPosition(projectInfo, operationService.getPlayHead(), 100, new int[]{-1, 0, 0})) {
                onCanAdd.invoke();
            } else if (projectInfo.getDuration() - operationService.getPlayHead() < 100) {
                NGToast.showText(CommonConst.sModuleContext, R.string.add_effect_not_support);
            } else {
                NGToast.showText(CommonConst.sModuleContext, R.string.add_effect_already_exist);
            }
        }
    }

    /**
     * The check uses only effectIndexList. A non-empty veTrackIndexList with no effect ids sends
     * nothing and is left as it is.
     */
    private final void cancelPreviewEffects() {
        if (!this.effectIndexList.isEmpty()) {
            operationService.execute(new CancelEffect(toIntArray(veTrackIndexList), toStringArray(effectIndexList)));

            veTrackIndexList.clear();
            effectIndexList.clear();
        }
    }

    /**
     * Cancels a single effect id together with every recorded track index. Afterwards only the
     * effect id list is cleared, so veTrackIndexList keeps its entries.
     */
    private final void removeEffect(String effectId) {
        this.effectIndexList.clear();
        this.effectIndexList.add(effectId);
        operationService.execute(new CancelEffect(toIntArray(this.veTrackIndexList), toStringArray(this.effectIndexList)));

        this.effectIndexList.clear();
    }

    /**
     * Unboxes the collection in iteration order. Example: [3, 5] gives {3, 5}. An empty collection
     * gives an empty array, and a null element throws when it is unboxed.
     */
    public static final int[] toIntArray(Collection<Integer> collection) {
        int[] iArr = new int[collection.size()];
        Iterator<Integer> it = collection.iterator();
        int index = 0;
        while (it.hasNext()) {
            iArr[index] = it.next().intValue();
            index++;
        }
        return iArr;
    }

    /**
     * Copies the strings into an array sized to the collection, in iteration order. Null elements
     * are copied as null.
     */
    public static final String[] toStringArray(Collection<String> collection) {
        String[] strArr = new String[collection.size()];
        Iterator<String> it = collection.iterator();
        int index = 0;
        while (it.hasNext()) {
            strArr[index] = it.next();
            index++;
        }
        return strArr;
    }

    /**
     * Deletes the currently selected effect segment by its track id and segment id. With nothing
     * selected, this does nothing. The resulting DeleteEffectResponse refreshes the tracks in
     * onStart.
     */
    public final void removeSelected() {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                SegmentInfo selectVideoEffect = videoEffectState.getSelectVideoEffect();
                if (selectVideoEffect != null) {
                    operationService.execute(new DeleteEffect(selectVideoEffect.getTrackId(), selectVideoEffect.getId(), 0));
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Copies the selected effect segment. The outcome, including the no-space and too-short
     * toasts, is handled by handleCopyEffectResponse when the result arrives.
     */
    public final void copySelected() {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                SegmentInfo selectVideoEffect = videoEffectState.getSelectVideoEffect();
                if (selectVideoEffect != null) {
                    operationService.execute(new CopyEffect(selectVideoEffect.getTrackId(), selectVideoEffect.getId(), null));
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Looks for a free slot on an effect track; outSegmentPosition receives track index, segment
     * position and available length.
     */
    public final boolean calcTrackAndSegmentPosition(ProjectInfo projectInfo, long previewPos, long duration, int[] outSegmentPosition) {
        // The window to place runs from previewPos to previewPos + duration. Example: previewPos
        // 2000 with duration 100 gives windowEnd 2100.
        long windowEnd = duration + previewPos;
        Iterable<TrackInfo> tracks = projectInfo.getTracks();
        List<TrackInfo> effectTracks = new ArrayList<>();
        for (TrackInfo trackInfo : tracks) {
            if (Intrinsics.areEqual(trackInfo.getType(), "effect")) {
                effectTracks.add(trackInfo);
            }
        }
        // Effect tracks are scanned in project order, and the first track that yields a slot wins.
        // With no effect tracks the loop never runs, and the result depends only on the seed in
        // outSegmentPosition[0], which must be negative on entry.
        int trackCount = effectTracks.size();
        int trackIndex = 0;
        while (true) {
            if (trackIndex >= trackCount) {
                break;
            }
            List<SegmentInfo> segments = effectTracks.get(trackIndex).getSegments();
            // An empty track is a candidate when enough of the project remains after previewPos.
            if (segments.isEmpty()) {
                if (fillTrackGap(projectInfo.getDuration(), previewPos, outSegmentPosition, trackIndex)) {
                    break;
                }
            } else {
                // A track with several segments is checked pair by pair. getLastIndex tells the
                // pair check which pair is final, so room after the last segment is tested there.
                if (segments.size() != 1) {
                    int lastIndex = getLastIndex(segments);
                    int segmentCount = segments.size();
                    for (int segmentIndex = 1; segmentIndex < segmentCount; segmentIndex++) {
                        Segment.TimeRange previousRange = segments.get(segmentIndex - 1).getTargetTimeRange();
                        Segment.TimeRange nextRange = segments.get(segmentIndex).getTargetTimeRange();

                        if (checkPositionBetweenSegments(previousRange, nextRange, segmentIndex, windowEnd, outSegmentPosition, trackIndex, previewPos, projectInfo.getDuration(), lastIndex)) {
                            // This break only leaves the loop over segment pairs; the
                            // outSegmentPosition[0] check below is what stops the scan of further tracks.
                            break;
                        }
                    }
                } else {
                    SegmentInfo segmentInfo = segments.get(0);
                    // A track with one segment can have room before it or after it.
                    if (checkPositionInSegment(segmentInfo.getTargetTimeRange(), windowEnd, outSegmentPosition, trackIndex, previewPos, projectInfo.getDuration())) {
                        break;
                    }
                }
            }
            // A helper that finds a slot writes a non-negative track index. That check stops the
            // scan of further tracks.
            if (outSegmentPosition[0] >= 0) {
                break;
            }
            trackIndex++;
        }
        // True exactly when some helper wrote a track index.
        return outSegmentPosition[0] >= 0;
    }

    /**
     * Marks an empty track as usable at position 0 when more than 33 remain between previewPos and
     * the project end.
     */
    private final boolean fillTrackGap(long projectDuration, long previewPos, int[] outSegmentPosition, int trackIndex) {
        long available = projectDuration - previewPos;
        // Example: project 1000 with previewPos 980 leaves 20, which is 33 or less, so the track
        // is skipped. With previewPos 900, 100 remain and the track is taken.
        if (available <= 33) {
            return false;
        }
        outSegmentPosition[0] = trackIndex;
        outSegmentPosition[1] = 0;
        // outSegmentPosition[2] is only ever lowered to the available length, never raised. With a
        // seed of 0 it stays 0.
        if (outSegmentPosition[2] > available) {
            outSegmentPosition[2] = (int) available;
        }
        return true;
    }

    /**
     * Tries three placements around a single segment: before it with the whole window, before it
     * with a shortened length, or after it. The insert position goes to outSegmentPosition[1].
     */
    private final boolean checkPositionInSegment(Segment.TimeRange timeRange, long windowEnd, int[] outSegmentPosition, int trackIndex, long previewPos, long projectDuration) {
        long start = timeRange.getStart();
        long duration = timeRange.getDuration();
        // Example: segment starts at 3000 and the window is 2000 to 2100. Because 2100 < 3000, the
        // effect goes in before the segment at position 0, and the length slot is not changed.
        if (windowEnd < timeRange.getStart()) {
            outSegmentPosition[0] = trackIndex;
            outSegmentPosition[1] = 0;
            return true;
        }
        // This branch runs only when windowEnd reaches the segment start, which means start -
        // previewPos is at most duration. So it needs a duration above 100, and the length slot is
        // set to the gap before the segment.
        if (timeRange.getStart() - previewPos > 100) {
            outSegmentPosition[0] = trackIndex;
            outSegmentPosition[1] = 0;
            outSegmentPosition[2] = (int) (timeRange.getStart() - previewPos);
            return true;
        }
        long available = projectDuration - previewPos;
        // Placing after the segment needs previewPos strictly past the segment's end and more than
        // 100 left in the project. Example: segment 0 to 1000, previewPos 1500, project 5000
        // leaves 3500, so the insert position is 1.
        if (previewPos <= start + duration || available <= 100) {
            return false;
        }
        outSegmentPosition[0] = trackIndex;
        outSegmentPosition[1] = 1;
        if (outSegmentPosition[2] > available) {
            outSegmentPosition[2] = (int) available;
        }
        return true;
    }

    /**
     * Tests one adjacent pair of segments on a track. The possible places are before the first
     * segment (first pair only), the gap between the two, or after the last segment (final pair
     * only). The track index and insert position are written to outSegmentPosition.
     */
    private final boolean checkPositionBetweenSegments(Segment.TimeRange previousRange, Segment.TimeRange nextRange, int segmentIndex, long windowEnd, int[] outSegmentPosition, int trackIndex, long previewPos, long projectDuration, int lastIndex) {
        long previousStart = previousRange.getStart();
        long previousDuration = previousRange.getDuration();
        long nextStart = nextRange.getStart();
        long nextDuration = nextRange.getDuration();
        // The checks for room before the first segment only run for the first pair
        // (segmentIndex == 1), so they are not repeated for every later pair on the track.
        if (segmentIndex == 1 && windowEnd < previousRange.getStart()) {
            outSegmentPosition[0] = trackIndex;
            outSegmentPosition[1] = 0;
            return true;
        }
        if (segmentIndex == 1 && previousRange.getStart() - previewPos > 100) {
            outSegmentPosition[0] = trackIndex;
            outSegmentPosition[1] = 0;
            outSegmentPosition[2] = (int) (previousRange.getStart() - previewPos);
            return true;
        }
        // Example: segments at 0 to 1000 and 3000 to 4000 with previewPos 1500 give a gap of 500.
        // With windowEnd 1600 < 3000, the effect goes between them at position 1.
        long gapAfterPrevious = previewPos - (previousStart + previousDuration);
        // This nested comparison is just gapAfterPrevious > 0: the preview must start strictly after
        // the previous segment ends. A preview that starts exactly at that end does not open a gap.
        boolean startsAfterPrevious = ((gapAfterPrevious > 0L ? 1 : (gapAfterPrevious == 0L ? 0 : -1)) == 0 ? 0 : (gapAfterPrevious <= 0L ? -1 : 1)) > 0;
        // The whole window ends before the next segment starts, so it fits between the pair
        // without touching outSegmentPosition[2].
        if (startsAfterPrevious && windowEnd < nextStart) {
            outSegmentPosition[0] = trackIndex;
            outSegmentPosition[1] = segmentIndex;
            return true;
        }
        if (startsAfterPrevious) {
            // Falls back to a shorter slot when the window overlaps the next segment. Example:
            // previewPos 2850 with the next segment at 3000 leaves 150, which is over 100, so the
            // slot is accepted and its length is capped at 150.
            long roomBeforeNext = nextStart - previewPos;
            if (roomBeforeNext > 100) {
                outSegmentPosition[0] = trackIndex;
                outSegmentPosition[1] = segmentIndex;
                if (outSegmentPosition[2] > roomBeforeNext) {
                    outSegmentPosition[2] = (int) roomBeforeNext;
                }
                return true;
            }
        }
        long available = projectDuration - previewPos;
        // Room after the last segment is only tested on the final pair (segmentIndex == lastIndex).
        // It also needs the preview to start after that segment's end and more than 100 left before
        // the project ends; the insert position is then segmentIndex + 1.
        if (segmentIndex != lastIndex || nextStart + nextDuration >= previewPos || available <= 100) {
            return false;
        }
        outSegmentPosition[0] = trackIndex;
        outSegmentPosition[1] = segmentIndex + 1;
        if (outSegmentPosition[2] > available) {
            outSegmentPosition[2] = (int) available;
        }
        return true;
    }

    /**
     * Returns size - 1, which is -1 for an empty list. In calcTrackAndSegmentPosition it is only
     * called with two or more segments.
     */
    public static final <T> int getLastIndex(List<? extends T> list) {
        return list.size() - 1;
    }


}
