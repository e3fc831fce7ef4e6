package com.syvitia.sdk;

/**
 * Told when one of IGGSDK's values changes ("gameId").
 */
public interface IGGSDKObservior {
    /**
     * Called with the name of the value that changed and its new value.
     */
    void SDKValueChanged(String name, String value);
}
