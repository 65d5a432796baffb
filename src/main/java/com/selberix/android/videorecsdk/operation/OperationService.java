/*
 * Dispatches editor actions to an ActionService and broadcasts their outcomes. Most actions run on
 * a background IO task or on the UI thread. publish then wraps the response and project info
 * rebuilt from the current draft into an OperationResult, and pushes it into a replaying subject
 * whose main-thread subscriber stores the project info in ProjectUtil. executeWithoutRecord routes
 * by action type: load and sync run in RxJava observables on the io scheduler, seek republishes
 * with the project info last stored in ProjectUtil, play and pause toggle a playback-status
 * subject, and undo and redo do nothing. Publishing holds this instance's monitor, so results go
 * out in the order their project info was read.
 */
package com.selberix.android.videorecsdk.operation;

import android.content.Context;
import android.util.Log;
import android.util.SizeF;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.control.Pause;
import com.selberix.android.videorecsdk.operation.action.control.Play;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.action.project.DeleteProject;
import com.selberix.android.videorecsdk.operation.action.project.LoadDrafts;
import com.selberix.android.videorecsdk.operation.action.project.LoadProject;
import com.selberix.android.videorecsdk.operation.action.project.LoadProjectResponse;
import com.selberix.android.videorecsdk.operation.action.project.Redo;
import com.selberix.android.videorecsdk.operation.action.project.SaveProject;
import com.selberix.android.videorecsdk.operation.action.project.SyncProject;
import com.selberix.android.videorecsdk.operation.action.project.SyncProjectResponse;
import com.selberix.android.videorecsdk.operation.action.project.Undo;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.annotations.NonNull;
import io.reactivex.rxjava3.aligame.core.Observable;
import io.reactivex.rxjava3.aligame.core.ObservableEmitter;
import io.reactivex.rxjava3.aligame.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.aligame.schedulers.Schedulers;
import io.reactivex.rxjava3.aligame.subjects.BehaviorSubject;
import io.reactivex.rxjava3.aligame.subjects.PublishSubject;
import io.reactivex.rxjava3.aligame.subjects.Subject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OperationService {

    private final Context context;
    private final DraftService draftService;

    private final VEService veService;

    private final ActionService actionService;
    private final Boolean enabled;
    private final AtomicInteger counter;
    /**
     * Rebuilds a ProjectInfo from the draft service's current project each time a result is
     * published.
     */
    private final ProjectInfoHelper projectInfoHelper;
    /**
     * A BehaviorSubject, so a new subscriber first receives the most recent OperationResult and
     * then later ones.
     */
    private Subject<OperationResult> operationResultSubject;
    /**
     * A PublishSubject that carries true after a Play callback and false after a Pause callback;
     * subscribers only see values emitted after they subscribe.
     */
    private Subject<Boolean> veStatusSubject;

    public OperationService(Context context,
                            DraftService draftService,
                            VEService veService, EditorViewService editorViewService) {
        this.context = context;
        this.draftService = draftService;
        this.veService = veService;
        // getDraftService returns the field assigned just above, so draftService must be set
        // before this line or ActionService would receive null.
        this.actionService = new ActionService(context, getDraftService(), veService, editorViewService);
        this.enabled = false;
        this.counter = new AtomicInteger(0);
        this.projectInfoHelper = new ProjectInfoHelper(draftService);
        veStatusSubject = PublishSubject.create();
        operationResultSubject = BehaviorSubject.create();
        // This subscriber runs on the main thread, so ProjectUtil is updated some time after
        // onNext returns rather than on the publishing thread; it also receives a null project
        // info when the draft had no video track.
        operationResultSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(operationResult -> {
            // 在这里统一设置 projectinfp
            ProjectUtil.INSTANCE.setProjectInfo(operationResult.getProjectInfo());
        });

    }


    /**
     * Runs the action on a background task of the IO kind and publishes its response. The runner
     * is invoked directly with all four arguments null, so the afterEdit branch is skipped and the
     * stacks and stash go unused.
     */
    public final void execute(Action action) {
        final String actionName = action.getClass().getSimpleName();
        OperationRunner operationRunner = new OperationRunner(actionName) {
            @Override
            public Object run(final LinkedList<Record> undoStack,
                              final LinkedList<Record> redoStack,
                              final List<StashResult> stash,
                              final Function0<? super Boolean> afterEdit) {
                // The action is called without a callback, so its return value must be a Response;
                // any other type fails this cast with a ClassCastException on the worker thread,
                // and nothing is published.
                Response result = (Response) action.execute(actionService, false, null);
                publish(action, result);
                if (afterEdit != null) {
                    afterEdit.invoke();
                }
                return null;
            }
        };
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                operationRunner.run(null, null, null, null);
            }
        });
    }

    /**
     * Same as execute, but posted to the UI thread through UIHandler. publish then runs on the UI
     * thread and can wait on this instance's lock while a sync holds it.
     */
    public final void executeWithUI(Action action) {
        final String actionName = action.getClass().getSimpleName();
        OperationRunner operationRunner = new OperationRunner(actionName) {
            @Override
            public Object run(final LinkedList<Record> undoStack,
                              final LinkedList<Record> redoStack,
                              final List<StashResult> stash,
                              final Function0<? super Boolean> afterEdit) {
                Response result = (Response) action.execute(actionService, false, null);
                publish(action, result);
                if (afterEdit != null) {
                    afterEdit.invoke();
                }
                return null;
            }
        };
        UIHandler.postOnUiThread(0, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                operationRunner.run(null, null, null, null);
                return true;
            }
        });
    }

    /**
     * Hands the caller's callback to the action. Responses delivered through the callback go only
     * to the caller, while the action's direct return value is what gets cast and published.
     */
    public final void executeWithUI(Action action, Function1<Response, Boolean> callback) {
        final String actionName = action.getClass().getSimpleName();
        OperationRunner operationRunner = new OperationRunner(actionName) {
            @Override
            public Object run(final LinkedList<Record> undoStack,
                              final LinkedList<Record> redoStack,
                              final List<StashResult> stash,
                              final Function0<? super Boolean> afterEdit) {
                Response result = (Response) action.execute(actionService, false, callback);
                publish(action, result);
                if (afterEdit != null) {
                    afterEdit.invoke();
                }
                return null;
            }
        };
        UIHandler.postOnUiThread(0, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                operationRunner.run(null, null, null, null);
                return true;
            }
        });
    }

    /**
     * Posts the action to the UI thread with a callback that only returns true; nothing is
     * published, so observers of actionObservable never see these actions.
     */
    public final void executeOnUI(Action action) {
        UIHandler.postOnUiThread(0, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                action.execute(actionService, false, new Function1<Response, Boolean>() {
                    @Override
                    public Boolean invoke(Response response) {
                        return true;
                    }
                });
                return true;
            }
        });
    }

    /**
     * Same as above, but the caller's callback receives the response; again nothing reaches
     * actionObservable.
     */
    public final void executeOnUI(Action action, Function1<Response, Boolean> callback) {
        UIHandler.postOnUiThread(0, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                action.execute(actionService, false, callback);
                return true;
            }
        });
    }


    /**
     * The first matching instanceof branch wins. Action types not listed fall through to the same
     * background run-and-publish path as execute.
     */
    public final void executeWithoutRecord(Action action) {

        // Drafts are loaded on the calling thread with a no-op callback, and nothing is published.
        if (action instanceof LoadDrafts) {
            action.execute(actionService, false, new Function1<Response, Boolean>() {
                @Override
                public Boolean invoke(Response response) {
                    return true;
                }
            });
        } else if (action instanceof LoadProject) {
            // Runs the load on the RxJava io scheduler. Here the action returns the ProjectInfo
            // itself, so the result carries an otherwise empty LoadProjectResponse built from 0
            // and nulls.
            Observable.create(new ObservableOnSubscribe<OperationResult>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<OperationResult> emitter) throws Throwable {
                    ProjectInfo projectInfo = (ProjectInfo) action.execute(actionService, false, null);
                    LoadProjectResponse loadProjectResponse = new LoadProjectResponse(
                            0, null, null, null, null
                    );
                    OperationResult operationResult = new OperationResult(action, loadProjectResponse, projectInfo);
                    emitter.onNext(operationResult);
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(result -> {
                        // Runs on the io thread. Taking the same lock as publish keeps this onNext
                        // from interleaving with another result. An exception thrown by the action
                        // reaches the error consumer and is only logged.
                        synchronized (OperationService.this) {
                            actionObservable().onNext(result);
                        }
                    }, error -> Log.e("OperationService", "LoadProject failed", error));
        } else if (action instanceof SyncProject) {
            Observable.create(new ObservableOnSubscribe<OperationResult>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<OperationResult> emitter) throws Throwable {
                    // Rebuilt and published under publish's lock: an action's result read before
                    // the sync is published before it, not after.
                    synchronized (OperationService.this) {
                        SyncProjectResponse resp = (SyncProjectResponse) action.execute(actionService, false, null);
                        OperationResult operationResult = new OperationResult(action, resp, projectInfoHelper.getProjectInfo());
                        emitter.onNext(operationResult);
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe(actionObservable()::onNext, error -> Log.e("OperationService", "SyncProject failed", error));
        } else if (action instanceof Seek) {
            // Seek reports through its callback. The result reuses the ProjectInfo that
            // ProjectUtil last received on the main thread instead of rebuilding it from the
            // draft, so it can trail a result whose main-thread update has not run yet.
            action.execute(actionService, false, new Function1<Response, Boolean>() {
                @Override
                public Boolean invoke(Response response) {
                    OperationResult operationResult = new OperationResult(action, response, ProjectUtil.INSTANCE.getProjectInfo());
                    synchronized (OperationService.this) {
                        actionObservable().onNext(operationResult);
                    }
                    return true;
                }
            });
        } else if (action instanceof Play) {
            // Play and Pause publish nothing to actionObservable; their callbacks only push the
            // new playing state to veStatusSubject.
            action.execute(actionService, false, new Function1<Response, Boolean>() {
                @Override
                public Boolean invoke(Response response) {
                    veStatusSubject.onNext(true);
                    return true;
                }
            });
        } else if (action instanceof com.selberix.android.videorecsdk.operation.action.control.Pause) {
            action.execute(actionService, false, new Function1<Response, Boolean>() {
                @Override
                public Boolean invoke(Response response) {
                    veStatusSubject.onNext(false);
                    return true;
                }
            });
        } else if (action instanceof Redo || action instanceof Undo) {
            // Undo and redo are ignored here
        } else if (action instanceof SaveProject) {
            // Save and delete run on the calling thread with a no-op callback and publish nothing.
            action.execute(actionService, false, new Function1<Response, Boolean>() {
                @Override
                public Boolean invoke(Response response) {
                    return true;
                }
            });
        } else if (action instanceof DeleteProject) {
            action.execute(actionService, false, new Function1<Response, Boolean>() {
                @Override
                public Boolean invoke(Response response) {
                    return true;
                }
            });
        } else {
            // Any other action type takes the same background run-and-publish path as execute.
            final String actionName = action.getClass().getSimpleName();
            OperationRunner operationRunner = new OperationRunner(actionName) {
                @Override
                public Object run(final LinkedList<Record> undoStack,
                                  final LinkedList<Record> redoStack,
                                  final List<StashResult> stash,
                                  final Function0<? super Boolean> afterEdit) {
                    Response response = (Response) action.execute(actionService, false, null);
                    publish(action, response);
                    if (afterEdit != null) {
                        afterEdit.invoke();
                    }
                    return null;
                }
            };
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                @Override
                public void run() {
                    operationRunner.run(null, null, null, null);
                }
            });
        }
    }

    /**
     * 执行Pending的Action
     *
     * @param action Action
     */
    public final void executePendingRecord(Action action) {
        // Unlike execute, the runner is created inside the background task, but it behaves the
        // same way: it runs once with null arguments and then publishes.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                OperationRunner operationRunner = new OperationRunner(action.getClass().getSimpleName()) {
                    @Override
                    public Object run(LinkedList<Record> undoStack,
                                      LinkedList<Record> redoStack,
                                      List<StashResult> stash,
                                      Function0<? super Boolean> afterEdit) {
                        Response response = (Response) action.execute(actionService, false, null);
                        publish(action, response);
                        if (afterEdit != null) {
                            afterEdit.invoke();
                        }
                        return null;
                    }
                };
                operationRunner.run(null, null, null, null);
            }
        });
    }


    public final void record() {

    }

    public final void record(List<StashResult> stash) {

    }


    public final DraftService getDraftService() {
        return this.draftService;
    }

    public final long getPlayHead() {
        return veService.getCurrentPosition();
    }

    public final SizeF getStickerBoundingBox(String sticker) {
        return new SizeF(0.0f, 0.0f);
    }

    public final void reset(boolean may_read_default_file) {
    }


    public final void indexSeek(int seg_index, int seek_pos) {
        veService.indexSeek(seg_index, seek_pos);
    }

    public final void lockIndex(int idx) {

        veService.lockIndex(idx);
    }

    public final void undo() {

    }

    public final void redo() {

    }

    public VEService getVeService() {
        return veService;
    }

    public final void unlockIndex() {
        this.veService.unlockIndex();
    }


    /**
     * Turns a playback timestamp into a PlayProgress that holds the position and a video index,
     * and pushes it to the ActionService's play-progress subject. The long timestamp is narrowed
     * by an int cast, so values past Integer.MAX_VALUE wrap.
     */
    public final void playProgress(long timeStamp) {
        class ProgressHandler implements Function1<Integer, Unit> {
            @Override
            public final Unit invoke(Integer progress) {
                // Stays 0 when the project has no video track.
                int index = 0;
                Track videoTrack = null;
                Iterator iterator = getDraftService().getCurProject().getTracks().iterator();
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Track it = (Track) element;

                    // areEqual tolerates a null type, so a track without a type is skipped rather
                    // than throwing.
                    if (Intrinsics.areEqual((it).getType(), "video")) {
                        videoTrack = (Track) element;
                        // Stops at the first video track, whereas ProjectInfoHelper keeps the last
                        // one as its main track.
                        break;
                    }
                }
                Track track = videoTrack;
                if (track != null) {
                    // findVideoIndex receives the same int that becomes the PlayProgress position,
                    // so both values describe one moment.
                    index = TrackServiceImpl.findVideoIndex(progress, track);
                }
                playProgressObservable().onNext(new PlayProgress(progress.intValue(), index));
                return Unit.INSTANCE;
            }
        }

        // With no current project, null tracks or an empty track list, nothing is emitted;
        // getCurProject is called afresh for each of these checks.
        if (getDraftService().getCurProject() == null || getDraftService().getCurProject().getTracks() == null || getDraftService().getCurProject().getTracks().size() <= 0) {
            return;
        }
        (new ProgressHandler()).invoke((int) timeStamp);
    }

    /**
     * Logs the requested position under the tag Seek, then goes through the Seek branch of
     * executeWithoutRecord, so the response is republished with ProjectUtil's project info.
     */
    public final void seek(Long progress, boolean isSilent, int indexHint, boolean immeditaly, boolean resume) {
        Log.d("Seek", String.valueOf(progress));
        executeWithoutRecord(new Seek(progress, isSilent, indexHint, immeditaly, resume));
    }

    public final void pause() {
        // Goes through the Pause branch, which emits false on veStatusSubject once the action
        // calls back.
        executeWithoutRecord(new Pause());
    }

    public final void play() {
        // Goes through the Play branch, which emits true on veStatusSubject once the action calls
        // back.
        executeWithoutRecord(new Play());
    }

    /**
     * ActionService owns this subject; this service only exposes it.
     */
    public final Subject<SeekResponse> seekObservable() {
        return actionService.getSeekObservable();
    }

    /**
     * ActionService owns this subject; playProgress emits into it.
     */
    public final Subject<PlayProgress> playProgressObservable() {
        return actionService.getPlayProgressObservable();
    }

    /**
     * Publishes the action's result with project info read from the draft now. One at a time with
     * a sync, which rebuilds the draft on another thread.
     */
    private synchronized void publish(Action action, Response response) {
        // getProjectInfo reads the draft while the lock is held. It returns null when the project
        // has no video track and throws when there is no current project.
        actionObservable().onNext(new OperationResult(action, response, projectInfoHelper.getProjectInfo()));
    }

    /**
     * Shared by publish and the executeWithoutRecord branches. The Subject itself is returned, so
     * callers can also push results into it.
     */
    public final Subject<OperationResult> actionObservable() {
        return operationResultSubject;
    }

    public final Subject<Boolean> getVeStatusSubject() {
        return veStatusSubject;
    }
}
