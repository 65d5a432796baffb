/*
 * Sends analytics events for recording screens, menus and floating balls through AcLog. Each
 * method builds one named event, adds its fields, and commits it at once. Methods that use ct
 * "base", "record" or "tech" also attach ucid and gameid, read from MasoHelper's static fields at
 * call time, and os "Android", except stop_record. The later menu, ball and lookback events carry
 * at most one or two fields of their own.
 */
package com.selberix.android.videorecsdk.recorder.stat;

import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;

import java.util.Locale;

/**
 * 视频相关的统计
 */
public class RecordStatHelper {

    /**
     * The ucid and gameid values are whatever MasoHelper holds at this moment, so they must be set
     * before any event is sent.
     */
    public static void onRecUIShow() {
        AcLog.newAcLogBuilder("rec_ui_show").addCt("base").add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * The direction is sent under the key "dirction" exactly as written; changing the string
     * changes the field name in every logged quit event.
     */
    public static void onExitRecord(int direction) {
        AcLog.newAcLogBuilder("btn_quit").addCt("base").add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").add("dirction", String.valueOf(direction)).commit();
    }

    /**
     * String.valueOf turns the flag into "true" or "false".
     */
    public static void onPermissionRequest(boolean permissionReady) {
        AcLog.newAcLogBuilder("permission_request").addCt("base").add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").add("success", String.valueOf(permissionReady)).commit();
    }

    /**
     * The direction argument is logged under the key "page".
     */
    public static void onEnterMyVideoPage(int direction) {
        AcLog.newAcLogBuilder("btn_my_video").addCt("base").add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").add("page", String.valueOf(direction)).commit();
    }

    public static void onImportVideoStart() {
        AcLog.newAcLogBuilder("btn_import_video").addCt("base").add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    public static void onImportVideoResult(int ready) {
        AcLog.newAcLogBuilder("import_video_result").addCt("base").add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").add("result", String.valueOf(ready)).commit();
    }

    public static void onEnterMenuGuideMent() {
        AcLog.newAcLogBuilder("btn_record_guide").addCt("base").add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * The type "projectid" and the item value tie this event to one project, and the recording
     * type goes under "type".
     */
    public static void onStartRecord(int type, String projtectid) {
        AcLog.newAcLogBuilder("start_record").addCt("record").addType("projectid")
                .addItem(projtectid).add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").add("type", String.valueOf(type)).commit();
    }

    /**
     * Only ct and total_length are sent, without the ucid, gameid and os fields that start_record
     * adds.
     */
    public static void onStopRecord(int type, long totalLength) {
        AcLog.newAcLogBuilder("stop_record").addCt("record").add("total_length", String.valueOf(totalLength)).commit();
    }

    public static void onDeleteLastFragment(String projtectid) {
        AcLog.newAcLogBuilder("btn_delete_last_frag").addCt("record").addType("projectid")
                .addItem(projtectid).add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * Locale.US with "%.2f" always gives two decimals and a dot, so 3.14159 becomes "3.14" even on
     * a device whose locale would print "3,14".
     */
    public static void onDeleteAllFragment(String projtectid, int fragment, long totalLength, float totalSize) {
        AcLog.newAcLogBuilder("btn_delete_all_frag").addCt("record").addType("projectid")
                .addItem(projtectid).add("fragment", String.valueOf(fragment)).add("total_size", String.format(Locale.US,"%.2f", totalSize))
                .add("total_length", String.valueOf(totalLength)).add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * The status integer is logged under "control".
     */
    public static void onVoiceController(int status) {
        AcLog.newAcLogBuilder("voice_control").addCt("record").add("control", String.valueOf(status))
                .add("ucid", MasoHelper.sUcId).add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * This sends the same fields as the delete-all event, under a different event name.
     */
    public static void onSaveRecord(String projtectid, int fragment, long totalLength, float totalSize) {
        AcLog.newAcLogBuilder("btn_save_record").addCt("record").addType("projectid")
                .addItem(projtectid).add("fragment", String.valueOf(fragment)).add("total_size", String.format(Locale.US,"%.2f", totalSize))
                .add("total_length", String.valueOf(totalLength)).add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * edit_start_time is the wall-clock time in milliseconds at the moment this call runs.
     */
    public static void onGoEdit(String projtectid, int fragment, long totalLength, float totalSize) {
        AcLog.newAcLogBuilder("btn_goto_edit").addCt("record").addType("projectid")
                .addItem(projtectid).add("edit_start_time", String.valueOf(System.currentTimeMillis()))
                .add("fragment", String.valueOf(fragment)).add("total_size", String.format(Locale.US,"%.2f", totalSize))
                .add("total_length", String.valueOf(totalLength)).add("ucid", MasoHelper.sUcId)
                .add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * ct "tech" keeps error events apart from the "base" and "record" ones.
     */
    public static void onRecordError(int errorcode) {
        AcLog.newAcLogBuilder("record_error").addCt("tech").add("errorCode", String.valueOf(errorcode))
                .add("ucid", MasoHelper.sUcId).add("gameid", MasoHelper.sGameId).add("os", "Android").commit();
    }

    /**
     * Each call commits two events with the same pos, one named rec_guide_show and one named
     * record_guide_show.
     */
    public static void onRecordrecGuideShow(int pos) {
        AcLog.newAcLogBuilder("rec_guide_show").add("pos", String.valueOf(pos)).commit();
        AcLog.newAcLogBuilder("record_guide_show").add("pos", String.valueOf(pos)).commit();
    }
    /**
     * Like the guide-show method, this commits two events with no fields.
     */
    public static void onRecordrecGuideClose() {
        AcLog.newAcLogBuilder("rec_guide_close").commit();
        AcLog.newAcLogBuilder("record_guide_close").commit();
    }

    /**
     * The event is committed with only its name.
     */
    public static void onRecordrecrecUfloUse(int pos) {
        AcLog.newAcLogBuilder("rec_uflo_use").commit();
    }
    public static void onRecordrecBallClick() {
        AcLog.newAcLogBuilder("rec_ball_click").commit();
    }
    public static void onRecordrecBallHide() {
        AcLog.newAcLogBuilder("rec_ball_hide").commit();
    }


    /**
     * From here on, events carry no ct or identity fields, only their name and any field added
     * inline.
     */
    public static void onRecordMenuShow() {
        AcLog.newAcLogBuilder("rec_menu_exposure").commit();
    }
    public static void onMenuMyRecordClick() {
        AcLog.newAcLogBuilder("menu_myrec_click").commit();
    }

    public static void onMenuGuideClick() {
        AcLog.newAcLogBuilder("menu_guide_click").commit();
    }

    public static void onMenuHomeClick() {
        AcLog.newAcLogBuilder("menu_home_click").commit();
    }

    public static void onMenuCloseClick() {
        AcLog.newAcLogBuilder("menu_quit_click").commit();
    }

    public static void onMenuCloseConfirm() {
        AcLog.newAcLogBuilder("menu_quit_confirm").commit();
    }

    public static void onMenuOutSideClick() {
        AcLog.newAcLogBuilder("menu_outside_click").commit();
    }

    public static void onMenuSettingClick() {
        AcLog.newAcLogBuilder("menu_setting_click").commit();
    }

    public static void onMenuRecordClick() {
        AcLog.newAcLogBuilder("menu_frontrec_click").commit();
    }
    public static void onMenuRecordBackClick() {
        AcLog.newAcLogBuilder("menu_backrec_click").commit();
    }

    /**
     * The time string is logged as passed, without formatting.
     */
    public static void onMenuSettingTime(String time) {
        AcLog.newAcLogBuilder("rec_setting_time").add("total_length", time).commit();
    }
    /**
     * biztype is "0" when voice is on and "1" when it is off.
     */
    public static void onMenuSettingAudio(boolean openVoice) {
        AcLog.newAcLogBuilder("rec_setting_audio").add("biztype", openVoice?"0":"1").commit();
    }

    /**
     * The same encodings as the time and audio settings events are combined into one event.
     */
    public static void onMenuSettingBack(String time, boolean openVoice) {
        AcLog.newAcLogBuilder("rec_setting_back").add("total_length", time).add("biztype", openVoice?"0":"1").commit();
    }

    public static void onRecBallMoreClick() {
        AcLog.newAcLogBuilder("frontrec_ball_more").commit();
    }

    /**
     * This uses the same event name, btn_goto_edit, as onGoEdit, but sends only total_length, so
     * the two kinds of event differ only in their fields.
     */
    public static void onRecGoToEdit(long totalLength) {
        AcLog.newAcLogBuilder("btn_goto_edit").add("total_length", String.valueOf(totalLength)).commit();
    }

    /**
     * This is marked deprecated but still commits its event when called.
     */
    @Deprecated
    public static void onRecordrecMenuKj() {
        AcLog.newAcLogBuilder("rec_menu_kj").commit();
    }
    @Deprecated
    public static void onRecordrecMenuQuit() {
        AcLog.newAcLogBuilder("rec_menu_quit").commit();
    }

    /**
     * The position goes under the key "pg_col".
     */
    public static void onRecordBallShow(int pos) {
        AcLog.newAcLogBuilder("frontrec_ball_show").add("pg_col", String.valueOf(pos)).commit();
    }

    public static void onRecordBallClick() {
        AcLog.newAcLogBuilder("frontrec_ball_click").commit();
    }

    /**
     * The lookback ball uses the same "pg_col" key as the record ball, so only the event name
     * tells the two apart.
     */
    public static void onLookbackBallShow(int pos) {
        AcLog.newAcLogBuilder("backrec_ball_show").add("pg_col", String.valueOf(pos)).commit();
    }

    /**
     * The time is logged as passed, under the same total_length key as the settings events.
     */
    public static void onLookbackSave(String time) {
        AcLog.newAcLogBuilder("backrec_ball_save").add("total_length", time).commit();
    }
    public static void onLookbackStart() {
        AcLog.newAcLogBuilder("backrec_ball_start").commit();
    }

    public static void onLookbackMore() {
        AcLog.newAcLogBuilder("backrec_ball_more").commit();
    }
}
