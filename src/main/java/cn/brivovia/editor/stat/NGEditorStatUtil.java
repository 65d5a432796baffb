/*
 * Records analytics events for the video editor through the AcLog builder. Each static method
 * starts a builder with an event key, sets a category of "base", "templete" or "edit" and a type
 * of "projectid", and then commits. Edit-category and track events also attach the current project
 * id, which they read from NGVideoEditorView.sProjectId. The string constants are the event keys
 * callers pass in, grouped by screen or feature. The class keeps no state of its own. The only
 * shared state is that static project id, read at the moment each event is built, so it must
 * already hold the right project when an edit or track event fires.
 */
package cn.brivovia.editor.stat;

import cn.brivovia.editor.NGVideoEditorView;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.selberix.android.videorecsdk.common.stat.aclog.AcLogBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Has only static members, so callers use it directly without creating an instance.
 */
public class NGEditorStatUtil {
    /**
     * Each constant value is the literal event name handed to AcLog, so changing a value changes
     * what gets recorded, not only the Java name.
     */
    public static final String START_UP = "jykj_startup";
    public static final String EXIT = "jykj_exit";

    /**
     * These page keys are only declared here; no method in this class reads them.
     */
    public static final String PAGE_IMPORT = "import";
    public static final String PAGE_EDIT = "page_edit";
    public static final String PAGE_TEMPLATE = "template";
    public static final String PAGE_APP = "app";

    /**
     * The Java names say COURSE while the values say tutorial, so search by value when matching a
     * recorded event back to code.
     */
    public static final String COURSE_LOADED = "page_tutorial";
    public static final String COURSE_ITEM_CLICK = "tutorial_item_click";
    public static final String COURSE_ITEM_SHOW = "tutorial_item_show";

    /**
     * The player keys come in pairs: a page key when playback opens and an end key when it
     * finishes.
     */
    public static final String COURSE_PLAYER_GENERAL = "page_player_general";
    public static final String COURSE_PLAYER_GENERAL_END = "videoplay_general_end";

    public static final String COURSE_PLAYER_TEMPLETE_CLICK = "player_general_template_click";
    public static final String COURSE_PLAYER_TEMPLETE_SHOW = "player_general_template_show";

    public static final String TEMPLETE_TAB_LOADED = "page_template";
    public static final String TEMPLETE_ITEM_CLICK = "templete_item_click";
    public static final String TEMPLETE_ITEM_SHOW = "templete_item_show";

    /**
     * The template player follows the same page and end pairing as the tutorial player above.
     */
    public static final String TEMPLETE_PLAYER_GENERAL = "page_player_template";
    public static final String TEMPLETE_PLAYER_GENERAL_END = "videoplay_template_end";

    /**
     * A template load is reported as start and then either finish or error.
     */
    public static final String TEMPLETE_LOAD_START = "templete_load_start";
    public static final String TEMPLETE_LOAD_FINISH = "templete_load_finish";
    public static final String TEMPLETE_LOAD_ERROR = "templete_load_error";

    /**
     * Keys for the template preview page and the actions taken on it, from adding text or images
     * through to submitting.
     */
    public static final String PAGE_TEMPLETE_PREVIEW = "page_templete_preview";
    public static final String TEMPLETE_EXIT = "templete_exit";
    public static final String TEMPLETE_EXIT_CONFIRM = "templete_exit_confirm";
    public static final String TEMPLETE_USE = "templete_use";
    public static final String TEMPLETE_TEXT_ADD = "templete_text_add";
    public static final String TEMPLETE_IMAGE_ADD = "templete_image_add";
    public static final String TEMPLETE_MATERIAL_SUBMIT = "templete_material_submit";
    public static final String TEMPLETE_SUBMIT = "templete_submit";

    public static final String HOME_GUIDE_EXPOSURE = "popup_exposure";
    public static final String HOME_GUIDE_ACTION = "popup_click";

    /**
     * Item keys for show, download start and download finish.
     */
    public static final String OM_ITEM_SHOW = "om_item_show";
    public static final String OM_ITEM_DOWNLOAD_START = "om_item_download_start";
    public static final String OM_ITEM_DOWNLOAD_FINISH = "om_item_download_finish";

