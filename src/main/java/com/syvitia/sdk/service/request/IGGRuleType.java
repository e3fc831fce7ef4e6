package com.syvitia.sdk.service.request;

/**
 * Which servers a service URL is built for.
 */
public enum IGGRuleType {
    /**
     * This is the only value, so every rule-based URL is built for UMS.
     */
    UMS
}
