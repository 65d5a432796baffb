/*
 * Holds the integer codes used as message what values. MC_TRANSFER_STATE is negative and the two
 * ASR commands start at 10000, which keeps them apart from the small MC_ codes; those skip 2.
 */
package com.selberix.android.videorecsdk.recorder.statemachine;

/**
 * message what type, message code
 */
public interface MessageCode {
    int MC_ON_BTN_CLICK = 1;

    int MC_START_RECORD = 3;
    int MC_STOP_RECORD = 4;
    int MC_READY_RECORD = 5;
    int MC_CLEARED_PROJECT = 6;
    int MC_MAX_RECORD_TIME_OUT = 7;
    int MC_DESTROY = 8;
    int MC_ASR_ACTIVATED = 9;
    int MC_ASR_RECOG_SUCCESS = 10;
    int MC_ASR_RECOG_FAIL = 11;
    int MC_TO_BACKGROUND = 12;
    int MC_RECORD_ERROR = 13;
    int MC_BACK_HOME = 14;
    int MC_QUITE_AND_SHOW_RECORD_HOME = 15;

    int MC_TRANSFER_STATE = -100;

    int ASR_CMD_START = 10000;
    int ASR_CMD_STOP = 10001;
}
