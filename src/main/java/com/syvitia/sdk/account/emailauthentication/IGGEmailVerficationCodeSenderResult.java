/*
 * Holds the resend countdown in seconds from a verification-code send and turns it into a
 * resending timer.
 */
package com.syvitia.sdk.account.emailauthentication;

public class IGGEmailVerficationCodeSenderResult {

    private int countdown;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public IGGEmailVerficationCodeResendingCountdownTimer getCountdownTimer() {
        // Converts seconds to milliseconds, so 60 gives 60000; each call returns a new timer.
        return new IGGEmailVerficationCodeResendingCountdownTimer(countdown * 1000);
    }

}
