/*
 * Holds shared constants as implicit public static final fields of nested interfaces. They cover
 * edit-type codes, thumbnail sizes, overlay durations in milliseconds, and the Bundle keys used to
 * pass media, text and music data.
 */
package cn.brivovia.editor;

public interface Constant {
    int ONLINE_MATERIAL_THUMBNAIL_ID = -100;

    interface EditType {
        /**
         * -1 marks an unknown type, and code 2 is not assigned here.
         */
        int TYPE_UN_UNKNOW = -1;
        int TYPE_OVERLAY = 0; // 热区
        int TYPE_FONT = 1; // 文字
        int TYPE_MUSIC = 3; // 背景音乐
        int TYPE_ANIMATION_FILTER = 4; //动画特效
        int TYPE_PIP_VIDEO = 5;
        int TYPE_PIP_IMAGE = 6;
    }

    interface Size {

        //剪辑图片 H W
        float CUT_IMAGE_H = 47;
        float CUT_IMAGE_W = 83.6f;

        //预览时间轴图片宽高
        float PREVIEW_IMAGE_W = 56;
        float PREVIEW_IMAGE_H = 32;
    }

    interface Time {

        //热区最小持续时间 单位：毫秒
        long MIN_TIME_OVER_LAY = 500;

        //热区默认持续时间 单位：毫秒
        long DEFAULT_TIME_OVER_LAY = 3000;

        //剪辑页 热区快速移动的时间间隔
        long CUT_TIME_OVER_LAY = 1000;

    }

    interface BundleKey {
        String MEDIA_INFO = "media_info";
        String MEDIA_MIX_INFO = "media_mix_info";
        String TEXT = "text";
        String TEXT_COLOR = "font_color";
        String TEXT_FONT = "text_font";
        /**
         * The music keys are plain field names, so they must match what the reading side looks up.
         */
        String MUSIC_START_TIME = "startTime";
        String MUSIC_DURATION = "duration";
        String MUSIC_NAME = "name";
        String MUSIC_PATH = "path";
        String MUSIC_ID = "id";
    }
}
