/*
 * Abstract Callable that carries a name, which NGCallableWrapper passes to its monitor for slow
 * calls.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import java.util.concurrent.Callable;

public abstract class NGCallable<V> implements Callable<V> {

    private String name;

    public NGCallable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
