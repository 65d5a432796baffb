/*
 * Mirrors the result of each editing operation in the multi-track timeline UI and its view models.
 * updateOperation is the entry point: it caches the project duration, picks a handler by the
 * runtime type of the action that produced the result, and the handler reloads the video track
 * into MultiTrackLayout, pushes the segment list into EditVideoViewModel and may scroll, select or
 * seek. Unless a branch returns early, it then refreshes the audio and material line groups and
 * the track group's video duration. It also rebuilds the beat marks and waveform points that
 * TrackView draws. checkShowMaxDurationTip works from the duration cached by the most recent
 * updateOperation call, so it reflects the project as of that call.
 */
package com.selberix.android.videorecsdk.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.multitrack.FrameScroller;
import com.selberix.android.videorecsdk.multitrack.ScrollContainer;
import com.selberix.android.videorecsdk.multitrack.TrackConfig;
import com.selberix.android.videorecsdk.multitrack.TrackGroup;
import com.selberix.android.videorecsdk.multitrack.TrackLineGroup;
import com.selberix.android.videorecsdk.multitrack.TrackView;
import com.selberix.android.videorecsdk.multitrack.Triple;
import com.selberix.android.videorecsdk.operation.StashResult;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.audio.AddVideoResponse;
import com.selberix.android.videorecsdk.operation.action.audio.AdjustVideoVolume;
import com.selberix.android.videorecsdk.operation.action.audio.AdjustVolume;
import com.selberix.android.videorecsdk.operation.action.audio.ChangeAudioEffect;
import com.selberix.android.videorecsdk.operation.action.audio.MuteOriginal;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.project.Redo;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.operation.action.project.Undo;
import com.selberix.android.videorecsdk.operation.action.video.AddEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.AddVideo;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideo;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideoResponse;
import com.selberix.android.videorecsdk.operation.action.video.ApplySourceChangeAction;
import com.selberix.android.videorecsdk.operation.action.video.ClipVideo;
import com.selberix.android.videorecsdk.operation.action.video.CopyVideo;
import com.selberix.android.videorecsdk.operation.action.video.CopyVideoResponse;
import com.selberix.android.videorecsdk.operation.action.video.DeleteEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.DeleteVideo;
import com.selberix.android.videorecsdk.operation.action.video.FreezeVideoResponse;
import com.selberix.android.videorecsdk.operation.action.video.MoveVideo;
import com.selberix.android.videorecsdk.operation.action.video.SetTransition;
import com.selberix.android.videorecsdk.operation.action.video.SetVideoAnim;
import com.selberix.android.videorecsdk.operation.action.video.SplitVideo;
import com.selberix.android.videorecsdk.operation.action.videoanim.CancelVideoAnim;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.api.BeatInfo;
import com.selberix.android.videorecsdk.operation.api.FilterInfo;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.PictureAdjustInfo;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.api.VideoAnimInfo;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewState;
import com.selberix.android.videorecsdk.video.view.EpilogueViewModel;
import com.selberix.android.videorecsdk.video.view.MultiTrackLayout;
import com.selberix.android.videorecsdk.video.view.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Does not create any of the views or view models it drives; they are all injected. Its own
 * mutable state is only the cached duration and the tip flag.
 */
public class VideoTrackHolder {

    private final EditVideoViewModel editVideoViewModel;
    private final EpilogueViewModel epilogueViewModel;
    private final MultiTrackLayout multiTrackLayout;
    private final TrackGroup trackGroup;
    private final ScrollContainer scrollContainer;
    private final TrackLineGroup audioLineGroup;
    private final TrackView trackView;
    private final TrackLineGroup materialLineGroup;
    private final TextView maxDurationTip;
    private final FrameScroller frameScroller;
    private final Context context;
    /**
     * Last value passed to checkShowMaxDurationTip; it is written there and nowhere else in this
     * class.
     */
    private boolean maxDurationTipHidden;

    /**
     * Project duration copied from the ProjectInfo in updateOperation before dispatching;
     * checkShowMaxDurationTip compares it against 900 * 1000 in the same time unit the timeline
     * uses with getPxms.
     */
    private long duration;

    /**
     * Only stores the references; nothing is read, registered or laid out until updateOperation or
     * checkShowMaxDurationTip is called.
     */
    public VideoTrackHolder(EditVideoViewModel editVideoViewModel, EpilogueViewModel epilogueViewModel, MultiTrackLayout multiTrackLayout, TrackGroup trackGroup, ScrollContainer scrollContainer, TrackLineGroup audioLineGroup, TrackView trackView, TrackLineGroup materialLineGroup, TextView maxDurationTip, FrameScroller frameScroller, Context context) {
        this.editVideoViewModel = editVideoViewModel;
        this.epilogueViewModel = epilogueViewModel;
        this.multiTrackLayout = multiTrackLayout;
        this.trackGroup = trackGroup;
        this.scrollContainer = scrollContainer;
        this.audioLineGroup = audioLineGroup;
        this.trackView = trackView;
        this.materialLineGroup = materialLineGroup;
        this.maxDurationTip = maxDurationTip;
        this.frameScroller = frameScroller;
        this.context = context;
    }


