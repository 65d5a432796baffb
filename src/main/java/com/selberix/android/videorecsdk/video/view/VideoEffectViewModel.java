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
import com.selberix.android.videorecsdk.utils.ParamaterV;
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

    private OperationService operationService;

    private EffectDBManager effectDBManager;

    /**
     * Returned directly by getPagerStates, so callers read and write this same instance.
     */
    private final SparseArray<VerticalViewPager.SavedState> pagerStates = new SparseArray<>();

    private final ArrayList<Integer> veTrackIndexList = new ArrayList<>();

    private final ArrayList<String> effectIndexList = new ArrayList<>();

    private volatile long timestamp;

    /**
     * Invokes func on the main thread with the selected effect, which may be null, for every state
     * emission.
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

    public VideoEffectViewModel(OperationService operationService1, EffectDBManager effectDBManager1) {
        this.operationService = operationService1;
        this.effectDBManager = effectDBManager1;
    }


    /**
     * true selects the undo string, false the redo string.
     */
    private final int getUndoRedoStringRes(boolean z) {
        return z ? R.string.undo : R.string.redo;
    }

    @Override
    protected VideoEffectState defaultState() {
        return new VideoEffectState(null, null, null, 0, null, null, 0);
    }

    private final void handleEffectChange(int i2, OperationResult operationResult, String str) {
        ProjectInfo projectInfo = operationResult.getProjectInfo();
        if (projectInfo != null) {
            setState(new Function1<VideoEffectState, VideoEffectState>() {
                @Override
                public final VideoEffectState invoke(VideoEffectState videoEffectState) {
                    // An absent effect track list becomes an empty one. The list is copied before
                    // it goes into the state.
                    List<TrackInfo> tacks = projectInfo.getTacks("effect");
                    if (tacks == null) {
                        tacks = new ArrayList<>();
                    }
                    List<TrackInfo> arrayList = new ArrayList<>(tacks);
                    Log.d("VideoEffectViewModel", "effect size:" + tacks.size());
                    return videoEffectState.copy(null, null, new UpdateTrackParams(i2, arrayList, true, str), 0, null, null, 0);
                }
            });
        }
    }

    private final void handleCopyEffectResponse(Response response, final ProjectInfo projectInfo) {
        if (!(response instanceof CopyEffectResponse)) {
            response = null;
        }
        CopyEffectResponse copyEffectResponse = (CopyEffectResponse) response;
        if (copyEffectResponse != null) {
            // Any non-zero result is reported as a failure. Only results 1 and 2 show a toast;
            // other codes fail silently.
            if (copyEffectResponse.getCopyEffectResult() != 0) {
                HashMap hashMap = new HashMap();
                hashMap.put("status", "fail");
                ReportManager.INSTANCE.onEvent("click_special_effect_edit_copy", hashMap);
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
            HashMap hashMap2 = new HashMap();
            hashMap2.put("status", "success");
            ReportManager.INSTANCE.onEvent("click_special_effect_edit_copy", hashMap2);
            final Integer trackIndex = copyEffectResponse.getTrackIndex();
            final String segmentId = copyEffectResponse.getSegmentId();
            // A success without a track index or project info leaves the state unchanged.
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
                    List<TrackInfo> arrayList = new ArrayList<>(tacks);
                    Integer num = trackIndex;
                    return videoEffectState.copy(null, null, new UpdateTrackParams(num.intValue(), arrayList, true, segmentId), 0, null, null, 0);
                }
            });
        }
    }

    private final void handlePreviewResult(OperationResult operationResult) {
        if (operationResult != null) {
            Response actionResponse = operationResult.getActionResponse();
            if (actionResponse != null) {
                // Assumes that a PreviewEffect result always carries a PreviewEffectResponse and a
                // PreviewEffect action. Both casts are unchecked.
                PreviewEffectResponse previewEffectResponse = (PreviewEffectResponse) actionResponse;
                // Only positive track indices are recorded, and effect ids are kept without
                // duplicates. Both lists are what CancelEffect later receives to undo the
                // previews.
                if (previewEffectResponse.getVeTrackIndex() > 0) {
                    this.veTrackIndexList.add(Integer.valueOf(previewEffectResponse.getVeTrackIndex()));
                }
                if (!this.effectIndexList.contains(previewEffectResponse.getEffectIdIndex())) {
                    this.effectIndexList.add(previewEffectResponse.getEffectIdIndex());
                }
                Action action = operationResult.getAction();
                PreviewEffect previewEffect = (PreviewEffect) action;
                // After it is applied, the previewed effect's range on the timeline is played
                // back.
                this.operationService.execute(new PlaySpecificDuration(previewEffect.getTimelineOffset(), previewEffect.getDuration()));
            }
        }
    }

    private final void handleAddEffectResult(OperationResult operationResult) {
        if (operationResult != null) {
            Response actionResponse = operationResult.getActionResponse();
            if (actionResponse != null) {
                // An empty track id in the response means the effect was not added.
                if (((AddEffectResponse) actionResponse).getTrackId().length() == 0) {
                    NGToast.showText(CommonConst.sModuleContext, R.string.add_effect_not_support);
                }
            }
        }
    }

    public final void applyPreviewEffect(final StateEffect stateEffect) {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                // Bookkeeping from any earlier preview is dropped before the new one is recorded.
                VideoEffectViewModel.this.veTrackIndexList.clear();
                VideoEffectViewModel.this.effectIndexList.clear();
                ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
                long duration = projectInfo != null ? projectInfo.getDuration() : 0L;
                // Caps the preview length so that the preview offset plus the length does not pass
                // the project end. Example: project 5000, offset 4200, effect 1500 gives 800. With
                // no project loaded the limit is 0.
                long duration2 = videoEffectState.getPreviewOffsetTime() + stateEffect.getDuration() > duration ? duration - videoEffectState.getPreviewOffsetTime() : stateEffect.getDuration();
                try {
                    operationService.execute(new PreviewEffect(new MetaData("video_effect", stateEffect.getUnzipPath(), 0L, null, null, null), stateEffect.getStartTime(), duration2, stateEffect.getEffectId(), null, stateEffect.getName(), stateEffect.getReferenceId()));
                } catch (Exception e) {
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

    public final void clipEffect(ClipEffect clipEffect) {
        this.operationService.execute(clipEffect);
    }

    public final SparseArray<VerticalViewPager.SavedState> getPagerStates() {
        return this.pagerStates;
    }

    public final void moveEffect(MoveEffect moveEffect) {
        operationService.execute(moveEffect);
    }

    @Override
    public void onStart() {
        super.onStart();
        Predicate<OperationResult> predicate = new Predicate<OperationResult>() {
            @Override
            public boolean test(OperationResult operationResult) throws Throwable {
                return (((((((((((((((operationResult.getAction() instanceof AddEffect) || (operationResult.getAction() instanceof LoadProject)) || (operationResult.getAction() instanceof PreviewEffect)) || (operationResult.getAction() instanceof DeleteEffect)) || (operationResult.getAction() instanceof MoveEffect)) || (operationResult.getAction() instanceof ClipEffect)) || (operationResult.getAction() instanceof Redo)) || (operationResult.getAction() instanceof Undo)) || (operationResult.getAction() instanceof MoveVideo)) || (operationResult.getAction() instanceof AdjustVideo)) || (operationResult.getAction() instanceof DeleteVideo)) || (operationResult.getAction() instanceof SetTransition)) || (operationResult.getAction() instanceof AddVideo)) || (operationResult.getAction() instanceof CopyVideo)) || (operationResult.getAction() instanceof DeleteEpilogue)) || (operationResult.getAction() instanceof CopyEffect);
            }
        };
        // Only actions that can change the effect tracks or the preview reach the handler, and
        // they are delivered on the main thread.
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
                Response actionResponse = operationResult.getActionResponse();
                String str = null;
                // The track index stays -1 for actions whose response carries no effect position,
                // such as undo, redo, project loads and video edits.
                int i3 = -1;
                if ((actionResponse instanceof AddEffectResponse)) {
                    i3 = ((AddEffectResponse) actionResponse).getTrackPosition();
                    str = ((AddEffectResponse) actionResponse).getSegmentId();
                } else if ((actionResponse instanceof DeleteEffectResponse)) {
                    i3 = ((DeleteEffectResponse) actionResponse).getTrackIndex();
                } else if ((actionResponse instanceof MoveEffectResponse)) {
                    i3 = ((MoveEffectResponse) actionResponse).getTrackIndex();
                    str = ((MoveEffectResponse) actionResponse).getSegmentId();
                } else {
                    i3 = -1;
                }
                // Preview and copy results stop here. A preview does not change the tracks, and
                // copy results already update the state with their own track index in
                // handleCopyEffectResponse.
                if ((operationResult.getAction() instanceof PreviewEffect) || (operationResult.getAction() instanceof CopyEffect)) {
                    return;
                }
                VideoEffectViewModel.this.handleEffectChange(i3, operationResult, str);
            }
        });
        addDisposable(_subscribe);
        // Seek and play-progress events are not moved to the main thread, which is why the
        // timestamp field is volatile.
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

    public final void setSelectVideoEffect(final SegmentInfo segmentInfo) {
        setState(new Function1<VideoEffectState, VideoEffectState>() {
            @Override
            public VideoEffectState invoke(VideoEffectState videoEffectState) {
                return videoEffectState.copy(null, null, null, 0, segmentInfo, null, 0);
            }
        });
    }


    public final void setUpPreviewTime(final long j) {
        setState(new Function1<VideoEffectState, VideoEffectState>() {
            @Override
            public VideoEffectState invoke(VideoEffectState videoEffectState) {
                return videoEffectState.copy(null, null, null, j, null, null, 0);
            }
        });
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long j) {
        this.timestamp = j;
    }

    public final void pause() {
        this.operationService.pause();
    }

    public final void updateSelectedIndex(final int i2) {
        new Integer(i2);
        setState(new Function1<VideoEffectState, VideoEffectState>() {
            @Override
            public final VideoEffectState invoke(VideoEffectState videoEffectState) {
                return videoEffectState.copy(null, null, null, 0, null, null, i2);
            }
        });
    }

    public final void tryApplyAddEffect(final StateEffect effect) {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                videoEffectState.getPreviewEffect();
                StateEffect stateEffect = effect;
                // Only an effect with status 3 is added. Whatever the status, the code below still
                // seeks to the effect's start.
                if ((stateEffect != null && stateEffect.getStatus() == 3)) {
                    StateEffect stateEffect2 = stateEffect;
                    // This writes to the current state object in place rather than through
                    // setState.
                    videoEffectState.setPreviewOffsetTime(effect.getStartTime());
                    HashMap hashMap = new HashMap();
                    hashMap.put("special_effect_id", stateEffect2.getEffectId());
                    hashMap.put("special_effect", stateEffect2.getName());
                    String category = stateEffect2.getCategory();
                    if (category == null) {
                        category = "";
                    }
                    hashMap.put("special_effect_category", category);
                    String categoryId = stateEffect2.getCategoryId();
                    hashMap.put("special_effect_category_id", categoryId != null ? categoryId : "");
                    ReportManager.INSTANCE.onEvent("click_special_effect_tick", hashMap);
                    OperationService operationService = VideoEffectViewModel.this.operationService;
                    MetaData metaData = new MetaData("video_effect", stateEffect2.getUnzipPath(), 0L, null, null, null);
                    String effectId = stateEffect2.getEffectId();
                    long startTime = effect.getStartTime();
                    long duration = stateEffect2.getDuration();
                    String name = stateEffect2.getName();
                    String categoryId2 = stateEffect2.getCategoryId();
                    String referenceId = stateEffect2.getReferenceId();
                    // Null category fields become empty strings, both in the report and in the
                    // AddEffect action.
                    if (categoryId2 == null) {
                        categoryId2 = "";
                    }
                    String category2 = stateEffect2.getCategory();
                    if (category2 == null) {
                        category2 = "";
                    }
                    operationService.execute(new AddEffect(metaData, startTime, duration, effectId, null, name, categoryId2, category2, referenceId));
                }
                VideoEffectViewModel.this.seekPreviewStatus(effect.getStartTime());
                return Unit.INSTANCE;
            }
        });
    }

    public final void seekPreviewStatus(final long startTime) {
        withState(new Function1<VideoEffectState, Unit>() {
            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                VideoEffectViewModel.this.operationService.seek(startTime, false, 0, false, false);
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

    public final void resetPreviewStatus(final long startTime) {
        withState(new Function1<VideoEffectState, Unit>() {

            @Override
            public final Unit invoke(VideoEffectState videoEffectState) {
                operationService.seek(startTime, false, 0, false, false);
                setState(new Function1<VideoEffectState, VideoEffectState>() {
                    @Override
                    public VideoEffectState invoke(VideoEffectState videoEffectState) {
                        return videoEffectState.copy("", null, null, startTime, null, null, 0);
                    }
                });
                return Unit.INSTANCE;
            }
        });
        // Cancels any recorded preview effects after the seek and state reset have been requested.
        getStoreOwner();
    }

    public final boolean shallShowVideoEffectPanel() {
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        List<SegmentInfo> segmentsWithType = projectInfo != null ? projectInfo.getSegmentsWithType("effect") : null;
        // Returns true when there is no project or it has no effect segments.
        return segmentsWithType == null || segmentsWithType.isEmpty();
    }

    public final void canAddVideoEffect(Function0<Unit> function0) {
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        if (projectInfo != null) {
            Iterable<TrackInfo> tracks = projectInfo.getTracks();
            Collection arrayList = new ArrayList();
            for (TrackInfo trackInfo : tracks) {
                if (ParamaterV.areEqual(trackInfo.getType(), "effect")) {
                    arrayList.add(trackInfo);
                }
            }
            // The effect may be added when no effect track exists yet, or when a 100-long slot is
            // free at the play head. The seed {-1, 0, 0} keeps iArr[0] negative until a slot is
            // found. With no project loaded the callback is never invoked and no toast is shown.
            if (((List) arrayList).isEmpty() || calcTrackAndSegmentPosition(projectInfo, operationService.getPlayHead(), 100, new int[]{-1, 0, 0})) {
                function0.invoke();
            } else if (projectInfo.getDuration() - operationService.getPlayHead() < 100) {
                NGToast.showText(CommonConst.sModuleContext, R.string.add_effect_not_support);
            } else {
                NGToast.showText(CommonConst.sModuleContext, R.string.add_effect_already_exist);
            }
        }
    }

    private final void getStoreOwner() {
        // Nothing is sent when no preview was recorded. Clearing afterwards makes a repeated call
        // do nothing.
        if (!this.effectIndexList.isEmpty()) {
            operationService.execute(new CancelEffect(toIntArray(veTrackIndexList), toStringArray(effectIndexList)));

            veTrackIndexList.clear();
            effectIndexList.clear();
        }
    }

    /**
     * Cancels a single effect id, paired with the currently recorded track indices. The id list is
     * left empty afterwards.
     */
    private final void removeEffect(String str) {
        this.effectIndexList.clear();
        this.effectIndexList.add(str);
        operationService.execute(new CancelEffect(toIntArray(this.veTrackIndexList), toStringArray(this.effectIndexList)));

        this.effectIndexList.clear();
    }

    /**
     * Unboxes each element, so a null element throws NullPointerException.
     */
    public static final int[] toIntArray(Collection<Integer> collection) {
        int[] iArr = new int[collection.size()];
        Iterator<Integer> it = collection.iterator();
        int i2 = 0;
        while (it.hasNext()) {
            iArr[i2] = it.next().intValue();
            i2++;
        }
        return iArr;
    }

    public static final String[] toStringArray(Collection<String> collection) {
        String[] strArr = new String[collection.size()];
        Iterator<String> it = collection.iterator();
        int i2 = 0;
        while (it.hasNext()) {
            strArr[i2] = it.next();
            i2++;
        }
        return strArr;
    }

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
     * Looks for a free slot on an effect track; iArr receives track index, segment position and available length.
     */
    public final boolean calcTrackAndSegmentPosition(ProjectInfo projectInfo, long previewPos, long duration, int[] iArr) {
        long j = duration + previewPos;
        Iterable<TrackInfo> tracks = projectInfo.getTracks();
        Collection arrayList = new ArrayList();
        for (TrackInfo trackInfo : tracks) {
            if (ParamaterV.areEqual(trackInfo.getType(), "effect")) {
                arrayList.add(trackInfo);
            }
        }
        List list = (List) arrayList;
        int size = list.size();
        int i3 = 0;
        while (true) {
            if (i3 >= size) {
                break;
            }
            List<SegmentInfo> segments = ((TrackInfo) list.get(i3)).getSegments();
            if (segments.isEmpty()) {
                if (fillTrackGap(projectInfo.getDuration(), previewPos, iArr, i3)) {
                    break;
                }
            } else {
                if (segments.size() != 1) {
                    int lastIndex = getLastIndex(segments);
                    int size2 = segments.size();
                    for (int i4 = 1; i4 < size2; i4++) {
                        Segment.TimeRange targetTimeRange = segments.get(i4 - 1).getTargetTimeRange();
                        Segment.TimeRange targetTimeRange2 = segments.get(i4).getTargetTimeRange();

                        if (checkPositionBetweenSegments(targetTimeRange, targetTimeRange2, i4, j, iArr, i3, previewPos, projectInfo.getDuration(), lastIndex)) {
                            // This break only leaves the loop over segment pairs; the iArr[0]
                            // check below is what stops the scan of further tracks.
                            break;
                        }
                    }
                } else {
                    SegmentInfo segmentInfo = segments.get(0);
                    if (checkPositionInSegment(segmentInfo.getTargetTimeRange(), j, iArr, i3, previewPos, projectInfo.getDuration())) {
                        break;
                    }
                }
            }
            if (iArr[0] >= 0) {
                break;
            }
            i3++;
        }
        return iArr[0] >= 0;
    }

    private final boolean fillTrackGap(long j2, long j3, int[] iArr, int i2) {
        // An empty track is usable only if more than 33 remains between the preview position and
        // the project end. Example: project 1000, preview 980 leaves 20, so the track is skipped.
        long j4 = j2 - j3;
        if (j4 <= 33) {
            return false;
        }
        iArr[0] = i2;
        iArr[1] = 0;
        if (iArr[2] > j4) {
            iArr[2] = (int) j4;
        }
        return true;
    }

    private final boolean checkPositionInSegment(Segment.TimeRange timeRange, long j2, int[] iArr, int i2, long j3, long j4) {
        long start = timeRange.getStart();
        long duration = timeRange.getDuration();
        // The window ends before the only segment starts, so the effect can go in front of it at
        // position 0.
        if (j2 < timeRange.getStart()) {
            iArr[0] = i2;
            iArr[1] = 0;
            return true;
        }
        if (timeRange.getStart() - j3 > 100) {
            iArr[0] = i2;
            iArr[1] = 0;
            iArr[2] = (int) (timeRange.getStart() - j3);
            return true;
        }
        long j5 = j4 - j3;
        // Placing after the segment needs the preview to start past the segment's end and more
        // than 100 left before the project ends. Example: project 2000, segment 0–500, preview 600
        // gives position 1 with 1400 available.
        if (j3 <= start + duration || j5 <= 100) {
            return false;
        }
        iArr[0] = i2;
        iArr[1] = 1;
        if (iArr[2] > j5) {
            iArr[2] = (int) j5;
        }
        return true;
    }

    private final boolean checkPositionBetweenSegments(Segment.TimeRange timeRange, Segment.TimeRange timeRange2, int i2, long j2, int[] iArr, int i3, long j3, long j4, int i4) {
        long start = timeRange.getStart();
        long duration = timeRange.getDuration();
        long start2 = timeRange2.getStart();
        long duration2 = timeRange2.getDuration();
        // The checks for room before the first segment only run for the first pair (i2 == 1), so
        // they are not repeated for every later pair on the track.
        if (i2 == 1 && j2 < timeRange.getStart()) {
            iArr[0] = i3;
            iArr[1] = 0;
            return true;
        }
        if (i2 == 1 && timeRange.getStart() - j3 > 100) {
            iArr[0] = i3;
            iArr[1] = 0;
            iArr[2] = (int) (timeRange.getStart() - j3);
            return true;
        }
        long j5 = j3 - (start + duration);
        // This nested comparison is just j5 > 0: the preview must start strictly after the
        // previous segment ends. A preview that starts exactly at that end does not open a gap.
        boolean z = ((j5 > 0L ? 1 : (j5 == 0L ? 0 : -1)) == 0 ? 0 : (j5 <= 0L ? -1 : 1)) > 0;
        // The whole window ends before the next segment starts, so it fits between the pair
        // without touching iArr[2].
        if (z && j2 < start2) {
            iArr[0] = i3;
            iArr[1] = i2;
            return true;
        }
        if (z) {
            long j6 = start2 - j3;
            if (j6 > 100) {
                iArr[0] = i3;
                iArr[1] = i2;
                if (iArr[2] > j6) {
                    iArr[2] = (int) j6;
                }
                return true;
            }
        }
        long j7 = j4 - j3;
        // Room after the last segment is only tested on the final pair (i2 == lastIndex). It also
        // needs the preview to start after that segment's end and more than 100 left before the
        // project ends; the insert position is then i2 + 1.
        if (i2 != i4 || start2 + duration2 >= j3 || j7 <= 100) {
            return false;
        }
        iArr[0] = i3;
        iArr[1] = i2 + 1;
        if (iArr[2] > j7) {
            iArr[2] = (int) j7;
        }
        return true;
    }

    /**
     * Returns -1 for an empty list. It is only called here with at least two segments.
     */
    public static final <T> int getLastIndex(List<? extends T> list) {
        return list.size() - 1;
    }


}
