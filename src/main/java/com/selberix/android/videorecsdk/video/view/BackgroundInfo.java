/*
 * Immutable value holding a background's type, value string and strength. copy builds a new
 * instance purely from its arguments, ignoring the current fields, and toString prints all three.
 */
package com.selberix.android.videorecsdk.video.view;

public class BackgroundInfo {
    private final String type;

    private final String value;

    private final float strength;

    public BackgroundInfo() {
        // With no arguments, type and value are null and strength is 0.
        this(null, null, 0f);
    }

    public BackgroundInfo(String type, String value, float strength) {
        this.type = type;
        this.value = value;
        this.strength = strength;
    }

    public final BackgroundInfo copy(String type, String value, float strength) {
        return new BackgroundInfo(type, value, strength);
    }

    public final float getStrength() {
        return this.strength;
    }

    public final String getType() {
        return this.type;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return "BackgroundInfo(type=" + this.type + ", value=" + this.value + ", strength=" + this.strength + ")";
    }
}
