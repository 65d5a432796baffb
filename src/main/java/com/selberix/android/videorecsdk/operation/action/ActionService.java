/*
 * Bundles the Android context, draft service, editing service and editor view service that actions
 * reach during execute, plus two event channels for playback progress and seek results. The four
 * services are fixed at construction, and each instance creates its two subjects once.
 */
package com.selberix.android.videorecsdk.operation.action;

import android.content.Context;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;

import io.reactivex.rxjava3.aligame.subjects.PublishSubject;
import io.reactivex.rxjava3.aligame.subjects.Subject;

/**
 * 承担操作中心所需的基础服务。
 */
public class ActionService {

    private final Context context;
    private final DraftService draftService;
    private final VEService editService;
    private final EditorViewService editorViewService;
    /**
     * A PublishSubject replays nothing, so a subscriber only sees events emitted after it
     * subscribes.
     */
    private Subject<PlayProgress> playProgressSubject;
    private Subject<SeekResponse> seekResponseSubject;

    public ActionService(Context context, DraftService draftService, VEService veService, EditorViewService editorViewService) {
        this.context = context;
        this.draftService = draftService;
        this.editService = veService;
        this.editorViewService = editorViewService;

        playProgressSubject = PublishSubject.create();
        seekResponseSubject = PublishSubject.create();
    }

    /**
     * Returned as a Subject, so holders can both emit into it and subscribe to it; every caller
     * gets this same instance.
     */
    public final Subject<PlayProgress> getPlayProgressObservable() {
        return playProgressSubject;
    }
    public final Subject<SeekResponse> getSeekObservable() {
        return seekResponseSubject;
    }

    public Context getContext() {
        return context;
    }

    public DraftService getDraftService() {
        return draftService;
    }

    public VEService getEditService() {
        return editService;
    }

    public EditorViewService getEditorViewService() {
        return editorViewService;
    }

}
