package app.recycler;

/**
 * Tracks live callback holders so they can be released in one place.
 */
public interface ApiRecycler {

    public void unregister(ApiCallbackHolder anyContext);

    public void register(ApiCallbackHolder anyContext);

}
