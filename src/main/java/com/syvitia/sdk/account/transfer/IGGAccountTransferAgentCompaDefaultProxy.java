/*
 * Reads the IGG id and access key from the current IGGSession on each call, for building
 * participators.
 */
package com.syvitia.sdk.account.transfer;

import com.syvitia.sdk.account.IGGSession;

public class IGGAccountTransferAgentCompaDefaultProxy implements IGGAccountTransferCompatProxy{

	@Override
	public String getIGGId() {
		return IGGSession.currentSession.getIGGId();
	}

	@Override
	public String getAccessKey() {
		return IGGSession.currentSession.getAccesskey();
	}

}
