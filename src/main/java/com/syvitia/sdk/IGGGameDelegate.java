package com.syvitia.sdk;

import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;

import java.util.Map;

/**
 * User extra info.
 * Used to send more data to IGG backend.
 */
public interface IGGGameDelegate
{

    /**
     * Implemented by the game to supply character, server and custom data sent to the backend.
     */
    IGGCharacter getCharacter();
    IGGServerInfo getServerInfo();
    Map<String, String> getCustomInfo();

}
