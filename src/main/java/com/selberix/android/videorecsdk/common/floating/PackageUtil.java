/*
 * Wraps PackageManager queries about installed packages, the running app's own version, manifest
 * meta-data and permissions in static helpers. Most of them catch exceptions, log them through L
 * and return a fallback of null, 0 or false instead of throwing. checkAppInstalled builds on
 * getPackageInfo. isPermissionGranted and isPermissionDefined answer different questions: the
 * first checks the grant state, the second only scans the manifest's requested list. The only
 * shared state is the filter list, which is built lazily and then handed to every caller as the
 * same object.
 */
package com.selberix.android.videorecsdk.common.floating;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.util.ArrayList;
import java.util.Arrays;

public class PackageUtil {

    /**
     * Created on the first call to getAppFilterList and kept for the life of the process. Callers
     * receive this very list, so any element one caller adds or removes is seen by later callers.
     */
    private static ArrayList<String> mFilterList;

    /**
     * 获取应用自身黑名单
     */
    public static ArrayList<String> getAppFilterList() {
        if (mFilterList == null) {
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size; the copy
            // lets callers add entries.
            mFilterList = new ArrayList<>(Arrays.asList(
                    "com.android.mms",
                    "com.android.phone"));
        }
        return mFilterList;
    }


    /**
     * 获取指定包的包信息
     *
     * @param context 上下文对象
     * @param pkgName 包名
     * @return 返回对应包的包信息，当包名在应用已安装包中时，返回信息，否者返回null
     */
    public static PackageInfo getPackageInfo(Context context, String pkgName) {
        PackageInfo ret = null;
        try {
            // Flag 0 asks for the basic package record only. An unknown package name throws
            // NameNotFoundException, which is caught so the method yields null.
            ret = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            L.e(e);
        }
        return ret;
    }

    /**
     * 指定包是否存在
     *
     * @param context 上下文对象
     * @param pkgName 包名
     * @return 包名在已安装包列表，返回true，否者返回false
     */
    public static boolean checkAppInstalled(Context context, String pkgName) {
        // Installed means getPackageInfo found a record, so any lookup failure also reads as not
        // installed.
        return getPackageInfo(context, pkgName) != null;
    }

    public static int getVersionCode(Context context) {
        int ret = 0;

        try {
            // Reads the calling app's own versionCode. 0 is returned if the lookup fails, so a
            // real 0 cannot be told apart from a failure.
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            L.e(e);
        }

        return ret;
    }

    public static String getVersionName(Context context) {
        String ret = null;

        try {
            ret = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            L.e(e);
        }

        return ret;
    }

    public static int getApkVersion(Context context, String apkPath) {
        int ret = 0;
        // Parses the APK file at apkPath without installing it. A missing or unparseable file
        // gives a null PackageInfo, and the method then returns 0.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
                apkPath, PackageManager.GET_ACTIVITIES);

        if (packageInfo != null) {
            ret = packageInfo.versionCode;
        }

        return ret;
    }

    public static String getMetaData(Context context, String metaDataKey) {
        String ret = null;

        // A null key returns null at once with a warning, before any PackageManager call.
        if (metaDataKey == null) {
            Log.w("", "Argument 'metaDataKey' should not be null!");
            return ret;
        }

        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting
            // NullPointerException is caught and null is returned. A key that is absent, or whose
            // value is not a String, also yields null from getString.
            Bundle metaData = appInfo.metaData;
            ret = metaData.getString(metaDataKey);
        } catch (Exception e) {
            L.e(e);
        }

        return  ret;
    }

    /**
     * 应用是否被授予指定权限
     *
     * @param context 上下文对象
     * @param permission android.Manifest.permission.xxxx
     * @return 授予，返回true，否者返回false
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        boolean ret = false;

        try {
            PackageManager pm = context.getPackageManager();
            ret = (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            L.e(e);
        }

        return ret;
    }

    /**
     * 应用是否定义了指定权限
     *
     * @param context 上下文对象
     * @param permission android.Manifest.permission.xxxx
     * @return 定义了，返回true，否者返回false
     */
    public static boolean isPermissionDefined(Context context, String permission) {
        boolean ret = false;

        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions from the manifest's requested
            // permissions, and the array may be null when none are listed. A match here says
            // nothing about whether the permission was granted.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;

            if(permissions != null) {
                for (String p : permissions) {
                    if (p != null && p.equals(permission)) {
                        ret = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            L.e(e);
        }

        return ret;
    }


}
