/*
 * Response carrying what loading a project produced: its duration, the sticker, image sticker and
 * text responses, and the size the editing engine was set up with. Every value is passed to the
 * constructor and read back through getters; the getter names differ from the field names, and
 * toString uses the getter names.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import android.graphics.Point;

import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.sticker.AddImageStickerResponse;
import com.selberix.android.videorecsdk.operation.action.sticker.AddStickerResponse;
import com.selberix.android.videorecsdk.operation.action.text.AddTextResponse;

import java.util.ArrayList;

public class LoadProjectResponse implements Response {

    private final long duration;

    /**
     * Stored as given, so the caller's list and this response share the same ArrayList.
     */
    private final ArrayList<AddStickerResponse> stickerResponses;


    private final ArrayList<AddImageStickerResponse> imageStickerResponses;


    private final ArrayList<AddTextResponse> textResponses;

    /**
     * Engine set-up size, kept as an android.graphics.Point.
     */
    private final Point veInitSize;

    public LoadProjectResponse(long duration, ArrayList<AddStickerResponse> stickerResponses, ArrayList<AddImageStickerResponse> imageStickerResponses, ArrayList<AddTextResponse> textResponses, Point veInitSize) {
        this.duration = duration;
        this.stickerResponses = stickerResponses;
        this.imageStickerResponses = imageStickerResponses;
        this.textResponses = textResponses;
        this.veInitSize = veInitSize;
    }

    public final ArrayList<AddImageStickerResponse> getAddImageStickerActionResponses() {
        return this.imageStickerResponses;
    }

    public final ArrayList<AddStickerResponse> getAddStickerActionResponses() {
        return this.stickerResponses;
    }

    public final ArrayList<AddTextResponse> getAddTextActionResponses() {
        return this.textResponses;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final Point getVeInitSize() {
        return this.veInitSize;
    }

    @Override
    public String toString() {
        return "LoadProjectResponse(duration=" + this.duration + ", addStickerActionResponses=" + this.stickerResponses + ", addImageStickerActionResponses=" + this.imageStickerResponses + ", addTextActionResponses=" + this.textResponses + ", veInitSize=" + this.veInitSize + ")";
    }
}
