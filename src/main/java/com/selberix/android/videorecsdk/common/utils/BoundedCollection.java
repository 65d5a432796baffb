/*
 * Collection with a capacity limit that reports whether it is full.
 */
package com.selberix.android.videorecsdk.common.utils;

import java.util.Collection;

public interface BoundedCollection<E> extends Collection<E> {
    boolean isFull();
    int maxSize();
}
