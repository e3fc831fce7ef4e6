/*
 * Immutable holder for a successful code request: the countdown and resend interval as integers
 * and the ip string, all taken from the "0" entry of the server response.
 */
package com.syvitia.sdk.account.verificationcode;

public class VerificationCodeResult {

    private int countdown;
    private String ip;
    private int resendInterval;

    public VerificationCodeResult(int countdown, String ip, int resendInterval) {
        this.countdown = countdown;
        this.ip = ip;
        this.resendInterval = resendInterval;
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
