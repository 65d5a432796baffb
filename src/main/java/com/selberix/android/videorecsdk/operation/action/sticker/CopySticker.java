/*
 * Duplicates a sticker, nudged slightly away from the original. execute shifts the draw item's
 * normalized offsets by 10 dp, taken as a fraction of the canvas width and height, and clamps the
 * horizontal offset. It then copies the draw item's segment in the draft, or reuses an existing
 * segment when a segment id was given, and passes that segment to doAddSticker. getVEInitSize
 * supplies the canvas size from the current project. execute changes the passed StickerDrawItem in
 * place.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;

public class CopySticker extends StickerAction {
    private final String extraInfo;
    private final String placeholder;
    private final String segmentId;
    private final StickerDrawItem stickerDrawItem;

    /**
     * Bounds for the normalized horizontal offset, keeping the copy within the canvas width.
     */
    public static final float MIN_OFFSET = 0.02f;
    public static final float MAX_OFFSET = 0.98f;

    public CopySticker(StickerDrawItem stickerDrawItem, String extraInfo, String segmentId, String placeholder) {
        this.stickerDrawItem = stickerDrawItem;
        this.extraInfo = extraInfo;
        this.segmentId = segmentId;
        this.placeholder = placeholder;
    }

    public final CopySticker copy(StickerDrawItem stickerDrawItem, String extraInfo, String segmentId, String placeholder) {
        return new CopySticker(stickerDrawItem, extraInfo, segmentId, placeholder);
    }

    @Override
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        Segment segment;
        // The dp value is turned into pixels and then divided by the canvas size to get a
        // normalized shift; if it comes to 30 px, a 1080-wide canvas adds about 0.028 to offsetX.
        float offset = 10.0f;
        float offsetPx = SizeUtil.INSTANCE.dp2px(offset);
        Point size = getVEInitSize(actionService.getDraftService(), actionService.getEditService());
        // A null size or a zero dimension leaves that axis unshifted, so there is no division by
        // zero.
        if (size != null && size.x > 0) {
            stickerDrawItem.setOffsetX(this.stickerDrawItem.getOffsetX() + (offsetPx / size.x));
        }
        if (size != null && size.y > 0) {
            stickerDrawItem.setOffsetY(this.stickerDrawItem.getOffsetY() + (offsetPx / size.y));
        }
        // Clamps x into [0.02, 0.98]; for example 0.99 becomes 0.98 and 0.01 becomes 0.02.
        stickerDrawItem.setOffsetX(Math.max(MIN_OFFSET, Math.min(stickerDrawItem.getOffsetX(), MAX_OFFSET)));
        // A null or empty segmentId means a fresh copy of the draw item's segment is made;
        // otherwise the existing segment with that id is used.
        if (TextUtils.isEmpty(this.segmentId)) {
            segment = actionService.getDraftService().copySegment(stickerDrawItem.getSegmentId());
        } else {
            segment = actionService.getDraftService().getSegment(this.segmentId);
        }
        if (segment != null) {
            // The action handed on is a new CopySticker with all four fields null, not this
            // instance, along with the flag true and the original draw item's reference id.
            return doAddSticker(actionService.getDraftService(), actionService.getEditService(), segment, this.extraInfo, copy(null, null, null, null), true, stickerDrawItem.getReferenceId());
        }
        return null;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final String getPlaceholder() {
        return this.placeholder;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final StickerDrawItem getStickerExt() {
        return this.stickerDrawItem;
    }

    /**
     * Returns the project's canvas width and height as a Point, or null when either is zero;
     * editService is not read.
     */
    public final Point getVEInitSize(DraftService draftService, VEService editService) {
        int width = draftService.getCurProject().getCanvasConfig().getWidth();
        int height = draftService.getCurProject().getCanvasConfig().getHeight();

        Log.d("EFFECT_PANEL", "getVEInitSize width:" + width + ",height:" + height);

        if (width == 0 || height == 0) {
            return null;
        }
        return new Point(width, height);
    }
}
