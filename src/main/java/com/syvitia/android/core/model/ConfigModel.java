package com.syvitia.android.core.model;

/**
 * The server settings that come with the community login.
 */
public class ConfigModel {
    /** Seconds between two red-dot checks. */
    public int nextReqTime;
}
