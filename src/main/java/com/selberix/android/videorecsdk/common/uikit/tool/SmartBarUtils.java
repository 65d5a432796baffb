/*
 * Hides the navigation bar on devices that report a smart bar, calling setSystemUiVisibility with
 * the hide-navigation flag through reflection. Detection asks a static hasSmartBar method on Build
 * and, when that is missing or fails, falls back to checking the device name.
 */
package com.selberix.android.videorecsdk.common.uikit.tool;

import android.os.Build;
import android.view.View;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SmartBarUtils {

    public static void hide(View decorView) {
        if(hasSmartBar()) {
            try {
                Method method = View.class.getMethod("setSystemUiVisibility", int.class);
                Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                Object flag = null;
                try {
                    flag = field.get(null);
                } catch (Exception e) {
                    L.e(e);
                }
                // If reading the flag failed, null is passed for the int parameter, invoke throws
                // and the outer catch logs it.
                method.invoke(decorView, flag);
            } catch (Exception e) {
                L.e(e);
            }
        }
    }

    public static boolean hasSmartBar() {
        boolean result;
        try {
            Method method = Class.forName("android.os.Build").getMethod(
                    "hasSmartBar");
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            L.e(e);
            // only mx2 has a smart bar; mx and m9 do not
            result =  Build.DEVICE.equals("mx2");
        }
        return result;
    }
}
