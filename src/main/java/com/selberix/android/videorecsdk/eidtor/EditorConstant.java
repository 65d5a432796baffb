package com.selberix.android.videorecsdk.eidtor;

/**
 * Description:定义编辑相关的常量信息
 */

public class EditorConstant {
    /**
     * Values start at 1; 0 is not a valid edit type.
     */
    interface EditType {
        /**
         * 特效
         */
        int TYPE_EFFECT = 0x01;
        /**
         * 滤镜
         */
        int TYPE_FILTER = 0x02;
        /**
         * 贴纸
         */
        int TYPE_STICKER = 0x03;
        /**
         * 文字效果
         */
        int TYPE_TEXT = 0x04;
        /**
         * 配乐
          */
        int TYPE_MUSIC = 0x05;

        /**
         * 音效
         */
        int TYPE_AUDIO = 0x06;
        /**
         * 转场
         */
        int TYPE_TRANSITION = 0x07;
    }

    interface EditStatus {
        /**
         * 已经固化
         */
        int FIX = 0x01;
        /**
         * 激活状态
         */
        int ACTIVE = 0x02;
    }

    interface EditOpType {
        /**
         * 添加操作
         */
        int OP_ADD = 0x01;
        /**
         * 删除操作
         */
        int OP_DELETE = 0x02;
        /**
         * 修改操作
         */
        int OP_CHANGE = 0x03;
    }

    /**
     * Keys of NGEditorViewTrack's layer map. They must equal the EditLayerEnum values one for one,
     * and NGEditorViewTrackOpController sets them as track ids.
     */
    interface EditLayer {
        int TRACK_STICKER = 0x00;
        int TRACK_EFFECT = 0x01;
        int TRACK_TRANSITION = 0x02;
        int TRACK_MUSIC = 0x03;
        int TRACK_TEXT = 0x04;
    }

    /**
     * Mirrors EditLayer so that getTrack and addTrack can look up the map by trackTypeEnum().
     */
    public static enum EditLayerEnum {
        TRACK_STICKER(0x00),
        TRACK_EFFECT(0x01),
        TRACK_TRANSITION(0x02),
        TRACK_MUSIC(0x03),
        TRACK_TEXT(0x04);

        private int trackType;

        public int trackTypeEnum() {
            return this.trackType;
        }

        EditLayerEnum(int trackType) {
            this.trackType = trackType;
        }
    }

}
