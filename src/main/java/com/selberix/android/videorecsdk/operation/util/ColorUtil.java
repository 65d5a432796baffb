package com.selberix.android.videorecsdk.operation.util;

public class ColorUtil {

    public static final ColorUtil INSTANCE = new ColorUtil();

    private ColorUtil() {
    }

    /**
     * Alpha is masked off, so 0x80FF8800 gives "#ff8800"; the result is always "#" plus six
     * lowercase hex digits.
     */
    public final String toStr(int color) {
        String str = String.format("#%06X", 0xFFFFFF & color);
        if (str != null) {
            str = str.toLowerCase();
        }
        if (str == null) str = "";

        return str;
    }
}
