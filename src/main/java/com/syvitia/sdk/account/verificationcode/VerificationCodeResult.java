package com.syvitia.sdk.account.verificationcode;

/**
 * Holds the server's countdown, client IP and resend interval for a code that was sent.
 */
public class VerificationCodeResult {

    private int countdown;
    private String ip;
    private int resendInterval;

    /**
     * The third argument is stored as the resend interval.
     */
    public VerificationCodeResult(int coundown, String ip, int resend) {
        this.countdown = coundown;
        this.ip = ip;
        this.resendInterval = resend;
    }


    public int getCountdown() {
        return this.countdown;
    }

    public String getIp() {
        return this.ip;
    }

    public int getResendInterval() {
        return this.resendInterval;
    }
}
