/*
 * Task priorities with integer weights 3, 2 and 1, which NGRunnable.compareTo subtracts. The
 * static toString gives "Higher", "Normal" or "Lower", and also "Lower" for null.
 */
package com.selberix.android.videorecsdk.common.thread.task;

public enum NGRunnablePriority {
    HIGHER(3),
    NORMAL(2),
    LOWER(1);

    private int mValue;

    NGRunnablePriority(int value) {
        this.mValue = value;
    }

    public int value() {
        return this.mValue;
    }

    public static String toString(NGRunnablePriority priority) {
        if (priority == HIGHER) {
            return "Higher";
        }
        if (priority == NORMAL) {
            return "Normal";
        }
        return "Lower";
    }
}
