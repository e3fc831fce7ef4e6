package com.syvitia.android.core.model;

/**
 * The red-dot check: status 1 = new messages in the game or SDK module.
 */
public class NewMessageModel {
    public String accountId;
    public int gameStatus;
    public int sdkStatus;
    public int nextReqTime;
}
