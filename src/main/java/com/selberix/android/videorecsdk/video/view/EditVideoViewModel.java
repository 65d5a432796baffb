/*
 * Keeps the video-editing screen's playback position, selected segment index and mute flag, and
 * pushes them into an EditVideoViewState through setState so observers on the state stream see
 * each change. Most editing commands (copy, split, delete, freeze, animation, volume, epilogue)
 * read the current state, pick the segment list from the state or fall back to the last list
 * passed to updateState, and hand an action object to the OperationService. onStart subscribes to
 * the service's seek and play-progress streams, and those callbacks keep playTimestamp and
 * curIndex current. setOperationService must therefore run before onStart and before any command.
 */
package com.selberix.android.videorecsdk.video.view;

import android.util.Log;
import android.util.SparseArray;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.libeffect.data.Size;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.StashResult;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.audio.AdjustVideoVolume;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.action.video.AddEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.CopyVideo;
import com.selberix.android.videorecsdk.operation.action.video.DeleteEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.DeleteVideo;
import com.selberix.android.videorecsdk.operation.action.video.FreezeVideo;
import com.selberix.android.videorecsdk.operation.action.video.SetVideoAnim;
import com.selberix.android.videorecsdk.operation.action.video.SplitVideo;
import com.selberix.android.videorecsdk.operation.api.BeatInfo;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.api.VideoInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.disposables.Disposable;
import io.reactivex.rxjava3.aligame.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditVideoViewModel extends JediViewModel<EditVideoViewState> {
    public OperationService operationService;
    /**
     * Both caches are emptied together by recordAdjustSpeed.
     */
    private final SparseArray<List<StashResult>> stashResultCache = new SparseArray<>();
    private final ArrayList<Integer> recentIndexes = new ArrayList<>();

    /**
     * Last position reported by a seek response or a play-progress tick. Copy, delete and split
     * all use it as the position they act at.
     */
    private int playTimestamp;

    /**
     * Index of the selected segment, set by seek responses, setCurIndex and selectVideoSegment.
     * Every copy of the state takes its index from here. Copy and delete do nothing beyond a toast
     * or an early return when it is negative.
     */
    private int curIndex;
    /**
     * Fallback segment list from updateState, used whenever the state's own segment list is null.
     */
    private List<SegmentInfo> segmentInfoList;

    /**
     * Passed as the last argument of every state copy, so any setState here keeps the current mute
     * flag.
     */
    private boolean muteOriginalState;

    private void moveIndexToEnd(int index) {
        recentIndexes.remove(index);
        recentIndexes.add(index);
    }

    /**
     * 处理 seek 事件
     *
     * @param timestamp
     * @param index
     */
    private void updatePlayPosition(int timestamp, int index) {
        // Called from the seek subscription in onStart. A seek can land in another segment, so
        // both timestamp and index are stored before the state is published.
        playTimestamp = timestamp;
        curIndex = index;
        Log.d("getCurIndex", "Set->" + curIndex + ",playTimestamp:" + playTimestamp);
        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                return editVideoViewState.copy(timestamp, index, null, null, null, null, false, 0, null, null, muteOriginalState);
            }
        });
    }

    /**
     * 仅更新时间戳
     *
     * @param timestamp
     */
    private void updatePlayTimestamp(int timestamp) {
        // Called on every play-progress tick from onStart. Progress carries no segment index, so
        // only the timestamp field changes.
        playTimestamp = timestamp;
        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                // The state's index is taken from the curIndex field, which keeps the last sought
                // or selected value.
                return editVideoViewState.copy(timestamp, curIndex, null, null, null, null, false, 0, null, null, muteOriginalState);
            }
        });
    }

    public final void changeOriginalVoiceVolume(float volume) {
        withState(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState state) {
                List<SegmentInfo> segmentList = state.getSegmentList();
                if (segmentList == null) {
                    segmentList = segmentInfoList;
                }
                // Guards the get below. An index of -1 or one past the last segment leaves the
                // volume untouched.
                if (curIndex < 0 || curIndex >= segmentList.size()) {
                    return Unit.INSTANCE;
                }
                SegmentInfo segmentInfo = segmentList.get(curIndex);
                if (segmentInfo != null) {
                    // The volume is saved per track id and segment id in preferences, then the
                    // same value is applied through executeWithoutRecord.
                    SharedPreferenceUtils.saveVideoVolume(ScreenRecorderFacade.getInstance().getActivity(), segmentInfo.getTrackId(), segmentInfo.getId(), volume);
                    operationService.executeWithoutRecord(new AdjustVideoVolume(segmentInfo.getTrackId(), segmentInfo.getId(), volume));
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final void addVideoAnim(int action, int animType, String animId, String animName, String path, long duration) {
        // The animation targets the segment that is selected when this is called, read through
        // getCurIndex.
        final int index = getCurIndex();
        operationService.executeWithUI(new SetVideoAnim(action, index, animType, animId, animName, path, duration));
    }

    public final void enqueueAction(Function0 action) {
    }

    public final void rotate() {
    }

    public final void reverse() {
    }

    public final void cancelEnhance() {
    }

    public final void pauseVideo() {
        operationService.pause();
    }

    public final void recordAdjustSpeed() {
        // Speed changes clear both the stash cache and the recent-index list in one step.
        stashResultCache.clear();
        recentIndexes.clear();
    }

    public final void callCopy() {
        operationService.pause();
        withState(new Function1<EditVideoViewState, Unit>() {

            @Override
            public Unit invoke(EditVideoViewState state) {
                if (curIndex < 0) {
                    // A negative index means nothing is selected, so a toast is shown instead of
                    // copying.
                    NGToast.showText(CommonConst.sModuleContext, R.string.cannot_copy);
                } else {
                    List<SegmentInfo> segmentList = state.getSegmentList();
                    if (segmentList == null) {
                        segmentList = segmentInfoList;
                    }
                    // The copy is identified by the selected segment's track id and segment id,
                    // and placed at playTimestamp.
                    operationService.executeWithUI(new CopyVideo(segmentList.get(curIndex).getTrackId(), segmentList.get(curIndex).getId(), playTimestamp, null));
                }
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public EditVideoViewState defaultState() {
        // Starts at timestamp 0, index 0, no segment list and mute off.
        return new EditVideoViewState(0, 0, null, null, null, null, false, 0, null, null, false);
    }

    public List<SegmentInfo> getSegmentInfoList() {
        return segmentInfoList;
    }

    public final void updateState(List<SegmentInfo> segmentList) {
        // Stored first so that commands still have a list while the state's own list is null.
        segmentInfoList = segmentList;
        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                return editVideoViewState.copy(0, curIndex, segmentList, null, null, null, false, 0, null, null, muteOriginalState);
            }
        });
    }

    public final void delete() {
        Function1 function1 = new Function1<EditVideoViewState, Unit>() {

            @Override
            public Unit invoke(EditVideoViewState state) {
                // Nothing happens when no segment is selected.
                if (curIndex >= 0) {
                    List<SegmentInfo> segmentList = state.getSegmentList();
                    if (segmentList == null) {
                        segmentList = segmentInfoList;
                    }
                    // deleteEpilogue reports the click and issues DeleteEpilogue.
                    if (Intrinsics.areEqual(segmentList.get(curIndex).getMetaType(), "tail_leader")) {
                        deleteEpilogue();
                    } else if (segmentList.size() <= 1) {
                        NGToast.showText(CommonConst.sModuleContext, R.string.keep_one_video);
                    } else {
                        // DeleteVideo gets the play position and the segment's meta type, not its
                        // index or id.
                        operationService.executeWithUI(new DeleteVideo(playTimestamp, null, null, segmentList.get(curIndex).getMetaType()));
                    }
                }
                return Unit.INSTANCE;
            }
        };
        withState(function1);
    }

    public final void divider() {
        // Playback is paused before the split position is checked, and that position comes from
        // playTimestamp.
        operationService.pause();
        withState(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState state) {
                List<SegmentInfo> segmentList = state.getSegmentList();
                if (segmentList == null) {
                    segmentList = segmentInfoList;
                }
                // Returns without a toast when there is no list or the index is outside the field
                // list.
                if (state == null || !(segmentList != null) || curIndex < 0 || curIndex >= segmentInfoList.size()) {
                    return Unit.INSTANCE;
                }
                // Example: a segment starting at 1000 with duration 2000. A split at 1020 is
                // rejected (20 < 33), one at 2980 is rejected (3000 - 2980 = 20), and one at 1500
                // goes ahead.
                Segment.TimeRange targetTimeRange = segmentInfoList.get(curIndex).getTargetTimeRange();
                // both parts of the split must be at least 33 ms long
                if (playTimestamp - targetTimeRange.getStart() < 33 || targetTimeRange.getStart() + targetTimeRange.getDuration() - playTimestamp < 33) {
                    NGToast.showText(CommonConst.sModuleContext, R.string.cannot_split);
                } else {
                    // SplitVideo gets only the play position; the position alone marks where the
                    // split happens.
                    operationService.executeWithUI(new SplitVideo(null, null, playTimestamp, null));
                }
                return Unit.INSTANCE;
            }
        });
    }

    public final void enhanceVoice() {
        hideEnhanceTips();
    }

    public final void freeze() {
        getOperationService().executeWithUI(new FreezeVideo());
    }

    /**
     * Maps beat times of audio segments from source time to timeline time. Example: beat 5000,
     * source start 4000, speed 2 gives (5000 - 4000) / 2 = 500. This is within 0 to 3000 / 2 =
     * 1500 for a source duration of 3000, so with target start 10000 the result is 10500. Results
     * come in track and segment order and are not sorted. A missing project or track list gives an
     * empty list.
     */
    public final List<Long> getMusicBeats() {
        List<Long> beatList = new ArrayList<>();
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        if (projectInfo == null) {
            return beatList;
        }
        List<TrackInfo> trackList = projectInfo.getTracks();
        if (trackList == null) {
            return beatList;
        }
        for (TrackInfo trackInfo : trackList) {
            // Only tracks whose type is exactly "audio" contribute beats.
            if (trackInfo.getType().equals("audio")) {
                List<SegmentInfo> segmentList = trackInfo.getSegments();
                for (SegmentInfo segmentInfo : segmentList) {
                    BeatInfo beatInfo = segmentInfo.getBeatInfo();
                    if (beatInfo != null && beatInfo.getMergedBeats() != null) {
                        List<Long> beats = beatInfo.getMergedBeats();
                        for (long beat : beats) {
                            long calculateBeat = (long) ((beat - segmentInfo.getSourceTimeRange().getStart()) / segmentInfo.getSpeed());
                            // Beats before the source start or past the segment's sped-up length
                            // are dropped.
                            if (calculateBeat >= 0 && calculateBeat <= (long) (segmentInfo.getSourceTimeRange().getDuration() / segmentInfo.getSpeed())) {
                                beatList.add(calculateBeat + segmentInfo.getTargetTimeRange().getStart());
                            }
                        }
                    }
                }

            }
        }
        return beatList;
    }

    public final OperationService getOperationService() {
        return this.operationService;
    }

    /**
     * The callback is invoked only when getVideoInfo finds a video; otherwise it is never called.
     */
    public final void getVideoSize(int index, Function1<? super Size, String> callback) {
        VideoInfo videoInfo = getVideoInfo(index);
        if (videoInfo != null) {
            callback.invoke(new Size(videoInfo.getWidth(), videoInfo.getHeight()));

        }
    }

    public final void hideEnhanceTips() {
    }

    public final void indexSeekTo(int index, int timestamp) {
        operationService.indexSeek(index, timestamp);
    }

    public final void lockIndex(int index) {
        operationService.lockIndex(index);
    }

    /**
     * 手动停止录制
     */
    public final void manualEndRecord() {
        operationService.record();
    }

    public final void manualPanelShow(boolean isPause) {
    }

    /**
     * Both seekTo overloads do nothing while no OperationService has been set, and pass the same
     * ongoing-seek flag and trailing booleans.
     */
    public final void seekTo(long timestamp, boolean autoPlay) {
        if (operationService != null) {
            operationService.seek(timestamp, autoPlay, Seek.SEEK_FLAG_ONGOING, true, false);
        }
    }

    /**
     * Same as the two-argument form with autoPlay fixed to true.
     */
    public final void seekTo(long timestamp) {
        if (this.operationService != null) {
            this.operationService.seek(timestamp, true, Seek.SEEK_FLAG_ONGOING, true, false);
        }
    }

    /**
     * Publishes the docker and panel type together with the current index and mute flag.
     */
    public final void setDockerAndPanelType(DockerType docker, PanelType panelType) {

        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                return editVideoViewState.copy(0, curIndex, null, docker, panelType, null, false, 0, null, null, muteOriginalState);
            }
        });
    }

    public final void setOperationService(OperationService operationService) {
        this.operationService = operationService;
    }

    /**
     * 选效果
     *
     * @param stateEffect
     */
    public final void setPreSelectedTransition(StateEffect stateEffect) {
        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                // A null effect or a null effect id is recorded as the id "none". setTransition
                // compares against this value.
                String hitString = "none";
                if (stateEffect != null && stateEffect.getEffectId() != null) {
                    hitString = stateEffect.getEffectId();
                }
                return editVideoViewState.copy(0, curIndex, null, null, null, null, false, 0, hitString, stateEffect, muteOriginalState);
            }
        });
    }

    public final void setSpeed(float speed) {
    }

    public final void tryShowEnhanceTips() {
    }

    /**
     * Releases whatever lockIndex locked in the OperationService.
     */
    public final void unlockIndex() {
        operationService.unlockIndex();
    }

    /**
     * Changes only the field and publishes nothing. The new index reaches observers on the next
     * setState from any method here.
     */
    public void setCurIndex(int index) {
        curIndex = index;
    }

    /**
     * 禁音设置
     *
     * @param mute
     */
    public final void setMuteOriginalState(boolean mute) {
        // The field is set before setState because the copy reads muteOriginalState, not the
        // argument.
        muteOriginalState = mute;
        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                return editVideoViewState.copy(0, curIndex, null, null, null, null, false, 0, null, null, muteOriginalState);
            }
        });
    }

    /**
     * 禁音设置
     *
     * @return 返回是否静音
     */
    public final boolean getMuteOriginalState() {
        return muteOriginalState;
    }

    public final void selectVideoSegment(int index) {
        // Unlike setCurIndex, this also publishes the state so subscribers learn of the new
        // selection at once.
        curIndex = index;
        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                return editVideoViewState.copy(0, curIndex, null, null, null, null, false, 0, null, null, muteOriginalState);
            }
        });
    }

    /**
     * Each subscribe method registers a main-thread observer on the state stream and hands the
     * disposable to addDisposable. This one calls func on every state change without passing
     * anything, and the returned Boolean is ignored.
     */
    public void subscrible(Function0<Boolean> func) {
        Disposable subscribe = getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EditVideoViewState>() {
            @Override
            public void accept(EditVideoViewState editVideoViewState) throws Throwable {
                func.invoke();
            }
        });
        addDisposable(subscribe);
    }

    /**
     * Passes the current index and segment list of each new state to func.
     */
    public void subsrible(Function2<Integer, List<SegmentInfo>, Boolean> func) {
        Disposable subscribe = getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EditVideoViewState>() {
            @Override
            public void accept(EditVideoViewState editVideoViewState) throws Throwable {
                func.invoke(editVideoViewState.getCurrentIndex(), editVideoViewState.getSegmentList());
            }
        });
        addDisposable(subscribe);
    }

    /**
     * Calls func with true on every state change, whatever the state holds.
     */
    public void subscribleBB(Function1<Boolean, Boolean> func) {
        Disposable subscribe = getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EditVideoViewState>() {
            @Override
            public void accept(EditVideoViewState editVideoViewState) throws Throwable {
                func.invoke(true);
            }
        });
        addDisposable(subscribe);
    }

    /**
     * Passes the enhance state value of each new state to func.
     */
    public void subscrible1(Function1<Integer, Boolean> func) {
        Disposable subscribe = getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EditVideoViewState>() {
            @Override
            public void accept(EditVideoViewState editVideoViewState) throws Throwable {
                func.invoke(editVideoViewState.getEnhanceState());
            }
        });
        addDisposable(subscribe);
    }

    /**
     * Passes the transition segment of each new state to func, which may be null after
     * setTransitionSegment(null).
     */
    public void subscribleTransition(Function1<SegmentInfo, Boolean> func) {
        Disposable subscribe = getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EditVideoViewState>() {
            @Override
            public void accept(EditVideoViewState editVideoViewState) throws Throwable {
                func.invoke(editVideoViewState.getTransitionSegment());
            }
        });
        addDisposable(subscribe);
    }

    /**
     * stateEffect must not be null because its id is read before any check. Example: with "none"
     * pre-selected, choosing an effect with id "none" does nothing unless updateAll is true;
     * choosing any other id records it as pre-selected and applies it.
     */
    public final void setTransition(final SegmentInfo segmentInfo, final StateEffect stateEffect, final boolean updateAll) {
        withState(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState editVideoViewState) {
                if (!Intrinsics.areEqual(stateEffect.getEffectId(), editVideoViewState.getPreSelectedId()) ||
                        updateAll) {
                    setState(new Function1<EditVideoViewState, EditVideoViewState>() {
                        @Override
                        public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                            return editVideoViewState.copy(0, curIndex, null, null, null, null, false, 0, stateEffect.getEffectId(), stateEffect, muteOriginalState);
                        }
                    });

                    applyTransition(segmentInfo, stateEffect, updateAll);
                }
                return Unit.INSTANCE;
            }
        });
    }

    private final void applyTransition(SegmentInfo segmentInfo, StateEffect stateEffect, boolean updateAll) {

    }

    public final void setTransitionSegment(SegmentInfo segmentInfo) {
        if (segmentInfo == null) {
            // A null segment also resets the shared clicked-transition index to -1 before the
            // state is cleared.
            CommonConst.TRANSITION_CLICKED_INDEX = -1;
        }
        setState(new Function1<EditVideoViewState, EditVideoViewState>() {
            @Override
            public EditVideoViewState invoke(EditVideoViewState editVideoViewState) {
                return editVideoViewState.copy(0, curIndex, null, null, null, segmentInfo, false, 0, null, null, muteOriginalState);
            }
        });
    }

    public final void addEpilogue() {
        // Uses plain execute rather than executeWithUI, with zero for both constructor arguments.
        operationService.execute(new AddEpilogue(0, 0));
    }

    private final void deleteEpilogue() {
        HashMap<String, String> map = new HashMap<>();
        map.put("click", "delete");
        // The click is reported as event "click_end" with click=delete before DeleteEpilogue is
        // issued.
        ReportManager.INSTANCE.onEvent("click_end", map);
        withState(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState editVideoViewState) {
                operationService.execute(new DeleteEpilogue());
                return Unit.INSTANCE;
            }
        });
    }

    public int getPlayTimestamp() {
        return playTimestamp;
    }

    public int getCurIndex() {
        return curIndex;
    }

    /**
     * Returns null when there is no project, no video track or no segment list, or when index is
     * negative or not less than the segment count.
     */
    public static VideoInfo getVideoInfo(int index) {
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        if (projectInfo == null) {
            return null;
        }
        TrackInfo videoTrack = projectInfo.getVideoTrack();
        if (videoTrack == null) {
            return null;
        }
        List<SegmentInfo> segmentList = videoTrack.getSegments();
        if (segmentList == null || index < 0 || segmentList.size() <= index) {
            return null;
        }
        return segmentList.get(index).getVideoInfo();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Seek responses carry both a timestamp and the current video index. The long timestamp is
        // narrowed to int before storing.
        Disposable seekDisposable = operationService.seekObservable().subscribe(new Consumer<SeekResponse>() {

            public void accept(SeekResponse seekResponse) {
                updatePlayPosition((int) seekResponse.getTimestamp(), seekResponse.getCurrVideoIndex());
            }
        });
        addDisposable(seekDisposable);

        Disposable progressDisposable = operationService.playProgressObservable().subscribe(new Consumer<PlayProgress>() {
            @Override
            public void accept(PlayProgress playProgress) throws Throwable {
                Log.d("getCurIndex", "playProgress->");

                // Progress ticks update only the timestamp, so the selected index stays as the
                // last seek or selection left it.
                updatePlayTimestamp((int) playProgress.getTimestamp());
            }
        });
        addDisposable(progressDisposable);
    }

}
