/*
 * Immutable canvas state holding a list of effects, a background, a ratio string, a size, the
 * current local canvas file path, and a map from integer keys to file paths. The constructor
 * stores each reference as given, without copying the list or map. Any later change to those
 * collections by whoever holds them therefore shows through this state. copy does not merge with
 * the current instance: every field comes from its arguments, so passing null yields null rather
 * than keeping the old value. The no-argument constructor leaves all six fields null, so readers
 * of any getter must handle null.
 */
package com.selberix.android.videorecsdk.video.view;

import android.util.Size;

import com.selberix.android.videorecsdk.common.arch.State;

import java.util.List;
import java.util.Map;

public class CanvasState implements State {
    private final List<StateEffect> canvasRequest;
    private final BackgroundInfo backgroundInfo;
    private final String ratio;
    private final Size size;
    private final String curLocalCanvasFilePath;
    /**
     * Keys are integers and values are file paths; the map is stored by reference.
     */
    private final Map<Integer, String> mapLocalCanvasFilePathItems;

    public CanvasState() {
        this(null, null, null, null, null, null);
    }

    public CanvasState(List<StateEffect> stateEffectList, BackgroundInfo backgroundInfo, String ratio, Size size, String curLocalCanvasFilePath, Map<Integer, String> mapLocalCanvasFilePathItems) {
        this.canvasRequest = stateEffectList;
        this.backgroundInfo = backgroundInfo;
        this.ratio = ratio;
        this.size = size;
        this.curLocalCanvasFilePath = curLocalCanvasFilePath;
        this.mapLocalCanvasFilePathItems = mapLocalCanvasFilePathItems;
    }

    public final CanvasState copy(List<StateEffect> stateEffectList, BackgroundInfo backgroundInfo, String ratio, Size size, String curLocalCanvasFilePath, Map<Integer, String> localCanvasFileItems) {

        // All six values come from the arguments; to keep a field, pass its current getter value.
        return new CanvasState(stateEffectList, backgroundInfo, ratio, size, curLocalCanvasFilePath, localCanvasFileItems);
    }

    public final BackgroundInfo getBackgroundInfo() {
        return this.backgroundInfo;
    }

    public final List<StateEffect> getCanvasRequest() {
        return this.canvasRequest;
    }

    public final String getCurLocalCanvasFilePath() {
        return this.curLocalCanvasFilePath;
    }

    public final Map<Integer, String> getMapLocalCanvasFilePathItems() {
        return this.mapLocalCanvasFilePathItems;
    }

    public final String getRatio() {
        return this.ratio;
    }

    public final Size getSize() {
        return this.size;
    }

    @Override
    public String toString() {
        return "CanvasState(canvasRequest=" + this.canvasRequest + ", backgroundInfo=" + this.backgroundInfo + ", ratio=" + this.ratio + ", size=" + this.size + ", curLocalCanvasFilePath=" + this.curLocalCanvasFilePath + ", mapLocalCanvasFilePathItems=" + this.mapLocalCanvasFilePathItems + ")";
    }
}
