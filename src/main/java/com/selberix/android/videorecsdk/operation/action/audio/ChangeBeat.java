/*
 * Action that edits the beat settings of one segment's beat material in the draft and then has the
 * material merge its beats. A zero mode or gear, or a null or empty beat list, each mean "keep the
 * current value", so one call can change any subset. A ChangeBeatResponse with the requested id is
 * returned even when the segment or its beat material is missing.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

/**
 * 修改音频踩点类型
 *
 * @param segmentId 音频id
 * @param mode 踩点模式
 * @param gear 踩点档位
 * @param userBeats 用户踩点
 */
public class ChangeBeat extends AudioAction {

    private final String segmentId;

    private final int mode;

    private final int gear;

    private final List<Long> userBeats;

    public ChangeBeat(String segmentId, int mode, int gear, List<Long> userBeats) {
        this.segmentId = segmentId;
        this.mode = mode;
        this.gear = gear;
        this.userBeats = userBeats;
    }

    @Override
    public Object execute(ActionService actionService, boolean checkRule, Function1<Response, Boolean> response) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            Material beatMaterial = actionService.getDraftService().getMaterial(SegmentServiceImpl.getBeatMaterialId(segment));
            if (!(beatMaterial instanceof MaterialBeat)) {
                beatMaterial = null;
            }
            MaterialBeat beat = (MaterialBeat) beatMaterial;
            if (beat != null) {
                int value = this.mode;
                // 0 is treated as "no change", so this action can never set mode or gear to 0.
                if (value != 0) {
                    beat.setMode(value);
                }

                value = this.gear;
                if (value != 0) {
                    beat.setGear(value);
                }

                // The list is replaced, not appended to; passing an empty list cannot clear
                // existing user beats.
                if (this.userBeats != null && !this.userBeats.isEmpty()) {
                    beat.getUserBeats().clear();
                    beat.getUserBeats().addAll(this.userBeats);
                }

                // Runs whenever a beat material exists, even when nothing above changed.
                beat.mergeBeats();
            }
        }

        // Built from the requested id rather than a found segment, so the response does not show
        // whether anything changed.
        return new ChangeBeatResponse(this.segmentId);
    }

    public final int getGear() {
        return this.gear;
    }

    public final int getMode() {
        return this.mode;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final List<Long> getUserBeats() {
        return this.userBeats;
    }

    @Override
    public String toString() {
        return "ChangeBeat(genId=" + this.segmentId + ", mode=" + this.mode + ", gear=" + this.gear + ", userBeats=" + this.userBeats + ")";
    }
}
