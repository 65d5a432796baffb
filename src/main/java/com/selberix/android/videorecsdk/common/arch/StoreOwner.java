/*
 * Forwards each Store call unchanged to the store given at construction, so JediViewModel works
 * with one fixed wrapper.
 */
package com.selberix.android.videorecsdk.common.arch;

import com.selberix.android.videorecsdk.common.Function1;

import io.reactivex.rxjava3.aligame.core.Observable;

public final class StoreOwner<S> implements Store<S> {

    private final Store<S> store;

    @Override
    public void dispose() {
        this.store.dispose();
    }

    @Override
    public void get(Function1<? super S, Unit> block) {
        this.store.get(block);
    }

    @Override
    public Observable<S> getObservable() {
        return this.store.getObservable();
    }

    @Override
    public S getState() {
        return this.store.getState();
    }

    @Override
    public void set(Function1<? super S, ? extends S> reducer) {
        this.store.set(reducer);
    }

    /**
     * A null store is accepted here, and any call forwarded to it then throws a
     * NullPointerException.
     */
    public StoreOwner(Store<S> realStore) {
        this.store = realStore;
    }
}
