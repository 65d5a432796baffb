/*
 * Defines the logging tags for the recorder and a logging entry point whose body is empty.
 */
package com.selberix.android.videorecsdk.recorder;

/**
 * 日志封装（当前不输出任何日志）
 */
public class ReLog {

    public static final String TAG_CONTROLLER = "record-controller";
    public static final String TAG_MACHINE = "record-machine";
    public static final String TAG_ASR = "record-asr";

    /**
     * The body is empty, so calls with any tag have no effect.
     */
    public static void i(String tag, String log) {
    }
}
