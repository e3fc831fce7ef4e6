/*
 * Rx subscriber that turns a BaseModel response or an error into one call to an ApiCallBack's
 * three-argument onResult, using code -1 for errors and for null responses.
 */
package com.syvitia.android.core.net;

import app.callback.ApiCallback;
import app.recycler.ApiCallbackHolder;

import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.util.MLog;

public class WgSubscriber<T> extends BaseSubscriber<BaseModel<T>> {
    private final ApiCallbackHolder<T> mApiCallback;

    public WgSubscriber(ApiCallBack<T> callback) {
        mApiCallback = ApiCallbackHolder.create(callback);
    }

    /**
     * Nothing to do here, because results are delivered from onNext and onError.
     */
    @Override
    public void onCompleted() {

    }

    private void onResult(int code, String msg, T result) {
        // The callback is taken from the holder; if that gives null, nothing is delivered.
        ApiCallback<T> callback = mApiCallback.detach();
        if (callback != null) {
            callback.onResult(code, msg, result);
        }
        // Code 1 counts as success; any other code, including -1, is logged.
        if (code != 1) {
            MLog.e("HttpCore", "ErrCode:" + code +"," + msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        callback(e);
    }

    @Override
    public void onNext(BaseModel<T> model) {
        callback(model);
    }

    private void callback(Throwable e) {
        if (mApiCallback != null) {
            onResult(-1, e.getMessage(), null);
        }
    }

    private void callback(BaseModel<T> model) {
        if (mApiCallback != null) {
            if (model == null) {
                onResult(-1, null, null);
            } else {
                onResult(model.getCode(), model.getMsg(), model.getObj());
            }
        }
    }

}
