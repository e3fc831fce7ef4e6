package com.syvitia.sdk.account.transfer;

import java.util.Date;

/**
 * The data class after a successful call to
 * {@link IGGAccountTransferAgent#registerForTransfer(com.syvitia.sdk.account.transfer.IGGAccountTransferParticipator, IGGAccountTransferRegistrationProfile, com.syvitia.sdk.account.transfer.IGGAccountTransferAgent.IGGAccountTransferRegistrationListener) registerForTransfer()}
 * or {@link IGGAccountTransferAgent#registrationOf(String, com.syvitia.sdk.account.transfer.IGGAccountTransferParticipator, com.syvitia.sdk.account.transfer.IGGAccountTransferAgent.IGGAccountTransferRegistrationListener) registrationOf()}.
 */
public class IGGAccountTransferRegistration {

	private IGGAccountTransferRegistrationExpirationCountdownTimer countdownTimer;
	private String transferToken;
	private Date expirationDate;
	private IGGAccountTransferRegistrationProfile profile;

	/**
	 * Instantiates a new iGG account transfer registration.
	 */
	public IGGAccountTransferRegistration(String transferToken, Date expirationDate, IGGAccountTransferRegistrationProfile profile) {
		this.transferToken = transferToken;
		this.expirationDate = expirationDate;
		this.profile = profile;
	}

	/**
	 * Transfer token which is more readable than {@link #getTransferToken}, in the form {@code XXXX XXXX XXXX}.
	 * @return the string
	 */
	public String readableTransferToken() {
		// A space follows every fourth character but the last, so the empty token from a failed
		// registration stays empty and no character is dropped.
		return transferToken != null ? transferToken.replaceAll("(.{4})(?=.)", "$1 ") : null;
	}

	/**
	 * The profile data provided when registering.
	 * @return the iGG account transfer registration profile
	 */
	public IGGAccountTransferRegistrationProfile accountProfile() {
		return profile;
	}

	/**
	 * {@link IGGAccountTransferRegistrationExpirationCountdownTimer} provides
	 * a way to track the IGGAccountTransferRegistration expiration countdown.
	 * @return the {@link IGGAccountTransferRegistrationExpirationCountdownTimer}
	 */
	public IGGAccountTransferRegistrationExpirationCountdownTimer getCountdownTimer() {
		// Each call stops the timer it gave before and creates a new one, so stop() reaches every
		// running countdown.
		stop();
		countdownTimer = new IGGAccountTransferRegistrationExpirationCountdownTimer(expirationDate);
		return countdownTimer;
	}
	
	/**
	 * The token which can be used as a key to retrieve the registered
	 * data. The format is {@code XXXXYYYYZZZZ}.
	 * <p>See also {@link #readableTransferToken}.
	 * @return the transfer token
	 */
	public String getTransferToken() {
		return transferToken;
	}

	/**
	 * Stop periodic status checking of the {@link IGGAccountTransferRegistration}.
	 */
	public void stop() {
		if (countdownTimer != null) {
			this.countdownTimer.stop();
		}
	}
}
