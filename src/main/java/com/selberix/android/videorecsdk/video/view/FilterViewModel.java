/*
 * Tracks the filter of the video segment being played and publishes it as a FilterEvent inside
 * FilterState. onStart subscribes to three OperationService streams. Operation results rebuild the
 * event from the project carried in the result. Seek and play-progress updates write the playing
 * segment index into the state and, when that index changes, rebuild the event from the segment
 * that ProjectUtil returns, with forceUpdate true. The volatile field currentVideoIndex links the
 * streams: the seek and progress callbacks write it, and the operation-result callback reads it to
 * choose the segment. Static getVideoSegment helpers find a segment by position or by id.
 */
package com.selberix.android.videorecsdk.video.view;

import android.content.Context;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.api.FilterInfo;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import kotlin.jvm.internal.Intrinsics;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.disposables.Disposable;
import io.reactivex.rxjava3.aligame.functions.Consumer;

import java.util.List;

public class FilterViewModel extends JediViewModel<FilterState> {
    public Context context;

    private OperationService operationService;
    private EffectDBManager effectDBManager;
    //当前片段下标
    private volatile int currentVideoIndex;

    public FilterViewModel(OperationService operationService, EffectDBManager effectDBManager) {
        this.effectDBManager = effectDBManager;
        this.operationService = operationService;
    }


    @Override
    protected FilterState defaultState() {
        return new FilterState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 操作行为监听，当有操作时，更新所有的操作状态
        Disposable subscribe = operationService.actionObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OperationResult>() {
            // This stream alone is observed on the Android main thread; the seek and progress
            // subscriptions below add no observeOn, so they run on the thread their streams emit
            // on.
            @Override
            public final void accept(OperationResult operationResult) {
                // Looks up the segment at the index last written by the seek or progress handlers.
                // The result is null when the project is null or the index is out of range, and
                // the fallbacks below cover that case.
                final SegmentInfo segment = getVideoSegment(operationResult.getProjectInfo(), currentVideoIndex);
                String segmentType = segment == null ? null : segment.getType();
                // Falls back to "tail_leader" when there is no segment or the segment has no type;
                // for example, index 5 in a project of three segments.
                if (segmentType == null) {
                    segmentType = "tail_leader";
                }
                // Stays "none" when there is no segment, the segment has no FilterInfo, or its
                // filter id is null.
                String effectId = "none";
                //要设置进度的滤镜ID
                if (segment != null) {
                    FilterInfo info = segment.getFilterInfo();
                    if (info != null && info.getFilterId() != null) {
                        effectId = info.getFilterId();
                    }
                }
                //更新进度值，无滤镜时默认 100
                float strength = 1.0F;
                // Without a FilterInfo the strength stays at 1.0, which becomes 100 below.
                if (segment != null && segment.getFilterInfo() != null) {
                    strength = segment.getFilterInfo().getStrength();
                }
                // The cast truncates, so a stored strength of 0.755 gives 75.5 and then 75.
                final int finalStrength = (int) (strength * 100);
                // Copied into final locals so that the local class below can capture them.
                final String finalEffectId = effectId;
                final String finalSegmentType = segmentType;
                final class SetFilterEvent implements Function1<FilterState, FilterState> {
                    @Override
                    public final FilterState invoke(FilterState filterState) {
                        // The new state carries only the event, with forceUpdate false; the
                        // request list is null and the index is 0.
                        return filterState.copy(null, 0, new FilterEvent(finalSegmentType, finalEffectId, finalStrength, segment == null ? null : segment.getFilterInfo(), false));
                    }
                }

                //滤镜操作
                setState(new SetFilterEvent());
            }
        });
        addDisposable(subscribe);
        // 播放器播放中的片段小标
        Disposable seekDisposable = operationService.seekObservable().subscribe(new Consumer<SeekResponse>() {
            @Override
            public final void accept(SeekResponse seekResponse) {
                // Keeps the existing event and records the index reported by the seek.
                final class UpdateVideoIndexFromSeek implements Function1<FilterState, FilterState> {
                    @Override
                    public final FilterState invoke(FilterState filterState) {
                        return filterState.copy(null, seekResponse.getCurrVideoIndex(), filterState.getEvent());
                    }

                }

                setState(new UpdateVideoIndexFromSeek());
                // Runs after the index reducer is handed to setState; when the index differs from
                // the last one, it posts a second reducer carrying a fresh event.
                updateCurrentVideoIndex(seekResponse.getCurrVideoIndex());
            }
        });
        addDisposable(seekDisposable);

