/*
 * Callback base that ignores the two-argument onResult and makes subclasses handle the code, error
 * message and result together.
 */
package com.syvitia.android.core.net;

import app.callback.ApiCallback;
import app.recycler.ApiRecycler;

public abstract class ApiCallBack<T> extends ApiCallback<T> {

    public ApiCallBack(ApiRecycler recycler) {
        super(recycler);
    }

    @Override
    public void onResult(int code, T result) {
    }

    @Override
    public abstract void onResult(int code, String error, T result);
}
