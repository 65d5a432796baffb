/*
 * Base for wrappers around a cache-observable object, with equality delegated to subclasses.
 */
package com.selberix.android.videorecsdk.network.core.network.datadroid.cache;

public abstract class CacheObserverWrapper<T extends GlobalCacheController.CacheObservable> {

    private T mCachedObj;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Objects of different runtime classes are never equal, so compareWith only receives a
        // wrapper of the same class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CacheObserverWrapper that = (CacheObserverWrapper) o;
        return compareWith(that);
    }

    protected abstract boolean compareWith(CacheObserverWrapper other);
}
