/*
 * Keeps a canvas state for whichever segment the player is on. The project's segment canvas list
 * comes from each operation result and the current index from seek responses; either change
 * rebuilds the background and local image path through updateState. setBackground writes in place
 * to the SegmentCanvasInfo objects in that list, sends each changed segment to the VE service,
 * updates the state, and can record an undo step. setOperationService must be called before
 * onStart, which subscribes to both streams.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.JediViewModel;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.eidtor.api.VEBackgroundParam;
import com.selberix.android.videorecsdk.operation.OperationService;
import com.selberix.android.videorecsdk.operation.action.control.SeekResponse;
import com.selberix.android.videorecsdk.operation.api.OperationResult;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentCanvasInfo;
import com.aliyun.svideo.editor.effectmanager.EffectDBManager;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Canvas background of the video segments. The state follows the canvas info of the segment under
 * the play head, rebuilt from each operation result and each seek; setBackground changes that
 * segment (or all of them) and hands the background to the VE.
 */
public class CanvasViewModel extends JediViewModel<CanvasState> {

    /**
     * Background type strings; toParam maps each of them to a VE source type.
     */
    public static final String TYPE_COLOR = "canvas_color";
    public static final String TYPE_BLUR = "canvas_blur";
    public static final String TYPE_IMAGE = "canvas_image";

    private final EffectDBManager effectDBManager;
    private OperationService operationService;
    /**
     * Replaced by the list from each result that carries project info; null until the first such
     * result.
     */
    private List<SegmentCanvasInfo> segmentCanvasList;
    /**
     * Written by the seek subscriber, which runs on whatever thread the seek observable emits on,
     * and read from other methods; volatile makes each write visible to those reads.
     */
    private volatile int currentVideoIndex;

    public CanvasViewModel(EffectDBManager effectDBManager) {
        this.effectDBManager = effectDBManager;
    }

    public final void setOperationService(OperationService operationService) {
        this.operationService = operationService;
    }

    @Override
    protected CanvasState defaultState() {
        return new CanvasState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Held through addDisposable; operation results are moved to the main thread.
        addDisposable(operationService.actionObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<OperationResult>() {
            @Override
            public void accept(OperationResult operationResult) {
                ProjectInfo projectInfo = operationResult.getProjectInfo();
                // A result without project info leaves the list and the state unchanged.
                if (projectInfo != null) {
                    segmentCanvasList = projectInfo.getSegmentCanvasList();
                    updateState();
                }
            }
        }));
        addDisposable(operationService.seekObservable().subscribe(new Consumer<SeekResponse>() {
            @Override
            public void accept(SeekResponse seekResponse) {
                // Only a change of segment rebuilds the state; a seek within the same segment does
                // nothing.
                if (seekResponse.getCurrVideoIndex() != currentVideoIndex) {
                    currentVideoIndex = seekResponse.getCurrVideoIndex();
                    updateState();
                }
            }
        }));
    }

    private SegmentCanvasInfo currentCanvas() {
        // The list and index are read once into locals, so the bounds check and get use the same
        // values.
        List<SegmentCanvasInfo> list = segmentCanvasList;
        int index = currentVideoIndex;
        // Example: with three segments, index 3 gives null, and the state then carries no
        // background and no image path.
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private void updateState() {
        // Looked up before setState, so the reducer uses the canvas as it was at call time.
        final SegmentCanvasInfo canvas = currentCanvas();
        setState(new Function1<CanvasState, CanvasState>() {
            @Override
            public CanvasState invoke(CanvasState state) {
                BackgroundInfo background = canvas == null ? null
                        : new BackgroundInfo(canvas.getBackgroundType(), canvas.getBackgroundValue(), canvas.getBackgroundStrength());
                // The request, ratio, size and image-path map are kept; only the background and
                // the local path follow the segment.
                return state.copy(state.getCanvasRequest(), background, state.getRatio(), state.getSize(),
                        canvas == null ? null : canvas.getLocalImgPath(), state.getMapLocalCanvasFilePathItems());
            }
        });
    }

    /**
     * Sets the background of the current segment, or of every segment with applyToAll. A local
     * image path (for canvas_image) is remembered under localItemIndex. record stores an undo step.
     */
    public final void setBackground(final String type, final String value, final float strength, String canvasStyleId,
                                    String localImgPath, final int localItemIndex, boolean applyToAll, boolean record) {
        // With no list yet, no segment or VE call is made, but the state below is still updated.
        List<SegmentCanvasInfo> list = segmentCanvasList;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // applyToAll covers every index; otherwise only the current segment is changed.
                if (applyToAll || i == currentVideoIndex) {
                    SegmentCanvasInfo info = list.get(i);
                    info.setBackgroundType(type);
                    info.setBackgroundValue(value);
                    info.setBackgroundStrength(strength);
                    info.setCanvasStyleId(canvasStyleId);
                    info.setLocalImgPath(localImgPath);
                    // The VE is told about each changed segment by its index, with the converted
                    // parameter.
                    operationService.getVeService().setCanvasBackground(i, toParam(type, value, strength));
                }
            }
        }
        final String path = localImgPath;
        setState(new Function1<CanvasState, CanvasState>() {
            @Override
            public CanvasState invoke(CanvasState state) {
                // A copy is built so the previous state's map is never modified.
                Map<Integer, String> items = state.getMapLocalCanvasFilePathItems() == null
                        ? new HashMap<Integer, String>() : new HashMap<>(state.getMapLocalCanvasFilePathItems());
                // A null path leaves the map alone, although the state's local path becomes null.
                if (path != null) {
                    items.put(localItemIndex, path);
                }
                return state.copy(state.getCanvasRequest(), new BackgroundInfo(type, value, strength), state.getRatio(),
                        state.getSize(), path, items);
            }
        });
        // Recorded after the segments and the state change, so the undo step includes them.
        if (record) {
            operationService.record();
        }
    }

    /**
     * Copies the current segment's background to all segments and reports the applied info.
     */
    public final void applyBackgroundToAll(Function1<SegmentCanvasInfo, Unit> callback) {
        SegmentCanvasInfo canvas = currentCanvas();
        if (canvas == null) {
            return;
        }
        // localItemIndex is 0, and both applyToAll and record are set.
        setBackground(canvas.getBackgroundType(), canvas.getBackgroundValue(), canvas.getBackgroundStrength(),
                canvas.getCanvasStyleId(), canvas.getLocalImgPath(), 0, true, true);
        if (callback != null) {
            // The callback receives the current segment's info object, whose values were just
            // copied to every segment.
            callback.invoke(canvas);
        }
    }

    private static VEBackgroundParam toParam(String type, String value, float strength) {
        // canvas_image maps to TYPE_IMAGE and canvas_blur to TYPE_VIDEO_FRAME; anything else, null
        // included, maps to TYPE_COLOR.
        int sourceType = TYPE_IMAGE.equals(type) ? VEBackgroundParam.TYPE_IMAGE
                : TYPE_BLUR.equals(type) ? VEBackgroundParam.TYPE_VIDEO_FRAME : VEBackgroundParam.TYPE_COLOR;
        return new VEBackgroundParam(sourceType, value, strength);
    }
}
