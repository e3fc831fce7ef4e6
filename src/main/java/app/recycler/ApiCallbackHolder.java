/*
 * Wraps a callback so it can be taken back once, and registers it with the callback's recycler
 * while it is held. create registers the new holder, and detach unregisters it and hands the
 * callback back. A second detach returns null.
 */
package app.recycler;

import app.callback.ApiCallback;

import android.os.Handler;
import android.os.Looper;

public class ApiCallbackHolder<T> {

    private ApiRecycler recycler;
    private ApiCallback<T> callback = null;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ApiCallbackHolder(ApiCallback<T> callback, ApiRecycler recycler) {
        this.callback = callback;
        this.recycler = recycler;
    }

    /**
     * A null callback gives a null holder. A callback with no recycler still gets a holder, just
     * an unregistered one.
     */
    public static <T> ApiCallbackHolder<T> create(ApiCallback<T> callback) {
        if (callback != null) {
            final ApiRecycler recycler = callback.getRecycler();
            ApiCallbackHolder<T> holder = new ApiCallbackHolder<>(callback, recycler);
            if (recycler != null) {
                recycler.register(holder);
            }
            return holder;
        }
        return null;
    }

    /**
     * Both references are cleared, so the callback is handed out at most once. Because
     * unregistering needs both references set, a repeated call leaves the recycler untouched.
     */
    public ApiCallback<T> detach() {
        if (recycler != null && callback != null) {
            recycler.unregister(this);
            recycler = null;
        }
        final ApiCallback<T> savedCallback = callback;
        callback = null;
        return savedCallback;
    }
}
