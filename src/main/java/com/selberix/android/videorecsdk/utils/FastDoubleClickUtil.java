/*
 * Throttles clicks with one time stamp shared by every caller. A check returns true when it comes
 * no more than timeInterval milliseconds after the last accepted click; otherwise it records the
 * time and returns false. Example: with the last click at 1000 and an interval of 500, a call at
 * 1400 gives true and one at 1600 gives false.
 */
package com.selberix.android.videorecsdk.utils;

import android.os.SystemClock;

public class FastDoubleClickUtil {
    public static final FastDoubleClickUtil INSTANCE = new FastDoubleClickUtil();
    private static long mLastClickTime;

    private FastDoubleClickUtil() {}

    /**
     * With an interval of 0, only a call in the same millisecond as the last accepted one counts
     * as a double click.
     */
    public final boolean checkFastDoubleClick() {
        return this.checkFastDoubleClick(0L);
    }

    public final boolean checkFastDoubleClick(long timeInterval) {
        long newTime = SystemClock.elapsedRealtime();
        if (newTime - mLastClickTime > timeInterval) {
            mLastClickTime = newTime;
            return false;
        } else {
            // A time earlier than the stored stamp resets it to 0, so the next call is accepted.
            if (newTime - mLastClickTime < 0L) {
                mLastClickTime = 0L;
            }
            return true;
        }
    }

}
