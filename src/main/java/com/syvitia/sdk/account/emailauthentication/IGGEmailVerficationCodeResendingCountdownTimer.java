/*
 * Counts down the wait before a verification code may be resent, wrapping an Android
 * CountDownTimer that ticks once per second. start arms the timer at most once per instance and
 * routes ticks and the finish to the listener it is given. Durations under one second skip the
 * timer and report finish at once. stop cancels and drops the inner timer, and the finish path
 * calls stop before it notifies the listener.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.os.CountDownTimer;
import android.util.Log;

public class IGGEmailVerficationCodeResendingCountdownTimer {

    private static final String TAG = "EmailVerficationCode";

    private long millisInFuture;
    private boolean started;
    private CountdownTickTimer timer;

    IGGEmailVerficationCodeResendingCountdownTimerListener listener;

    public IGGEmailVerficationCodeResendingCountdownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;

        Log.w(TAG, "millisInFuture:" + millisInFuture);

        started = false;
        // Created up front so that stop can cancel it even before start.
        timer = new CountdownTickTimer(this.millisInFuture, 1000);
    }

    public synchronized void start(IGGEmailVerficationCodeResendingCountdownTimerListener listener) {
        if (started) {
            return;
        }

        started =  true;

        this.listener = listener;

        // For example, 500 ms ends here: onFinish runs synchronously inside start and no onTick
        // follows.
        if (millisInFuture < 1000) {
            Log.w(TAG, "millisInFuture < 1000");

            listener.onFinish();
        } else if (timer != null) {
            timer.start();
        }
    }

    /**
     * Takes the same lock as start. If stop runs before start, the timer is null, so start only
     * sets the flag and nothing ticks.
     */
    public void stop() {
        synchronized (this) {
            if (timer != null) {
                Log.i(TAG, "timer.cancel()");
                timer.cancel();
                timer = null;
            }
        }
    }

    public interface IGGEmailVerficationCodeResendingCountdownTimerListener {
        void onFinish();
        void onTick(long millisUntilFinished);
    }

    private class CountdownTickTimer extends CountDownTimer {

        public CountdownTickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            Log.i(TAG, "finish");

            // Drops the inner timer before the listener runs, so a stop call from the listener
            // finds nothing to cancel.
            stop();
            listener.onFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "timer run......");

            listener.onTick(millisUntilFinished);
        }
    }

}
