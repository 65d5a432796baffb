/*
 * Holds the epilogue text's bounding box and an insert index, both set once in the constructor;
 * the RectF is kept by reference, so callers see the object the action filled.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.graphics.RectF;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddEpilogueResponse implements Response {

    private final RectF rectF;

    private final int insertIndex;

    public AddEpilogueResponse(RectF rectF, int insertIndex) {
        this.rectF = rectF;
        this.insertIndex = insertIndex;
    }

    public final RectF getRectF() {
        return this.rectF;
    }

    public final int getInsertIndex() {
        return this.insertIndex;
    }

    @Override
    public String toString() {
        return "AddEpilogueResponse(rectF=" + this.rectF + ", insertIndex=" + this.insertIndex + ')';
    }
}
