/*
 * Callback whose single method receives a success flag and an error message.
 */
package com.syvitia.sdk.unity;

public interface TokenListener {
	public void onComplete(Boolean success, String errMsg);
}
