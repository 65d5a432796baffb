/*
 * Immutable description of a canvas background as a source type, a string value and a strength,
 * passed to VEService.setCanvasBackground and, as an array, to genProject.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VEBackgroundParam {
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_VIDEO_FRAME = 1;
    public static final int TYPE_IMAGE = 2;
    private final int sourceType;
    private final String value;
    private final float strength;

    /**
     * sourceType is stored as given and not checked against the three TYPE_ constants, so any int
     * is accepted.
     */
    public VEBackgroundParam(int sourceType, String value, float strength) {
        this.sourceType = sourceType;
        this.value = value;
        this.strength = strength;
    }

    public final int getSourceType() {
        return sourceType;
    }

    public final float getStrength() {
        return strength;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "VEBackgroundParam(" +
                "sourceType=" + sourceType +
                ", value=" + value +
                ", strength=" + strength +
                ')';
    }
}
