package com.syvitia.sdk.account.verificationcode;

/**
 * Supplies the credentials and transport setting the sender reads when it is configured.
 * Implementations can replace the SDK defaults.
 */
public interface VerificationCodeConfig {

    /**
     * The configuration is used to get secret key.
     *
     * @return Secret key.
     */
    public String getSecretKey();

    /**
     * The configuration is used to get access key.
     *
     * @return Access key.
     */
    public String getAccesskey();

    /**
     * The configuration is used to get game ID.
     *
     * @return Game ID.
     */
    public String getGameId();

    /**
     * The configuration is used to determine if the message will be sent via HTTPS.
     *
     * @return If transport security is enabled, then the message will be sent via HTTPS.
     */
    public boolean isTransportSecurityEnabled();
}
