/*
 * Mutable holder for the values a login call needs: guest and device data, account name and
 * password, third-party tokens and keys, login type, flags and verification fields. The setters
 * store what they receive without checks, except that setDeviceType turns null into "". Two
 * different setters write the same login type field.
 */
package com.syvitia.sdk.bean;

public class IGGLoginInfo {

	
	private String guest = "";
    private String key = "";
    private String deviceType = "";
    /**
     * Defaults to 2,592,000, the number of seconds in 30 days.
     */
    private int keepTime = 30*24*60*60;
    private String name = "";
    private String pass = "";
    private String gameId = "";
    private String googlePlusToken = "";
    private String rdAccessKey = "";
    private String accessKey = "";
    private String platformId = "";
    private String type = "";
    /**
     * Starts at 0, as does flag, until a setter runs.
     */
    private int loginType;
    private String signedKey = "";
    private int flag;
    /**
     * Unlike the String fields above, which start as "", these five start as null.
     */
    private String authCode;
    private String checkBindType;
    private String checkAllBindType;
    private String platformSecret;
    private String verificationCode;
	
	public String getGuest() {
		return guest;
	}
	public void setGuest(String guest) {
		this.guest = guest;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		// Maps a null argument to "", so getDeviceType never returns null.
		this.deviceType = deviceType == null ? "" : deviceType;
	}
	public int getKeepTime() {
		return keepTime;
	}
	public void setKeepTime(int keepTime) {
		this.keepTime = keepTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPass() {
		return pass;
	}
	public void setPass(String pass) {
		this.pass = pass;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getPlatformId() {
		return platformId;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getLoginType() {
		return loginType;
	}
	/**
	 * Takes an Integer and unboxes it, so passing null throws NullPointerException.
	 */
	public void setLoginType(Integer type) {
		this.loginType = type;
	}
	public String getSignedKey() {
		return signedKey;
	}
	public void setSignedKey(String signedKey) {
		this.signedKey = signedKey;
	}
	public String getGooglePlusToken() {
		return googlePlusToken;
	}
	public void setGooglePlusToken(String googlePlusToken) {
		this.googlePlusToken = googlePlusToken;
	}
	public String getRdAccessKey() {
		return rdAccessKey;
	}
	public void setRdAccessKey(String rdAccessKey) {
		this.rdAccessKey = rdAccessKey;
	}
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	/**
	 * Writes the same loginType field as setLoginType but takes a primitive int, so it cannot
	 * receive null.
	 */
	public void setLogintype(int type) {
		this.loginType = type;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public String getCheckBindType() {
		return checkBindType;
	}
	public void setCheckBindType(String checkBindType) {
		this.checkBindType = checkBindType;
	}
	public String getCheckAllBindType() {
		return checkAllBindType;
	}
	public void setCheckAllBindType(String checkAllBindType) {
		this.checkAllBindType = checkAllBindType;
	}
	public String getPlatformSecret() {
		return platformSecret;
	}
	public void setPlatformSecret(String platformSecret) {
		this.platformSecret = platformSecret;
	}
	public String getVerificationCode() {
		return verificationCode;
	}
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

}
