/*
 * Keeps the editing panel's sticker and text selection state and turns panel requests into actions
 * run by an OperationService or a StickerService. onStart subscribes to action results and keeps
 * only those of sticker, text, project and video track actions. For each one, on the main thread,
 * it first stores the affected track index with the current sticker and pip tracks. It then builds
 * a StickerDrawItem from the project segment and stores it as a change or an update. Seek and play
 * progress events refresh a volatile play head that getTimestamp reads. Analytics helpers derive
 * event fields from the selected item's type or from the project's segment, and action results
 * reach the state only through the subscriptions that onStart registers.
 */
package com.selberix.android.videorecsdk.video.view;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemChangeInfo;
import com.selberix.android.videorecsdk.libeffect.data.DrawItemUpdate;
import com.selberix.android.videorecsdk.libeffect.data.Size;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.StickerService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.DeletePaster;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.effect.RemoveSticker;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.project.Redo;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.operation.action.project.Undo;
import com.selberix.android.videorecsdk.operation.action.sticker.AddImageSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.AddImageStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.AddPipSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.AddSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.AddStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.AdjustSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.AnimStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.ClipSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.CopySticker;
import com.selberix.android.videorecsdk.operation.action.sticker.CopyStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.DeleteSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.MovePipSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.MoveSticker;
import com.selberix.android.videorecsdk.operation.action.text.AddText;
import com.selberix.android.videorecsdk.operation.action.text.AddTextResponse;
import com.selberix.android.videorecsdk.operation.action.text.AdjustText;
import com.selberix.android.videorecsdk.operation.action.text.AnimSticker;
import com.selberix.android.videorecsdk.operation.action.text.ClipText;
import com.selberix.android.videorecsdk.operation.action.text.CopyText;
import com.selberix.android.videorecsdk.operation.action.text.CopyTextResponse;
import com.selberix.android.videorecsdk.operation.action.text.DeleteText;
import com.selberix.android.videorecsdk.operation.action.text.GenerateSubtitle;
import com.selberix.android.videorecsdk.operation.action.text.GenerateSubtitleResponse;
import com.selberix.android.videorecsdk.operation.action.text.MoveText;
import com.selberix.android.videorecsdk.operation.action.text.RecognizeAllText;
import com.selberix.android.videorecsdk.operation.action.text.RecognizeAllTextResponse;
import com.selberix.android.videorecsdk.operation.action.text.RecognizeText;
import com.selberix.android.videorecsdk.operation.action.text.RecognizeTextResponse;
import com.selberix.android.videorecsdk.operation.action.text.ShowTextMenu;
import com.selberix.android.videorecsdk.operation.action.text.UpdateText;
import com.selberix.android.videorecsdk.operation.action.text.UpdateTextResponse;
import com.selberix.android.videorecsdk.operation.action.video.AddEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.AddPip;
import com.selberix.android.videorecsdk.operation.action.video.AddVideo;
import com.selberix.android.videorecsdk.operation.action.video.AdjustVideo;
import com.selberix.android.videorecsdk.operation.action.video.CopyVideo;
import com.selberix.android.videorecsdk.operation.action.video.DeleteEpilogue;
import com.selberix.android.videorecsdk.operation.action.video.DeletePip;
import com.selberix.android.videorecsdk.operation.action.video.DeleteVideo;
import com.selberix.android.videorecsdk.operation.action.video.MoveVideo;
import com.selberix.android.videorecsdk.operation.action.video.SetTransition;
import com.selberix.android.videorecsdk.operation.action.video.UpdateEpilogue;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.disposables.Disposable;
import io.reactivex.rxjava3.aligame.functions.Consumer;
import io.reactivex.rxjava3.aligame.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View model whose state is an EffectViewState. Every change goes through setState with a function
 * returning EffectViewState.copy, and every read goes through withState; what copy keeps for its
 * null, zero or false arguments is decided by that class.
 */
public class EffectViewModel extends JediViewModel<EffectViewState> {
    /**
     * Performs the edits that take a draw item or segment ids: copy, delete, add text, update text
     * and clip.
     */
    private StickerService stickerService;
    /**
     * Runs the actions through executeWithUI, execute, executeWithoutRecord, executeOnUI and seek,
     * and supplies the action, seek and play progress streams that onStart subscribes to.
     */
    private OperationService operationService;
    /**
     * Last play head reported by the operation service. The seek and play progress subscribers
     * write it without moving to the main thread, and getTimestamp can read it from any caller, so
     * it is volatile to make each write visible across threads.
     */
    private volatile long playHead;

    public EffectViewModel(OperationService mOperationService, StickerService stickerService) {
        operationService = mOperationService;
        this.stickerService = stickerService;
    }

    /**
     * Initial state used before any setState runs.
     */
    @Override
    protected EffectViewState defaultState() {
        return new EffectViewState();
    }

