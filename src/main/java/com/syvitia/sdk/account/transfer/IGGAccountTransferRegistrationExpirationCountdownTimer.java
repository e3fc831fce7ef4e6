package com.syvitia.sdk.account.transfer;

import android.os.CountDownTimer;
import android.util.Log;

import java.util.Date;

/**
 * The tracker of the {@link IGGAccountTransferRegistration}'s expiration countdown.
 */
public class IGGAccountTransferRegistrationExpirationCountdownTimer {
	private final static String TAG = "IGGAccountTransferRegistrationExpirationCountdownTimer";
	
	IGGAccountTransferRegistrationExpirationCountdownTimerListener listener;
	
	private CountdownTick countdown;
	private Date expirationDate;

	/**
	 * Instantiates a new iGG account transfer registration expiration countdown timer with specified expiration date.
	 * 
	 * @param expirationDate the expiration date
	 */
	public IGGAccountTransferRegistrationExpirationCountdownTimer(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	
	/**
	 * Start tracking countdown.
	 * 
	 * @param listener the event listener of the countdown ticks.
	 */
	public void start(IGGAccountTransferRegistrationExpirationCountdownTimerListener listener) {
		this.listener = listener;

		// With no expiry, as after registrationOf or a failed registration, nothing is ever
		// reported to the listener.
		if (expirationDate == null)
			return;
		
		long curTime = System.currentTimeMillis();
		Date now = new Date(curTime);
		
		// An expiry already in the past is reported at once, without ticks.
		if (expirationDate.before(now)) {
			listener.expired();
		}
		else {
			long ms = this.expirationDate.getTime() - now.getTime();
			// Ticks once per second until the expiry time.
			countdown = new CountdownTick(ms, 1000);
			countdown.start();
		}
	}
	
	/**
	 * Stop timer and countdown tracking ticks.
	 */
	public void stop() {
		// Guards against onFinish and a caller both cancelling the timer.
		synchronized (this) {
			if (countdown != null) {
				Log.i(TAG,"timer.cancel()");
				countdown.cancel();
				countdown = null;
			}
		}
	}
	
	class CountdownTick extends CountDownTimer {
		public CountdownTick(long ms, long interval) {
			super(ms, interval);
		}

		@Override
		public void onFinish() {
			// The timer is cleared before notifying the listener, so the listener can restart
			// safely.
			IGGAccountTransferRegistrationExpirationCountdownTimer.this.stop();
			listener.expired();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			Log.i(TAG,"timer run......");
			long curTime = System.currentTimeMillis();
			Date now = new Date(curTime);
			// The remaining time is recomputed from the clock rather than taken from
			// millisUntilFinished, then truncated to whole seconds; for example 4999 ms is
			// reported as 4.
			long different = expirationDate.getTime() - now.getTime();
			int remainedSecond = (int) (different / 1000);
			listener.tick(remainedSecond);
		}
	}
}
