package com.syvitia.android.core.model;

/**
 * The community login; bindUin 0 or less means no pass is bound.
 */
public class LoginModel {
    /**
     * Sent as the uin of the red-dot and notice checks.
     */
    public String uin;
    public String token;
    public String bindUin;
    public ConfigModel config;
}
