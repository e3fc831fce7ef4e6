/*
 * Holds a user's nickname and the list of message types the user has muted.
 */
package com.syvitia.sdk.bean;

/**
 * Description    : User profile information. 用户Profile信息描述类。
 */
public class IGGMobileDeviceUserProfile {
    private String nickname; // 用户昵称
    private String[] mutedMessageTypes; // 被设置为不接受通知类型列表

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String[] getMutedMessageTypes() {
        return mutedMessageTypes;
    }

    /**
     * Keeps the caller's array without copying it, so later changes to that array are visible
     * here.
     */
    public void setMutedMessageTypes(String[] mutedMessageTypes) {
        this.mutedMessageTypes = mutedMessageTypes;
    }
}
