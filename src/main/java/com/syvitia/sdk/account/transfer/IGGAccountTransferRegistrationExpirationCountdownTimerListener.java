package com.syvitia.sdk.account.transfer;

/**
 * The listener of an {@link IGGAccountTransferRegistrationExpirationCountdownTimer}, called on the
 * thread that started it.
 */
public interface IGGAccountTransferRegistrationExpirationCountdownTimerListener {
	/**
	 * The registration has expired.
	 */
	void expired();

	/**
	 * Once a second until the registration expires.
	 *
	 * @param remainedSeconds the whole seconds left
	 */
	void tick(int remainedSeconds);
}
