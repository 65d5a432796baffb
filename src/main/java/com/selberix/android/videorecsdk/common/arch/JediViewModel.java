/*
 * Base for view models that keep their state in a store and change it through reducer functions.
 * initialize builds the first state from defaultState and the given acceptor. onStart then wraps
 * an RxStore on the Android main-thread scheduler in a StoreOwner. withState, setState, the state
 * and stream getters, and onCleared all go through that owner, so they must only be called after
 * initialize.
 */
package com.selberix.android.videorecsdk.common.arch;

import com.selberix.android.videorecsdk.common.Function1;

import io.reactivex.rxjava3.aligame.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.aligame.core.Observable;
import io.reactivex.rxjava3.aligame.disposables.CompositeDisposable;
import io.reactivex.rxjava3.aligame.disposables.Disposable;

public abstract class JediViewModel<S extends State> {

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds only the initial state; later updates live in the store, which is what
     * getState$arch_release reads.
     */
    private S state;
    private StoreOwner<S> storeOwner;

    protected abstract S defaultState();

    private final StoreOwner<S> getStoreOwner() {
        return this.storeOwner;
    }

    private final Store<S> createStore() {
        S initialState = this.state;
        // When there is no initial state, no store is built and null is passed on.
        RxStore store = (RxStore) (initialState != null ? new RxStore(initialState, AndroidSchedulers.mainThread()) : null);
        if (store == null) {
            return (RxStore) null;
        } else {
            return store;
        }
    }

    protected void onCleared() {
        this.disposables.clear();
        this.getStoreOwner().dispose();
    }

    protected void onStart() {
        this.storeOwner = new StoreOwner<>(this.createStore());
    }

    protected final Disposable addDisposable(Disposable disposable) {
        this.disposables.add(disposable);
        return disposable;
    }

    protected final void withState(Function1<? super S, Unit> block) {
        this.withStateInternal(block);
    }

    protected final void setState(Function1<? super S, ? extends S> reducer) {
        this.setStateInternal(reducer);
    }

    public final S getState$arch_release() {
        return this.getStoreOwner().getState();
    }

    public final Observable<S> getStream$arch_release() {
        return this.getStoreOwner().getObservable();
    }

    public final void initialize(Function1<? super S, ? extends S> argsAcceptor) {
        // Runs only once, because later calls are ignored while an initial state exists. If
        // argsAcceptor returns null, no store is built and a later call can run this again.
        if (this.state == null) {
            this.state = (S) argsAcceptor.invoke(this.defaultState());
            this.onStart();

        }
    }

    public final void setStateInternal(Function1<? super S, ? extends S> reducer) {
        this.getStoreOwner().set(reducer);
    }

    public final void withStateInternal(Function1<? super S, Unit> block) {
        this.getStoreOwner().get(block);
    }
}