        Disposable progressDisposable = operationService.playProgressObservable().subscribe(new Consumer<PlayProgress>() {
            @Override
            public final void accept(PlayProgress playProgress) {
               final class UpdateVideoIndexFromProgress implements Function1<FilterState, FilterState> {
                    @Override
                    public final FilterState invoke(FilterState filterState) {
                        // Same as the seek path: keeps the event and takes the segment index from
                        // the progress update.
                        return filterState.copy(null, playProgress.getCurrVideoIndex(), filterState.getEvent());
                    }

                }

                setState(new UpdateVideoIndexFromProgress());
                // Progress fires repeatedly, so the change check inside this method decides
                // whether an event is rebuilt.
                updateCurrentVideoIndex(playProgress.getCurrVideoIndex());
            }
        });
        addDisposable(progressDisposable);
    }

    /**
     * 更新当前视频的片段下标
     *
     * @param index 片段下标
     */
    private void updateCurrentVideoIndex(int index) {
        // Acts only when the index changes; for example, progress reporting 2, 2, 2 after 1
        // produces one event. The field starts at 0, so a first report of index 0 produces no
        // event.
        if (currentVideoIndex != index) {
            this.currentVideoIndex = index;
            // The segment comes from the ProjectUtil singleton here, not from an operation
            // result's project as in the action handler.
            final SegmentInfo segment = ProjectUtil.INSTANCE.getVideoSegment(index);
            String segmentType = segment == null ? null : segment.getType();
            if (segmentType == null) {
                segmentType = "tail_leader";
            }

            String effectId = "none";
            //要设置进度的滤镜ID
            if (segment != null) {
                FilterInfo info = segment.getFilterInfo();
                if (info != null && info.getFilterId() != null) {
                    effectId = info.getFilterId();
                }
            }
            //更新进度值，无滤镜时默认 100
            float strength = 1.0F;
            if (segment != null && segment.getFilterInfo() != null) {
                strength = segment.getFilterInfo().getStrength();
            }
            final String finalEffectId = effectId;
            final String finalSegmentType = segmentType;
            // Receives the strength through its constructor, while the id and type are captured
            // from the final locals.
            class SetSegmentFilterEvent implements Function1<FilterState, FilterState> {

                private int strengthValue;

                SetSegmentFilterEvent(int strength) {
                    this.strengthValue = strength;
                }

                @Override
                public final FilterState invoke(FilterState filterState) {
                    // forceUpdate is true here, which marks segment-switch events apart from
                    // operation-result events.
                    return filterState.copy(null, 0, (new FilterEvent(finalSegmentType, finalEffectId, strengthValue, segment == null ? null : segment.getFilterInfo(), true)));
                }
            }
            // Converts the float strength to a percentage, for example 0.5 to 50, with truncation
            // of any fraction.
            setState(new SetSegmentFilterEvent((int) (strength * 100)));
        }
    }


    /**
     * 滤镜强度改变时
     *
     * @param strength 滤镜强度
     */
    public final void onFilterStrengthChanged(final int strength) {
        class ReadFilterInfo implements Function1<FilterState, Unit> {
            @Override
            public final Unit invoke(FilterState filterVideoViewState) {
                filterVideoViewState.getEvent().getFilterInfo();
                return Unit.INSTANCE;
            }
        }
        withState(new ReadFilterInfo());

    }

    public final void onFilterStrengthFreezed() {
        operationService.record();
        class CheckFilterId implements Function1<FilterState, Unit> {
            @Override
            public final Unit invoke(FilterState filterVideoViewState) {
                final String id = filterVideoViewState.getEvent().getId();
                if (!TextUtils.isEmpty(id)) {
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            }
        }
        withState(new CheckFilterId());

    }


    /**
     * 拿到对应的片段。提供给以下逻辑进行便捷调用。
     *
     * @param vesdkProject 工程实体
     * @param index        片段顺序。从0开始。
     */
    public static final SegmentInfo getVideoSegment(ProjectInfo vesdkProject, int index) {
        // Returns the segment at index when 0 <= index < size, and null otherwise or when the
        // project is null; with three segments, index 2 gives the third, while 3 or -1 give null.
        SegmentInfo segmentInfo = null;

        if (vesdkProject != null) {

            List<SegmentInfo> videoSegments = vesdkProject.getVideoTrack().getSegments();
            int size = videoSegments.size();

            // The ternary assigns segmentInfo as a side effect only when the index is in range;
            // the null comparison then decides the early return.
            if ((index < 0 ? null : size > index ? segmentInfo = videoSegments.get(index) : null) != null) {
                return segmentInfo;
            }
        }

        return segmentInfo;
    }

    /**
     * 拿到对应的片段。提供给以下逻辑进行便捷调用。
     *
     * @param vesdkProject 工程实体
     * @param segmentId    片段id。
     */
    public static final SegmentInfo getVideoSegment( ProjectInfo vesdkProject, String segmentId) {

        // Intrinsics.areEqual is a null-safe equals, so a null segmentId matches the first segment
        // whose id is also null.
        if (vesdkProject != null) {
            // Linear scan that returns the first segment whose id matches by Intrinsics.areEqual,
            // otherwise null.
            for (SegmentInfo item : vesdkProject.getVideoTrack().getSegments()) {
                if (Intrinsics.areEqual(item.getId(), segmentId)) {
                    return item;
                }
            }
            return null;
        }

        return null;
    }

    /**
     * 应用到所有的片段
     */
    public final void applyToAllVideo(final StateEffect filter, final Function0<Unit> onApplied) {
        class ApplyFilterToAll implements Function1<FilterState, Unit> {

            @Override
            public final Unit invoke(FilterState filterVideoViewState) {
                FilterInfo info = filterVideoViewState.getEvent().getFilterInfo();
                if (info == null) {
                    String unZipPath = filter != null ? filter.getUnzipPath() : null;
                    float strength = filter != null ? filter.getStrength() / 100.0F : 0f;
                    String id = filter != null ? filter.getName() : null;
                }

                // Runs on every call, whether or not the current event carries FilterInfo.
                onApplied.invoke();
                return Unit.INSTANCE;
            }
        }

        withState(new ApplyFilterToAll());
    }

}
