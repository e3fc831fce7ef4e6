/*
 * Tracks registered holders in an ArrayMap keyed by the holder itself and created on first
 * register. Each access locks on the map. ApiCallbackHolder does not override equals, so keys
 * compare by identity.
 */
package app.recycler;

import android.util.ArrayMap;

public class RecyclerRegistry implements ApiRecycler {

    private volatile ArrayMap<ApiCallbackHolder, ApiCallbackHolder> registry;

    @Override
    public void unregister(ApiCallbackHolder holder) {
        // Calling unregister before any register finds no map and does nothing.
        if (registry != null) {
            synchronized (registry) {
                registry.remove(holder);
            }
        }
    }

    @Override
    public void register(ApiCallbackHolder holder) {
        if (registry == null) {
            registry = new ArrayMap<>();
        }
        synchronized (registry) {
            registry.put(holder, holder);
        }
    }

}
