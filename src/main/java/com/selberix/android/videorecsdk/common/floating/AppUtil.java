/*
 * Static checks used around overlay windows and background launching. Overlay permission is read
 * from Settings on newer platforms, or from app-op codes through reflection on AppOpsManager on
 * older ones. The host is classified from CommonConst.sAppId and the build flavor. A settings
 * shortcut and a process-foreground test complete the set. needShowGuider ties three of these
 * together: the host check, the background-call op state, then the foreground state.
 */
package com.selberix.android.videorecsdk.common.floating;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.floating.libarary.uflo.windowmanager.WindowManagerCompat;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtil {

    /**
     * canBackgroundCall returns the same numbers as literals: 0 allowed, 1 not allowed, 2 unknown.
     */
    public static final int PERMISSION_ALLOWED = 0;
    public static final int PERMISSION_NOT_ALLOWED = 1;
    public static final int PERMISSION_NOT_SUPPORT = 2;

    /**
     * 是否自动弹出个人录屏控制面板
     */
    public static boolean isAutoShowMyScreen = false;

    /**
     * 检测悬浮窗权限
     */
    public static boolean checkFloatingWindowPermission(Context context) {
        // From API 23 asks Settings.canDrawOverlays; below that, checks app op 24 through
        // checkAppOpPermission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : checkAppOpPermission(context, 24);
    }

    /**
     * Defaults to true: below KITKAT nothing is checked, and a failure other than
     * SecurityException is logged and still yields true. A SecurityException yields false, and so
     * does any mode other than MODE_ALLOWED.
     */
    public static boolean checkAppOpPermission(Context context, int op) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager aom = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int value = (Integer) method.invoke(aom, op, android.os.Process.myUid(), context.getPackageName());
                ret = value == AppOpsManager.MODE_ALLOWED;
            } catch (SecurityException e) {
                L.e(e);
                ret = false;
            } catch (Exception e) {
                L.e(e);
            }
        }
        return ret;
    }

    /**
     * Maps sAppId to 1 for 100000 or 300000, 0 for 17, and 2 otherwise, including null, since
     * equals is called on the literals.
     */
    public static int checkFrom() {
        int result;
        if ("100000".equals(CommonConst.sAppId) || "300000".equals(CommonConst.sAppId)) {
            Log.d("Checker", "checkFrom: 1");
            result = 1;
        } else if ("17".equals(CommonConst.sAppId)) {
            Log.d("Checker", "checkFrom: 0");
            result = 0;
        } else {
            Log.d("Checker", "checkFrom: 2");
            result = 2;
        }
        return result;
    }

    /**
     * 是否来自宿主应用
     */
    public static boolean isFromHostApp() {
        Log.d("Checker", "appId: " + CommonConst.sAppId + ",flavor_from:" + FlavorParams.getFlavorFrom());
        // Literal-first equals makes a null sAppId or flavor count as no match.
        boolean isAutoOpenMyScreenFloatingMenu = "100000".equals(CommonConst.sAppId)
                || "200000".equals(CommonConst.sAppId)
                || "300000".equals(CommonConst.sAppId)
                || "biubiu".equals(FlavorParams.getFlavorFrom());
        if (isAutoOpenMyScreenFloatingMenu) {
            Log.d("Checker", "isFromHostApp: true");
            return true;
        }
        Log.d("Checker", "isFromHostApp: false");
        return false;
    }

    /**
     * 检测 uflo 悬浮窗权限
     */
    public static boolean hasUfloPermission(Context context) {
        return WindowManagerCompat.hasPermission(context);
    }

    /**
     * Below API 23 returns true without asking app ops, unlike checkFloatingWindowPermission.
     */
    public static boolean hasFloatingPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 去设置界面
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void gotoFloatPermissionSetting(Context context) {
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        // NEW_TASK lets a non-Activity context, such as an application context, start the settings
        // screen; the package URI points it at this app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Returns 0 when op 10021 is MODE_ALLOWED, 1 for any other mode, and 2 below KITKAT or when
     * the reflective checkOpNoThrow call fails.
     */
    public static int canBackgroundCall(Context context) {
        int res = 2;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int op = 10021;
            try {
                Method method = ops.getClass().getMethod("checkOpNoThrow",
                        new Class[]{int.class, int.class, String.class});
                Integer result = (Integer) method.invoke(ops, op, android.os.Process.myUid(), context.getPackageName());
                res = result == AppOpsManager.MODE_ALLOWED ? 0 : 1;
            } catch (Exception e) {
                Log.e("AppUtil", "not support", e);
                res = 2;
            }
            Log.e("AppUtil", "canBackgroundCall: " + res);
        }
        return res;
    }

    /**
     * 后台启动activity是否弹窗提示
     */
    public static boolean needShowGuider(Context context) {
        if (!isFromHostApp()) {
            return false;
        }
        // Only an explicit 1 counts; an unknown result of 2 shows no guide, and neither does a
        // foreground app.
        return (canBackgroundCall(context) == 1 && !isAppForeground(context));
    }

    // check app 是否处于前台
    public static boolean isAppForeground(Context context) {
        // True only for a process with foreground importance whose name equals the package name; a
        // null or empty process list gives false.
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l != null && 0 != l.size()) {
            for (ActivityManager.RunningAppProcessInfo info : l) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
