/*
 * Reads the live chat, payment live chat and service URLs from the shared URL bundle and sends
 * them to Unity as one JSON "UrlBundleQuery" message.
 */
package com.syvitia.sdk.unity;

import com.syvitia.sdk.IGGURLBundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlBundleWrapper {
	/**
	 * Sends the URL bundle as the "UrlBundleQuery" message.
	 */
	public static void Query() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("LiveChat", IGGURLBundle.sharedInstance().livechatURL());
			jsonObject.put("PaymentLiveChat", IGGURLBundle.sharedInstance().paymentLivechatURL());
			// The service URL is sent under the key "Ticket".
			jsonObject.put("Ticket", IGGURLBundle.sharedInstance().serviceURL());
		} catch (JSONException e) {
			// won't occur
		}
		IggSdkUtility.SendMessage("UrlBundleQuery", jsonObject.toString());
	}
}
