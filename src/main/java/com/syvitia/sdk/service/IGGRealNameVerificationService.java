/*
 * Fetches a player's real-name verification state with a GET and turns the reply into either a
 * filled IGGRealNameVerificationResult or an IGGException built from StatusCodes. Transport
 * failures are remapped by failure, which keeps the original exception as the underlying one. A
 * reply is parsed fully before its error code is judged, so an unreadable reply is reported as
 * 290103 even when its code is non-zero, and only one outcome ever reaches the listener.
 */
package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.sdk.realname.status.StatusCodes;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the real-name verification service for a player's state: a GET of
 * IGGURLHelper.getRealNameVerificationURL, answered with
 * {"error":{"code":0},"data":{"state":"UNVERIFIED|VERIFYING|VERIFIED","is_minor":bool}}. Errors
 * (StatusCodes), each with the underlying code: 290102 network (4000, 6000), 290103 a bad answer
 * (5000, 5001, unreadable), 290104 a non-zero error code, 290101 anything else. The listener is
 * called on the main thread.
 */
public class IGGRealNameVerificationService extends IGGService {

    public void requestState(String accessKey, String iggId, String gameId, final IGGVerificationStateListener listener) {
        getRequest(IGGURLHelper.getRealNameVerificationURL(accessKey, iggId, gameId), null, new IGGDefaultRequestHeaders(),
                new GeneralRequestListener() {
                    @Override
                    public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseBody) {
                        if (exception.isOccurred()) {
                            // Whenever an exception is reported the result is null, so callers
                            // must check the exception first.
                            listener.onResult(failure(exception), null);
                            return;
                        }
                        IGGRealNameVerificationResult result = new IGGRealNameVerificationResult();
                        int code;
                        try {
                            JSONObject root = new JSONObject(responseBody);
                            // Data is read only when the code is 0, so a reply with a non-zero
                            // code needs no data object to count as a business error.
                            code = root.getJSONObject("error").getInt("code");
                            if (code == 0) {
                                JSONObject data = root.getJSONObject("data");
                                // valueOf throws IllegalArgumentException for a name outside the
                                // enum, such as "verified" in lower case. The catch below turns
                                // that into 290103 with 5001 underlying, the same as malformed
                                // JSON.
                                result.setState(IGGRealNameVerificationState.valueOf(data.getString("state")));
                                result.setMinor(data.getBoolean("is_minor"));
                            }
                        } catch (JSONException | IllegalArgumentException e) {
                            listener.onResult(IGGExceptionUtils.instantiatedIGGException(StatusCodes.CODE_290103, "20", 5001), null);
                            return;
                        }
                        if (code != 0) {
                            // The server's own code becomes the underlying code, so a reply with
                            // code 7 gives 290104 with 7 underlying and a null result.
                            listener.onResult(IGGExceptionUtils.instantiatedIGGException(StatusCodes.CODE_290104, "10", code), null);
                        } else {
                            listener.onResult(IGGException.noneException(), result);
                        }
                    }
                });
    }

    private static IGGException failure(IGGException exception) {
        // IGGService reports "5000" for a non-2xx status and "5001" for an unreadable body. Its
        // "3000" for an unknown host has no case here, so it falls to the default and becomes
        // 290101.
        switch (exception.getCode()) {
            case "4000":
            case "6000":
                return IGGException.exception(StatusCodes.CODE_290102, "32").underlyingException(exception);
            case "5000":
            case "5001":
                return IGGException.exception(StatusCodes.CODE_290103, "20").underlyingException(exception);
            default:
                return IGGException.exception(StatusCodes.CODE_290101, "10").underlyingException(exception);
        }
    }
}
