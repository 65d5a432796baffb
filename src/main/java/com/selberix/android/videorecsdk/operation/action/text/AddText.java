/*
 * Holds every attribute of a new text item and, when executed, turns itself into a segment and
 * places it on a sticker track that fits its time range, or on a new one. It then reports the
 * segment id and the track position. Conversion goes through actionToSegment from TextAction, and
 * placement goes through TrackHelper and the draft service. The segment's reference id and
 * editing-track index are set before the editing timeline is refreshed. Undo and redo are passed
 * straight to the parent class.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEClipInfo;
import com.selberix.android.videorecsdk.eidtor.api.VETextInfo;
import com.selberix.android.videorecsdk.multitrack.Triple;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Text, colors, letter spacing, font and shadow can be changed through setters after construction,
 * while layout, timing and effect fields are fixed once built.
 */
public class AddText extends TextAction {
    private String text;
    private final float textSize;
    private int textColor;
    private int strokeColor;
    private final int backgroundColor;
    private float letterSpacing;
    private String font;
    private final String typefacePath;
    private boolean shadow;
    private final String styleName;
    private final long timelineOffset;
    private final long duration;
    /**
     * Written onto the new segment as its reference id during execute.
     */
    private final String extraInfo;
    private final String segmentId;
    private final String materialId;
    private final float positionX;
    private final float positionY;
    private final float rotate;
    private final int layerWeight;
    private final float alpha;
    private final String textType;
    private final int textAlign;
    private final float backgroundAlpha;
    private final float borderWidth;
    private final float textAlpha;
    private final TextEffectInfo textEffectInfo;
    private final TextEffectInfo textBubbleInfo;

    public AddText(String text, float textSize, int textColor, int strokeColor, int backgroundColor, float letterSpacing, String font, String typefacePath, boolean shadow, String styleName, long timelineOffset, long duration, String extraInfo, String segmentId, String materialId, float positionX, float positionY, float rotate, int layerWeight, float alpha, String textType, int textAlign, float backgroundAlpha, float borderWidth, float textAlpha, TextEffectInfo textEffectInfo, TextEffectInfo textBubbleInfo) {
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.backgroundColor = backgroundColor;
        this.letterSpacing = letterSpacing;
        this.font = font;
        this.typefacePath = typefacePath;
        this.shadow = shadow;
        this.styleName = styleName;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
        this.extraInfo = extraInfo;
        this.segmentId = segmentId;
        this.materialId = materialId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.rotate = rotate;
        this.layerWeight = layerWeight;
        this.alpha = alpha;
        this.textType = textType;
        this.textAlign = textAlign;
        this.backgroundAlpha = backgroundAlpha;
        this.borderWidth = borderWidth;
        this.textAlpha = textAlpha;
        this.textEffectInfo = textEffectInfo;
        this.textBubbleInfo = textBubbleInfo;
    }

