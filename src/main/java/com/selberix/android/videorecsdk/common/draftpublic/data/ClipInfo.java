/*
 * Immutable placement of a segment on the canvas: scale, centre position, crop edges, rotation and
 * mirroring, all fixed in the constructor. Values are stored exactly as given with no checks, so a
 * null part passes through to the getters and to toString.
 */
package com.selberix.android.videorecsdk.common.draftpublic.data;

/**
 * Placement of a segment on the canvas, as handed out in a SegmentInfo.
 */
public class ClipInfo {
    private final Scale scale;
    private final Transform transform;
    private final Crop crop;
    private final int rotation;
    private final Flip flip;

    public ClipInfo(Scale scale, Transform transform, Crop crop, int rotation, Flip flip) {
        this.scale = scale;
        this.transform = transform;
        this.crop = crop;
        this.rotation = rotation;
        this.flip = flip;
    }

    public Scale getScale() {
        return scale;
    }

    public Transform getTransform() {
        return transform;
    }

    public int getRotation() {
        return rotation;
    }

    public Flip getFlip() {
        return flip;
    }

    @Override
    public String toString() {
        // Each part prints through its own toString, and a null part prints as "null".
        return "ClipInfo(scale=" + scale + ", transform=" + transform + ", crop=" + crop + ", rotation=" + rotation + ", flip=" + flip + ")";
    }
}
