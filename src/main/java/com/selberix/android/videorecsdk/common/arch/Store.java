/*
 * Contract for a state holder that JediViewModel drives with reducer functions and read blocks; it
 * also exposes states as an Observable.
 */
package com.selberix.android.videorecsdk.common.arch;

import com.selberix.android.videorecsdk.common.Function1;

import io.reactivex.rxjava3.aligame.core.Observable;

public interface Store<S> {

    void dispose();

    void get(Function1<? super S, Unit> block);

    Observable<S> getObservable();

    S getState();

    void set(Function1<? super S, ? extends S> reducer);
}
