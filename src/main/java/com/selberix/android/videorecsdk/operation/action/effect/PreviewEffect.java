/*
 * Adds an effect to the edit engine for preview without creating any draft segment. execute passes
 * the metadata's value and the span from timelineOffset to timelineOffset plus duration to
 * addInfoEffect. It returns the engine's track index, together with effectId and effectIdIndex, in
 * a PreviewEffectResponse.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.MetaData;

public class PreviewEffect extends Action {
    private final MetaData metaData;
    private final long timelineOffset;
    private final long duration;
    private final String effectId;
    private final String segmentId;
    private final String name;

    public final long getDuration() {
        return this.duration;
    }

    public final String getEffectId() {
        return this.effectId;
    }

    public final MetaData getMetaData() {
        return this.metaData;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    /**
     * Not given to the engine; it is only copied into the response.
     */
    private final String effectIdIndex;

    public PreviewEffect(MetaData metaData, long timelineOffset, long duration, String effectId, String segmentId, String name, String effectIndex) {
        this.metaData = metaData;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
        this.effectId = effectId;
        this.segmentId = segmentId;
        this.name = name;
        this.effectIdIndex = effectIndex;
    }

    public String getEffectIdIndex() {
        return this.effectIdIndex;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PreviewEffect(metaData=");
        sb.append(this.metaData);
        sb.append(", timelineOffset=");
        sb.append(this.timelineOffset);
        sb.append(", duration=");
        sb.append(this.duration);
        sb.append(", effectId=");
        sb.append(this.effectId);
        sb.append(", genId=");
        sb.append(this.segmentId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(")");
        return sb.toString();
    }


    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> response) {
        // Example: offset 2000 and duration 3000 request a span of 2000 to 5000, and both ends are
        // cast to int. A negative engine index goes into the response unchecked.
        return new PreviewEffectResponse(actionService.getEditService().addInfoEffect(this.metaData.getValue(), (int) this.timelineOffset, (int) (this.timelineOffset + this.duration)), effectId, this.effectIdIndex);
    }

    /**
     * Defers to the base Action behaviour, as undo does.
     */
    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.redo(actionService, mergedHistoryRecord, response);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.undo(actionService, mergedHistoryRecord, response);
    }

}
