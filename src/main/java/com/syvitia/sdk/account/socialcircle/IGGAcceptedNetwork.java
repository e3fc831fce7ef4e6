package com.syvitia.sdk.account.socialcircle;

/**
 * A social network whose users the social circle takes in; its name is the platform type the
 * servers know it by (sent as "type" or "s_type").
 */
public class IGGAcceptedNetwork {
    /**
     * Public and mutable; nothing here checks its value.
     */
    public String name;
}
