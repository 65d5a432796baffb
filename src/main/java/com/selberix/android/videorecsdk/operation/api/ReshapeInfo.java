/*
 * Holds two fixed float strengths, one for eyes and one for cheeks, that SegmentInfo carries
 * through getReshapeInfo.
 */
package com.selberix.android.videorecsdk.operation.api;

public class ReshapeInfo {
    private final float eyeStrength;
    private final float cheekStrength;

    /**
     * Both values are stored as given, and no range is checked.
     */
    public ReshapeInfo(float eyeStrength, float cheekStrength) {
        this.eyeStrength = eyeStrength;
        this.cheekStrength = cheekStrength;
    }

    public final float getCheekStrength() {
        return this.cheekStrength;
    }

    public final float getEyeStrength() {
        return this.eyeStrength;
    }

    @Override
    public String toString() {
        return "ReshapeInfo(eyeStrength=" + this.eyeStrength + ", cheekStrength=" + this.cheekStrength + ")";
    }
}
