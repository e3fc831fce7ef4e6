/*
 * Holds a game server's numeric id and a line id string; serverId starts at 0 and lineId at null
 * until set.
 */
package com.syvitia.sdk.bean;

/**
 * @Description: game server
 */
public class IGGServerInfo {
    private int serverId;
    private String lineId;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }
}
