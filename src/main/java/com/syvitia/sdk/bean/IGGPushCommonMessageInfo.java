/*
 * Carries four strings of one push message (message, mqId, display, messageState) as mutable
 * fields. Setters store whatever they get, null included, and getters return it unchanged, so a
 * new instance reads null everywhere.
 */
package com.syvitia.sdk.bean;

/**
 * A received push message as the message center hands it to its listeners.
 */
public class IGGPushCommonMessageInfo {
    private String message;
    private String mqId;
    private String display;
    private String messageState;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMqId() {
        return mqId;
    }

    public void setMqId(String mqId) {
        this.mqId = mqId;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getMessageState() {
        return messageState;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }
}
