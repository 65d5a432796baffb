/*
 * Finds the package and activity class currently in the foreground and returns them as a
 * two-element array, or null. The lookup strategy depends on the API level. On API 22 and up, and
 * on API 21 when either of two ROM system properties is set, it reads recent usage events from
 * UsageStatsManager. Other API 21 devices inspect running processes through a reflected field, and
 * older releases ask ActivityManager for the top running task. Each strategy catches its failures,
 * logs them and returns null, so callers must handle a null result; showUsageSettingActivity opens
 * the system usage-access settings screen.
 */
package com.selberix.android.videorecsdk.common.floating;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.uikit.tool.DeviceUtils;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;

public class TopAppHelper {
    private static final String TAG = "TopAppHelper";

    /**
     * 获取前台TopActivity包名
     *
     * @return {"当前包名","当前类名"}
     */
    public static String[] getCurrentTopActivity(Context ct) {
        String[] result;

        if (Build.VERSION.SDK_INT >= 22) {
            result = getCurrentTopPkgNameUpMarshmallow(ct);
        } else if (Build.VERSION.SDK_INT >= 21) {
            // DeviceUtils.getSystemProperty is read for two ROM version properties. A non-empty
            // value for either routes this API 21 device to the usage-events path instead of the
            // process-state path.
            if (!TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.miui.ui.version.name"))
                    || !TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.build.version.emui"))) {
                result = getCurrentTopPkgNameUpMarshmallow(ct);
            } else {
                result = getCurrentTopPkgNameForLollipop(ct);
            }
        } else {
            result = getCurrentTopPkgNameUnderLollopop(ct);
        }
        return result;
    }

    /**
     * 5.0以下
     *
     * @return {"当前包名","当前类名"}，获取失败返回null
     */
    private static String[] getCurrentTopPkgNameUnderLollopop(Context ct) {
        int lastTaskHashCode = 0;
        try {
            ActivityManager activityManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
            // Only one task is requested, the most recent one; a null or empty list yields null.
            List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);

            if (runningTask == null || runningTask != null && runningTask.size() == 0) {
                return null;
            }

            ActivityManager.RunningTaskInfo ar = runningTask.get(0);
            // numRunning below 1 means no activity of the task is running, so no top activity is
            // reported.
            if (ar != null && ar.numRunning >= 1) {
                int currentTaskHashCode = ar.topActivity.hashCode();
                return currentTaskHashCode == lastTaskHashCode ? null : new String[] {ar.topActivity.getPackageName().toString(), ar.topActivity.getClassName().toString()};
            } else {
                return null;
            }
        } catch (Exception e) {
            Log.w("TopAppHelper", e);
        } catch (OutOfMemoryError e) {
            Log.w("TopAppHelper", e);
        }
        return null;
    }

    /**
     * 通过UsageStatsManager获取
     *
     * @return {"当前包名","当前类名"}，获取失败返回null
     */
    @TargetApi(21)
    private static String[] getCurrentTopPkgNameUpMarshmallow(Context ct) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                UsageStatsManager usageStatsManager = (UsageStatsManager) ct.getSystemService(Context.USAGE_STATS_SERVICE);
                String topPackageName = "";
                String topClass = "";
                if (usageStatsManager != null) {
                    // The query window spans the 30 seconds before this timestamp. For now =
                    // 100000 ms it covers 70000 to 100000 ms, so an app brought forward before
                    // 70000 ms is not seen.
                    long now = System.currentTimeMillis();
                    //查询最近30秒的事件
                    UsageEvents usageEvents = usageStatsManager.queryEvents(now - 1000 * 30, now);

                    UsageEvents.Event event = new UsageEvents.Event();
                    long laseTime = 0;

                    // Keeps the MOVE_TO_FOREGROUND event with the greatest timestamp. Because the
                    // comparison is strictly greater, when two events share a timestamp the first
                    // one read wins.
                    while (usageEvents.getNextEvent(event)) {
                        if (event.getEventType() != 0) {
                            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                if (event.getTimeStamp() > laseTime) {
                                    laseTime = event.getTimeStamp();
                                    topPackageName = event.getPackageName();
                                    topClass = event.getClassName();
                                }
                            }
                        }
                    }
                }

                // With no foreground event in the window, or no UsageStatsManager, topPackageName
                // stays empty and null is returned. Catching Throwable turns any exception or
                // error from the query into null as well.
                return !TextUtils.isEmpty(topPackageName) ? new String[] {topPackageName, topClass} : null;
            } catch (Throwable e) {
                Log.w("TopAppHelper", e);
            }
        }
        return null;
    }

    /**
     * 除小米、华为以外的5.0
     *
     * @return {"当前包名","当前包名"}，获取失败返回null
     */
    private static String[] getCurrentTopPkgNameForLollipop(Context ct) {
        try {
            ActivityManager activityManager = (ActivityManager) ct.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            Field field = null;
            int START_TASK_TO_FRONT = 2;
            String pkgName = null;
            // processState is read by reflection from RunningAppProcessInfo. If the field cannot
            // be found, the NoSuchFieldException is caught below and null is returned.
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            if (appList == null || appList != null && appList.size() == 0) {
                return null;
            } else {
                // Picks the first process with foreground importance whose processState equals
                // START_TASK_TO_FRONT. Foreground processes in any other state are passed over.
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        Integer state = field.getInt(app);
                        if (state != null && state == START_TASK_TO_FRONT) {
                            currentInfo = app;
                            break;
                        }
                    }
                }
                if (currentInfo != null && currentInfo.pkgList.length > 0) {
                    // Only the first package of the process is used, and it fills both slots, so
                    // on this path the class-name slot holds the package name.
                    pkgName = currentInfo.pkgList[0];
                    return new String[] {pkgName, pkgName};
                }
                return null;
            }
        } catch (Exception e) {
            Log.w("TopAppHelper", e);
        } catch (OutOfMemoryError e) {
            Log.w("TopAppHelper", e);
        }
        return null;
    }

    /**
     * Orders UsageStats by last use, newest first. With left used at 200 and right at 100, compare
     * returns -1 and left sorts ahead.
     */
    @TargetApi(21)
    private static class LastTimeLaunchedComparatorDesc implements Comparator<UsageStats> {

        @Override
        public int compare(UsageStats left, UsageStats right) {
            long rightTime = right.getLastTimeUsed();
            long leftTime = left.getLastTimeUsed();
            return rightTime < leftTime ? -1 : rightTime == leftTime ? 0 : 1;
        }
    }

    public static void showUsageSettingActivity(Context context) {
        try{
            // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-activity context. A
            // failure, such as no activity handling the action, is only logged.
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }catch (Exception e){
            Log.w("TopAppHelper", e);
        }

    }

}
