/*
 * Wraps one private SharedPreferences file with typed get and put helpers for boolean and string
 * values. Also stores string lists as Gson JSON under a tag. Each apply overload writes
 * asynchronously, while each put overload, setDataList and clearData call commit, which writes
 * synchronously. Every call resolves the same file through getPref, so values written by one
 * method are visible to the others.
 */
package com.aliyun.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class Prefs {
    /**
     * Opaque preference key strings shared by callers. Only the strings themselves matter, so
     * changing one orphans any value already stored under the old key.
     */
    public interface Key {
        String HAS_ASR_GUIDE_CONTINUE_BUBBLE = "video_rec_sdk_BD5DC314E27C1AD98400460132930F89";
        String HAS_ASR_START_GUIDE_BANNER = "video_rec_sdk_D5AA416AB664874E45A8CAD1FBAA5B7E";
        String HAS_ASR_GUIDE_BUBBLE = "video_rec_sdk_DDED90EDA8F6C95EEA37738F57FA5620";
        String HAS_CLICK_GUIDE_BUBBLE = "video_rec_sdk_382EBE32C08BE71674EE5C2D6538903C";
        String NEED_SHOW_GUIDE_PAGE = "video_rec_sdk_FCA59A2E3E02629387EFBF2E1E0E8039";
        String HAS_CHECK_REQUESTED = "video_rec_sdk_E003D055BE40975593505A3E94EB8A49";
        String RECORD_AUDIO_ENABLE = "video_rec_sdk_E0F8185C35D0E21452E56858B4D4E685";
        String RECORD_BACK_TIME = "video_rec_sdk_3AE3CEE2266C9F7FF79531A563ADB2C8";
        String NEED_SHOW_RECORD_RED_DOT = "video_rec_sdk_08D1E41629E245CE12C10B9AC634B033";
    }

    private static final String SHARED_PREFERES_NAME = "com.selberix.android.videorecsdk";

    /**
     * Queues the write and returns at once. The put overload below blocks until the write reaches
     * storage instead.
     */
    public static void apply(Context context, String key, boolean val) {
         getPref(context).edit().putBoolean(key, val).apply();
    }

    public static void put(Context context, String key, boolean val) {
        getPref(context).edit().putBoolean(key, val).commit();
    }

    public static void apply(Context context, String key, String val) {
        getPref(context).edit().putString(key, val).apply();
    }

    public static void put(Context context, String key, String val) {
        getPref(context).edit().putString(key, val).commit();
    }

    public static boolean get(Context context, String key, boolean defVal) {

        return getPref(context).getBoolean(key, defVal);
    }

    public static String get(Context context, String key, String defVal) {
        return getPref(context).getString(key, defVal);
    }

    /**
     * Uses the application context, so any Context passed in, such as an Activity, reaches the
     * same preference file.
     */
    private static SharedPreferences getPref(Context context) {
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存储集合
     */
    public static void setDataList(Context context, String tag, List<String> datalist) {
        // A null or empty list writes nothing, so any list stored earlier under this tag stays in
        // place.
        if (null == datalist || datalist.size() <= 0)
            return;
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        SharedPreferences.Editor sp = getPref(context).edit();
        sp.putString(tag, strJson);
        sp.commit();
    }

    /**
     * 获取集合
     */
    public static List<String> getDataList(Context context,String tag) {
        // A missing key or an empty stored string yields a new empty list rather than null.
        List<String> datalist = new ArrayList<String>();
        String strJson = getPref(context).getString(tag, null);
        if (null == strJson || strJson.equals(""))
            return datalist;
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<String> generic type at runtime, so Gson
        // builds a list of strings.
        datalist = gson.fromJson(strJson, new TypeToken<List<String>>() {
        }.getType());
        return datalist;
    }


    /**
     * 清除数据
     */
    public static void clearData(Context context, String tag) {
        SharedPreferences.Editor sp = getPref(context).edit();
        // Putting a null string removes the key, so getDataList then returns an empty list for
        // this tag.
        sp.putString(tag, null);
        sp.commit();
    }
}
