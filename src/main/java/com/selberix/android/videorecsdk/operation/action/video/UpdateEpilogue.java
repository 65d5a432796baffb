/*
 * Sets the director name and rewrites the text of the closing tail-leader clip. execute stores the
 * name in the project and finds the first segment on the main video track whose meta type is
 * tail_leader. It copies the name into that segment's tail-leader material and replaces the
 * editor's text sticker at the segment's VE track index. It then reads back the sticker's bounding
 * box and returns it after refreshing the editor.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.graphics.RectF;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.extension.ProjectUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draftpublic.constants.PathConstant;
import com.selberix.android.videorecsdk.eidtor.api.VETextInfo;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * @description: 更新片尾
 */
public class UpdateEpilogue extends Action {

    private final String name;

    public UpdateEpilogue(String name) {
        this.name = name;
    }

    @Override
    public Object execute(ActionService actionService, boolean isNeedInsertToActionQueue, Function1<Response, Boolean> callback) {
        UpdateEpilogueResponse ret = null;
        // The name is stored before any lookup, so it is saved even when no tail leader exists and
        // null is returned.
        ProjectUtil.setDirectorName(actionService.getDraftService().getCurProject(), name);
        // An empty or null name is replaced by a fixed placeholder, but only for the editor text;
        // the material below still receives the name as given.
        String defaultText = TextUtils.isEmpty(name) ? "点击编辑文本" : name;
        Track videoTrack = actionService.getDraftService().getVideoTrack();
        if (videoTrack != null) {
            Segment tailLeaderHolder = null;
            // Only the first tail_leader segment is used; any later ones are ignored.
            for (Segment subSegment : videoTrack.getSegments()) {
                if (Intrinsics.areEqual(SegmentServiceImpl.getMetaType(subSegment), "tail_leader")) {
                    tailLeaderHolder = subSegment;
                    break;
                }
            }
            if (tailLeaderHolder != null) {
                Material material = actionService.getDraftService().getMaterial(((Segment) tailLeaderHolder).getMaterialId());
                // Stays null when the material is missing or of another class; the editor sticker
                // is updated either way.
                MaterialTailLeader tailLeader = (MaterialTailLeader) ((material instanceof MaterialTailLeader) ? material : null);
                if (tailLeader != null) {
                    tailLeader.setText(name);
                }
                actionService.getEditService().updateTextSticker(SegmentServiceImpl.getVeTrackIndex(tailLeaderHolder), getEpilogueText(defaultText));

                RectF boundingBox = new RectF();
                // The box is written into the new RectF passed in, which then becomes the response
                // payload.
                actionService.getEditService().getInfoStickerBoundingBox(SegmentServiceImpl.getVeTrackIndex(tailLeaderHolder), boundingBox);

                VEHelper.INSTANCE.refreshVE(actionService.getEditService());
                ret = new UpdateEpilogueResponse(boundingBox);
            }
        }

        return ret;
    }

    /**
     * Only the text differs between calls; every other field is fixed, and the font comes from the
     * epilogue font path constant.
     */
    private VETextInfo getEpilogueText(String text) {
        VETextInfo veTextInfo = new VETextInfo(text,
                14.0f,
                0xFFFFFFFF,
                0,
                false,
                0.0f,
                null,
                0,
                PathConstant.INSTANCE.getEPILOGUE_FONT_PATH(),
                0,
                0.7f,
                0.0f,
                0.0f,
                null,
                null,
                "text",
                true
        );
        return veTextInfo;
    }


}
