/*
 * Carries the game's account, session, orientation and server choices into the SDK, each behind a
 * plain getter and setter, except httpUrl, which has only a getter.
 */
package com.syvitia.android.core.model;

import com.syvitia.android.WegamersSDK;

/**
 * What the game hands the WeGamers SDK; travels and is stored as JSON.
 */
public class WeGamersSDKParams {

    /**
     * Read by HttpCore for the login and the message checks.
     */
    private String gameAccountId;
    private String nickName;
    /**
     * Goes into HttpCore's login and both of its message checks.
     */
    private String sdkId;
    /**
     * Sent by HttpCore's login as sessionkey.
     */
    private String sessionkey;
    private boolean landscape;
    /**
     * Gson builds this class through its implicit no-arg constructor, so JSON lacking serverType
     * still yields NET_SERVER_OUT, as does a new instance.
     */
    private WegamersSDK.NET_SERVER serverType = WegamersSDK.NET_SERVER.NET_SERVER_OUT;
    private String httpUrl;

    public String getGameAccountId() {
        return gameAccountId;
    }

    public void setGameAccountId(String gameAccountId) {
        this.gameAccountId = gameAccountId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSdkId() {
        return sdkId;
    }

    public void setSdkId(String sdkId) {
        this.sdkId = sdkId;
    }

    public String getSessionkey() {
        return sessionkey;
    }

    public void setSessionkey(String sessionkey) {
        this.sessionkey = sessionkey;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public WegamersSDK.NET_SERVER getServerType() {
        return serverType;
    }

    public void setServerType(WegamersSDK.NET_SERVER serverType) {
        this.serverType = serverType;
    }

    /**
     * The community server's base URL; nothing sets it, so RestClient's default host serves.
     */
    public String getHttpUrl() {
        return httpUrl;
    }
}
