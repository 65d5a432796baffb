/*
 * Accepts a speed factor only if it exactly equals one of a fixed set of powers of two.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

/**
 * 变速只支持 2 的整数次幂倍：1/4、1/2、1、2、4
 */
public class DeviceInfoUtils {
    public static boolean validateSpeed(double speed) {
        // Doubling from 0.25 gives exactly representable values, so exact equality works; 3.0 or
        // 0.3 return false.
        for (double valid = 0.25; valid <= 4; valid *= 2) {
            if (speed == valid) {
                return true;
            }
        }
        return false;
    }
}
