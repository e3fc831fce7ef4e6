/*
 * Receives holders as they are created and as they detach, so an implementation can track
 * callbacks that have not been handed back yet.
 */
package app.recycler;

public interface ApiRecycler {

    public void unregister(ApiCallbackHolder holder);

    public void register(ApiCallbackHolder holder);

}
