/*
 * Reads and writes the SDK's flags and values in one private SharedPreferences file. One-time
 * flags default to true until cleared. Picture-in-picture position and scale are stored per
 * project, and volume per segment, under keys built from a prefix plus the ids. Writes use apply,
 * so they reach disk asynchronously but later reads see them at once.
 */
package com.selberix.android.videorecsdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的本地偏好存储：引导标记、草稿列表、画中画位置缩放、片段音量
 */
public class SharedPreferenceUtils {

    private static final String PREF_NAME = "videorecsdk_pref";

    /**
     * These key strings are stored on the device; renaming one makes the values already saved
     * under it unreachable.
     */
    private static final String KEY_ACTIVITED_FIRST_SHOW = "activited_first_show";
    private static final String KEY_ANIMATION_EFFECT_FIRST_SHOW = "animation_effect_first_show";
    private static final String KEY_FIRST_IMPORT_TRANSCODE = "first_import_transcode";
    private static final String KEY_DRAFT = "pref_draft";
    /**
     * The project id is appended to each prefix; for example, position_x_ with project p1 stores
     * under position_x_p1.
     */
    private static final String KEY_POSITION_X = "position_x_";
    private static final String KEY_POSITION_Y = "position_y_";
    private static final String KEY_SCALE_X = "scale_x_";
    private static final String KEY_SCALE_Y = "scale_y_";
    private static final String KEY_VIDEO_VOLUME = "video_volume_";

    /**
     * 画中画未保存过缩放时的默认值
     */
    private static final float DEFAULT_SCALE = 0.4f;

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 激活上报：直到setActivitedFirstShow前都返回true
     */
    public static boolean isActivitedFirstShow(Context context) {
        return getPref(context).getBoolean(KEY_ACTIVITED_FIRST_SHOW, true);
    }

    public static void setActivitedFirstShow(Context context) {
        getPref(context).edit().putBoolean(KEY_ACTIVITED_FIRST_SHOW, false).apply();
    }

    /**
     * 动画特效引导：只有第一次读取返回true
     */
    public static boolean isAnimationEffectFirstShow(Context context) {
        SharedPreferences pref = getPref(context);
        boolean first = pref.getBoolean(KEY_ANIMATION_EFFECT_FIRST_SHOW, true);
        // The flag is cleared on the first read itself, so the guide must be shown whenever this
        // returns true; every later call returns false.
        if (first) {
            pref.edit().putBoolean(KEY_ANIMATION_EFFECT_FIRST_SHOW, false).apply();
        }
        return first;
    }

    /**
     * Stays true until activeFirstImportTranscode is called.
     */
    public static boolean isFirstImportTranscode(Context context) {
        return getPref(context).getBoolean(KEY_FIRST_IMPORT_TRANSCODE, true);
    }

    public static void activeFirstImportTranscode(Context context) {
        getPref(context).edit().putBoolean(KEY_FIRST_IMPORT_TRANSCODE, false).apply();
    }

    public static String getPrefDraft(Context context) {
        // Returns an empty string, not null, when no draft was saved.
        return getPref(context).getString(KEY_DRAFT, "");
    }

    public static void savePrefDraft(Context context, String data) {
        getPref(context).edit().putString(KEY_DRAFT, data).apply();
    }

    public static float getPositionXByProjectId(Context context, String projectId) {
        // Position defaults to 0 when nothing was saved for the project.
        return getPref(context).getFloat(KEY_POSITION_X + projectId, 0f);
    }

    public static float getPositionYByProjectId(Context context, String projectId) {
        return getPref(context).getFloat(KEY_POSITION_Y + projectId, 0f);
    }

    public static void savePositionXByProjectId(Context context, String projectId, float x) {
        getPref(context).edit().putFloat(KEY_POSITION_X + projectId, x).apply();
    }

    public static void savePositionYByProjectId(Context context, String projectId, float y) {
        getPref(context).edit().putFloat(KEY_POSITION_Y + projectId, y).apply();
    }

    public static float getScaleXByProjectId(Context context, String projectId) {
        // X and Y scales are stored separately, and each defaults to 0.4 when missing.
        return getPref(context).getFloat(KEY_SCALE_X + projectId, DEFAULT_SCALE);
    }

    public static float getScaleYByProjectId(Context context, String projectId) {
        return getPref(context).getFloat(KEY_SCALE_Y + projectId, DEFAULT_SCALE);
    }

    public static void saveScaleXByProjectId(Context context, String projectId, float scaleX) {
        getPref(context).edit().putFloat(KEY_SCALE_X + projectId, scaleX).apply();
    }

    public static void saveScaleYByProjectId(Context context, String projectId, float scaleY) {
        getPref(context).edit().putFloat(KEY_SCALE_Y + projectId, scaleY).apply();
    }

    /**
     * 片段保存的音量，没有保存过时返回null
     */
    public static Float getVideoVolume(Context context, String trackId, String segmentId) {
        // Track and segment ids are joined with an underscore; for example, track t1 and segment
        // s2 give video_volume_t1_s2.
        String key = KEY_VIDEO_VOLUME + trackId + "_" + segmentId;
        SharedPreferences pref = getPref(context);
        // contains is checked first, so an unsaved volume gives null rather than the 0 default,
        // and callers can tell "never set" from a stored zero.
        return pref.contains(key) ? pref.getFloat(key, 0f) : null;
    }

    public static void saveVideoVolume(Context context, String trackId, String segmentId, float volume) {
        getPref(context).edit().putFloat(KEY_VIDEO_VOLUME + trackId + "_" + segmentId, volume).apply();
    }
}
