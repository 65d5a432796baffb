/*
 * Listener contract for events sent out by AsrToTextController: partial and final text, failure
 * codes, end of recognition and wake-word activation.
 */
package com.selberix.android.videorecsdk.controller;

public interface IAsrCallback {
    public static int ERROR_CODE_NO_ERROR = 10000;
    public static int ERROR_CODE_JSON_RESULT_EXCEPTION = 10001;
    public static int ERROR_CODE_ASR_ERROR = 10002;

    public void onAsrRecogPartialSucc(String asrResult);

    public void onAsrRecogSucc(String asrResult);

    public void onAsrRecogFail(int errCode);

    public void onAsrRecogDone();

    public void onActivated();
}
