/*
 * Static helpers that each report one analytics event through the AcLog builder, tagged with
 * content type "edit", and commit it at once. Every numeric or boolean argument is turned into a
 * string before it is attached, because each value is passed to add as a String. The class keeps
 * no state, so the methods can be called in any order and from any caller. Events cover the
 * material chooser page, adding, zooming and submitting materials, video transcoding, per-material
 * size details, and online material items being shown and downloaded.
 */
package com.aliyun.svideo;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;
import com.aliyun.svideo.base.utils.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class NGImportStateHelper {

    public static void onOpenMaterialChooseView(String pgCol, int from, int page,
        int templeteId) {
        // The ints are sent as their decimal text, so from = 3 is logged as "3", and negative
        // values keep their minus sign.
        AcLog.newAcLogBuilder("page_choose_material").addCt("edit").add("pg_col", pgCol)
            .add("jykj_from", String.valueOf(from))
            .add("page", String.valueOf(page))
            .add("templeteid", String.valueOf(templeteId))
            .commit();
    }

    public static void onAddMaterialToCart(String pgCol, int from, int materialId,
        int materialType, int page, int templeteId) {
        AcLog.newAcLogBuilder("btn_choose_material").addCt("edit").add("pg_col", pgCol)
            .add("jykj_from", String.valueOf(from))
            .add("material_id", String.valueOf(materialId))
            .add("material_type", String.valueOf(materialType))
            .add("page", String.valueOf(page))
            .add("templeteid", String.valueOf(templeteId))
            .commit();
    }

    public static void onZoomMaterial(String pgCol, int materialId,
        int materialType, int page, int templeteId) {
        AcLog.newAcLogBuilder("material_item_zoom").addCt("edit").add("pg_col", pgCol)
            .add("material_id", String.valueOf(materialId))
            .add("material_type", String.valueOf(materialType))
            .add("page", String.valueOf(page))
            .add("templeteid", String.valueOf(templeteId))
            .commit();
    }

    public static void onMaterialSubmit(String pgCol, int page, int templeteId,
        int count) {
        // count is sent exactly as the caller gives it; the method does not count anything itself.
        AcLog.newAcLogBuilder("material_submit").addCt("edit").add("pg_col", pgCol)
            .add("page", String.valueOf(page))
            .add("templeteid", String.valueOf(templeteId))
            .add("count", String.valueOf(count))
            .commit();
    }

    public static void onMaterialVideoTransCode() {
        AcLog.newAcLogBuilder("transcode_start").addCt("edit").commit();
    }

    /**
     * duration is logged unchanged, with no unit conversion, unlike the video duration in the
     * detail event below.
     */
    public static void onMaterialVideoTransCodeDuration(long duration) {
        AcLog.newAcLogBuilder("transcode_finish").addCt("edit")
            .add("duration", String.valueOf(duration))
            .commit();
    }

    /**
     * info is dereferenced without a check, so it must not be null; size is sent through
     * String.valueOf(float), so 1.5f becomes "1.5".
     */
    public static void onMaterialVideoSubmitDetail(int type, VideoInfo info,
        float size) {
        Map<String, String> map = new HashMap<>();
        map.put("width", String.valueOf(info.width));
        map.put("height", String.valueOf(info.height));
        // Dividing by 1000 truncates toward zero, so a videoDuration of 2999 is logged as "2".
        map.put("duration", String.valueOf(info.videoDuration / 1000L));
        map.put("a1", String.valueOf(info.fps)); //传入fps
        map.put("a2", String.valueOf(info.bitrate)); //传入码率
        map.put("total_size", String.valueOf(size)); //传入大小
        // Uses the same event name as the image variant below; the map entries are attached after
        // material_type, and only the video variant carries duration and the a1/a2 keys.
        AcLog.newAcLogBuilder("material_data").addCt("edit")
            .add("material_type", String.valueOf(type)).add(map)
            .commit();
    }

    /**
     * Reports the same "material_data" event as the video variant, but with only width, height and
     * total_size beside material_type.
     */
    public static void onMaterialImageSubmitDetail(int type, int width, int height,
        float size) {
        Map<String, String> map = new HashMap<>();
        map.put("width", String.valueOf(width));
        map.put("height", String.valueOf(height));
        map.put("total_size", String.valueOf(size));
        AcLog.newAcLogBuilder("material_data").addCt("edit")
            .add("material_type", String.valueOf(type)).add(map)
            .commit();
    }

    public static void onItemShow(boolean download, int materialId, int materialType, int position, int page) {
        // The boolean is encoded as 1 or 0 rather than "true" or "false".
        AcLog.newAcLogBuilder("om_item_show").addCt("edit")
            .add("download", String.valueOf(download ? 1 : 0))
            .add("material_id", String.valueOf(materialId))
            .add("material_type", String.valueOf(materialType))
            .add("pos", String.valueOf(position))
            .add("page", String.valueOf(page))
            .commit();
    }

    public static void onItemDownloadStart(int materialId, int materialType, int position, int page) {
        // Carries the same keys as the finish event below, so the two events differ only by name
        // and can be paired by material_id and pos.
        AcLog.newAcLogBuilder("om_item_download_start").addCt("edit")
            .add("material_id", String.valueOf(materialId))
            .add("material_type", String.valueOf(materialType))
            .add("pos", String.valueOf(position))
            .add("page", String.valueOf(page))
            .commit();
    }

    public static void onItemDownloadFinish(int materialId, int materialType, int position, int page) {
        AcLog.newAcLogBuilder("om_item_download_finish").addCt("edit")
            .add("material_id", String.valueOf(materialId))
            .add("material_type", String.valueOf(materialType))
            .add("pos", String.valueOf(position))
            .add("page", String.valueOf(page))
            .commit();
    }
}
