package com.syvitia.sdk.service.request;

/**
 * Builds the full URL of one service path.
 */
public interface IGGServiceURLBuilder {
    /**
     * The manager's builders look up their rule here, at each call, not when they are made.
     */
    String build();
}
