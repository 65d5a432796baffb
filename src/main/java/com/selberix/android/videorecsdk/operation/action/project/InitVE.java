/*
 * Action that sets up the editing service in a working directory and wires two callbacks into it.
 * The progress callback maps each reported current time to a segment index on the project's first
 * video track, and publishes both as a PlayProgress to the shared play-progress observable. The
 * init callback forwards its path and JSON to the caller's optional initCallback.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.diskcache.FileUtil;
import com.selberix.android.videorecsdk.json.JSONObject;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.Response;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public class InitVE extends Action {

    private final String workDir;

    private final Function2<String, JSONObject, Unit> initCallback;
    
    public InitVE(String workDir, Function2<String, JSONObject, Unit> initCallback) {
        this.workDir = workDir;
        this.initCallback = initCallback;
    }

    @Override
    public Object execute(ActionService actionService, boolean needHandleException, Function1<Response, Boolean> handleResponse) {
        // Creates the working directory before init, so the editing service starts with the
        // directory in place.
        FileUtil.INSTANCE.mkdirs(workDir);

        // 进度回调函数
        
        actionService.getEditService().init(workDir, new Function1<Integer, Unit>() {
            // Runs for each progress report; it reads the current project afresh every time, so it
            // reflects edits made after init.
            @Override
            public final Unit invoke(Integer currentTime) {

                // Stays 0 when the project has no video track, so progress then reports segment 0.
                int index = 0;

                Iterator<Track> trackIterator = actionService.getDraftService().getCurProject().getTracks().iterator();
                
                Track videoTrack;

                // Stops at the first track whose type is "video"; any later video tracks are
                // ignored.
                while(true) {
                    if (!trackIterator.hasNext()) {
                        videoTrack = null;
                        break;
                    }

                    Track track = trackIterator.next();
                    if (Intrinsics.areEqual(track.getType(), "video")) {
                        videoTrack = track;
                        break;
                    }
                }

                if (videoTrack != null) {
                    // Maps the reported time to a segment index in that track through
                    // TrackServiceImpl.
                    index = TrackServiceImpl.findVideoIndex(currentTime, videoTrack);
                }
                PlayProgress playProgress = new PlayProgress(currentTime.intValue(), index);
                // Every observer of the play-progress stream receives this time and index pair.
                actionService.getPlayProgressObservable().onNext(playProgress);
                return Unit.INSTANCE;
            }
        }, new Function2<String, JSONObject, Unit>() {
            @Override
            public final Unit invoke(String path, JSONObject jsonObject) {
                // initCallback may be null, in which case the init result is dropped.
                Function2<String, JSONObject, Unit> initCallbackRef = initCallback;
                if (initCallbackRef != null) {
                    initCallbackRef.invoke(path, jsonObject);
                }
    
                return Unit.INSTANCE;
            }
        });
        // execute returns null; results arrive only through the two callbacks.
        return null;
    }

}