    /**
     * Reports the selected segment to callback. The state is read through withState, and the check
     * is then handed to UIHandler.postOnUiThread with a zero delay.
     */
    public final void getSelectedSegment(Function2<String, Boolean, Unit> callback) {
        withState(new Function1<EffectViewState, Unit>() {
            @Override
            public final Unit invoke(EffectViewState state) {
                UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
                    @Override
                    public final Boolean invoke() {
                        StickerDrawItem drawItem = state.getDrawItem();
                        if (drawItem != null) {
                            // The callback is skipped when nothing is selected or the segment id
                            // is null or empty; the Boolean argument tells whether the item is a
                            // text.
                            if (!TextUtils.isEmpty(drawItem.getSegmentId())) {
                                callback.invoke(drawItem.getSegmentId(), drawItem.isTextType());
                            }
                        }
                        return true;
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Returns the cached play head, which stays 0 until the first seek or play progress event
     * after onStart. It is separate from the playHeadTime that updatePlayTime stores in state.
     */
    public final long getTimestamp() {
        return playHead;
    }

    /**
     * Calls func on the main thread with the draw item of each state emission, which can be null;
     * the Boolean that func returns is ignored.
     */
    public void subscrible(Function1<StickerDrawItem, Boolean> func) {
        Disposable disposable = getStream$arch_release().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EffectViewState>() {
            @Override
            public void accept(EffectViewState effectViewState) throws Throwable {
                func.invoke(effectViewState.getDrawItem());
            }
        });
        // Handed to addDisposable like the subscriptions made in onStart.
        addDisposable(disposable);
    }

    /**
     * Adds an image sticker from stateEffect over start..end and then seeks to start. A null
     * category id or name becomes "". The action gets the duration end - start, so start 1000 and
     * end 4000 give 3000, and every numeric placement argument is zero.
     */
    public void addImageSticker(StateEffect stateEffect, long start, long end, float relaScaleX, float relaScaleY) {
        String iconPath = TextUtils.isEmpty(stateEffect.getThumbnail()) ? stateEffect.icon() : stateEffect.getThumbnail();
        String filePath = stateEffect.getUnzipPath();
        String id = stateEffect.getCategoryId();
        if (id == null) {
            id = "";
        }
        String categoryId = id;
        String name = stateEffect.getCategory();
        if (name == null) {
            name = "";
        }

        MetaData mediaMetaData = new MetaData("sticker", filePath, 0L, null, categoryId, name);
        String referenceId = stateEffect.getReferenceId();
        mediaMetaData.setReferenceId(referenceId);
        long duration = end - start;

        operationService.executeWithUI(new AddImageSticker(mediaMetaData, start, duration, 0, 0, 0, 0, 0, 0, null, false, false));
        // The seek to the sticker's start goes through executeWithoutRecord, while the add itself
        // goes through executeWithUI.
        operationService.executeWithoutRecord(new Seek(start, false, Seek.SEEK_FLAG_LAST_ACCURATE_CLEAR, false, false));
    }

    /**
     * Builds the same MetaData and duration as addImageSticker, but runs AddPipSticker through
     * execute and passes a position. relaScaleX and relaScaleY values of 0..1 map to -1..1 with Y
     * flipped: x 0.25 becomes -0.5, y 0.25 becomes 0.5, and the centre 0.5, 0.5 becomes 0, 0.
     */
    public void addPipSticker(StateEffect stateEffect, long start, long end, float relaScaleX, float relaScaleY) {
        String iconPath = TextUtils.isEmpty(stateEffect.getThumbnail()) ? stateEffect.icon() : stateEffect.getThumbnail();
        String filePath = stateEffect.getUnzipPath();
        String id = stateEffect.getCategoryId();
        if (id == null) {
            id = "";
        }
        String categoryId = id;
        String name = stateEffect.getCategory();
        if (name == null) {
            name = "";
        }
        MetaData mediaMetaData = new MetaData("sticker", filePath, 0L, null, categoryId, name);
        String effectId = stateEffect.getEffectId();
        long duration = end - start;
        // A null preview cover becomes "" before it is passed in the effectMD5 argument.
        String effectMD5 = stateEffect.getPreviewCover();
        if (effectMD5 == null) {
            effectMD5 = "";
        }
        String referenceId = stateEffect.getReferenceId();
        operationService.execute(new AddPipSticker(mediaMetaData, start, duration, effectId, referenceId, null, iconPath, effectMD5, relaScaleX * 2 - 1, 1 - relaScaleY * 2, 0, 0, 0, 0, false, false));
        operationService.executeWithoutRecord(new Seek(start, false, Seek.SEEK_FLAG_LAST_ACCURATE_CLEAR, false, false));
    }

    /**
     * Adds an effect sticker with the same metadata, duration and coordinate mapping as
     * addPipSticker, but runs AddSticker through executeWithUI. The icon path is the thumbnail
     * when that is not empty and the icon otherwise.
     */
    public void addSticker(StateEffect stateEffect, long start, long end, float relaScaleX, float relaScaleY) {
        String iconPath = TextUtils.isEmpty(stateEffect.getThumbnail()) ? stateEffect.icon() : stateEffect.getThumbnail();
        String filePath = stateEffect.getUnzipPath();
        String id = stateEffect.getCategoryId();
        if (id == null) {
            id = "";
        }
        String categoryId = id;
        String name = stateEffect.getCategory();
        if (name == null) {
            name = "";
        }
        MetaData mediaMetaData = new MetaData("sticker", filePath, 0L, null, categoryId, name);
        String effectId = stateEffect.getEffectId();
        long duration = end - start;
        String effectMD5 = stateEffect.getPreviewCover();
        if (effectMD5 == null) {
            effectMD5 = "";
        }
        String referenceId = stateEffect.getReferenceId();
        operationService.executeWithUI(new AddSticker(mediaMetaData, start, duration, effectId, referenceId, null, iconPath, effectMD5, relaScaleX * 2 - 1, 1 - relaScaleY * 2, 0, 0, 0, 0, false, false));
        operationService.executeWithoutRecord(new Seek(start, false, Seek.SEEK_FLAG_LAST_ACCURATE_CLEAR, false, false));
    }

    /**
     * Runs the caller-built move through executeWithUI. When its result comes back in onStart, the
     * track index is taken from the action's destination track.
     */
    public final void moveSticker(MoveSticker act) {
        operationService.executeWithUI(act);
    }

    /**
     * A MovePipSticker result passes the onStart filter, but neither its action nor any listed
     * response yields a track index, so updateTrackPosition receives -1.
     */
    public final void movePipSticker(MovePipSticker act) {
        operationService.executeWithUI(act);
    }

    /**
     * Handled like moveSticker: onStart reads the new track index from the MoveText action itself.
     */
    public final void moveTextSticker(MoveText act) {
        operationService.executeWithUI(act);
    }

    /**
     * Subscribes to action results, seeks and play progress, and hands each disposable to
     * addDisposable.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Only actions that change stickers, texts or the track layout are handled here
        Predicate<OperationResult> filter = new Predicate<OperationResult>() {
            @Override
            public boolean test(OperationResult operationResult) throws Throwable {
                // True when the result's action is one of the listed types; every other action
                // result is dropped before the hop to the main thread.
                return operationResult.getAction() instanceof AddSticker ||
                            operationResult.getAction() instanceof CopySticker ||
                            operationResult.getAction() instanceof DeleteSticker ||
                            operationResult.getAction() instanceof AdjustSticker ||
                            operationResult.getAction() instanceof AddImageSticker ||
                            operationResult.getAction() instanceof MoveSticker ||
                            operationResult.getAction() instanceof ClipSticker ||

                            operationResult.getAction() instanceof AddText ||
                            operationResult.getAction() instanceof DeleteText ||
                            operationResult.getAction() instanceof AdjustText ||
                            operationResult.getAction() instanceof MoveText ||
                            operationResult.getAction() instanceof ClipText ||
                            operationResult.getAction() instanceof CopyText ||
                            operationResult.getAction() instanceof UpdateText ||
                            operationResult.getAction() instanceof GenerateSubtitle ||
                            operationResult.getAction() instanceof AnimSticker ||

                            operationResult.getAction() instanceof LoadProject ||
                            operationResult.getAction() instanceof Redo ||
                            operationResult.getAction() instanceof Undo ||
                            operationResult.getAction() instanceof MoveVideo ||
                            operationResult.getAction() instanceof AdjustVideo ||
                            operationResult.getAction() instanceof DeleteVideo ||
                            operationResult.getAction() instanceof DeleteEpilogue ||
                            operationResult.getAction() instanceof SetTransition ||
                            operationResult.getAction() instanceof AddVideo ||
                            operationResult.getAction() instanceof CopyVideo ||

                            operationResult.getAction() instanceof DeletePaster ||
                            operationResult.getAction() instanceof AddPipSticker ||
                            operationResult.getAction() instanceof MovePipSticker ||
                            operationResult.getAction() instanceof RecognizeText ||
                            operationResult.getAction() instanceof RecognizeAllText ||
                            operationResult.getAction() instanceof AddEpilogue ||
                            operationResult.getAction() instanceof UpdateEpilogue;
            }

        };
        // Filtered results are handled on the main thread in two steps: find the track index, then
        // dispatch on the action type.
        Disposable disposableOne = operationService.actionObservable().filter(filter).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OperationResult>() {
            @Override
            public void accept(OperationResult operationResult) throws Throwable {
                Action action = operationResult.getAction();
                Response response = operationResult.getActionResponse();
                // Stays -1 when the response is none of the listed types and the action is neither
                // MoveSticker nor MoveText.
                int segmentTrack = -1;

                // The first matching branch wins. Response types give their track position, while
                // MoveSticker and MoveText give the destination index read from the action.
                if (response instanceof AddStickerResponse) {
                    segmentTrack = ((AddStickerResponse) response).getTrackPosition();
                } else if (response instanceof AddImageStickerResponse) {
                    segmentTrack = ((AddImageStickerResponse) response).getTrackPosition();
                } else if (response instanceof CopyStickerResponse) {
                    segmentTrack = ((CopyStickerResponse) response).getTrackPosition();
                } else if (response instanceof UpdateTextResponse) {
                    segmentTrack = ((UpdateTextResponse) response).getTrackPosition();
                } else if (response instanceof AnimStickerResponse) {
                    segmentTrack = ((AnimStickerResponse) response).getTrackPosition();
                } else if (action instanceof MoveSticker) {
                    segmentTrack = ((MoveSticker) action).getToTrackIndex();
                } else if (response instanceof AddTextResponse) {
                    segmentTrack = ((AddTextResponse) response).getTrackPosition();
                } else if (response instanceof RecognizeTextResponse) {
                    segmentTrack = ((RecognizeTextResponse) response).getTrackPosition();
                } else if (response instanceof CopyTextResponse) {
                    segmentTrack = ((CopyTextResponse) response).getTrackPosition();
                } else if (action instanceof MoveText) {
                    segmentTrack = ((MoveText) action).getToTrackIndex();
                } else if (response instanceof GenerateSubtitleResponse) {
                    segmentTrack = ((GenerateSubtitleResponse) response).getTrackPosition();
                }
                // Runs before the per-action handler, so the track pair and the keepDocker flag go
                // out in their own setState ahead of any draw item change.
                updateTrackPosition(segmentTrack, operationResult);

                // Sticker adds go through handleStickerResponse, and text adds and recognitions go
                // through handleTextResponse; each looks up the new segment in the result's
                // project info.
                if (action instanceof AddSticker) {
                    handleStickerResponse(action, operationResult.getActionResponse(), operationResult.getProjectInfo(), true);
                } else if (action instanceof RecognizeText) {
                    handleTextResponse(operationResult.getActionResponse(), operationResult.getProjectInfo(), false, false);
                } else if (action instanceof RecognizeAllText) {
                    handleTextResponse(operationResult.getActionResponse(), operationResult.getProjectInfo(), false, false);
                } else if (action instanceof AddImageSticker) {
                    handleStickerResponse(action, operationResult.getActionResponse(), operationResult.getProjectInfo(), true);
                } else if (action instanceof AddPipSticker) {
                    handleStickerResponse(action, operationResult.getActionResponse(), operationResult.getProjectInfo(), true);
                } else if (action instanceof AddText) {
                    handleTextResponse(operationResult.getActionResponse(), operationResult.getProjectInfo(), false, false);
                } else if (action instanceof CopySticker) {
                    onCopySticker(operationResult);
                } else if (action instanceof CopyText) {
                    onCopyText(operationResult);
                } else if (action instanceof DeleteSticker) {
                    onDeleteSticker((DeleteSticker) action);
                } else if (action instanceof DeleteText) {
                    onDeleteText((DeleteText) action);
                } else if (action instanceof UpdateText) {
                    onUpdateTextChange(operationResult);
                } else if (action instanceof LoadProject || (action instanceof SyncProject)) {
                    onProjectLoad(operationResult);
                } else if (action instanceof AdjustSticker) {
                    // A sticker adjustment refreshes the drawn item from its segment without
                    // forcing text bounds; nothing happens when the result carries no project
                    // info.
                    ProjectInfo projectInfo = operationResult.getProjectInfo();
                    if (projectInfo != null) {
                        updateSegmentDrawItem(projectInfo, ((AdjustSticker) action).getSegmentId(), false);
                    }
                } else if (action instanceof AdjustText) {
                    // A text adjustment passes along the action's own flag for recomputing text
                    // bounds.
                    ProjectInfo projectInfo = operationResult.getProjectInfo();
                    if (projectInfo != null) {
                        boolean forceUpdateTextBounds = ((AdjustText) action).getForceUpdateTextBounds();
                        updateSegmentDrawItem(projectInfo, ((AdjustText) action).getSegmentId(), forceUpdateTextBounds);
                    }
                } else if (action instanceof GenerateSubtitle) {

                }
                // Logged for every result that passed the filter, including results that matched
                // no branch above.
                Log.d("EFFECT_PANEL", "handleStickerChange cause by action:" + action.getClass().getSimpleName());
            }

        });
        addDisposable(disposableOne);
        // Not moved to the main thread. The play head is read from operationService.getPlayHead()
        // rather than taken from the SeekResponse.
        Disposable disposableTwo = operationService.seekObservable().subscribe(new Consumer<SeekResponse>() {
            @Override
            public void accept(SeekResponse seekResponse) throws Throwable {
                setPlayHead(operationService.getPlayHead());
            }

        });
        addDisposable(disposableTwo);
        // Play progress refreshes the play head the same way as a seek.
        Disposable disposableThree = operationService.playProgressObservable().subscribe(new Consumer<PlayProgress>() {
            @Override
            public void accept(PlayProgress playProgress) throws Throwable {
                setPlayHead(operationService.getPlayHead());
            }
        });
        addDisposable(disposableThree);
    }

    /**
     * Runs AddPip with default arguments through executeWithUI.
     */
    public final void addPip() {
        operationService.executeWithUI(new AddPip());
    }

    /**
     * Deletes the selected draw item through stickerService first, then runs DeletePip. With
     * nothing selected, only DeletePip runs.
     */
    public final void deletePip() {
        remove();

        operationService.executeWithUI(new DeletePip());
    }

    /**
     * Asks the operation service to show the text menu through executeOnUI.
     */
    public final void editTextPaster() {
        operationService.executeOnUI(new ShowTextMenu());
    }

    /**
     * Reads the count from the operation service's VE service.
     */
    public int getPasterNumber() {
        return operationService.getVeService().getPasterNumber();
    }

    /**
     * Copies the selected sticker through stickerService with both numeric arguments 0. Nothing
     * happens when nothing is selected or when the selection has no segment id.
     */
    public final void copy() {

        withState(new Function1<EffectViewState, Unit>() {
            @Override
            public Unit invoke(EffectViewState state) {
                StickerDrawItem drawItem = state.getDrawItem();
                if (drawItem == null || drawItem.getSegmentId() == null)
                    return null;
                stickerService.copySticker(drawItem, 0, 0);
                return null;
            }

        });
    }

    /**
     * Adds a text sticker with the given text, start, duration and reference id; every style and
     * position argument is zero or an empty string.
     */
    public final void addText(String text, String referenceId, long start, long duration) {
        stickerService.addTextSticker(text, 0, false, 0, 0, 0, 0, "", "", "", "", 0, 0, start, duration, 0, referenceId);
    }

    /**
     * Sets the text and reference id of segmentId; every other argument is zero, false, empty or
     * null.
     */
    public final void updateText(String text, String segmentId, String referenceId) {
        stickerService.updateTextSticker(text, false, 0, false, 0, 0, 0, 0, "", "", "", segmentId, 0, 0, "", 0, false, 0, 0, 0, null, null, false, referenceId);
    }

    /**
     * Deletes the selected draw item through stickerService, then runs RemoveSticker.
     */
    public final void removePaster() {
        remove();
        removeSticker();
    }

    /**
     * RemoveSticker gets a callback that always returns true.
     */
    public final void removeSticker() {
        operationService.executeWithUI(new RemoveSticker(new Function0<Boolean>() {
            @Override
            public final Boolean invoke() {
                return true;
            }
        }));
    }

    public final void pause() {
        operationService.pause();
    }

    /**
     * Deletes the selected draw item through stickerService; does nothing when nothing is
     * selected.
     */
    public final void remove() {
        withState(new Function1<EffectViewState, Unit>() {
            @Override
            public Unit invoke(EffectViewState state) {
                StickerDrawItem drawItem = state.getDrawItem();
                if (drawItem == null)
                    return null;
                stickerService.deleteSticker(drawItem);
                return null;
            }

        });

    }

    /**
     * Reports a click of kind type on the selected item's docker option; nothing is sent when
     * nothing is selected.
     */
    public final void reportDockerAction(String type) {

        withState(new Function1<EffectViewState, Unit>() {
            @Override
            public Unit invoke(EffectViewState state) {

                StickerDrawItem drawItem = state.getDrawItem();
                if (drawItem == null)
                    return Unit.INSTANCE;

                // Text items send click_text_function_option with type "text", or with
                // "subtitle_recognition" when the segment's meta type is something other than
                // "text".
                if (drawItem.isTextType()) {
                    String segmentId = drawItem.getSegmentId();
                    // Without a segment id, the project is not consulted and the type is "text".
                    if (segmentId == null) {
                        Map<String, String> data = new HashMap<>();
                        data.put("click", type);
                        data.put("type", "text");
                        ReportManager.INSTANCE.onEvent("click_text_function_option", data);

                    } else {
                        // A missing project, or a segment id the project does not contain, also
                        // reports "text". For example, click "copy" on a segment whose meta type
                        // is not "text" sends click=copy and type=subtitle_recognition.
                        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
                        SegmentInfo segment = null;
                        if (projectInfo != null) {
                            segment = projectInfo.getSegment(segmentId);

                        }
                        Map<String, String> data = new HashMap<>();
                        if (segment != null && !Intrinsics.areEqual(segment.getMetaType(), "text")) {
                            // segmentId is reused here to hold the reported type, not an id.
                            segmentId = "subtitle_recognition";
                        } else {
                            segmentId = "text";
                        }
                        data.put("click", type);
                        data.put("type", segmentId);
                        ReportManager.INSTANCE.onEvent("click_text_function_option", data);


                    }
                } else {
                    // Non-text items send click_sticker_function_option, typed "sticker" for
                    // effect items and "sticker_album" for all others.
                    String paramType = null;
                    if (drawItem.isEffectType()) {
                        paramType = "sticker";
                    } else {
                        paramType = "sticker_album";
                    }
                    Map<String, String> data = new HashMap<>();
                    data.put("click", type);
                    data.put("type", paramType);
                    ReportManager.INSTANCE.onEvent("click_sticker_function_option", data);
                }

                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Turns the response of a text action into selection state. The segment id and track position
     * come from the response: recognition responses leave the position at 0, and other response
     * types return early.
     */
    private final void handleTextResponse(Response response, ProjectInfo projectInfo, boolean shouldSelectWhenHasExistingDrawItem, boolean isRecognizing) {
        String segmentId = null;
        int pos = 0;
        if (response instanceof CopyTextResponse) {
            segmentId = ((CopyTextResponse) response).getSegmentId();
            pos = ((CopyTextResponse) response).getTrackPosition();
        } else if (response instanceof AddTextResponse) {
            segmentId = ((AddTextResponse) response).getSegmentId();
            pos = ((AddTextResponse) response).getTrackPosition();
        } else if (response instanceof RecognizeTextResponse) {
            segmentId = ((RecognizeTextResponse) response).getSegmentId();
        } else if (response instanceof RecognizeAllTextResponse) {
            segmentId = ((RecognizeAllTextResponse) response).getSegmentId();
        } else if (response instanceof UpdateTextResponse) {
            segmentId = ((UpdateTextResponse) response).getSegmentId();
            pos = ((UpdateTextResponse) response).getTrackPosition();
        } else {
            return;
        }
        // Copied into a final local because the setState functions below capture it.
        int finalPos = pos;
        if (projectInfo != null) {
            // Added and copied texts are not selected here
            if (response instanceof AddTextResponse || response instanceof CopyTextResponse) {

            } else {
                // For recognized or updated text, builds a draw item from the segment; a segment
                // id the project lacks sets nothing.
                SegmentInfo segmentObj = projectInfo.getSegment(segmentId);
                if (segmentObj != null) {

                    String segmentIdValue = segmentObj.getId();
                    StickerDrawItem drawItem = new StickerDrawItem();
                    drawItem.setSegmentId(segmentIdValue);
                    drawItem.setTrackId(segmentObj.getTrackId());
                    String referenceId = segmentObj.getReferenceId();
                    drawItem.setReferenceId(referenceId);
                    // Segment type "sticker" or "image" maps to "image_type", "text" maps to
                    // "text_type" and "pip" maps to "pip_type"; any other type leaves the business
                    // type unset.
                    if (Intrinsics.areEqual(segmentObj.getType(), "sticker")) {
                        drawItem.setBusinessType("image_type");
                    } else if (Intrinsics.areEqual(segmentObj.getType(), "text")) {
                        drawItem.setBusinessType("text_type");
                    } else if (Intrinsics.areEqual(segmentObj.getType(), "pip")) {
                        drawItem.setBusinessType("pip_type");
                    } else if (Intrinsics.areEqual(segmentObj.getType(), "image")) {
                        drawItem.setBusinessType("image_type");
                    }


                    // Only tracks of type "sticker" or "pip" go into the pair with the track
                    // position; for tracks typed video, sticker and pip, the list holds the last
                    // two.
                    List<TrackInfo> tracks = projectInfo.getTracks();
                    List<TrackInfo> stickerTracks = new ArrayList<>();
                    for (TrackInfo trackInfo : tracks) {
                        if (trackInfo.getType().equals("sticker") || trackInfo.getType().equals("pip")) {
                            stickerTracks.add(trackInfo);
                        }
                    }

                    // With the flag set, only the track pair changes. Every caller in this class
                    // passes false, so the draw item is also posted as a DrawItemChangeInfo with
                    // true.
                    if (shouldSelectWhenHasExistingDrawItem) {
                        setState(new Function1<EffectViewState, EffectViewState>() {
                            @Override
                            public EffectViewState invoke(EffectViewState currentState) {
                                return currentState.copy(null, null, 0, 0, null, new Pair<>(finalPos, stickerTracks), null, null, 0, 0, 0, 0, 0, null, 0L, false, null, null);

                            }
                        });
                    } else {
                        setState(new Function1<EffectViewState, EffectViewState>() {
                            @Override
                            public EffectViewState invoke(EffectViewState currentState) {
                                return currentState.copy(null, null, 0, 0, null, new Pair<>(finalPos, stickerTracks), new DrawItemChangeInfo(drawItem, true), null, 0, 0, 0, 0, 0, null, 0L, false, null, null);

                            }
                        });
                    }


                }
            }


        }

    }

    /**
     * Turns a sticker add, copy or recognition response into a selected draw item. Other response
     * types return without a change, and a null project or a segment id the project lacks sets
     * nothing.
     */
    private final void handleStickerResponse(Action action, Response response, ProjectInfo projectInfo, boolean selectDrawItem) {
        String segmentId = null;
        if (response instanceof CopyStickerResponse) {
            segmentId = ((CopyStickerResponse) response).getSegmentId();
        } else if (response instanceof AddStickerResponse) {
            segmentId = ((AddStickerResponse) response).getSegmentId();
        } else if (response instanceof RecognizeTextResponse) {
            segmentId = ((RecognizeTextResponse) response).getSegmentId();
        } else if (response instanceof RecognizeAllTextResponse) {
            segmentId = ((RecognizeAllTextResponse) response).getSegmentId();
        } else if (response instanceof AddImageStickerResponse) {
            segmentId = ((AddImageStickerResponse) response).getSegmentId();
        } else return;

        if (projectInfo != null) {
            SegmentInfo segmentObj = projectInfo.getSegment(segmentId);
            if (segmentObj != null) {

                String segmentIdValue = segmentObj.getId();
                StickerDrawItem drawItem = new StickerDrawItem();
                drawItem.setSegmentId(segmentIdValue);
                drawItem.setTrackId(segmentObj.getTrackId());
                String referenceId = segmentObj.getReferenceId();
                drawItem.setReferenceId(referenceId);
                // Uses the same type mapping as handleTextResponse, and the reference id is copied
                // from the segment.
                if (Intrinsics.areEqual(segmentObj.getType(), "sticker")) {
                    drawItem.setBusinessType("image_type");
                } else if (Intrinsics.areEqual(segmentObj.getType(), "text")) {
                    drawItem.setBusinessType("text_type");
                } else if (Intrinsics.areEqual(segmentObj.getType(), "pip")) {
                    drawItem.setBusinessType("pip_type");
                } else if (Intrinsics.areEqual(segmentObj.getType(), "image")) {
                    drawItem.setBusinessType("image_type");
                }
                // The change is posted from inside withState. Only the draw item change argument
                // is set; the track pair argument is null, so the pair set by updateTrackPosition
                // is not passed again.
                withState(new Function1<EffectViewState, Unit>() {
                    @Override
                    public final Unit invoke(EffectViewState state) {
                        setState(new Function1<EffectViewState, EffectViewState>() {
                            @Override
                            public EffectViewState invoke(EffectViewState currentState) {
                                return currentState.copy(null, null, 0, 0, null, null, new DrawItemChangeInfo(drawItem, true), null, 0, 0, 0, 0, 0, null, 0L, false, null, null);

                            }
                        });
                        return Unit.INSTANCE;
                    }

                });

            }

        }
    }

    private final void onUpdateTextChange(OperationResult operationResult) {
    }

    private final void onDeleteText(DeleteText act) {
    }

    private final void onDeleteSticker(DeleteSticker act) {
    }

    private final void onProjectLoad(OperationResult operationResult) {
    }

    /**
     * Selects a copied sticker the same way an added one is selected; a null result is ignored.
     */
    private final void onCopySticker(OperationResult operationResult) {
        if (operationResult != null) {
            handleStickerResponse(operationResult.getAction(), operationResult.getActionResponse(), operationResult.getProjectInfo(), true);

        }
    }

    /**
     * Routes a copied text through handleTextResponse, which makes no setState for a
     * CopyTextResponse, so the copy's track index reaches state only through updateTrackPosition.
     */
    private final void onCopyText(OperationResult operationResult) {
        if (operationResult != null) {
            handleTextResponse(operationResult.getActionResponse(), operationResult.getProjectInfo(), false, false);

        }
    }

    /**
     * Stores the pair of segmentTrack and the project's sticker and pip tracks, computed inside
     * the setState function from the result's project info; nothing is stored when the result has
     * no project info. For example, position 1 with tracks typed video, sticker and pip stores (1,
     * [sticker, pip]), and -1 stores (-1, [sticker, pip]).
     */
    private final void updateTrackPosition(int segmentTrack, OperationResult result) {
        ProjectInfo projectInfo = result.getProjectInfo();
        // True only for UpdateText results, and set on the copy after it is built.
        boolean keepDocker = result.getAction() instanceof UpdateText;
        int finalsegmentTrack = segmentTrack;
        if (projectInfo != null) {
            setState(new Function1<EffectViewState, EffectViewState>() {
                @Override
                public EffectViewState invoke(EffectViewState currentState) {
                    List<TrackInfo> tracks = projectInfo.getTracks();
                    List<TrackInfo> stickerTracks = new ArrayList<>();
                    for (TrackInfo trackInfo : tracks) {
                        if (trackInfo.getType().equals("sticker") || trackInfo.getType().equals("pip")) {
                            stickerTracks.add(trackInfo);
                        }
                    }
                    EffectViewState copy = currentState.copy(null, null, 0, 0, null, new Pair<>(finalsegmentTrack, stickerTracks), null, null, 0, 0, 0, 0, 0, null, 0L, false, null, null);
                    copy.setKeepDocker(keepDocker);
                    return copy;

                }
            });
        }
    }

    /**
     * Posts a DrawItemUpdate for an adjusted segment, carrying the force flag and the segment's
     * text, or null when the segment has no text info; an unknown segment id changes nothing.
     */
    private final void updateSegmentDrawItem(ProjectInfo projectInfo, String segmentId, boolean forceUpdateTextBounds) {
        SegmentInfo segmentObj = projectInfo.getSegment(segmentId);
        if (segmentObj != null) {
            setState(new Function1<EffectViewState, EffectViewState>() {
                @Override
                public EffectViewState invoke(EffectViewState currentState) {
                    String segmentId = segmentObj.getId();
                    StickerDrawItem drawItem = new StickerDrawItem();
                    drawItem.setSegmentId(segmentId);
                    drawItem.setTrackId(segmentObj.getTrackId());
                    // Unlike the add handlers, type "video" maps to "pip_type" here and "pip" gets
                    // no business type, and no reference id is set.
                    if (Intrinsics.areEqual(segmentObj.getType(), "sticker")) {
                        drawItem.setBusinessType("image_type");
                    } else if (Intrinsics.areEqual(segmentObj.getType(), "text")) {
                        drawItem.setBusinessType("text_type");
                    } else if (Intrinsics.areEqual(segmentObj.getType(), "video")) {
                        drawItem.setBusinessType("pip_type");
                    } else if (Intrinsics.areEqual(segmentObj.getType(), "image")) {
                        drawItem.setBusinessType("image_type");
                    }
                    return currentState.copy(null, null, 0, 0, null, null, null, new DrawItemUpdate(drawItem, forceUpdateTextBounds, segmentObj.getTextInfo() != null ? segmentObj.getTextInfo().getText() : null), 0, 0, 0, 0, 0, null, 0L, false, null, null);

                }
            });
        }
    }

    /**
     * Writes only when the value changed.
     */
    private final void setPlayHead(long timestamp) {
        if (playHead != timestamp) {
            playHead = timestamp;
        }
    }

    // Sets the container size only while it is still unknown
    private final void ensureContainerSize(EffectViewState state, Point point) {
        // The stored margins are dp2px(10) divided by the container's width and by its height as
        // floats; if dp2px(10) returns 30, a width of 1080 gives about 0.0278.
        if (state.getVeSize().getWidth() <= 0 || state.getVeSize().getHeight() <= 0) {
            setState(new Function1<EffectViewState, EffectViewState>() {
                @Override
                public EffectViewState invoke(EffectViewState currentState) {
                    return currentState.copy(null, null, 0, 0, new Size(point.x, point.y), null, null, null, 0, 0, 0, (float) SizeUtil.INSTANCE.dp2px(10.0F) / point.x, (float) SizeUtil.INSTANCE.dp2px(10.0F) / point.y, null, 0L, false, null, null);

                }
            });
        }
    }


    /**
     * Sends click_sticker_edit with the click kind and a type derived from type. type must not be
     * null, because a Java switch on a null String throws NullPointerException, and an unlisted
     * type sends the event without a "type" key.
     */
    public final void reportOnEdit(String segmentId, String type, String eventType) {
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        String eventName = "click_sticker_edit";
        Map<String, String> data = new HashMap<>();
        data.put("click", eventType);
        SegmentInfo segment = null;

        if (projectInfo != null) {
            segment = projectInfo.getSegment(segmentId);
        }

        switch (type) {

            case "image_type":
                data.put("type", "sticker_album");
                break;
            case "effect_type":
                data.put("type", "sticker");
                break;
            case "text_type":
                String paramType = null;
                if (segment != null) {
                    if (segment.getTextInfo() != null) {
                        paramType = segment.getTextInfo().getTextType();
                    }
                }
                // A text segment reports "text" only when its text info's text type is "text"; a
                // missing project, segment or text info reports "subtitle_recognition".
                if (Intrinsics.areEqual(paramType, "text")) {
                    paramType = "text";
                } else {
                    paramType = "subtitle_recognition";

                }
                data.put("type", paramType);
                break;
        }
        ReportManager.INSTANCE.onEvent(eventName, data);
    }

    /**
     * Stores stickerDrawItem in the selection argument of EffectViewState.copy; no StickerService
     * call is made.
     */
    public final void setSelected(StickerDrawItem stickerDrawItem) {
        setState(new Function1<EffectViewState, EffectViewState>() {
            @Override
            public EffectViewState invoke(EffectViewState currentState) {
                return currentState.copy(null, null, 0, 0, null, null, null, null, 0, 0, 0, 0, 0, stickerDrawItem, 0L, false, null, null);

            }
        });
    }

    /**
     * True when the current project has no track of type "sticker", including when there is no
     * project or no track list. Pip tracks are not counted, so tracks typed video and pip give
     * true.
     */
    public final boolean shallShowStickerPanel() {
        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        int count = 0;
        if (projectInfo != null) {
            List<TrackInfo> tracks = projectInfo.getTracks();
            if (tracks != null) {
                Collection result = new ArrayList<TrackInfo>();
                for (Object element : tracks) {
                    if (Intrinsics.areEqual(((TrackInfo) element).getType(), "sticker")) {
                        result.add(element);
                    }
                }
                count = ((List) result).size();
            }
        }
        return count <= 0;
    }

    /**
     * Tells stickerService that segment was clipped into newSegmentId, then seeks based on where
     * the segment started before the clip.
     */
    public final void clipTextSticker(String newSegmentId, SegmentInfo segment, long startTime, long start, long end) {
        stickerService.onTextStickerClip(newSegmentId, segment.getId(), startTime, start, end);
        computeSeekTime(segment.getTargetTimeRange().getStart(), start, end);
    }

    /**
     * Same as clipTextSticker, but for stickers through onStickerClip.
     */
    public final void clipSticker(String newSegmentId, SegmentInfo segment, long startTime, long start, long end) {
        stickerService.onStickerClip(newSegmentId, segment.getId(), startTime, start, end);
        computeSeekTime(segment.getTargetTimeRange().getStart(), start, end);
    }

    // When the clip start is unchanged, seek to just before the clip end instead
    private final void computeSeekTime(long segmentOriginStart, long clipStart, long clipEnd) {
        long seekPoint = clipStart;
        // Origin start 2000, clip start 2000 and clipEnd 1500 seek to 2000 + 1500 - 34 = 3466,
        // while a clip start of 2500 seeks to 2500.
        if (segmentOriginStart == clipStart) {
            seekPoint = clipStart + clipEnd - 34;
        }
        operationService.seek(seekPoint, false, Seek.SEEK_FLAG_LAST_ACCURATE_CLEAR, false, false);
    }

    /**
     * Stores the editing flag, passing 0L for the play time argument.
     */
    public final void stickerEditing(boolean stickerEditing) {
        setState(new Function1<EffectViewState, EffectViewState>() {
            @Override
            public EffectViewState invoke(EffectViewState currentState) {
                return currentState.copy(null, null, 0, 0, null, null, null, null, 0, 0, 0, 0, 0, null, 0L, stickerEditing, null, null);

            }
        });
    }

    /**
     * Stores playHeadTime in state and leaves the volatile playHead field untouched.
     */
    public final void updatePlayTime(long playHeadTime) {
        setState(new Function1<EffectViewState, EffectViewState>() {
            @Override
            public EffectViewState invoke(EffectViewState currentState) {
                return currentState.copy(null, null, 0, 0, null, null, null, null, 0, 0, 0, 0, 0, null, playHeadTime, false, null, null);
            }
        });
    }

    /**
     * Stores the container width and height in the third and fourth copy arguments.
     */
    public final void updateStickerContainerSize(int width, int height) {
        setState(new Function1<EffectViewState, EffectViewState>() {
            @Override
            public EffectViewState invoke(EffectViewState currentState) {

                return currentState.copy(null, null, width, height, null, null, null, null, 0, 0, 0, 0, 0, null, 0L, false, null, null);
            }
        });
    }

    /**
     * Runs a RecognizeText with the subtitle text, start, duration and reference id; the state
     * read through withState is not used. The position arguments apply the addSticker mapping to
     * 0, which gives -1 and 1.
     */
    public final void recognizeSubtitle(String newTextReferenceId, String refereceId, long start, long duration, String recognizeSubtitle) {

        withState(new Function1<EffectViewState, Unit>() {
            @Override
            public Unit invoke(EffectViewState state) {
                RecognizeText recognizeText = new RecognizeText(recognizeSubtitle,
                        0, 0, 0, 0, 0, "", "", false, "", start, duration, "",
                        null, refereceId,
                        0.0F * 2 - 1,
                        1 - 0.0F * 2, 0.0F, 0, 0.0F, "text", 0, 0, 0, 0, null, null);
                // Set on the action before it runs.
                recognizeText.setNewTextReferenceId(newTextReferenceId);
                // Passed with a null callback; the filter in onStart accepts RecognizeText results
                // and sends them to handleTextResponse.
                operationService.executeWithUI(recognizeText, null);

                return Unit.INSTANCE;
            }
        });


    }

    /**
     * Recognizes all subtitles with null text, zero start and duration, and the same -1, 1
     * position. callBack goes to executeWithUI, and the filter in onStart also accepts
     * RecognizeAllText results.
     */
    public final void recognizeAllSubtitle(Function1<Response, Boolean> callBack) {
        withState(new Function1<EffectViewState, Unit>() {
            @Override
            public Unit invoke(EffectViewState state) {
                operationService.executeWithUI(new RecognizeAllText(
                        null,
                        0, 0, 0, 0, 0, "", "", false, "", 0L, 0L, "",
                        null, null,
                        0.0F * 2 - 1,
                        1 - 0.0F * 2, 0.0F, 0, 0.0F, "text", 0, 0, 0, 0, null, null), callBack);
                return Unit.INSTANCE;
            }
        });
    }


}
