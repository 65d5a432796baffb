/*
 * Turns a color int into a lowercase "#rrggbb" string, discarding the alpha byte.
 */
package com.selberix.android.videorecsdk.operation.util;

public class ColorUtil {

    public static final ColorUtil INSTANCE = new ColorUtil();

    private ColorUtil() {
    }

    public final String toStr(int color) {
        // Masking keeps only the low 24 bits, so 0x8012ABCD formats as "#12ABCD" and is then
        // lowercased to "#12abcd".
        String hex = String.format("#%06X", 0xFFFFFF & color);
        if (hex != null) {
            hex = hex.toLowerCase();
        }
        if (hex == null) hex = "";

        return hex;
    }
}
