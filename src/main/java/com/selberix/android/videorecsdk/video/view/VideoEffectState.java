/*
 * Bundles seven values into one State object: a pre-selected id, the effect being previewed, track
 * update parameters, a preview time offset, the selected segment, a list of effect models and a
 * selected index. Every field is fixed at construction except previewOffsetTime, which
 * setPreviewOffsetTime changes in place. Any other change goes through copy, which builds a fresh
 * instance.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.multitrack.UpdateTrackParams;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.aliyun.svideo.editor.effectmanager.EffectModel;

import java.util.List;

public class VideoEffectState implements State {
    private final String preSelectedId;
    private final StateEffect previewEffect;
    private final UpdateTrackParams updateTracksParams;
    /**
     * The only non-final field, so every holder of a shared instance sees this value change after
     * construction.
     */
    private long previewOffsetTime;
    private final SegmentInfo selectVideoEffect;
    /**
     * Stores the caller's list reference. getRequest and component6 both return it unchanged, so
     * edits to the list show through every state built from it.
     */
    private final List<EffectModel> request;
    private final int selectIndex;

    public void setPreviewOffsetTime(long previewOffsetTime) {
        this.previewOffsetTime = previewOffsetTime;
    }

    public final String getPreSelectedId() {
        return this.preSelectedId;
    }

    public final StateEffect getPreviewEffect() {
        return this.previewEffect;
    }

    public final UpdateTrackParams getUpdateTracksParams() {
        return this.updateTracksParams;
    }

    public final long getPreviewOffsetTime() {
        return this.previewOffsetTime;
    }

    public final SegmentInfo getSelectVideoEffect() {
        return this.selectVideoEffect;
    }

    public final List<EffectModel> getRequest() {
        return this.request;
    }

    public final int getSelectIndex() {
        return this.selectIndex;
    }

    public VideoEffectState(String preSelectedId, StateEffect previewEffect, UpdateTrackParams updateTracksParams, long previewOffsetTime, SegmentInfo selectVideoEffect, List<EffectModel> request, int selectIndex) {
        super();
        this.preSelectedId = preSelectedId;
        this.previewEffect = previewEffect;
        this.updateTracksParams = updateTracksParams;
        this.previewOffsetTime = previewOffsetTime;
        this.selectVideoEffect = selectVideoEffect;
        this.request = request;
        this.selectIndex = selectIndex;
    }

    /**
     * Reads nothing from this instance: all seven values come from the arguments, in the same
     * order as the constructor.
     */
    public final VideoEffectState copy(String preSelectedId, StateEffect previewEffect, UpdateTrackParams updateTrackParams, long previewOffsetTime, SegmentInfo selectVideoEffect, List<EffectModel> effectModels, int selectIndex) {
        return new VideoEffectState(preSelectedId, previewEffect, updateTrackParams, previewOffsetTime, selectVideoEffect, effectModels, selectIndex);
    }

    /**
     * Returns the same list as getRequest.
     */
    public final List<EffectModel> component6() {
        return this.request;
    }


    @Override
    public String toString() {
        // Prints all seven fields, with previewEffect expanded through StateEffect.toString.
        return "VideoEffectState(preSelectedId=" + this.preSelectedId + ", previewEffect=" + this.previewEffect + ", updateTracksParams=" + this.updateTracksParams + ", previewOffsetTime=" + this.previewOffsetTime + ", selectVideoEffect=" + this.selectVideoEffect + ", request=" + this.request + ", selectIndex=" + this.selectIndex + ")";
    }


}
