/*
 * Immutable pair of strings, a type and a value, fixed at construction; VEService takes arrays of
 * it in genProject and addVideo and a single one in copyVideo.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VEMetaData {
    private final String type;
    private final String value;

    public VEMetaData(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public final String getType() {
        return type;
    }

    public final String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "VEMetaData(" +
                "type=" + type +
                ", value=" + value +
                ')';
    }
}