    // 导入
    public static final String BTN_MY_VIDEO = "btn_my_video";
    public static final String BTN_IMPORT_VIDEO = "btn_import_video";
    public static final String BTN_RECORD = "btn_record";
    public static final String BTN_IMPORT_NEXT = "btn_import_next";

    /**
     * All seven recorder keys are used by the addAudioRecorder methods below, so renaming a value
     * changes what those methods emit.
     */
    public static final String RECORDER_PERMISSION = "permission_request";
    public static final String RECORDER_START = "audio_record_start";
    public static final String RECORDER_FINISH = "audio_record_finish";
    public static final String RECORDER_IDENTIFY_CLICK = "audio_identify_click";
    public static final String RECORDER_IDENTIFY_START = "audio_identify_start";
    public static final String RECORDER_IDENTIFY_FINISH = "audio_identify_finish";
    public static final String RECORDER_IDENTIFY_PANEL = "audio_identiy_panel";

    // 一级菜单
    public static final String MENU_1_EDIT = "menu_1_edit";
    public static final String MENU_1_MUSIC = "menu_1_music";
    public static final String MENU_1_IMAGE = "menu_1_image";
    public static final String MENU_1_EFFECT = "menu_1_effect";
    public static final String MENU_1_BACKGROUND = "menu_1_background";
    public static final String MENU_1_TEXT = "menu_1_text";
    public static final String MENU_1_PIP = "menu_1_pip";
    /**
     * This key shares the recorder family's value prefix rather than the menu_1_ prefix its
     * neighbours use.
     */
    public static final String MENU_1_RECORDER = "audio_record_click";

    // 视频
    public static final String BTN_VIDEO_ADD = "btn_video_add";
    public static final String BTN_TEXT_ADD = "btn_text_add";
    public static final String BTN_IMAGE_ADD = "btn_image_add";
    public static final String BTN_IMAGE_ADD_LOCAL = "btn_image_add_local";
    public static final String BTN_SEGMENT_ADD = "btn_segment_add";
    public static final String BTN_MUSIC_ADD = "btn_music_add";
    // 文字
    public static final String ADD_TEXT_RESULT = "add_text_result";
    // 画中画
    public static final String PIP_ADD = "pip_add";
    // 背景
    public static final String BACKGROUND_ADD = "background_add";

    public static final String ADD_MUSIC_RESULT = "add_music_result";

    public static final String BTN_FINISH = "btn_finish";
    public static final String EDIT_EXIT = "edit_exit";

    public static final String BTN_CHOOSE_MATERIAL = "btn_choose_material";

    /**
     * Keys for the clip toolbar buttons.
     */
    public static final String BTN_FRAGMENT_SPLIT = "btn_fragment_split";
    public static final String BTN_FRAGMENT_DEL = "btn_fragment_del";
    public static final String BTN_FRAGMENT_CUT = "btn_fragment_cut";
    public static final String BTN_FRAGMENT_ADJUST = "btn_fragment_adjust";
    public static final String BTN_FRAGMENT_SORT = "btn_fragment_sort";
    public static final String BTN_FRAGMENT_END = "btn_fragment_end";

    public static final String BTN_FRAGMENT_TRANSITION = "btn_fragment_transition";
    public static final String BTN_FRAGMENT_COVER = "btn_fragment_cover";
    public static final String BTN_FRAGMENT_STOP_SPLIT = "btn_fragment_stop_split";
    public static final String BTN_FRAGMENT_STOP_SPLIT_FAILED = "btn_fragment_stop_split_failed";
    public static final String BTN_FRAGMENT_ANIMATION_FILTER = "btn_fragment_effect";
    public static final String BTN_FRAGMENT_FILTER = "btn_fragment_filter";
    public static final String BTN_FRAGMENT_RATIO = "btn_fragment_ratio";
    public static final String BTN_FRAGMENT_CANVAS = "btn_fragment_canvas";
    public static final String BTN_FRAGMENT_ADD = "btn_fragment_add";

    /**
     * Submit keys for the ratio, canvas and background panels that the buttons above open.
     */
    public static final String RATIO_SUBMIT = "ratio_submit";
    public static final String CANVAS_SUBMIT = "canvas_submit";

    public static final String BACKGROUND_SUBMIT = "background_submit";

    public static final String TAB_FRAGMENT = "tab_fragment";
    public static final String TAB_IMAGE = "tab_image";
    public static final String TAB_TEXT = "tab_text";
    public static final String TAB_MUSIC = "tab_music";

