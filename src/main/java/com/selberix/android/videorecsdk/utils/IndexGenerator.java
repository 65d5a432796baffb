/*
 * Integer counter backed by an AtomicInteger. getIndex reads the value without changing it, and
 * getIndexAndIncrement returns it and then adds one, so starting at 5 gives 5, then 6.
 */
package com.selberix.android.videorecsdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class IndexGenerator {
    private final AtomicInteger counter;

    public final int getIndex() {
        return this.counter.get();
    }

    public final int getIndexAndIncrement() {
        return this.counter.getAndIncrement();
    }

    public IndexGenerator(int initIndex) {
        counter = new AtomicInteger(initIndex);
    }
}
