/*
 * Task categories for NGRunnable. The static toString maps each constant to its own name and
 * returns "OTHER" for OTHER or for a null argument.
 */
package com.selberix.android.videorecsdk.common.thread.task;

public enum NGRunnableEnum {
    UI,
    IO,
    NETWORK,
    IPC,
    OTHER;

    public static String toString(NGRunnableEnum type) {
        if (type == UI) {
            return "UI";
        } else if (type == IO) {
            return "IO";
        } else if (type == NETWORK) {
            return "NETWORK";
        } else if (type == IPC) {
            return "IPC";
        }
        return "OTHER";
    }
}
