/*
 * Holds a sticker's id, bounding box, material id and image, all fixed by the constructor, plus a
 * name that is set separately.
 */
package com.selberix.android.videorecsdk.operation.api;

import android.graphics.RectF;

public class StickerInfo {

    /**
     * Not set by the constructor, so it stays null until setName is called.
     */
    private String name;
    private String stickerId;
    /**
     * A RectF is mutable, and the getter returns this same object, so changing it through the
     * getter changes this StickerInfo too.
     */
    private RectF boundingBox;
    private String materialId;
    private String image;

    public StickerInfo(String stickerId, RectF boundingBox, String materialId, String image) {
        this.stickerId = stickerId;
        this.boundingBox = boundingBox;
        this.materialId = materialId;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStickerId() {
        return stickerId;
    }

    public RectF getBoundingBox() {
        return boundingBox;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getImage() {
        return image;
    }

}
