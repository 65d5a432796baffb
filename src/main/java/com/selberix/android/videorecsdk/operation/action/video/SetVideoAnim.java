/*
 * Adds, replaces or removes the entrance or exit animation of one main-track video clip, keeping
 * the draft and the live editor in step. execute pauses the editor and validates the clip index.
 * It then writes the animation into the draft through createVideoAnim, applies or deletes it in
 * the editor according to the action code, refreshes the editor, and returns the track id, segment
 * id, editor result and duration. animType selects the direction: 1001 maps to an entrance
 * animation and 1002 to an exit one.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

/**
 * @description: 添加/更新视频片段的入场/出场动画
 */
public class SetVideoAnim extends VideoAnimAction {

    /**
     * Action code read in execute: 0 and 1 apply the animation in the editor and 2 deletes it; any
     * other value makes no editor animation call.
     */
    private final int action;

    private final int animType;

    private final int videoIndex;

    private final String path;

    private final long duration;

    private final String animId;

    private final String animName;

    public SetVideoAnim(
            int action,
            int videoIndex,
            int animType,
            String animId,
            String animName,
            String path,
            long duration) {
        // The same values go to the superclass and are also kept in this class's own fields, which
        // the overriding getters below return.
        super(animType, videoIndex, duration, animId, animName);
        this.action = action;
        this.animType = animType;
        this.videoIndex = videoIndex;
        this.path = path;
        this.duration = duration;
        this.animId = animId;
        this.animName = animName;
    }

    @Override
    public int getAnimType() {
        return animType;
    }

    @Override
    public int getVideoIndex() {
        return videoIndex;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public String getAnimId() {
        return animId;
    }

    @Override
    public String getAnimName() {
        return animName;
    }


    /**
     * Builds a fresh action from exactly the given arguments; nothing is carried over from this
     * instance.
     */
    public final SetVideoAnim copy(
            int action,
            int videoIndex,
            int animType,
            String animId,
            String animName,
            String path,
            long duration) {
        return new SetVideoAnim(action, videoIndex, animType, animId, animName, path, duration);
    }

    /**
     * Updates the draft before the editor sees the change. Every extra material of the segment
     * that is an effect typed as an entrance or exit animation is rewritten in place with the new
     * path, duration, id, name and type; if several match, the last one ends up in anim. Only when
     * none match is a new animation material created and its id appended to the segment's extra
     * refs. In both cases the material is then passed to updateMaterial.
     */
    private final void createVideoAnim(DraftService projectRepo, Segment videoSegment, long duration, String path, String animId, String animName) {
        // Stays empty when animType is neither 1001 nor 1002, and that empty type is then written
        // to the material.
        String type = "";
        if (animType == 1001) {
            type = "video_animation_in";
        } else if (animType == 1002) {
            type = "video_animation_out";
        }

        MaterialEffect anim = null;
        for (String materialId : videoSegment.getExtraMaterialRefs()) {
            Material material = projectRepo.getMaterial(materialId);
            // Materials of another class, or ids that resolve to null, become null here and are
            // skipped.
            MaterialEffect effect = (MaterialEffect) ((material instanceof MaterialEffect) ? material : null);
            if (effect != null) {
                if (Intrinsics.areEqual(effect.getType(), "video_animation_in") || Intrinsics.areEqual(effect.getType(), "video_animation_out")) {
                    anim = effect;
                    anim.setPath(path);
                    anim.setValue(duration);
                    anim.setEffectId(animId);
                    anim.setName(animName);
                    anim.setType(type);
                }
            }
        }
        if (anim == null) {
            anim = projectRepo.createVideoAnim(type, animId, animName, path, duration);
            videoSegment.getExtraMaterialRefs().add(anim.getId());
        }
        if (anim != null) {
            projectRepo.updateMaterial(anim);
        }
    }

    @Override
    public Object execute(ActionService actionService, boolean isNeedInsertToActionQueue, Function1<Response, Boolean> callback) {
        // The editor is paused before any change and is not resumed in this method.
        actionService.getEditService().pause();
        Track videoTrack = actionService.getDraftService().getVideoTrack();
        SetVideoAnimResponse response = null;
        if (videoTrack != null) {
            int i = getVideoIndex();
            // Valid indices run from 0 to size - 1; for example, with 4 segments, 0 to 3 are
            // accepted and any other index returns null without touching the draft or the editor.
            if (i >= 0 && i <= videoTrack.getSegments().size() - 1) {
                Segment segment = videoTrack.getSegments().get(i);
                if (segment != null) {
                    createVideoAnim(actionService.getDraftService(), segment, getDuration(), getPath(), getAnimId(), getAnimName());
                    // for any other action the video index is reported as result
                    int result = i;
                    switch (action) {
                        case 0:
                        case 1:
                            // Actions 0 and 1 share this call, with 0L and the stored duration as
                            // its last two arguments.
                            result = actionService.getEditService().setVideoAnim(getVideoIndex(), getPath(), 0L, getDuration());
                            break;
                        case 2:
                            result = actionService.getEditService().deleteVideoAnim(getVideoIndex());
                            break;
                    }
                    // Runs after every branch, so the editor is refreshed even when no animation
                    // call was made.
                    VEHelper.INSTANCE.refreshVE(actionService.getEditService());
                    // The response carries the editor's return value for actions 0 to 2 and the
                    // clip index otherwise.
                    response = new SetVideoAnimResponse(videoTrack.getId(), segment.getId(), result, getDuration());
                }
            }
        }
        return response;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "SetVideoAnim(action=" + getAction() + ", animType=" + getAnimType() + ", videoIndex=" + getVideoIndex() + ", path=" + path + ", duration=" + getDuration() + ", animId=" + getAnimId() + ", animName=" + getAnimName() + ")";
    }
}
