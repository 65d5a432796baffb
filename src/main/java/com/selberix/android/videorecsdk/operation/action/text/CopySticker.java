/*
 * Duplicates a sticker. execute nudges the shared StickerDrawItem by 10 dp right and down, clamps
 * its normalized offsets to 0.02–0.98, gets the segment to add and hands it to doAddSticker from
 * StickerAction. The nested Companion works out the canvas size that the nudge is measured
 * against. CopyText reuses both that size lookup and the clamp bounds.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.extension.ProjectUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.sticker.StickerAction;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;

public class CopySticker extends StickerAction {
    /**
     * Offsets are fractions of the canvas, so these bounds keep a copy from landing on or past the
     * edges.
     */
    public static final float MAX_OFFSET = 0.98f;
    public static final float MIN_OFFSET = 0.02f;
    private final StickerDrawItem stickerDrawItem;
    private final String extraInfo;
    private final String segmentId;
    private final String placeholder;

    public CopySticker(StickerDrawItem stickerDrawItem, String extraInfo, String segmentId, String placeholder) {
        this.stickerDrawItem = stickerDrawItem;
        this.extraInfo = extraInfo;
        this.segmentId = segmentId;
        this.placeholder = placeholder;
    }

    public final StickerDrawItem getStickerExt() {
        return this.stickerDrawItem;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getPlaceholder() {
        return this.placeholder;
    }

    public final CopySticker copy(StickerDrawItem stickerDrawItem, String extraInfo, String segmentId, String placeholder) {
        return new CopySticker(stickerDrawItem, extraInfo, segmentId, placeholder);
    }

    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> completeListener) {
        // The nudge is converted to pixels and then divided by the canvas size: if 10 dp comes to
        // 30 px on a canvas 1080 wide, offsetX grows by about 0.028.
        float dp2px = (float) SizeUtil.INSTANCE.dp2px(10.0f);
        Point veInitSize = Companion.getVEInitSize(actionService.getDraftService(), actionService.getEditService());
        // A zero size on an axis skips the nudge on that axis, which avoids dividing by zero; the
        // clamp below still applies.
        if (veInitSize.x > 0) {
            StickerDrawItem stickerDrawItem = this.stickerDrawItem;
            stickerDrawItem.setOffsetX(stickerDrawItem.getOffsetX() + (dp2px / (float) veInitSize.x));
        }
        if (veInitSize.y > 0) {
            StickerDrawItem stickerDrawItem2 = stickerDrawItem;
            stickerDrawItem2.setOffsetY(stickerDrawItem2.getOffsetY() + (dp2px / (float) veInitSize.y));
        }
        // The draw item is changed in place, so each run of execute shifts it further, and the
        // clamp caps the drift: 0.97 plus 0.028 becomes 0.98.
        stickerDrawItem.setOffsetX(Math.max(MIN_OFFSET, Math.min(stickerDrawItem.getOffsetX(), MAX_OFFSET)));
        stickerDrawItem.setOffsetY(Math.max(MIN_OFFSET, Math.min(stickerDrawItem.getOffsetY(), MAX_OFFSET)));

        Segment segment;
        // An empty segment id makes a fresh copy of the draw item's segment; a given id reuses
        // that existing segment instead.
        if (TextUtils.isEmpty(segmentId)) {
            segment = actionService.getDraftService().copySegment(stickerDrawItem.getSegmentId());
        } else {
            segment = actionService.getDraftService().getSegment(segmentId);
        }
        // The action passed to doAddSticker has every field null, and the draw item's reference id
        // goes along with it; a missing segment returns null.
        return segment == null ? null : doAddSticker(actionService.getDraftService(), actionService.getEditService(), segment, extraInfo, copy(null, null, null, null), true, stickerDrawItem.getReferenceId());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Picks the size in three steps: the project canvas when both sides are non-zero;
         * otherwise the engine's init size; and, when that has a zero side, the size string stored
         * in the project.
         */
        public static final Point getVEInitSize(DraftService draftService, VEService editService) {
            String[] sizeParts;
            int width = draftService.getCurProject().getCanvasConfig().getWidth();
            int height = draftService.getCurProject().getCanvasConfig().getHeight();
            Log.d("EFFECT_PANEL", "getVEInitSize width:" + width + ",height:" + height);
            if (!(width == 0 || height == 0)) {
                return new Point(width, height);
            }
            Point initSize = editService.getInitSize();
            if (initSize.x == 0 || initSize.y == 0) {
                // fall back to the "WIDTHxHEIGHT" size stored in the project
                sizeParts = ProjectUtil.getVeInitSize(draftService.getCurProject()).split("x");
                // Anything other than exactly two parts leaves the engine's size as it was,
                // possibly zero; parseInt throws on a part that is not a number.
                if (sizeParts.length == 2) {
                    initSize.x = Integer.parseInt(sizeParts[0]);
                    initSize.y = Integer.parseInt(sizeParts[1]);
                }
                return initSize;
            }
            return initSize;
        }
    }
}
