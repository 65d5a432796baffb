/*
 * Filters repeated clicks by comparing elapsedRealtime with a static timestamp of the last
 * accepted click. A true result means the click should be ignored.
 */
package com.selberix.android.videorecsdk.common.utils;

import android.os.SystemClock;
import android.util.Log;

public class FastDoubleClickUtil {
    private static long mLastClickTime;

        public static final FastDoubleClickUtil INSTANCE = new FastDoubleClickUtil();
        private FastDoubleClickUtil(){

        }

        /**
         * 屏蔽600ms内快速连续点击的重复响应
         */
        public  final boolean checkFastDoubleClick(){
            return checkFastDoubleClick(600);
        }

        public  final boolean checkFastDoubleClick(long gap) {
            long currentTime = SystemClock.elapsedRealtime();
            Log.d("FastDoubleClickUtil", "gap: " + (currentTime - mLastClickTime));
            // With gap 600 and the last click accepted at 1000, a click at 1400 differs by 400 and
            // returns true without moving the timestamp, so repeated taps do not extend the
            // window. A click at 1700 returns false and records 1700. A difference exactly equal
            // to the gap returns true.
            if (currentTime - mLastClickTime > gap) {
                mLastClickTime = currentTime;
                return false;
            }
            // A negative difference resets the timestamp to 0, so the next call is accepted.
            if (currentTime - mLastClickTime < 0) {
                mLastClickTime = 0;
            }
            return true;
        }

}
