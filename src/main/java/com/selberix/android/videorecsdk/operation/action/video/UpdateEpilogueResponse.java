/*
 * Carries the rectangle that UpdateEpilogue had the editor fill with the tail-leader text
 * sticker's bounding box after its text was changed.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.graphics.RectF;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * @description: UpdateEpilogueResponse
 */
public class UpdateEpilogueResponse implements Response {

    private final RectF boundingBox;

    public UpdateEpilogueResponse(RectF boundingBox) {
        this.boundingBox = boundingBox;
    }
}
