/*
 * An abstract typed result callback that carries an optional recycler, which
 * ApiCallbackHolder.create registers the holder with when it is present.
 */
package app.callback;

import app.recycler.ApiRecycler;

public abstract class ApiCallback<T> {

    private ApiRecycler mApiRecycler;

    public ApiCallback(ApiRecycler mApiRecycler) {
        this.mApiRecycler = mApiRecycler;
    }

    public ApiRecycler getRecycler() {
        return mApiRecycler;
    }

    public abstract void onResult(int statusCode, T result);

    public abstract void onResult(int statusCode, String error, T result);

}
