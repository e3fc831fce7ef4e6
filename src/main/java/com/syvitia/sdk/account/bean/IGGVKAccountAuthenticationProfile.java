/*
 * Adds a captcha id and captcha answer to the third-party profile and serializes them with the
 * token as a three-key JSON object.
 */
package com.syvitia.sdk.account.bean;

public class IGGVKAccountAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {

    private String captchaSid;
    private String captchaKey;

    public String getCaptchaSid() {
        return captchaSid;
    }

    public void setCaptchaSid(String captchaSid) {
        this.captchaSid = captchaSid;
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    @Override
    public String toString() {
        // Keys are written in the order token, captcha_sid, captcha_key; unset fields appear as
        // the quoted string null rather than being omitted.
        return "{"
                + "\"token\"" + ":" + '\"' + super.getToken() + '\"' + ","
                + "\"captcha_sid\"" + ":" + '\"' + this.captchaSid + '\"' + ","
                + "\"captcha_key\"" + ":" + '\"' + this.captchaKey + '\"'
                + "}";
    }
}