    // 撤销或重做提示的文案资源
    private int getUndoRedoStringRes(boolean isUndo) {
        // Picks the string resource id for the undo or redo hint: true gives R.string.undo, false
        // gives R.string.redo.
        return isUndo ? R.string.undo : R.string.redo;
    }

    /**
     * An empty or null name, or the literal "none", is shown as the localized transition_none
     * text; any other name, e.g. "fade", is returned unchanged.
     */
    private String getTransitionLabel(String transitionName) {
        return (TextUtils.isEmpty(transitionName) || Intrinsics.areEqual(transitionName, "none")) ? context.getString(R.string.transition_none) : transitionName;
    }

    public static final String TAG = "VideoTrackHolder";

    /**
     * Turns the epilogue feature on in its view model; onDeleteEpilogue and the project load
     * branch turn it back off.
     */
    private void enableEpilogue() {
        this.epilogueViewModel.setEnable(true);
    }

    /**
     * Type 0 scrolls to the segment's start edge and rounds the pixel offset up, e.g. start 1005
     * with a px-per-time factor of 0.1 gives ceil(100.5) = 101. Type 1 scrolls to the end edge
     * (start + duration) and truncates, e.g. start 2000, duration 500, factor 0.1 gives 250. Any
     * other type does nothing.
     */
    private void scrollToTime(int type, long targetTimeStart, long duration) {
        if (type == 0) {
            scrollContainer.scrollTo((int) Math.ceil(targetTimeStart * TrackConfig.INSTANCE.getPxms()), 0, true);
        } else if (type == 1) {
            scrollContainer.scrollTo((int) ((targetTimeStart + duration) * TrackConfig.INSTANCE.getPxms()), 0, true);
        }
    }

    /**
     * Only effect type 0 refreshes the segment state here; other types leave the view model
     * untouched. Missing project, track or segments yield an empty list rather than null.
     */
    private void onAudioEffectChanged(final ChangeAudioEffect action, final OperationResult result) {
        if (action.getType() == 0) {
            List<SegmentInfo> segmentInfoList = result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null ? result.getProjectInfo().getVideoTrack().getSegments() : new ArrayList();
            editVideoViewModel.updateState(segmentInfoList);
        }
    }

    /**
     * Redo replays the recorded histories using the new state, hence the false flag.
     */
    private void onRedo(final Redo action) {
        applyStash(action.getHistories(), false);
    }

    /**
     * Undo replays the same histories but asks applyStash for the old state.
     */
    private void onUndo(final Undo action) {
        applyStash(action.getHistories(), true);
    }

