/*
 * Replaces the text of sticker segments in the current project's draft and reports the outcome as
 * an UpdateTextResponse. execute asks the action service's draft service for the project's tracks
 * and walks every track whose type is "sticker". For each matching segment it writes the new
 * string to the segment through SegmentServiceImpl and, when the segment's material resolves to a
 * MaterialText, to that material's content as well. Inputs are fixed at construction, and copy
 * builds a separate instance from a full argument list instead of changing this one.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

/**
 * Writes new text into sticker-track segments whose reference id equals refereceId, and into their
 * text material when there is one. execute reads only refereceId, text, submitUpdate and segmentId
 * (the answer's id when nothing matches); the other fields are reachable only through the getters.
 */
public class UpdateText extends TextAction {

    /**
     * Returned unchanged by execute when no sticker segment matches, so whatever was passed in,
     * including null, is echoed back in the response.
     */
    private final String segmentId;

    private final String text;

    private final float textSize;

    /**
     * Private and assigned only in the constructor, like the other non-final fields below it, so
     * each value is fixed per instance even without final.
     */
    private boolean shadow;

    private int textColor;

    private int strokeColor;

    private int backgroundColor;

    private float letterSpacing;

    private String font;

    private final String typefacePath;

    private final String styleName;

    private final String textType;

    private final boolean applyToAllSubtitle;

    private final boolean refreshVE;

    private final boolean submitUpdate;

    private final float backgroundAlpha;

    private final float borderWidth;

    private final float textAlpha;

    private final int textAlign;

    private final TextEffectInfo textEffectInfo;

    private final TextEffectInfo textBubbleInfo;

    /**
     * Compared in execute against each sticker segment's reference id; a segment matches only when
     * its own reference id is non-empty and equal to this value.
     */
    private final String refereceId;
    private final boolean useEffectDefaultColor;

    /**
     * Stores each argument as given, with no validation; the two TextEffectInfo objects are kept
     * by reference, the first argument becomes segmentId and the last, referenceId, becomes
     * refereceId.
     */
    public UpdateText(String segmentId, String text, float textSize, boolean shadow, int textColor, int strokeColor, int backgroundColor, float letterSpacing, String font, String typefacePath, String styleName, String textType, boolean applyToAllSubtitle, boolean refreshVE, boolean submitUpdate, float backgroundAlpha, float borderWidth, float textAlpha, int textAlign, TextEffectInfo textEffectInfo, TextEffectInfo textBubbleInfo, boolean useEffectDefaultColor, String referenceId) {
        this.segmentId = segmentId;
        this.text = text;
        this.textSize = textSize;
        this.shadow = shadow;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.backgroundColor = backgroundColor;
        this.letterSpacing = letterSpacing;
        this.font = font;
        this.typefacePath = typefacePath;

        this.styleName = styleName;
        this.textType = textType;
        this.applyToAllSubtitle = applyToAllSubtitle;
        this.refreshVE = refreshVE;
        this.submitUpdate = submitUpdate;
        this.backgroundAlpha = backgroundAlpha;
        this.borderWidth = borderWidth;
        this.textAlpha = textAlpha;
        this.textAlign = textAlign;
        this.textEffectInfo = textEffectInfo;
        this.textBubbleInfo = textBubbleInfo;
        this.useEffectDefaultColor = useEffectDefaultColor;
        this.refereceId = referenceId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getText() {
        return this.text;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final boolean getShadow() {
        return this.shadow;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final int getStrokeColor() {
        return this.strokeColor;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final float getLetterSpacing() {
        return this.letterSpacing;
    }

    public final String getFont() {
        return this.font;
    }

    public final String getTypefacePath() {
        return this.typefacePath;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final String getTextType() {
        return this.textType;
    }

    public final boolean getApplyToAllSubtitle() {
        return this.applyToAllSubtitle;
    }

    public final boolean getRefreshVE() {
        return this.refreshVE;
    }

    public final boolean getSubmitUpdate() {
        return this.submitUpdate;
    }

    public final float getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    public final float getBorderWidth() {
        return this.borderWidth;
    }

    public final float getTextAlpha() {
        return this.textAlpha;
    }

    public final int getTextAlign() {
        return this.textAlign;
    }

    /**
     * Returns the stored object itself, so changes made through it are seen by this action too.
     */
    public final TextEffectInfo getTextEffectInfoInfo() {
        return this.textEffectInfo;
    }

    public final TextEffectInfo getTextBubbleInfoInfo() {
        return this.textBubbleInfo;
    }

    public final boolean getUseEffectDefaultColor() {
        return this.useEffectDefaultColor;
    }

    /**
     * Nothing is taken from this instance: every value comes from the arguments, with genId
     * becoming the new action's segmentId and refereceId its reference id.
     */
    public final UpdateText copy(String genId, String text, float textSize, boolean shadow, int textColor, int strokeColor, int backgroundColor, float letterSpacing, String font, String typefacePath, String styleName, String textType, boolean applyToAllSubtitle, boolean refreshVE, boolean submitUpdate, float backgroundAlpha, float borderWidth, float textAlpha, int textAlign, TextEffectInfo textEffectInfo, TextEffectInfo textBubbleInfo, boolean useEffectDefaultColor, String refereceId) {
        return new UpdateText(genId, text, textSize, shadow, textColor, strokeColor, backgroundColor, letterSpacing, font, typefacePath, styleName, textType, applyToAllSubtitle, refreshVE, submitUpdate, backgroundAlpha, borderWidth, textAlpha, textAlign, textEffectInfo, textBubbleInfo, useEffectDefaultColor, refereceId);
    }

    @Override
    public Object execute(ActionService actionService, boolean triggeredByUser, Function1<Response, Boolean> onFinish) {

        // Segments and materials reached from these tracks are changed in place.
        List<Track> tracks = actionService.getDraftService().getTracksInCurProject();
        // Overwritten on each match; since the break below leaves only the inner segment loop, a
        // matching segment on a later sticker track replaces the id from an earlier one.
        String updatedSegmentId = segmentId;
        for (Track track : tracks) {
            if (track.getType().equals("sticker")) {
                for (Segment segment : track.getSegments()) {
                    // Segments with an empty reference id are skipped before comparing, so they
                    // are never updated, whatever refereceId holds.
                    if (!TextUtils.isEmpty(SegmentServiceImpl.getReferenceId(segment))) {
                        if (refereceId.equals(SegmentServiceImpl.getReferenceId(segment))) {
                            // The material is looked up by the segment's material id; if it is
                            // absent or not a MaterialText, only the segment's own text changes.
                            Material material = actionService.getDraftService().getMaterial(segment.getMaterialId());
                            if (material instanceof MaterialText) {
                                MaterialText materialText = ((MaterialText) material);
                                materialText.setContent(text);
                            }
                            // Set whether or not a text material was found, so the segment always
                            // gets the new text on a match.
                            SegmentServiceImpl.setText(segment, text);
                            updatedSegmentId = segment.getId();
                            // Stops scanning this track at its first match; the remaining tracks
                            // are still searched.
                            break;
                        }
                    }
                }
            }
        }

        // Returned whether or not anything matched, with the id of the last segment updated. Track
        // position and layer weight are always 0 and textBoundsChanged is always true.
        return new UpdateTextResponse(0, 0, updatedSegmentId, submitUpdate, true);
    }



}
