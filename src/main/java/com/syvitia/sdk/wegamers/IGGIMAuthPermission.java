/*
 * Requests an IM auth code from the permission endpoint and reports it, or a mapped error, to the
 * caller's listener. getIMAuthCode sends a GET with the app id, game id, IGG id and access key.
 * Request errors go through wrapException, while a successful response yields either its auth_code
 * or an error built from its underlying code; failure results carry a null code.
 */
package com.syvitia.sdk.wegamers;

import android.util.Log;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGIMAuthPermission {
	private static final String TAG = "IGGIMAuthPermission";

	/**
	 * Receives the result of the IM auth code request.
	 */
	public interface IGGIMAuthCodeListener {
		void onGetAuthCodeFinished(IGGException exception, String authcode);
	}

	public void getIMAuthCode(String gameId, String iggId, String accessToken, String appId, final IGGIMAuthCodeListener listener) {
		HashMap<String, String> params = new HashMap<>();
		params.put("app_id", appId);
		params.put("game_id", gameId);
		params.put("igg_id", iggId);
		params.put("access_key", accessToken);

		new IGGService().CGIGetRequest(
				IGGURLHelper.getWeChatAPI("permission/request"),
				params,
				new IGGDefaultRequestHeaders(),
				new IGGService.CGIRequestListener() {
					@Override
					public void onCGIRequestFinished(IGGException igg_error, JSONObject jsonObject, String requestData) {
						// Request-level failures have their status code mapped by wrapException,
						// and the raw request data is only logged.
						if(igg_error.isOccurred()) {
							Log.w(TAG, "getIMAuthCode request failed: " + requestData);
							listener.onGetAuthCodeFinished(wrapException(igg_error), null);
						} else {
							Log.w(TAG, "getIMAuthCode request: " + requestData);
							try {
								String authCode;
								// A missing or JSON-null auth_code both take the else branch,
								// which expects an "underlying" object whose code string is parsed
								// as the integer status.
								if(!jsonObject.isNull("auth_code")) {
									authCode = jsonObject.getString("auth_code");
									listener.onGetAuthCodeFinished(IGGException.noneException(), authCode);
								} else {
									JSONObject underlying = jsonObject.getJSONObject("underlying");
									String igg_status_code = underlying.getString("code");
									String underlyingMsg = underlying.getString("message");

									IGGException wechatError = IGGExceptionUtils.instantiatedIGGException("300104", "10", Integer.parseInt(igg_status_code));
									listener.onGetAuthCodeFinished(wechatError, null);
								}
							} catch (JSONException e) {
								Log.w(TAG, "getIMAuthCode JSONException: " + e.getMessage());
								// A response lacking the expected fields ends here with a fixed
								// 300103/"20" error carrying 301.
								IGGException error = IGGExceptionUtils.instantiatedIGGException("300103", "20", 301);
								listener.onGetAuthCodeFinished(error, null);
								e.printStackTrace();
							}
						}
					}
				}
		);
	}

	private IGGException wrapException(IGGException igg_error) {
		IGGException mainError;
		// The original code travels as the underlying error whichever main error is chosen.
		IGGException underlyingError = IGGException.exception(igg_error.getCode());

		int status_code = 0;
		// A code that is not an integer leaves status_code at 0, which falls to the default case.
		try {
			status_code = Integer.parseInt(igg_error.getCode());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Maps the request status code to an error with the original code as underlying error
		switch(status_code) {
			// For example, "4000" or "6000" gives 300102/"32", "5000" and "5001" give 300103/"20",
			// and anything else, such as "abc", gives 300101/"10".
			case 4000:
			case 6000:
				mainError = IGGException.exception("300102", "32").underlyingException(underlyingError);
				break;

			case 5000:
				mainError = IGGException.exception("300103", "20").underlyingException(underlyingError);
				break;

			case 5001:
				mainError = IGGException.exception("300103", "20").underlyingException(underlyingError);
				break;

			default:
				mainError = IGGException.exception("300101", "10").underlyingException(underlyingError);
				break;
		}
		return mainError;
	}
}
