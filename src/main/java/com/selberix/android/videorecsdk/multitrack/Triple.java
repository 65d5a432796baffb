/*
 * Holds three values of independent types in final fields that are set once by the constructor and
 * read back through the getters.
 */
package com.selberix.android.videorecsdk.multitrack;

import java.io.Serializable;

public class Triple<T1, T2, T3> implements Serializable {
    private final T1 first;
    private final T2 second;
    private final T3 third;

    public Triple(T1 first, T2 second, T3 third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Returns first value.
     */
    public final T1 getFirst() {
        return this.first;
    }

    /**
     * Returns second value.
     */
    public final T2 getSecond() {
        return this.second;
    }

    /**
     * Returns third value.
     */
    public final T3 getThird() {
        return this.third;
    }

    /**
     * Joins the three values with string concatenation, so new Triple<>(1, "a", null) prints as
     * (1, a, null).
     */
    public String toString() {
        return "(" + this.first + ", " + this.second + ", " + this.third + ")";
    }
}
