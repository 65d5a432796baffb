/*
 * Describes how a segment sits on the canvas, as a JSON-mapped Clip holding a Scale, a rotation
 * float, a Transform and a Flip; the three nested classes are small mutable value holders with
 * their own toString. Getters hand out the live nested objects, so changing one through its
 * setters changes this Clip, which is why copy builds new ones. Flip has no setter on Clip, though
 * its fields can be changed in place.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.track;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * Placement of a segment on the canvas: scale, rotation in degrees, centre position and mirroring.
 */
public class Clip {

    @SerializedName("scale")
    private Scale scale;

    @SerializedName("rotation")
    private float rotation;

    @SerializedName("transform")
    private Transform transform;

    @SerializedName("flip")
    private Flip flip;

    /**
     * Any of the three nested arguments may be null; copy and toString both cope with that.
     */
    public Clip(Scale scale, float rotation, Transform transform, Flip flip) {
        this.scale = scale;
        this.rotation = rotation;
        this.transform = transform;
        this.flip = flip;
    }

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public Transform getTransform() {
        return transform;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }

    public Flip getFlip() {
        return flip;
    }

    @Override
    public String toString() {
        // Nested parts print through their own toString, and a null part prints as null.
        return "Clip(scale=" + this.scale + ", rotation=" + this.rotation + ", transform=" + this.transform + ", flip=" + this.flip + ")";
    }

    /**
     * Copies the scale, transform and flip too, so changing the copy leaves this clip as it is.
     */
    public final Clip copy() {
        // A null part stays null in the copy. Example: copying a clip whose scale is (2, 2) and
        // then calling setX(3) on the copy's scale leaves the original at (2, 2). Reading scale.x
        // directly works because the private fields of nested classes are visible inside the
        // enclosing class.
        return new Clip(scale == null ? null : new Scale(scale.x, scale.y), rotation,
                transform == null ? null : new Transform(transform.x, transform.y),
                flip == null ? null : new Flip(flip.horizontal, flip.vertical));
    }

    /**
     * Separate horizontal and vertical scale factors, mapped to the JSON keys x and y.
     */
    public static class Scale {
        @SerializedName("x")
        private float x;
        @SerializedName("y")
        private float y;

        public Scale(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "Scale(x=" + this.x + ", y=" + this.y + ")";
        }
    }

    /**
     * Uses the same x and y keys as Scale but is its own type, so the compiler stops one from
     * being passed where the other is expected.
     */
    public static class Transform {
        @SerializedName("x")
        private float x;
        @SerializedName("y")
        private float y;

        public Transform(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "Transform(x=" + this.x + ", y=" + this.y + ")";
        }
    }

    /**
     * Two independent mirror flags; both may be true at once.
     */
    public static class Flip {
        @SerializedName("horizontal")
        private boolean horizontal;
        @SerializedName("vertical")
        private boolean vertical;

        public Flip(boolean horizontal, boolean vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        public boolean isHorizontal() {
            return horizontal;
        }

        public void setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
        }

        public boolean isVertical() {
            return vertical;
        }

        public void setVertical(boolean vertical) {
            this.vertical = vertical;
        }

        @Override
        public String toString() {
            return "Flip(horizontal=" + this.horizontal + ", vertical=" + this.vertical + ")";
        }
    }
}
