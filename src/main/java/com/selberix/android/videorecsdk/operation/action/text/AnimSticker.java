/*
 * Holds the settings for animating a sticker as one immutable action: the target segment, a loop
 * flag, and the enter, exit and loop animation paths with their durations and effect ids. execute
 * looks up the segment in the draft service. It answers with an AnimStickerResponse at track
 * position 0 when the segment is found, and null when it is not. Apart from segmentId, execute
 * reads none of the fields. copy builds a new instance from its arguments, not from this one's
 * values.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class AnimSticker extends Action {
    private final String segmentId;
    private final boolean loop;
    private final String enterAnimPath;
    private final long inDuration;
    private final String exitAnimPath;
    private final long outDuration;
    private final String loopAnimPath;
    private final long loopDuration;
    private final String enterEffectId;
    private final String exitEffectId;
    private final String loopEffectId;

    /**
     * Stores each argument as given, with no checks, so null paths or effect ids are kept as they
     * are.
     */
    public AnimSticker(String segmentId, boolean loop, String enterAnimPath, long inDuration, String exitAnimPath, long outDuration, String loopAnimPath, long loopDuration, String enterEffectId, String exitEffectId, String loopEffectId) {
        this.segmentId = segmentId;
        this.loop = loop;
        this.enterAnimPath = enterAnimPath;
        this.inDuration = inDuration;
        this.exitAnimPath = exitAnimPath;
        this.outDuration = outDuration;
        this.loopAnimPath = loopAnimPath;
        this.loopDuration = loopDuration;
        this.enterEffectId = enterEffectId;
        this.exitEffectId = exitEffectId;
        this.loopEffectId = loopEffectId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final boolean getLoop() {
        return this.loop;
    }

    public final String getEnterAnimPath() {
        return this.enterAnimPath;
    }

    public final long getInDuration() {
        return this.inDuration;
    }

    public final String getExitAnimPath() {
        return this.exitAnimPath;
    }

    public final long getOutDuration() {
        return this.outDuration;
    }

    public final String getLoopAnimPath() {
        return this.loopAnimPath;
    }

    public final long getLoopDuration() {
        return this.loopDuration;
    }

    public final String getEnterEffectId() {
        return this.enterEffectId;
    }

    public final String getExitEffectId() {
        return this.exitEffectId;
    }

    public final String getLoopEffectId() {
        return this.loopEffectId;
    }

    /**
     * Every value comes from the arguments, so a caller changing one field must pass the others
     * back through the getters.
     */
    public final AnimSticker copy(String segmentId, boolean loop, String enterAnimPath, long inDuration, String exitAnimPath, long outDuration, String loopAnimPath, long loopDuration, String enterEffectId, String exitEffectId, String loopEffectId) {
        return new AnimSticker(segmentId, loop, enterAnimPath, inDuration, exitAnimPath, outDuration, loopAnimPath, loopDuration, enterEffectId, exitEffectId, loopEffectId);
    }

    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> completeListener) {
        Object response;
        // The draft service is the only collaborator used here: the edit service and the
        // completion listener are not touched, and willRedo makes no difference to the result.
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            // Position 0 is fixed, whichever track the segment sits on.
            response = new AnimStickerResponse(0);
        } else {
            response = null;
        }
        return response;
    }
}
