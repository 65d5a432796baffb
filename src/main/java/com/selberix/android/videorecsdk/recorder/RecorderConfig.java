/*
 * Static configuration for the recorder: an audio error code, voice-command phrases, and command
 * identifiers. Recognised speech matches a start or stop phrase list.
 */
package com.selberix.android.videorecsdk.recorder;

import java.util.Arrays;
import java.util.List;

/**
 * 录屏模式使用静态常量来配置一些参数
 */
public interface RecorderConfig {

    /**
     * 录屏错误
     **/
    int ERROR_CODE_CANNOT_RECORD_AUDIO = 5;


    /**
     * 开始录屏命令词
     */
    String ASR_CMD_TEXT_START_RECORD_MAIN_WORD = "开始录屏";

    String ASR_CMD_TEXT_STOP_RECORD_MAIN_WORD = "停止录屏";


    /**
     * 包含开始录屏的语音指令集合
     */
    List<String> ASR_CMD_TEXT_START_RECORD = Arrays.asList(ASR_CMD_TEXT_START_RECORD_MAIN_WORD, "继续录屏", "我要录屏");

    /**
     * 包含停止录屏的语音指令集合
     */
    List<String> ASR_CMD_TEXT_STOP_RECORD = Arrays.asList(ASR_CMD_TEXT_STOP_RECORD_MAIN_WORD, "暂停录屏", "关闭录屏", "停止录屏", "暂停", "关闭");

    /**
     * These identifiers name the result of matching speech against the two phrase lists.
     */
    String CMD_START = "cmd_start";
    String CMD_STOP = "cmd_stop";
    String CMD_UNKNOWN = "cmd_unknown";
}
