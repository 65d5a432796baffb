// Stand-in for the Alibaba NUI speech SDK: its constants and event kinds.
package com.alibaba.idst.nui;

public class Constants {
    public enum VadMode { TYPE_P2T, TYPE_VAD, TYPE_KWS }

    public enum LogLevel { LOG_LEVEL_VERBOSE, LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR, LOG_LEVEL_NONE }

    public enum AudioState { STATE_OPEN, STATE_PAUSE, STATE_CLOSE }

    public enum NuiVprEvent { VPR_REGISTER_SUCCESS, VPR_REGISTER_FAILED }

    public enum NuiEvent {
        EVENT_WUW, EVENT_WUW_ERROR, EVENT_VAD_START, EVENT_VAD_END, EVENT_VAD_TIMEOUT, EVENT_ASR_PARTIAL_RESULT,
        EVENT_ASR_RESULT, EVENT_ASR_ERROR, EVENT_MIC_ERROR, EVENT_DIALOG_EX, EVENT_DIALOG_ERROR,
        EVENT_TEXT2ACTION_ERROR, EVENT_ONESHOT_TIMEOUT
    }
}