    /**
     * Handles AdjustVideo with adjust type 1001. It refreshes the state and the timeline first, so
     * the segment lookup inside the state callback works on the adjusted list. It then moves the
     * playhead to the edge that was dragged. Side 0 goes to the new start; any other side goes to
     * one unit before the new end, so the position stays strictly below the range end.
     */
    private void onAdjustVideoResult(final AdjustVideoResponse response, final OperationResult result) {
        List<SegmentInfo> segmentInfos = result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null ? result.getProjectInfo().getVideoTrack().getSegments() : Collections.emptyList();
        editVideoViewModel.updateState(segmentInfos);
        reloadVideoTrack(result);
        this.editVideoViewModel.withStateInternal(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState state) {
                // Without project, track or segment data the callback just returns, and no seek
                // happens.
                if (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null) {
                    List<SegmentInfo> segments = result.getProjectInfo().getVideoTrack().getSegments();

                    SegmentInfo targetSegment = null;

                    // Finds the first segment whose id equals the response's segment id; if none
                    // matches, no seek or source change is issued.
                    for (SegmentInfo segment : segments) {
                        if (Intrinsics.areEqual(segment.getId(), response.getSegmentId())) {
                            targetSegment = segment;
                            break;
                        }
                    }

                    if (targetSegment != null) {
                        long newStart = targetSegment.getTargetTimeRange().getStart();
                        long newEnd = targetSegment.getTargetTimeRange().getEnd();

                        // Example: a range of 3000..8000 seeks to 3000 for side 0, or to 7999 for
                        // any other side.
                        if (response.getSide() == 0) {
                            VideoTrackHolder.this.editVideoViewModel.operationService.seek(newStart, false, Seek.SEEK_FLAG_ONGOING, false, false);
                            // The source change is issued after the seek and carries the same
                            // timestamp as the seek, and it goes through executeWithoutRecord.
                            VideoTrackHolder.this.editVideoViewModel.operationService.executeWithoutRecord(new ApplySourceChangeAction(newStart));
                        } else {
                            VideoTrackHolder.this.editVideoViewModel.operationService.seek(newEnd - 1, false, Seek.SEEK_FLAG_ONGOING, false, false);
                            VideoTrackHolder.this.editVideoViewModel.operationService.executeWithoutRecord(new ApplySourceChangeAction(newEnd - 1));
                        }
                    }
                }

                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Reloads the timeline, then sets the view model's segments again. When project data is
     * missing, the reload does nothing and the state receives an empty list.
     */
    private void onTrackUpdated(final OperationResult operationResult) {
        reloadVideoTrack(operationResult);
        List<SegmentInfo> segmentInfos = operationResult.getProjectInfo() != null && operationResult.getProjectInfo().getVideoTrack() != null && operationResult.getProjectInfo().getVideoTrack().getSegments() != null ? operationResult.getProjectInfo().getVideoTrack().getSegments() : Collections.emptyList();
        editVideoViewModel.updateState(segmentInfos);
    }

    private void applyStash(final List<StashResult> histories, boolean useOldState) {
    }

    /**
     * Clipping only refreshes the view model's segment list; the timeline layout is not
     * re-initialised here.
     */
    private void onClipVideo(OperationResult operationResult) {
        List<SegmentInfo> segmentInfos = operationResult.getProjectInfo() != null && operationResult.getProjectInfo().getVideoTrack() != null && operationResult.getProjectInfo().getVideoTrack().getSegments() != null ? operationResult.getProjectInfo().getVideoTrack().getSegments() : Collections.emptyList();
        editVideoViewModel.updateState(segmentInfos);
    }

    /**
     * Clears the selection before re-initialising the timeline from the result.
     */
    private void onSelectionReset(final OperationResult operationResult) {
        multiTrackLayout.resetSelected();
        reloadVideoTrack(operationResult);
    }

    /**
     * The frozen segment's index comes from a FreezeVideoResponse, or 0 when the response is of
     * any other type. The timeline scrolls to that segment's start and selects it through
     * handleVideoType. The video track must be non-null and the index must be within its segment
     * list.
     */
    private void onFreezeVideo(final OperationResult operationResult) {
        reloadVideoTrack(operationResult);
        Response response = operationResult.getActionResponse();
        final FreezeVideoResponse resp = response instanceof FreezeVideoResponse ? (FreezeVideoResponse) response : null;
        int freezeIndex = resp != null ? resp.getFreezeIndex() : 0;
        ProjectInfo projectInfo = operationResult.getProjectInfo();
        if (projectInfo != null) {
            SegmentInfo segmentInfo = projectInfo.getVideoTrack().getSegments().get(freezeIndex);
            scrollToTime(0, segmentInfo.getTargetTimeRange().getStart(), segmentInfo.getTargetTimeRange().getDuration());
            multiTrackLayout.handleVideoType(freezeIndex);
        }
    }

    /**
     * After the reload, the segment state and the transition icons are both refreshed from the
     * same segment list; a null video track is not tolerated here.
     */
    private void onSetTransition(final OperationResult operationResult) {
        reloadVideoTrack(operationResult);
        ProjectInfo projectInfo = operationResult.getProjectInfo();
        if (projectInfo != null) {
            TrackInfo videoTrack = projectInfo.getVideoTrack();
            editVideoViewModel.updateState(videoTrack.getSegments());
            multiTrackLayout.setTransitionIcon(videoTrack.getSegments());
        }

    }

    /**
     * Clears the selection before the reload, then scrolls to the start of the inserted segment.
     * That index comes from AddVideoResponse, or 0 otherwise. Unlike scrollToTime type 0, the
     * pixel offset is truncated, e.g. start 1005 with factor 0.1 gives 100.
     */
    private void onAddVideo(final OperationResult operationResult) {
        multiTrackLayout.resetSelected();
        reloadVideoTrack(operationResult);
        Response response = operationResult.getActionResponse();
        final AddVideoResponse resp = response instanceof AddVideoResponse ? (AddVideoResponse) response : null;
        int insertIndex = resp != null ? resp.getInsertIndex() : 0;
        ProjectInfo projectInfo = operationResult.getProjectInfo();
        if (projectInfo != null) {
            SegmentInfo segmentInfo = projectInfo.getVideoTrack().getSegments().get(insertIndex);
            scrollContainer.scrollTo((int) ((segmentInfo.getTargetTimeRange().getStart()) * TrackConfig.INSTANCE.getPxms()), 0, true);
        }
    }

    /**
     * Reloads the timeline at once, but posts the scroll and selection to the UI thread with zero
     * delay. They therefore run in a later UI-thread message, after this call returns. The target
     * position of the MoveVideo action indexes the reordered segment list.
     */
    private void onMoveVideo(final OperationResult operationResult) {
        reloadVideoTrack(operationResult);
        final Action action = operationResult.getAction();
        final MoveVideo moveVideoAction = action instanceof MoveVideo ? (MoveVideo) action : null;
        UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                if (moveVideoAction != null) {
                    ProjectInfo projectInfo = operationResult.getProjectInfo();
                    List<SegmentInfo> segments = null;
                    if (projectInfo != null && projectInfo.getVideoTrack() != null) {
                        segments = projectInfo.getVideoTrack().getSegments();
                    }
                    // A null or empty list scrolls to 0. A non-empty list requires the target
                    // position to be a valid index.
                    SegmentInfo targetSeg = segments != null && segments.size() > 0 ? segments.get(moveVideoAction.getTargetPosition()) : null;
                    scrollToTime(0, targetSeg != null && targetSeg.getTargetTimeRange() != null ? targetSeg.getTargetTimeRange().getStart() : 0, targetSeg != null && targetSeg.getTargetTimeRange() != null ? targetSeg.getTargetTimeRange().getDuration() : 0);
                    // The moved segment is reselected only while the layout's track type is 2.
                    if (multiTrackLayout.getTrackType() == 2) {
                        multiTrackLayout.handleVideoType(moveVideoAction.getTargetPosition());
                    }

                }

                return true;
            }
        });
        // Seeks again to the current play timestamp, so the unchanged playhead time is re-applied
        // against the reordered track.
        editVideoViewModel.withStateInternal(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState state) {

                editVideoViewModel.seekTo(editVideoViewModel.getPlayTimestamp());
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Also used for SplitVideo. It clears the selection and reloads, then records whether the
     * current index now points at the tail segment. The index is bounds-checked against the
     * state's segment list and then read from the result's list.
     */
    private void onDeleteVideo(final OperationResult result) {
        multiTrackLayout.resetSelected();
        reloadVideoTrack(result);
        editVideoViewModel.withStateInternal(new Function1<EditVideoViewState, Unit>() {
            @Override
            public Unit invoke(EditVideoViewState state) {
                if (state.getSegmentList() != null) {
                    if (state.getCurrentIndex() >= 0 && state.getCurrentIndex() < state.getSegmentList().size()) {
                        // Intrinsics.areEqual is null-safe, so a missing project, track or segment
                        // gives false. Only a segment type equal to "tail_leader" marks the
                        // current position as inside the epilogue.
                        epilogueViewModel.setCurrentInEpilogue(Intrinsics.areEqual(result.getProjectInfo()
                                != null && result.getProjectInfo().getVideoTrack() != null &&
                                result.getProjectInfo().getVideoTrack().getSegments() != null &&
                                result.getProjectInfo().getVideoTrack().getSegments().get(state.getCurrentIndex()) != null
                                ? result.getProjectInfo().getVideoTrack().getSegments().get(state.getCurrentIndex()).getType() : null
                                , "tail_leader"));
                        // The log line prints the segment's metaType, while the epilogue check
                        // above compares its type.
                        Log.i(TAG, "after delete this index is " + state.getCurrentIndex() + " this is Footer " + (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null && result.getProjectInfo().getVideoTrack().getSegments().get(state.getCurrentIndex()) != null ? result.getProjectInfo().getVideoTrack().getSegments().get(state.getCurrentIndex()).getMetaType() : null));
                    }

                    return Unit.INSTANCE;
                } else {
                    return Unit.INSTANCE;
                }
            }
        });
    }

    /**
     * Sets one mute icon per segment position, treating only a volume of exactly 0f as muted.
     * Example: volumes [1.0, 0, 0.5] give false, true, false for indexes 0, 1, 2. The overall
     * mute-original flag is recomputed last.
     */
    private void onMuteOriginal(final OperationResult result) {
        List<SegmentInfo> segmentInfos = result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null ? result.getProjectInfo().getVideoTrack().getSegments() : Collections.emptyList();
        editVideoViewModel.updateState(segmentInfos);
        if (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null) {
            int i = 0;
            for (SegmentInfo item : result.getProjectInfo().getVideoTrack().getSegments()) {
                // The counter i equals the segment's position in the list and is the index handed
                // to setIsMute.
                if (i >= 0) {

                    multiTrackLayout.setIsMute(i, item.getVolume() == 0f);
                    i++;
                } else {
                    return;
                }

            }
        }
        updateMuteOriginalState(result);
    }

    /**
     * Shared by AdjustVolume and AdjustVideoVolume. Like onMuteOriginal, it refreshes state, the
     * per-index mute icons and the overall mute flag, then calls selectedCurrSegment at the end to
     * reselect the current segment.
     */
    private void onAdjustVolume(final OperationResult operationResult) {
        List<SegmentInfo> segmentInfos = operationResult.getProjectInfo() != null && operationResult.getProjectInfo().getVideoTrack() != null && operationResult.getProjectInfo().getVideoTrack().getSegments() != null ? operationResult.getProjectInfo().getVideoTrack().getSegments() : new ArrayList();
        editVideoViewModel.updateState(segmentInfos);


        if (operationResult.getProjectInfo() != null && operationResult.getProjectInfo().getVideoTrack() != null && operationResult.getProjectInfo().getVideoTrack().getSegments() != null) {
            int i = 0;
            for (SegmentInfo item : operationResult.getProjectInfo().getVideoTrack().getSegments()) {
                if (i >= 0) {
                    if (item.getVolume() == 0f) {
                        multiTrackLayout.setIsMute(i, true);
                    } else {
                        multiTrackLayout.setIsMute(i, false);
                    }
                    i++;
                } else {
                    return;
                }
            }

        }

        updateMuteOriginalState(operationResult);
        multiTrackLayout.selectedCurrSegment();
    }

    /**
     * Segments with metaType "tail_leader" are left out of the muted count. The result is true
     * when the count equals the number of non-tail segments, false when none are muted, and otherwise
     * the project's videoMute flag. Example: 4 segments including one tail, with all 3 others
     * muted, gives count 3 == 4 - 1, so true. An empty list gives false.
     */
    private void updateMuteOriginalState(OperationResult result) {
        // Without project, track or segment data, nothing is set, and the view model keeps its
        // previous mute-original state.
        if (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null) {
            final List<SegmentInfo> list = result.getProjectInfo().getVideoTrack().getSegments();
            List<SegmentInfo> filteredDestination = new ArrayList<>();
            for (SegmentInfo element : list) {
                if (!Intrinsics.areEqual(element.getMetaType(), "tail_leader")) {
                    filteredDestination.add(element);
                }
            }


            int count = 0;
            for (SegmentInfo element : filteredDestination) {
                if (element.getVolume() == 0f) {
                    count++;
                }
            }

            boolean res = false;
            // This emptiness test is on the full list, not the filtered one. A list holding only a
            // tail segment filters to 0 segments with count 0, matches the first branch and gives
            // true.
            if (count == filteredDestination.size() && !list.isEmpty()) {
                res = true;
            } else if (count == 0) {
                res = false;
            } else {
                // Reached only for a partial mute, e.g. 1 of 3 non-tail segments at volume 0. The
                // project's videoMute flag then decides.
                res = result.getProjectInfo() != null && result.getProjectInfo().getVideoMute();
            }

            editVideoViewModel.setMuteOriginalState(res);
        }
    }

    /**
     * Re-initialises the layout with the new segments and the frame scroller's current scroll X,
     * so the rebuilt timeline starts from the present scroll offset. It then pushes the same list
     * into the view model. Without project, track or segment data, only the two log lines run.
     */
    private void reloadVideoTrack(OperationResult result) {
        Log.i(TAG, "start reload video track");
        if (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null) {
            List<SegmentInfo> segmentInfoList = result.getProjectInfo().getVideoTrack().getSegments();
            multiTrackLayout.init(segmentInfoList, frameScroller.getScrollX());
            editVideoViewModel.updateState(segmentInfoList);
        }
        Log.i(TAG, "end reload video track");
    }

    /**
     * Collects beat times and waveform points from every track of type "audio", considering only
     * segments whose metaType is sound, audio, music or record. Source times map onto the timeline
     * as (source - sourceStart) / speed + targetStart. Example: beat 5000, source start 2000,
     * speed 2, target start 10000 gives 11500. It is kept only if it lies within [targetStart,
     * targetStart + duration].
     */
    private void updateTrackView(OperationResult result) {
        List<Long> beatList = new ArrayList<>();

        List<Triple<Long, Float, Integer>> pointsList = new ArrayList<>();
        final Map<Long, Float> waveMaxMap = new TreeMap<>();
        // lastEnd tracks the latest end among the collected audio segments. This local duration
        // shadows the field and receives the project duration used for the view width.
        ElementUtils.LongElement lastEnd = new ElementUtils.LongElement();
        lastEnd.element = 0;
        ElementUtils.LongElement duration = new ElementUtils.LongElement();
        duration.element = 0;
        if (result.getProjectInfo() != null) {
            duration.element = result.getProjectInfo().getDuration();
            List<TrackInfo> tracks = new ArrayList();
            for (TrackInfo item : result.getProjectInfo().getTracks()) {
                if (Intrinsics.areEqual(item.getType(), "audio")) {
                    tracks.add(item);
                }

            }

            for (TrackInfo it : tracks) {

                List<SegmentInfo> audioSegments = new ArrayList();

                // The four metaType tests compare against distinct strings, so a segment is added
                // at most once.
                for (SegmentInfo item : it.getSegments()) {
                    if (Intrinsics.areEqual(item.getMetaType(), "sound")) {
                        audioSegments.add(item);
                    }

                    if (Intrinsics.areEqual(item.getMetaType(), "audio")) {
                        audioSegments.add(item);
                    }

                    if (Intrinsics.areEqual(item.getMetaType(), "music")) {
                        audioSegments.add(item);
                    }

                    if (Intrinsics.areEqual(item.getMetaType(), "record")) {
                        audioSegments.add(item);
                    }

                }

                // The segment index i counts positions among the filtered audio segments of one
                // track and restarts at 0 for every track; it is stored as the third value of each
                // point.
                int index = 0;
                for (SegmentInfo item : audioSegments) {
                    final int i = index;

                    if (item.getBeatInfo() != null && item.getBeatInfo().getMergedBeats() != null) {
                        for (final long sourceBeat : item.getBeatInfo().getMergedBeats()) {
                            long beat =
                                (long) ((sourceBeat - item.getSourceTimeRange().getStart()) / item.getSpeed()) + item.getTargetTimeRange().getStart();
                            if (beat >= item.getTargetTimeRange().getStart() && beat <= (item.getTargetTimeRange().getStart() +
                                    item.getTargetTimeRange().getDuration())) {
                                beatList.add(beat);
                            }
                        }
                    }

                    // Each segment is bracketed by a zero-amplitude point at its start and another
                    // at its end (added below), with its wave points in between.
                    Triple<Long, Float, Integer> start = new Triple<>(item.getTargetTimeRange().getStart(), 0f, i);
                    pointsList.add(start);
                    if (item.getWavePoint() != null) {
                        // Wave sample j sits at source time j * 30 and is mapped to the timeline
                        // like the beats; samples that land before the segment's start or after
                        // its end are skipped.
                        for (int j = 0; j < item.getWavePoint().size(); j++) {
                            float amplitude = item.getWavePoint().get(j);
                            long pointTime = (long) (((j * 30) - item.getSourceTimeRange().getStart()) /
                                    item.getSpeed()) + item.getTargetTimeRange().getStart();
                            if (pointTime > (item.getTargetTimeRange().getStart() +
                                    item.getTargetTimeRange().getDuration())) {
                                continue;
                            }
                            if (pointTime < item.getTargetTimeRange().getStart()) {
                                continue;
                            } else {
                                // 按 30ms 对齐，同一时刻只保留最大的波形值
                                pointTime = (pointTime / 30) * 30;
                                // Example for the alignment: a mapped time of 11517 becomes 11490,
                                // because 11517 / 30 = 383 in integer division. The map is shared
                                // by all tracks and segments, so samples from different segments
                                // can fall into one bucket. The first sample in a bucket adds both
                                // the map entry and a list point.
                                if (!waveMaxMap.containsKey(pointTime)) {
                                    waveMaxMap.put(pointTime, amplitude);
                                    Triple<Long, Float, Integer> waveItem = new Triple<>(pointTime, amplitude, i);
                                    pointsList.add(waveItem);
                                }

                                if (waveMaxMap.containsKey(pointTime)) {
                                    Float old = waveMaxMap.get(pointTime);
                                    if (old == null) {
                                        old = 0f;
                                    }

                                    // A louder sample replaces the bucket's value. The first list
                                    // point whose time equals the bucket is removed and a new
                                    // point with this segment's index is appended; list order is
                                    // restored by the sort below.
                                    if (amplitude > old) {
                                        waveMaxMap.put(pointTime, amplitude);
                                        boolean found = false;
                                        int foundIndex = 0;
                                        for (Triple<Long, Float, Integer> element : pointsList) {
                                            long elementTime = element.getFirst();
                                            found = (elementTime == pointTime);
                                            if (found) {
                                                break;
                                            }

                                            foundIndex++;
                                        }

                                        Triple<Long, Float, Integer> wave = new Triple<>(pointTime, amplitude, i);
                                        pointsList.remove(foundIndex);
                                        pointsList.add(wave);
                                    }
                                }
                            }

                        }
                    }

                    Triple<Long, Float, Integer> end = new Triple<>(item.getTargetTimeRange().getStart() +
                            item.getTargetTimeRange().getDuration(), 0f, i);
                    pointsList.add(end);

                    // Keeps the maximum end (start + duration) seen across all audio segments;
                    // this becomes the right edge of the range given to TrackView.
                    if ((item.getTargetTimeRange().getStart() + item.getTargetTimeRange().getDuration()) >=
                            lastEnd.element) {
                        lastEnd.element = item.getTargetTimeRange().getStart() +
                                item.getTargetTimeRange().getDuration();
                    }

                    index++;
                }
            }

            // Sorts by time only. Collections.sort is stable, so points with equal times keep
            // their insertion order, e.g. a segment's end point before the next segment's start
            // point at the same time.
            if (pointsList.size() > 1) {
                Collections.sort(pointsList, new Comparator<Triple<Long, Float, Integer>>() {
                    @Override
                    public int compare(Triple<Long, Float, Integer> o1, Triple<Long, Float, Integer> o2) {
                        return compareValues(o1.getFirst(), o2.getFirst());
                    }
                });
            }


        }
        // The data range spans 0 to the last audio end, but the view width comes from the project
        // duration. Example: duration 60000 with factor 0.05 gives 3000 px. With no project info,
        // both lists are empty and the width is 0.
        trackView.setCollectionData(beatList, pointsList, new Segment.TimeRange(0, lastEnd.element));
        ViewGroup.LayoutParams layoutParams = trackView.getLayoutParams();
        layoutParams.width = (int) (duration.element * TrackConfig.INSTANCE.getPxms());
        trackView.setLayoutParams(layoutParams);
    }

    /**
     * Refreshes state, then sends each segment's filter name to the layout by position; a missing
     * filter info or name becomes "".
     */
    private void applyFilterChanges(OperationResult result) {
        List<SegmentInfo> segmentInfos = result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null ? result.getProjectInfo().getVideoTrack().getSegments() : new ArrayList();
        editVideoViewModel.updateState(segmentInfos);

        if (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null) {
            int i = 0;
            for (SegmentInfo item : result.getProjectInfo().getVideoTrack().getSegments()) {

                if (i >= 0) {

                    FilterInfo filterInfo = item.getFilterInfo();
                    multiTrackLayout.setFilterChange(i, filterInfo != null && filterInfo.getFilterName() != null ?
                            filterInfo.getFilterName() : "");
                    i++;
                } else {
                    break;
                }
            }

        }
    }

    /**
     * Only replaces the view model's segment list, with an empty list when project data is
     * missing.
     */
    private void refreshSegments(OperationResult operationResult) {
        List<SegmentInfo> segmentInfos = operationResult.getProjectInfo() != null && operationResult.getProjectInfo().getVideoTrack() != null && operationResult.getProjectInfo().getVideoTrack().getSegments() != null ? operationResult.getProjectInfo().getVideoTrack().getSegments() : new ArrayList();
        editVideoViewModel.updateState(segmentInfos);
    }

    /**
     * Pushes the segment list into the view model, with an empty list when project data is
     * missing.
     */
    private void refreshSegmentIndexes(OperationResult operationResult) {
        List<SegmentInfo> segmentInfos = operationResult.getProjectInfo() != null && operationResult.getProjectInfo().getVideoTrack() != null && operationResult.getProjectInfo().getVideoTrack().getSegments() != null ? operationResult.getProjectInfo().getVideoTrack().getSegments() : new ArrayList();
        editVideoViewModel.updateState(segmentInfos);
        if (operationResult.getProjectInfo() != null && operationResult.getProjectInfo().getVideoTrack() != null && operationResult.getProjectInfo().getVideoTrack().getSegments() != null) {
            int i = 0;
            for (SegmentInfo item : operationResult.getProjectInfo().getVideoTrack().getSegments()) {
                if (i >= 0) {
                    i++;
                } else {
                    break;
                }
            }

        }
    }

    /**
     * Clears the selection and disables the epilogue before the reload rebuilds the timeline
     * without it.
     */
    private void onDeleteEpilogue(OperationResult result) {
        multiTrackLayout.resetSelected();
        epilogueViewModel.setEnable(false);
        reloadVideoTrack(result);
    }

    /**
     * Segments without picture adjust info get no setPictureAdjustChange call at their index; the
     * others receive their info by position.
     */
    private void applyPictureAdjust(OperationResult result) {
        List<SegmentInfo> segmentInfos = result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null ? result.getProjectInfo().getVideoTrack().getSegments() : new ArrayList();
        editVideoViewModel.updateState(segmentInfos);
        if (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null) {
            int i = 0;
            for (SegmentInfo item : result.getProjectInfo().getVideoTrack().getSegments()) {
                if (i >= 0) {
                    PictureAdjustInfo pictureAdjustInfo = item.getPictureAdjustInfo();
                    if (pictureAdjustInfo != null) {
                        multiTrackLayout.setPictureAdjustChange(i, pictureAdjustInfo);
                    }
                    i++;
                } else {
                    break;
                }
            }

        }
    }

    /**
     * Unlike picture adjust, every index gets a call, so a null VideoAnimInfo is passed through
     * for segments without an animation.
     */
    private void applyVideoAnim(OperationResult result) {
        List<SegmentInfo> segmentInfos = result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null ? result.getProjectInfo().getVideoTrack().getSegments() : new ArrayList();
        editVideoViewModel.updateState(segmentInfos);

        if (result.getProjectInfo() != null && result.getProjectInfo().getVideoTrack() != null && result.getProjectInfo().getVideoTrack().getSegments() != null) {
            int i = 0;
            for (SegmentInfo item : result.getProjectInfo().getVideoTrack().getSegments()) {
                if (i >= 0) {
                    VideoAnimInfo videoAnim = item.getVideoAnimInfo();
                    multiTrackLayout.setVideoAnimChange(i, videoAnim);
                    i++;
                } else {
                    break;
                }
            }

        }
    }


    /**
     * The tip is visible only when it is not hidden and the cached duration is strictly above
     * 900000. Exactly 900000 hides it. The duration comes from the last updateOperation, so
     * calling this before any update compares against 0.
     */
    public void checkShowMaxDurationTip(boolean hidden) {
        this.maxDurationTipHidden = hidden;
        if (!hidden) {
            if (duration > 900 * 1000) {
                ViewUtils.show(maxDurationTip);
            } else {
                ViewUtils.gone(maxDurationTip);
            }
        } else {
            ViewUtils.gone(maxDurationTip);
        }

    }

    /**
     * Only the first matching branch runs, so the order of the instanceof tests matters for any
     * action that matches more than one. After the branch, the shared refresh at the end runs
     * unless a branch has returned.
     */
    public void updateOperation(final OperationResult operationResult) {
        if (operationResult.getProjectInfo() == null) return;
        ProjectInfo projectInfo = operationResult.getProjectInfo();
        if (projectInfo != null) {
            // Cached before dispatch, so checkShowMaxDurationTip sees this result's duration even
            // for actions that no branch handles.
            duration = projectInfo.getDuration();
            final Action action = operationResult.getAction();
            if (action instanceof AddVideo) { //添加视频
                onAddVideo(operationResult);
            } else if (action instanceof DeleteVideo) { //删除视频
                onDeleteVideo(operationResult);
            } else if (action instanceof SplitVideo) { //切割视频
                // Splitting reuses the delete handler: it clears the selection, reloads, and
                // re-checks whether the current index is on the tail segment.
                onDeleteVideo(operationResult);
            } else if (action instanceof SetTransition) { //设置转场
                onSetTransition(operationResult);
            } else if (action instanceof MoveVideo) { //移动视频
                onMoveVideo(operationResult);
            } else if (action instanceof ClipVideo) { //调整视频的opt
                onClipVideo(operationResult);
            } else if (action instanceof LoadProject || action instanceof SyncProject) {
                // For a sync with a positive timeline offset, the current index is set before the
                // reload and the seek with the autoplay flag happens after it. An offset of 0
                // skips both, and a LoadProject skips both.
                if (action instanceof SyncProject && ((SyncProject) action).getTimelineOffset() > 0) {
                    //执行完sync操作时 设置initVideo
                    editVideoViewModel.setCurIndex(((SyncProject) action).getCurrIndex());
                }
                reloadVideoTrack(operationResult);
                //执行完sync操作时 设置initVideo
                if (action instanceof SyncProject && ((SyncProject) action).getTimelineOffset() > 0) {
                    //执行完sync操作时 设置initVideo
                    editVideoViewModel.seekTo(((SyncProject) action).getTimelineOffset(), ((SyncProject) action).isAutoPlay());
                }
                // If any video segment has type "tail_leader", the epilogue feature is disabled
                // after loading; with no such segment, its enabled state is left as it was.
                SegmentInfo tailSegmentInfo = null;
                for (SegmentInfo item : projectInfo.getVideoTrack().getSegments()) {
                    if (Intrinsics.areEqual(item.getType(), "tail_leader")) {
                        tailSegmentInfo = item;
                        break;
                    }
                }

                if (tailSegmentInfo != null) {
                    epilogueViewModel.setEnable(false);
                }
            } else if (action instanceof AddEpilogue) { //添加片尾
                enableEpilogue();
            } else if (action instanceof DeleteEpilogue) { //删除片尾
                onDeleteEpilogue(operationResult);
            } else if (action instanceof MuteOriginal) {
                onMuteOriginal(operationResult);
            } else if (action instanceof AdjustVolume) {
                onAdjustVolume(operationResult);
            } else if (action instanceof AdjustVideoVolume) {
                onAdjustVolume(operationResult);
            } else if (action instanceof ChangeAudioEffect) {
                onAudioEffectChanged((ChangeAudioEffect) action, operationResult);
            } else if (action instanceof SetVideoAnim || action instanceof com.selberix.android.videorecsdk.operation.action.videoanim.SetVideoAnim || action instanceof CancelVideoAnim) {
                applyVideoAnim(operationResult);
            } else if (action instanceof AdjustVideo) {
                AdjustVideo adjustVideoAction = (AdjustVideo) action;
                // Adjust type 1001 casts the response without a type check, so it must be an
                // AdjustVideoResponse. Type 1003 only reloads the timeline, and any other type
                // does nothing in this branch.
                if (adjustVideoAction.getAdjustType() == 1001) {
                    Response response = operationResult.getActionResponse();
                    onAdjustVideoResult((AdjustVideoResponse) response, operationResult);
                } else if (adjustVideoAction.getAdjustType() == 1003) {
                    reloadVideoTrack(operationResult);
                }

            } else if (action instanceof CopyVideo) {
                // The copy index comes from CopyVideoResponse, or 0 otherwise. It is set as the
                // current index before the reload, and scrolling and selection happen only when
                // the index is inside the segment list.
                Response response = operationResult.getActionResponse();
                CopyVideoResponse copyVideoResponse = response instanceof CopyVideoResponse ? (CopyVideoResponse) response : null;
                int copyIndex = copyVideoResponse != null ? copyVideoResponse.getCopyIndex() : 0;
                editVideoViewModel.setCurIndex(copyIndex);
                reloadVideoTrack(operationResult);
                ProjectInfo project = operationResult.getProjectInfo();
                if (project == null) return;
                SegmentInfo segmentInfo = null;
                if (project.getVideoTrack().getSegments().size() > copyIndex) {
                    segmentInfo = project.getVideoTrack().getSegments().get(copyIndex);
                    scrollToTime(0, segmentInfo.getTargetTimeRange().getStart(), segmentInfo.getTargetTimeRange().getDuration());
                    multiTrackLayout.handleVideoType(copyIndex);
                }

            }
            // Shared refresh after the branch: audio and material lines, the group's video
            // duration, then the beat and waveform view, all from the same ProjectInfo.
            audioLineGroup.update(projectInfo.getTracks());
            materialLineGroup.update(projectInfo.getTracks());
            trackGroup.setVideoDuration(projectInfo.getDuration());
            updateTrackView(operationResult);

        }
    }

    /**
     * Returns -1, 0 or 1 by comparing two longs, e.g. (3, 7) gives -1 and (7, 7) gives 0; used by
     * the point sort in updateTrackView.
     */
    public static final int compareValues(long a, long b) {
        return (a == b) ? 0 : ((a < b) ? -1 : 1);
    }
}