    // 音乐
    public static final String MUSIC_PAGE_CHOOSE = "page_choose_music";
    /**
     * Music picker keys run from category show and click to item show, then download start, finish
     * or failure, and finally choose.
     */
    public static final String MUSIC_CATEGORY_SHOW = "music_category_show";
    public static final String MUSIC_CATEGORY_CLICK = "music_category_click";
    public static final String MUSIC_ITEM_SHOW = "music_item_show";
    public static final String MUSIC_ITEM_CLICK = "music_item_download_click";
    public static final String MUSIC_ITEM_DOWNLOAD_START = "music_item_download_start";
    public static final String MUSIC_ITEM_DOWNLOAD_FINISH = "music_item_download_finish";
    public static final String MUSIC_ITEM_DOWNLOAD_FAILED = "music_item_download_failed";
    public static final String MUSIC_ITEM_CHOOSE = "music_item_choose";

    public static final String VIDEO_MAIN_TRACK_CUT = "maintrack_cut";
    public static final String VIDEO_MAIN_TRACK_FREEZE = "maintrack_freeze";

    public static final String IMAGE_SUBMIT = "image_submit";
    public static final String PAGE_CHOOSE_MATERIAL = "page_choose_material";
    public static final String MATERIAL_SUBMIT = "material_submit";
    public static final String MATERIAL_ITEM_ZOOM = "material_item_zoom";

    public static final String IMAGE_CATEGORY_SHOW = "image_category_show";
    public static final String IMAGE_CATEGORY_CLICK = "image_category_click";
    public static final String IMAGE_ITEM_DOWNLOAD = "image_item_download";

    /**
     * Encoding is reported as a start and end pair.
     */
    public static final String VIDEO_ENCODE_START = "video_encode_start";
    public static final String VIDEO_ENCODE_END = "video_encode_end";

    // 转场
    public static final String TRANS_CHOOSE = "trans_choose";
    /**
     * Transition keys follow the same category, item, download and submit pattern as music and
     * effects.
     */
    public static final String TRANSITION_CATEGORY_CLICK = "transition_category_click";
    public static final String TRANSITION_CATEGORY_SHOW = "transition_category_show";
    public static final String TRANS_ITEM_SHOW = "transition_item_show";
    public static final String TRANS_ITEM_DOWNLOAD = "transition_item_download";
    public static final String TRANS_SUBMIT = "trans_submit";

    // 滤镜
    public static final String FILTER_CHOOSE = "filter_choose";
    public static final String FILTER_SUBMIT = "filter_submit";

    // 特效
    public static final String EFFECT_CHOOSE = "effect_choose";
    public static final String EFFECT_SUBMIT = "effect_submit";
    public static final String EFFECT_CATEGORY_SHOW = "effect_category_show";
    public static final String EFFECT_CATEGORY_CLICK = "effect_category_click";
    public static final String EFFECT_ITEM_SHOW = "effect_item_show";
    public static final String EFFECT_ITEM_DOWNLOAD = "effect_item_download";

    /**
     * Sends a "base" event with the type but no item and no extra fields; use the overload below
     * to attach fields.
     */
    public static void addBaseStat(String eventKey) {
        AcLog.newAcLogBuilder(eventKey)
                .addCt("base")
                .addType("projectid")
                .commit();
    }

