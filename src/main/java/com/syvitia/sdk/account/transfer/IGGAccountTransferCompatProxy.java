package com.syvitia.sdk.account.transfer;

/**
 * Supplies the identity of the participator of an account transfer.
 */
public interface IGGAccountTransferCompatProxy {
	/**
	 * The IGG id of the participator of the transfer.
	 */
	String getIGGId();

	/**
	 * The access key that goes with that IGG id.
	 */
	String getAccessKey();
}
