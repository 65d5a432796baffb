/*
 * Names each kind of editing panel: video speed, voice, volume and enhancement, transitions, audio
 * options, canvas settings, stickers, effects, animations, text, filters and the tail watermark.
 * Each constant carries an integer code equal to its declaration position, from 0 to 23, read
 * through getCode.
 */
package com.selberix.android.videorecsdk.video.view;

public enum PanelType {

    /**
     * 视频速度
     */
    VIDEO_SPEED_CHANGE(0),

    /**
     * 视频变声
     */
    VIDEO_VOICE_CHANGE(1),

    /**
     * 视频音量
     */
    VIDEO_VOLUME(2),

    /**
     * 视频人声增强
     */
    VIDEO_VOICE_ENHANCE(3),

    /**
     * 转场
     */
    VIDEO_TRANSITION(4),


    /**
     * 音频变声
     */
    AUDIO_VOICE_CHANGE(5),

    /**
     * 音频音量
     */
    AUDIO_VOLUME(6),

    /**
     * 音频淡入淡出
     */
    AUDIO_FADE(7),

    /**
     * 节拍
     */
    AUDIO_BEAT(8),

    /**
     * 录音
     */
    AUDIO_RECORD(9),

    /**
     * 音频速度
     */
    AUDIO_SPEED_CHANGE(10),

    /**
     * 画布颜色
     */
    CANVAS_COLOR(11),

    /**
     * 画布内容展示模式（填充、留白、裁剪）
     */
    CANVAS_STYLE(12),

    /**
     * 画布模糊背景
     */
    CANVAS_BLUR(13),

    /**
     * 贴图
     */
    STICKER(14),

    /**
     * 视频特效
     */
    VIDEO_EFFECT(15),

    /**
     * 组合动画
     */
    VIDEO_ANIM(16),

    /**
     * 字幕
     */
    TEXT(17),

    /**
     * 滤镜
     */
    FILTER(18),

    /**
     * 片尾水印
     */
    TAILER(19),

    /**
     * 画布
     */
    CANVAS(20),

    /**
     * 入场动画
     */
    VIDEO_ANIM_IN(21),

    /**
     * 出场动画
     */
    VIDEO_ANIM_OUT(22),

    /**
     * 字幕自动识别
     */
    AUDIO_RECOGNIZE(23);

    /**
     * Set only by the constructor, so each constant's code never changes.
     */
    private int code;

    PanelType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
