package com.syvitia.sdk.account.transfer;

/**
 * The participator of any account transfer registration request or transfer request.
 */
public class IGGAccountTransferParticipator {
	
	private IGGAccountTransferCompatProxy proxy;
	private String iggId;
	private String accessKey;
	
	/**
	 * Instantiates a new iGG account transfer participator.
	 */
	public IGGAccountTransferParticipator() {
		this.proxy = new IGGAccountTransferAgentCompaDefaultProxy();
		this.iggId = proxy.getIGGId();
		this.accessKey = proxy.getAccessKey();
	}
	
	/**
	 * Gets the iGG id.
	 * 
	 * @return the iGG id
	 */
	public String getIGGId() {
		return this.iggId;
	}
	
	/**
	 * Gets the access key.
	 * 
	 * @return the access key
	 */
	public String getAccessKey() {
		return this.accessKey;
	}
}