    /**
     * Builds the same "base" event as the one-argument form, then copies each map entry in as a
     * field. For example, ("btn_finish", {from=menu}) sends btn_finish with category base, type
     * projectid and from=menu.
     */
    public static void addBaseStat(String eventKey, HashMap<String, String> param) {
        AcLogBuilder acLogBuilder = AcLog.newAcLogBuilder(eventKey)
                .addCt("base")
                .addType("projectid");

        // The null check lets callers pass null; an empty map would loop zero times anyway, so
        // both cases produce the plain event. HashMap order is unspecified, so fields are added in
        // no fixed order.
        if (param != null && !param.keySet().isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = param.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                acLogBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        // Commit runs after the loop so that every map entry is part of the event.
        acLogBuilder.commit();
    }

    /**
     * Counterpart of addBaseStat for the "templete" category, again with no item attached.
     */
    public static void addTempStat(String eventKey) {
        AcLog.newAcLogBuilder(eventKey)
                .addCt("templete")
                .addType("projectid")
                .commit();
    }

    /**
     * Same null and empty handling as the base overload, but in the "templete" category.
     */
    public static void addTempStat(String eventKey, HashMap<String, String> param) {
        AcLogBuilder acLogBuilder = AcLog.newAcLogBuilder(eventKey)
                .addCt("templete")
                .addType("projectid");

        if (param != null && !param.keySet().isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = param.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                acLogBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        acLogBuilder.commit();
    }

    /**
     * Attaches sProjectId as the item, read at call time, so an event fired after the project
     * changes carries the new id.
     */
    public static void addEditStat(String eventKey) {
        AcLog.newAcLogBuilder(eventKey)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .commit();
    }


    /**
     * An edit event with one extra field, pg_col, set to whatever the caller passes.
     */
    public static void addAudioRecorderStat(String eventKey,String pgCol) {
        AcLog.newAcLogBuilder(eventKey)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .add("pg_col",pgCol)
                .commit();
    }

    /**
     * The boolean is sent as the string "true" or "false" under the key total_length.
     */
    public static void addAudioRecorderPermission(boolean result){
        AcLog.newAcLogBuilder(RECORDER_PERMISSION)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .add("total_length",String.valueOf(result))
                .commit();
    }

    /**
     * Fixed key and no extra fields, so callers only choose when to call it.
     */
    public static void addAudioRecorderStart(){
        AcLog.newAcLogBuilder(RECORDER_START)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .commit();
    }

    /**
     * The length is sent as its decimal string, so 1500 becomes "1500"; the unit is whatever the
     * caller measured in.
     */
    public static void addAudioRecorderFinish(long audioLength){
        AcLog.newAcLogBuilder(RECORDER_FINISH)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .add("total_length",String.valueOf(audioLength))
                .commit();
    }

    /**
     * The key is an inline literal with no constant, so searching the constants above will not
     * find this event.
     */
    public static void addAudioRecorderTouch(){
        AcLog.newAcLogBuilder("audio_record_touch")
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .commit();
    }

    /**
     * This key is also an inline literal, like the touch event above.
     */
    public static void addAudioRecorderCancel(){
        AcLog.newAcLogBuilder("audio_record_cancel")
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .commit();
    }

    /**
     * Sends the identify click key with no fields beyond the project item.
     */
    public static void addAudioRecorderIdentify(){
        AcLog.newAcLogBuilder(RECORDER_IDENTIFY_CLICK)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .commit();
    }

    /**
     * The count is sent as a decimal string, so 0 becomes "0".
     */
    public static void addAudioRecorderIdentifyStart(int count){
        AcLog.newAcLogBuilder(RECORDER_IDENTIFY_START)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .add("count",String.valueOf(count))
                .commit();
    }

    /**
     * Sends the panel key with only the project item attached.
     */
    public static void addAudioRecorderIdentifyPannel(){
        AcLog.newAcLogBuilder(RECORDER_IDENTIFY_PANEL)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .commit();
    }

    /**
     * The int parameter goes under the key count and the long under duration, so (3, 2000) sends
     * duration "2000" and count "3".
     */
    public static void addAudioRecorderIdentifyFinish(int result, long duration){
        AcLog.newAcLogBuilder(RECORDER_IDENTIFY_FINISH)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .add("duration",String.valueOf(duration))
                .add("count",String.valueOf(result))
                .commit();
    }

    /**
     * Builds the same event as addEditStat(String), then copies in the map entries; a null or
     * empty map gives the plain edit event.
     */
    public static void addEditStat(String eventKey, HashMap<String, String> param) {
        AcLogBuilder acLogBuilder = AcLog.newAcLogBuilder(eventKey)
                .addCt("edit")
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId);

        // Same guard as the base overload, and the map entries likewise arrive in unspecified
        // order.
        if (param != null && !param.keySet().isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = param.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                acLogBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        // Commit runs last so the project item and every map entry are included.
        acLogBuilder.commit();
    }

    /**
     * Sets the type and project item but never calls addCt, so these events carry no category,
     * unlike every other method here.
     */
    public static void addTrackStat(String eventKey) {
        AcLog.newAcLogBuilder(eventKey)
                .addType("projectid")
                .addItem(NGVideoEditorView.sProjectId)
                .commit();
    }
}