    /**
     * Builds a new instance from the arguments alone; nothing is taken from this object, so a
     * caller must pass every value it wants kept.
     */
    public final AddText copy(String text, float textSize, int textColor, int strokeColor, int backgroundColor, float letterSpacing, String font, String typefacePath, boolean shadow, String styleName, long timelineOffset, long duration, String extraInfo, String segmentId, String materialId, float x, float y, float rotate, int layerWeight, float alpha, String textType, int textAlign, float backgroundAlpha, float borderWidth, float textAlpha, TextEffectInfo textEffectInfo, TextEffectInfo textBubbleInfo) {
        return new AddText(text, textSize, textColor, strokeColor, backgroundColor, letterSpacing, font, typefacePath, shadow, styleName, timelineOffset, duration, extraInfo, segmentId, materialId, x, y, rotate, layerWeight, alpha, textType, textAlign, backgroundAlpha, borderWidth, textAlpha, textEffectInfo, textBubbleInfo);
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final float getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final float getBorderWidth() {
        return this.borderWidth;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final String getFont() {
        return this.font;
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final float getLetterSpacing() {
        return this.letterSpacing;
    }

    public final String getMaterialId() {
        return this.materialId;
    }

    public final float getRotate() {
        return this.rotate;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final boolean getShadow() {
        return this.shadow;
    }

    public final int getStrokeColor() {
        return this.strokeColor;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextAlign() {
        return this.textAlign;
    }

    public final float getTextAlpha() {
        return this.textAlpha;
    }

    public final TextEffectInfo getTextBubbleInfo() {
        return this.textBubbleInfo;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final TextEffectInfo getTextEffectInfo() {
        return this.textEffectInfo;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final String getTextType() {
        return this.textType;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final String getTypefacePath() {
        return this.typefacePath;
    }

    public final float getX() {
        return this.positionX;
    }

    public final float getY() {
        return this.positionY;
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public final void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public final void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public String toString() {
        // The segment id is printed under the label genId and the position as x and y, so log
        // lines use those names rather than the field names.
        return "AddText(text=" + text + ", textSize=" + textSize + ", textColor=" + textColor + ", strokeColor=" + strokeColor + ", backgroundColor=" + backgroundColor + ", letterSpacing=" + letterSpacing + ", font=" + font + ", typefacePath=" + typefacePath + ", shadow=" + shadow + ", styleName=" + styleName + ", timelineOffset=" + timelineOffset + ", duration=" + duration + ", extraInfo=" + extraInfo + ", genId=" + segmentId + ", materialId=" + materialId + ", x=" + positionX + ", y=" + positionY + ", rotate=" + rotate + ", layerWeight=" + layerWeight + ", alpha=" + alpha + ", textType=" + textType + ", textAlign=" + textAlign + ", backgroundAlpha=" + backgroundAlpha + ", borderWidth=" + borderWidth + ", textAlpha=" + textAlpha + ", textEffectInfo=" + textEffectInfo + ", textBubbleInfo=" + textBubbleInfo + ')';
    }

    @Override
    public Object execute(final ActionService actionService, boolean undo, Function1<Response, Boolean> onPostAction) {
        AddTextResponse result;
        // actionToSegment derives the segment together with text and clip info from this action;
        // only the segment is used below, and a null triple makes execute return null without any
        // placement.
        Triple<Segment, VETextInfo, VEClipInfo> triple = actionToSegment(actionService.getDraftService(), this, null);
        if (triple == null) {
            result = null;
        } else {
            final Segment segment = triple.getFirst();
            // Same out-array convention as the sticker actions: slot 0 becomes the index in
            // trackList and slot 1 the segment's insertion index, starting from -1 and 0.
            final int[] p = new int[]{-1, 0};
            // Text is placed among tracks of type "sticker", so text and stickers compete for the
            // same tracks when a free time range is sought.
            Iterable tracks = actionService.getDraftService().getTracksInCurProject();
            Collection stickerTracks = new ArrayList();

            Object element;
            for (Iterator it = tracks.iterator(); it.hasNext(); ) {
                element = it.next();
                if (Intrinsics.areEqual(((Track) element).getType(), "sticker")) {
                    stickerTracks.add(element);
                }
            }

            final List trackList = (List) stickerTracks;
            // The lookup is wrapped in a Function0 that captures the final segment, p and
            // trackList, and it is invoked exactly once right below.
            Function0<Track> calcTrack = new Function0<Track>() {
                @Override
                public final Track invoke() {
                    Track insertTrack;

                    // A false result means no existing sticker track can take the time range, so a
                    // new track is created and appended to the draft; a true result reuses
                    // trackList at p[0] and flags it 1.
                    if (!TrackHelper.INSTANCE.calcTrackAndSegmentPosition(segment.getTargetTimeRange().getStart(), segment.getTargetTimeRange().getDuration(), p, trackList)) {
                        insertTrack = actionService.getDraftService().createTrack("sticker", false);
                        actionService.getDraftService().addTrack(insertTrack);
                    } else {
                        insertTrack = (Track) trackList.get(p[0]);
                        insertTrack.setFlag(1);
                    }

                    return insertTrack;
                }
            };
            Track track = calcTrack.invoke();
            // The segment is inserted before the position is measured, so a newly created track is
            // already in the draft when getTrackPosition looks for it.
            actionService.getDraftService().addSegment(track, p[1], segment);
            int trackPosition = getTrackPosition(actionService.getDraftService(), track);
            // Both values are set after insertion and before the timeline refresh so the refresh
            // sees them; the editing-track index is always 0 for added text.
            SegmentServiceImpl.setReferenceId(segment, this.extraInfo);
            SegmentServiceImpl.setVeTrackIndex(segment, 0);
            // A single timeline refresh covers the new segment, and its outcome does not change
            // the response.
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), (Long) null);
            // The last argument, layerWeight in AddTextResponse, is always 0 here rather than this
            // action's layerWeight.
            result = new AddTextResponse(segment.getId(), trackPosition, 0);
        }
        return result;
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord undoRecord, Function1<Response, Boolean> onPostAction) {
        return super.redo(actionService, undoRecord, onPostAction);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord undoRecord, Function1<Response, Boolean> onPostAction) {
        // Undo is passed to the parent unchanged, so undoing an added text relies entirely on the
        // parent's handling of the record.
        return super.undo(actionService, undoRecord, onPostAction);
    }
}
