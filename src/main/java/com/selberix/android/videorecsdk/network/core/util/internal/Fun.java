/*
 * Declares a two-argument function that maps an E and an F to a T.
 */
package com.selberix.android.videorecsdk.network.core.util.internal;

public interface Fun<E, F, T> {
    T apply(E e, F f);

    @Override // java.lang.Object
    boolean equals(Object obj);
}
