/*
 * Rx subscriber base that makes completion, error and each emitted item abstract for subclasses.
 */
package com.syvitia.android.core.net;

import rx.Subscriber;

public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public abstract void onCompleted();

    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onNext(T t);
}
