/*
 * Keeps the current state in a field guarded by the instance lock and mirrors each new state into
 * a BehaviorSubject, which replays the latest value to each new subscriber.
 */
package com.selberix.android.videorecsdk.common.arch;

import com.selberix.android.videorecsdk.common.Function1;

import io.reactivex.rxjava3.aligame.core.Observable;
import io.reactivex.rxjava3.aligame.core.Scheduler;
import io.reactivex.rxjava3.aligame.subjects.BehaviorSubject;

/**
 * 基于Rx的状态仓库：set按顺序归约出新状态并推送，
 * 订阅者在scheduler上收到当前及之后的状态
 */
public final class RxStore<S> implements Store<S> {

    private final BehaviorSubject<S> subject;
    private final Observable<S> observable;
    private S state;

    public RxStore(S initialState, Scheduler scheduler) {
        this.state = initialState;
        this.subject = BehaviorSubject.createDefault(initialState);
        // observeOn is applied once and shared, so subscribers get values on the scheduler, not on
        // the thread that called set.
        this.observable = this.subject.observeOn(scheduler);
    }

    @Override
    public void dispose() {
        // After completion, a later set still changes the state field, but the subject emits
        // nothing more.
        this.subject.onComplete();
    }

    @Override
    public synchronized void get(Function1<? super S, Unit> block) {
        block.invoke(this.state);
    }

    @Override
    public Observable<S> getObservable() {
        return this.observable;
    }

    @Override
    public synchronized S getState() {
        return this.state;
    }

    @Override
    public synchronized void set(Function1<? super S, ? extends S> reducer) {
        // Reducing and emitting happen under one lock, so concurrent set calls cannot interleave.
        // Each reducer sees the previous reducer's result, and states are emitted in the order
        // they were produced.
        this.state = reducer.invoke(this.state);
        this.subject.onNext(this.state);
    }
}
