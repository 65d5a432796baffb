/*
 * Converts colours between packed ARGB ints and "#RRGGBBAA" strings by rotating the alpha byte
 * between the top and bottom of the int, and parses colour strings given either in "#" hex form or
 * as decimal integers, falling back to a caller-supplied value when parsing fails.
 */
package com.selberix.android.videorecsdk.common.draft.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.util.Arrays;

public class ColorUtils {
    public static final ColorUtils INSTANCE;
    /**
     * Rotates left by 8 bits so alpha moves last: 0xFF112233 becomes 0x112233FF, formatted as
     * "#112233FF".
     */
    public final String argbIntToRgbaStr(int argbInt) {
        return String.format("#%08X", Arrays.copyOf(new Object[]{Integer.valueOf(argbInt << 8 | argbInt >>> 24)}, 1));
    }

    /**
     * Null or empty input, or a parse failure, returns invalidValue unchanged and unrotated.
     */
    public final int rgbaStrToArgbInt(String rgbaStr, int invalidValue) {
        if (TextUtils.isEmpty(rgbaStr)) {
            return invalidValue;
        }
        if (!rgbaStr.startsWith("#")) {
            try {
                invalidValue = Integer.parseInt(rgbaStr);
            }
            catch (Throwable throwable) {
                L.e("ColorUtils" + "rgbaStrToArgbInt error: colorStr = " + rgbaStr, throwable);
                return invalidValue;
            }
        } else {
            try {
                invalidValue = Color.parseColor(rgbaStr);
            }
            catch (Throwable throwable) {
                L.e("ColorUtils" + "rgbaStrToArgbInt error: colorStr = " + rgbaStr, throwable);
                return invalidValue;
            }
        }
        // Every input except a 7-character "#RRGGBB" is read as RGBA and rotated right by 8:
        // "#112233FF" parses to 0x112233FF and becomes 0xFF112233, while "#RRGGBB" already gets
        // full alpha from Color.parseColor.
        if (rgbaStr.length() != 7 || !rgbaStr.startsWith("#")) {
            invalidValue = invalidValue << 24 | invalidValue >>> 8;
        }
        return invalidValue;
    }

    /**
     * Same parsing without the RGBA rotation; colorStr must be non-null because startsWith is
     * called before any check, and a failure is logged and returns invalidValue.
     */
    public final int parseColor(String colorStr, int invalidValue) {
        if (!colorStr.startsWith("#")) {
            try {
                invalidValue = Integer.parseInt(colorStr);
            }
            catch (Throwable throwable) {
                L.e("ColorUtils" + "parseColor error: colorStr = " + colorStr, throwable);
            }
        } else {
            try {
                invalidValue = Color.parseColor(colorStr);
            }
            catch (Throwable throwable) {
                L.e("ColorUtils" + "parseColor error: colorStr = " + colorStr, throwable);
            }
        }
        return invalidValue;
    }

    static {
        INSTANCE = new ColorUtils();
    }
}
