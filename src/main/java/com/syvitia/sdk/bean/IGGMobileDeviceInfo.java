/*
 * Holds a device's country, language, time zone, notification muting periods and registration id,
 * each read and written through plain accessors.
 */
package com.syvitia.sdk.bean;

/**
 * Description    : Mobile Device info. 绑定移动设备所需信息描述类。
 */
public class IGGMobileDeviceInfo {
    private String country; // 手机当前指定的国家代码
    private String language; // 手机当前指定的语言代码
    private String[] mutingPeriod; // 通知免打扰时间段
    private String timezone; // 客户端时区
    private String regId;

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String[] getMutingPeriod() {
        return mutingPeriod;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through
     * getMutingPeriod.
     */
    public void setMutingPeriod(String[] mutingPeriod) {
        this.mutingPeriod = mutingPeriod;
    }

    /**
     * Only regId's accessors lock on the instance, so its reads and writes are ordered across
     * threads; the other fields have no such guarantee.
     */
    public synchronized String getRegId() {
        return this.regId;
    }

    public synchronized void setRegId(String regId) {
        this.regId = regId;
    }
}
