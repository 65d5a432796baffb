/*
 * Turns UI requests for audio editing, such as add, copy, split, move, clip, delete, volume,
 * effects, beats and subtitle recognition, into actions for OperationService, and drives recording
 * through a separate Recorder. The view model rebuilds AudioState from the results that service
 * publishes. onStart subscribes to action results on the main thread and maps each action type to
 * a state update. Each update carries the project's audio tracks and, for some actions, a track
 * position and segment id. onStart also subscribes to seek and play progress to cache the current
 * timestamp and video index in two volatile fields. Split, the original-voice effect and the
 * re-seek in createStore read those fields. operationService and recorder are plain fields set
 * from outside and must be in place before onStart or any method that uses them.
 */
package com.selberix.android.videorecsdk.video.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.VEUtils;
import com.selberix.android.videorecsdk.multitrack.UpdateTrackParams;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.audio.AddAudio;
import com.selberix.android.videorecsdk.operation.action.audio.AddAudioResponse;
import com.selberix.android.videorecsdk.operation.action.audio.AddBeat;
import com.selberix.android.videorecsdk.operation.action.audio.AdjustVolume;
import com.selberix.android.videorecsdk.operation.action.audio.AudioState;
import com.selberix.android.videorecsdk.operation.action.audio.ChangeAudioEffect;
import com.selberix.android.videorecsdk.operation.action.audio.ChangeBeat;
import com.selberix.android.videorecsdk.operation.action.audio.ClipAudio;
import com.selberix.android.videorecsdk.operation.action.audio.CopyAudio;
import com.selberix.android.videorecsdk.operation.action.audio.CopyAudioResponse;
import com.selberix.android.videorecsdk.operation.action.audio.DeleteAudio;
import com.selberix.android.videorecsdk.operation.action.audio.MoveAudio;
import com.selberix.android.videorecsdk.operation.action.audio.PickupAudio;
import com.selberix.android.videorecsdk.operation.action.audio.Recorder;
import com.selberix.android.videorecsdk.operation.action.audio.RemoveBeat;
import com.selberix.android.videorecsdk.operation.action.audio.RemoveSliderAudio;
import com.selberix.android.videorecsdk.operation.action.audio.SliderAudio;
import com.selberix.android.videorecsdk.operation.action.audio.SplitAudio;
import com.selberix.android.videorecsdk.operation.action.audio.SplitAudioResponse;
import com.selberix.android.videorecsdk.operation.action.audio.SwitchBeat;
import com.selberix.android.videorecsdk.operation.action.control.PlaySpecificSegment;
import com.selberix.android.videorecsdk.operation.action.control.PlaySpecificVideoIndex;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.project.Redo;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.operation.action.project.Undo;
import com.selberix.android.videorecsdk.operation.action.text.RecognizeText;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.disposables.Disposable;
import io.reactivex.rxjava3.aligame.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AudioViewModel extends JediViewModel<AudioState> {
    /**
     * Must be set, through setOperationService or directly, before onStart or any action method;
     * every use dereferences it without a null check.
     */
    public OperationService operationService;
    /**
     * Volatile because the seek and play progress subscriptions write timestamp and trackIndex on
     * the streams' own threads while UI-called methods read them.
     */
    private volatile long timestamp = 0;
    private volatile int trackIndex = 0;

    private boolean unusedFlag;
    /**
     * Project record index copied from each action result that carries project info; stays 0 until
     * one arrives.
     */
    private int recordIndex;
    /**
     * Track index chosen by the caller and read by stopRecord; it is separate from the playback
     * trackIndex above and starts at -1.
     */
    private int selectedTrackIndex = -1;

    /**
     * 跳转
     *
     * @param timestamp
     * @param injectTrackIndex
     */
    public final void seekTo(long timestamp, boolean injectTrackIndex) {
        // Seeks with SEEK_FLAG_ONGOING and passes injectTrackIndex through as the last argument,
        // whereas createStore uses SEEK_FLAG_LAST_SEEK.
        operationService.seek(timestamp, false, Seek.SEEK_FLAG_ONGOING, false, injectTrackIndex);
    }

    /**
     * 暂停
     */
    public final void pause() {
        operationService.pause();
    }

    /**
     * 删除音频
     */
    public final void remove() {
        // Does nothing when no audio is selected; otherwise deletes the selected segment by id,
        // and the DeleteAudio branch in onStart then refreshes the tracks.
        withState(new Function1<AudioState, Unit>() {
            @Override
            public Unit invoke(AudioState state) {
                SegmentInfo audio = state.getSelectAudio();
                if (audio != null) {
                    operationService.execute(new DeleteAudio(audio.getId(), 0));
                }
                return null;
            }
        });
    }

    public final void split() {
        withState(new Function1<AudioState, Unit>() {
            @Override
            public Unit invoke(AudioState state) {
                SegmentInfo audio = state.getSelectAudio();
                if (audio != null) {
                    Segment.TimeRange targetTimeRange = audio.getTargetTimeRange();
                    long start = targetTimeRange.getStart();
                    long end = targetTimeRange.getEnd();
                    long pts = getTimestamp();
                    // Refuses to split within 100 of either end of the segment's target range,
                    // measured against the cached playhead. Example: with a range of 1000 to 5000
                    // and a playhead of 1050, 1100 > 1050 so the toast shows; with a playhead of
                    // 3000 both tests fail and the split goes ahead.
                    if (start + 100 > pts || end - 100 < pts) {
                        NGToast.showText(CommonConst.sModuleContext,
                                com.selberix.android.videorecsdk.editor.R.string.cannot_split);
                    } else {
                        // onStart's SplitAudio branch applies the resulting track position and new
                        // segment id, with needCreateStore true.
                        operationService.execute(new SplitAudio(audio.getTrackId(), audio.getId(), getTimestamp()));
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * 音频移动
     *
     * @param fromTrackIndex
     * @param toTrackIndex
     * @param segmentId
     * @param timestamp
     * @param injectTrackIndex
     */
    public final void moveAudio(int fromTrackIndex, int toTrackIndex, String segmentId, long timestamp, int injectTrackIndex) {
        operationService.execute(new MoveAudio(fromTrackIndex, toTrackIndex, segmentId, timestamp, injectTrackIndex));
        // After the move is dispatched, re-seeks to the cached timestamp through createStore.
        createStore();
    }

    /**
     * 音频截取
     *
     * @param trackId
     * @param segmentId
     * @param startTimestamp
     * @param endTimestamp
     * @param injectTrackIndex
     */
    public final void clipAudio(String trackId, String segmentId, long startTimestamp, long endTimestamp, long injectTrackIndex) {
        operationService.execute(new ClipAudio(trackId, segmentId, startTimestamp, endTimestamp, injectTrackIndex));
    }

    /**
     * 调整音量
     *
     * @param trackId
     * @param segmentId
     * @param volume
     */
    public final void changeTrackVoiceVolume(String trackId, String segmentId, float volume) {
        // The volume change goes through executePendingRecord instead of execute, and then
        // PlaySpecificSegment is sent for the same segment.
        operationService.executePendingRecord(new AdjustVolume(trackId, segmentId, 1, volume, 0));
        operationService.executeOnUI(new PlaySpecificSegment(segmentId));
    }

    public final void changeTrackVoiceEffect(String trackId, String audioId, String effectName) {
    }

    /**
     * 原声 效果
     *
     * @param effectName
     */
    public final void changeOriginalVoiceEffect(String effectName) {
        // Uses the volatile trackIndex kept current by seek and play progress, not the selected
        // index from getTrackIndex, and passes empty track and segment ids.
        operationService.executePendingRecord(new ChangeAudioEffect("", "", effectName, 0, trackIndex));
        operationService.executeOnUI(new PlaySpecificVideoIndex(trackIndex));
    }

    private static final int TYPE_PICK_MUSIC = 1001;
    private static final int TYPE_PICK_SOUND = 1002;


    public final void pickMedia(Context context) {
    }

    /**
     * 重新定位到当前时间点
     */
    private final void createStore() {
        // Re-seeks to the last timestamp cached from seek, play progress or startRecord, with
        // SEEK_FLAG_LAST_SEEK and no injected track index.
        operationService.seek(timestamp, false, Seek.SEEK_FLAG_LAST_SEEK, false, false);
    }

    /**
     * 添加音频
     *
     * @param path
     * @param name
     * @param title
     * @param categoryTitle
     * @param delete          时间轴上的位置
     * @param druation
     * @param streamDuration
     * @param musicType
     */
    public final void addAudio(String path, String name, String title, String categoryTitle, long delete, long druation, long streamDuration, String musicType) {
        MetaData metaData = new MetaData(musicType, path, 0, null, null, null);
        // Compared with addSound, this passes musicType instead of "sound" as the MetaData type, 0
        // instead of -1 as the sixth argument and name instead of null, and it does not re-seek
        // afterwards.
        AddAudio addAudio = new AddAudio(metaData, delete, null, title, categoryTitle, 0, 3, false, name, druation, streamDuration);
        operationService.execute(addAudio);
    }

    /**
     * 弹出音乐选择界面
     */
    public final void pickMusic() {
        // The picker callback hands the chosen effect to addSound, so it is added with the "sound"
        // type and a re-seek follows. Start time, duration and stream duration are each divided by
        // 1000 first, and the start time becomes the timeline offset.
        Action pickupAudio = new PickupAudio(TYPE_PICK_MUSIC, new Function1<EffectBean, Boolean>() {
            @Override
            public Boolean invoke(EffectBean effectBean) {
                addSound(effectBean.getPath(), effectBean.getName(), "", effectBean.getStartTime() / 1000, effectBean.getDuration() / 1000, effectBean.getStreamDuration() / 1000);
                return true;
            }
        });
        operationService.execute(pickupAudio);
    }

    /**
     * 弹出音效选择界面
     */
    public final void pickSound() {
        // Same flow as pickMusic; only the picker type code differs.
        Action pickupAudio = new PickupAudio(TYPE_PICK_SOUND, new Function1<EffectBean, Boolean>() {
            @Override
            public Boolean invoke(EffectBean effectBean) {
                addSound(effectBean.getPath(), effectBean.getName(), "", effectBean.getStartTime() / 1000, effectBean.getDuration() / 1000, effectBean.getStreamDuration() / 1000);
                return true;
            }
        });
        operationService.execute(pickupAudio);
    }

    /**
     * callBack receives the response through executeWithUI when recognition runs. It receives null
     * when there is no selected audio, no audio info, or an empty recognized subtitle, so it must
     * handle null.
     */
    public final void recognizeSubtitle(Function1<Response,Boolean> callBack) {
        withState(new Function1<AudioState, Unit>() {
            @Override
            public Unit invoke(AudioState state) {
                SegmentInfo audio = state.getSelectAudio();
                if (audio != null && audio.getAudioInfo() != null
                        && !TextUtils.isEmpty(audio.getAudioInfo().getRecognizeSubtitle())) {
                    String text = audio.getAudioInfo().getRecognizeSubtitle();
                    String referenceId = audio.getReferenceId();
                    // The request spans the segment's target start and duration and carries its
                    // referenceId; all remaining arguments are fixed.
                    operationService.executeWithUI(new RecognizeText(text, 0, 0, 0, 0, 0,
                            "", "", false, "", audio.getTargetTimeRange().getStart(), audio.getTargetTimeRange().getDuration(), 
                            "", null, referenceId, 0 * 2.0f - 1.0f, 1.0f - 0 * 2.0f,0, 0, 0,
                            "text", 0, 0, 0, 0, null, null), callBack);
                } else {
                    callBack.invoke(null);
                }
                return Unit.INSTANCE;
            }
        });
    }
    
    
    /**
     * 切换节拍模式  
     * @param segmentId
     * @param gearType
     * @param outPoint
     */
    public final void changeBeatGearType(String segmentId, int gearType, int outPoint) {
    
    }

    /**
     * 添加一个节拍点
     *
     * @param audioInfo
     * @param timestamp 当前位置
     * @return 选择的位置
     */
    public final long addBeat(Segment audioInfo, long timestamp) {
        // Maps the playhead from timeline time to source time: take the offset into the target
        // range, scale it by speed, add the source start, and truncate to long. Example: target
        // start 2000, playhead 5000, speed 1.5 and source start 1000 give 3000 * 1.5 + 1000 =
        // 5500.
        long selectTimestamp = (long) ((timestamp - audioInfo.getTargetTimeRange().getStart()) * audioInfo.getSpeed()) + audioInfo.getSourceTimeRange().getStart();
        AddBeat addBeat = new AddBeat(audioInfo.getId(), selectTimestamp);
        operationService.executePendingRecord(addBeat);
        // Returns the same source-time value sent in AddBeat; the state refresh arrives later
        // through the AddBeat branch in onStart.
        return selectTimestamp;
    }

    /**
     * 选择一首歌或者音效后：
     * 添加音频
     *
     * @param path               音频路径
     * @param title              音频展示的名字
     * @param titleCategory      分类名
     * @param timelineOffset     时间轴上的位置
     * @param duration
     * @param streamDuration
     */
    public final void addSound(String path, String title, String titleCategory, long timelineOffset, long duration, long streamDuration) {
        // The -1 sixth argument and the null name set this path apart from addAudio; createStore
        // then seeks back to the cached timestamp.
        AddAudio addAudio = new AddAudio(new MetaData("sound", path, 0, null, null, null), timelineOffset, null, title, titleCategory, -1, 3, false, null, duration, streamDuration);
        operationService.execute(addAudio);
        createStore();
    }

    /**
     * 状态
     */
    private boolean busy;

    /**
     * 设置状态
     */
    private final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * 获取状态
     */
    private final boolean isBusy() {
        return this.busy;
    }

    private boolean isRecording;
    private Recorder recorder;
    private String playSegmentId;
    /**
     * startRecord replaces this with a new list instead of clearing it, so a list obtained earlier
     * through getRecordWavePoints keeps its old points.
     */
    private List<Float> recordWavePoints = new ArrayList<>();

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    /**
     * Delegates straight to VEUtils.getWaveData with the samples and sample value.
     */
    private final float[] computeWaveData(short[] datas, int audioSample) {
        return VEUtils.INSTANCE.getWaveData(datas, audioSample);
    }

    /**
     * 开始录音
     *
     * @param timelineOffset 当前毫秒
     */
    public final void startRecord(long timelineOffset) {
        // The offset is cached first, so the re-seek in stopRecord or cancelRecorder returns here
        // unless a later seek or progress event overwrites it.
        this.timestamp = timelineOffset;
        Log.d("ASR", "startRecord:");
        // If the recorder is already recording, a second call changes only the cached timestamp.
        if (!getRecorder().isRecording()) {
            recordWavePoints = new ArrayList<>();
            setState(new Function1<AudioState, AudioState>() {
                @Override
                public final AudioState invoke(AudioState state) {
                    return state.copy(null, false, null, true);
                }
            });
            // The data callback discards each buffer and sample count, so recordWavePoints is not
            // filled here.
            getRecorder().startRecord(timelineOffset, new Function2<byte[], Integer, Unit>() {
                @Override
                public final Unit invoke(byte[] data, Integer audioSample) {
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * 停止录音
     */
    public final void stopRecord() {
        Log.d("ASR", "stopRecord:" + getTrackIndex());
        // Stops only an active recording, passing the selected index from getTrackIndex (default
        // -1) rather than the playback trackIndex.
        if (getRecorder().isRecording()) {
            getRecorder().stopRecord(getTrackIndex());
            setState(new Function1<AudioState, AudioState>() {
                @Override
                public final AudioState invoke(AudioState state) {
                    return state.copy(null, false, null, false);
                }
            });
            // The re-seek happens only when a recording was actually stopped.
            createStore();
        }
    }

    /**
     * 取消录音
     */
    public final void cancelRecorder() {
        // Unlike stopRecord, this checks no recording flag: on every call it logs the stat,
        // cancels the recorder, clears the state flag and re-seeks.
        NGEditorStatUtil.addAudioRecorderTouch();
        getRecorder().cancelRecord();
        setState(new Function1<AudioState, AudioState>() {
            @Override
            public final AudioState invoke(AudioState state) {
                return state.copy(null, false, null, false);
            }
        });
        createStore();
    }

    /**
     * 用工程中的音频轨道更新状态
     */
    private final void applyAudioTracks(int trackIndex, OperationResult result, boolean needCreateStore, String segmentId) {
        ProjectInfo projectInfo = result.getProjectInfo();
        // When the result carries no project info, state is left untouched.
        if (projectInfo != null) {
            setState(new Function1<AudioState, AudioState>() {
                @Override
                public AudioState invoke(AudioState state) {
                    // Starts from the params already in state, or from fresh ones, and copies them
                    // with the new index, tracks, flag and segment id.
                    UpdateTrackParams updateTrackParams = state.getUpdateTrackParams();
                    if (updateTrackParams == null) {
                        updateTrackParams = new UpdateTrackParams();
                    }
                    int localTrackIndex = trackIndex;
                    // Copies the project's audio tracks into a new list, which is empty when the
                    // project has none, so the state never holds the list returned by getTacks.
                    List<TrackInfo> audioList = projectInfo.getTacks("audio");
                    if (audioList == null) {
                        audioList = new ArrayList<>();
                    }
                    List<TrackInfo> trackInfo = new ArrayList<>();
                    trackInfo.addAll(audioList);
                    // Passes false as the last argument, the same value that stopRecord and
                    // cancelRecorder use.
                    return state.copy(updateTrackParams.copy(localTrackIndex, trackInfo, needCreateStore, segmentId), false, null, false);
                }
            });
        }
    }

    /**
     * 不指定轨道地刷新音频轨道状态
     */
    private final void refreshAudio(OperationResult result, boolean needCreateStore) {
        // Passes -1 and null, so the update carries no track position or segment id from the
        // result.
        applyAudioTracks(-1, result, needCreateStore, null);
    }

    /**
     * 标记为录音中，并用工程中的音频轨道更新状态
     */
    private final void updateRecording(int trackIndex, OperationResult result, boolean needCreateStore, String segmentId) {
        // Works like applyAudioTracks, except that it sets isRecording and passes true as the last
        // copy argument, as startRecord does.
        isRecording = true;
        ProjectInfo projectInfo = result.getProjectInfo();
        if (projectInfo != null) {
            setState(new Function1<AudioState, AudioState>() {
                @Override
                public AudioState invoke(AudioState state) {
                    UpdateTrackParams updateTrackParams = state.getUpdateTrackParams();
                    if (updateTrackParams == null) {
                        updateTrackParams = new UpdateTrackParams();
                    }
                    int localTrackIndex = trackIndex;
                    List<TrackInfo> audioList = projectInfo.getTacks("audio");
                    if (audioList == null) {
                        audioList = new ArrayList<>();
                    }
                    List<TrackInfo> trackInfo = new ArrayList<>();
                    trackInfo.addAll(audioList);
                    return state.copy(updateTrackParams.copy(localTrackIndex, trackInfo, needCreateStore, segmentId), false, null, true);
                }
            });
        }
    }

    private final void onAudioPicked(Context context, String audioPath, long audioDuration, long startTime) {
    }


    /**
     * 事件订阅告知 UI
     */
    public final Disposable subscribePlayProgress(Function1<? super Integer, Unit> callback) {
        // The callback gets only the current video index, on the main thread. The Disposable is
        // returned rather than passed to addDisposable, so the caller must dispose it.
        Disposable disposablePlayProgress = operationService.playProgressObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PlayProgress>() {
            @Override
            public final void accept(PlayProgress playProgress) throws Throwable {
                callback.invoke(playProgress.getCurrVideoIndex());
            }
        });
        return disposablePlayProgress;
    }

    /**
     * 设置选中的音频
     */
    public final void setSelectAudio(SegmentInfo selectAudio) {
        // Only selectAudio is supplied; the other arguments are null or false, as in the recording
        // updates.
        setState(new Function1<AudioState, AudioState>() {
            @Override
            public AudioState invoke(AudioState state) {
                return state.copy(null, false, selectAudio, false);
            }
        });
    }

    public final void setPlaySegment(String segmentId) {
        playSegmentId = segmentId;
    }

    /**
     * 拷贝操作
     */
    public final void copy() {
        withState(new Function1<AudioState, Unit>() {
            @Override
            public Unit invoke(AudioState state) {
                SegmentInfo audioInfo = state.getSelectAudio();
                if (audioInfo != null) {
                    // The CopyAudio branch in onStart applies the new segment id and track
                    // position, with needCreateStore true.
                    operationService.execute(new CopyAudio(audioInfo.getId(), null, 0));
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * 默认状态
     */
    @Override
    public AudioState defaultState() {
        // Initial state has no track params, no selected audio and false for both flags.
        return new AudioState(null, false, null, false);
    }

    public AudioViewModel() {
    }

    /**
     * 事件订阅
     */
    @Override
    public void onStart() {
        super.onStart();
        // Action results are observed on the main thread. Each listed action type maps to a state
        // update, and any other type leaves state unchanged.
        Disposable disposable = operationService.actionObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OperationResult>() {
                    @Override
                    public final void accept(OperationResult operationResult) {
                        if (null != operationResult){
                            ProjectInfo projectInfo = operationResult.getProjectInfo();
                            if (projectInfo != null) {
                                // recordIndex follows every result with project info, whatever the
                                // action.
                                recordIndex = projectInfo.getRecordIndex();
                            }
                        }
                        // Branches that read no position from a response or an action keep -1 as
                        // the track index.
                        int trackIndex = -1;
                        Action action = operationResult.getAction();
                        if (action instanceof AddAudio) {
                            AddAudioResponse addAudioResponse = operationResult.getActionResponse() instanceof AddAudioResponse ? (AddAudioResponse) operationResult.getActionResponse() : null;
                            if (addAudioResponse != null) {
                                trackIndex = addAudioResponse.getTrackPosition();
                            }
                            // An AddAudio whose response is missing or reports zero audio duration
                            // only refreshes the tracks. Otherwise the new track position and
                            // segment id go into the state.
                            if (addAudioResponse == null || addAudioResponse.getAudioDuration() == 0L) {
                                refreshAudio(operationResult, false);
                            } else {
                                applyAudioTracks(trackIndex, operationResult, false, addAudioResponse.getSegmentId());
                            }
                        } else if (action instanceof CopyAudio) {
                            CopyAudioResponse copyAudioResponse = operationResult.getActionResponse() instanceof CopyAudioResponse ? (CopyAudioResponse) operationResult.getActionResponse() : null;
                            if (copyAudioResponse != null) {
                                trackIndex = copyAudioResponse.getTrackPosition();
                            }
                            String segmentId = null;
                            if (copyAudioResponse != null) {
                                segmentId = copyAudioResponse.getSegmentId();
                            }
                            // Copy and split both set needCreateStore true. They pass a null
                            // segment id and -1 when the response is not of the expected type.
                            applyAudioTracks(trackIndex, operationResult, true, segmentId);
                        } else if (action instanceof SplitAudio) {
                            SplitAudioResponse splitAudioResponse = operationResult.getActionResponse() instanceof SplitAudioResponse ? (SplitAudioResponse) operationResult.getActionResponse() : null;
                            if (splitAudioResponse != null) {
                                trackIndex = splitAudioResponse.getTrackPosition();
                            }
                            String segmentId = null;
                            if (splitAudioResponse != null) {
                                segmentId = splitAudioResponse.getSegmentId();
                            }
                            applyAudioTracks(trackIndex, operationResult, true, segmentId);
                        } else if (action instanceof MoveAudio) {
                            // A move takes its target track from the action itself rather than
                            // from a response.
                            trackIndex = ((MoveAudio) action).getToTrackIndex();
                            applyAudioTracks(trackIndex, operationResult, false, null);
                        } else if (action instanceof SliderAudio) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof DeleteAudio) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof RemoveSliderAudio) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof ClipAudio) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof Redo) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof Undo) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof LoadProject || action instanceof SyncProject) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof AdjustVolume) {
                            AdjustVolume adjustVolume = (AdjustVolume) action;
                            // Volume and effect changes refresh the tracks only when the action's
                            // type is 1; other types leave state unchanged.
                            if (adjustVolume.getType() == 1) {
                                refreshAudio(operationResult, false);
                            }
                        } else if (action instanceof ChangeAudioEffect) {
                            ChangeAudioEffect changeAudioEffect = (ChangeAudioEffect) action;
                            if (changeAudioEffect.getType() == 1) {
                                refreshAudio(operationResult, false);
                            }
                        } else if (action instanceof SwitchBeat) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof AddBeat) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof RemoveBeat) {
                            refreshAudio(operationResult, false);
                        } else if (action instanceof ChangeBeat) {
                            refreshAudio(operationResult, false);
                        }
                    }
                });
        addDisposable(disposable);
        // Seek and play progress are observed without observeOn, so both write timestamp and
        // trackIndex on whatever thread emits; this is why those fields are volatile.
        Disposable subscribeSeek = operationService.seekObservable().subscribe(new Consumer<SeekResponse>() {
            @Override
            public void accept(SeekResponse res) throws Throwable {
                timestamp = res.getTimestamp();
                trackIndex = res.getCurrVideoIndex();

            }
        });
        addDisposable(subscribeSeek);

        // Play progress keeps the cached position current during playback between seeks, which
        // split and createStore depend on.
        Disposable Progress = operationService.playProgressObservable().subscribe(new Consumer<PlayProgress>() {
            @Override
            public void accept(PlayProgress playProgress) throws Throwable {
                timestamp = playProgress.getTimestamp();
                trackIndex = playProgress.getCurrVideoIndex();
            }
        });
        addDisposable(Progress);
    }

    /**
     * 回收
     */
    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * 订阅选中音频的变化
     */
    public void subscrible(Function1<SegmentInfo, Boolean> func) {
        // func receives the selected audio, possibly null, for each state the stream emits, on the
        // main thread.
        addDisposable(getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AudioState>() {
            @Override
            public void accept(AudioState audioState) throws Throwable {
                func.invoke(audioState.getSelectAudio());
            }
        }));
    }

    public final OperationService getOperationService() {
        return operationService;
    }

    public final void setOperationService(OperationService operationService) {
        this.operationService = operationService;
    }

    /**
     * Returns selectedTrackIndex, not the volatile trackIndex updated by seek and playback;
     * stopRecord passes this value to the recorder.
     */
    public final int getTrackIndex() {
        return selectedTrackIndex;
    }

    public final void setTrackIndex(int trackIndex) {
        this.selectedTrackIndex = trackIndex;
    }

    /**
     * Last timestamp from seek, play progress or startRecord, read by split and createStore.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final String getPlaySegmentId() {
        return playSegmentId;
    }

    /**
     * Returns the live list, not a copy; startRecord swaps in a new one.
     */
    public final List<Float> getRecordWavePoints() {
        return recordWavePoints;
    }

    public final void setRecordWavePoints(List<Float> pointsList) {
        recordWavePoints = pointsList;
    }

    public final int getRecordIndex() {
        return recordIndex;
    }

    /**
     * Must be set before startRecord, stopRecord or cancelRecorder, which call it without a null
     * check.
     */
    public final Recorder getRecorder() {
        return recorder;
    }

    public final void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

}
