/*
 * Signs a form request to a JSON API, posts it, and passes the reply to one of three listener
 * outcomes. A subclass supplies the base URL and the API version. sendRequest merges the caller's
 * parameters with the fixed fields, signs them in key order and posts them with the default
 * headers plus the caller's headers. The reply callback turns transport errors, unreadable bodies,
 * non-zero codes and a zero code into onFail, onFail(5001), onBusinessError and onSuccess.
 */
package com.syvitia.sdk.service.request;

import com.syvitia.sdk.error.IGGException;
import com.syvitia.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the clients of the SDK's JSON APIs. A request is a form POST to the API's base URL
 * plus a path, carrying the parameters, game_id, api_version, timestamp (s) and sign, the
 * lower-case MD5 of the sorted "key=value" pairs joined by "&" followed by the secret key. The
 * reply is {"error":{"code":0},"data":...}; a non-zero code is a business error.
 */
public abstract class IGGServiceClient {
    private final String gameId;
    private final String secretKey;

    /**
     * Each reply leads to one of these calls: onFail gets the transport error code, or 5001 when
     * the body can't be read. onBusinessError gets the reply's non-zero code and its error object.
     * onSuccess gets the whole reply.
     */
    public interface ResponseListener {
        void onSuccess(JSONObject json);

        void onBusinessError(int code, JSONObject error);

        void onFail(int code);
    }

    public IGGServiceClient(String gameId, String secretKey) {
        this.gameId = gameId;
        this.secretKey = secretKey;
    }

    protected abstract String getApiBaseUrl();

    protected abstract String getApiVersion();

    protected void sendRequest(String path, Map<String, String> params, Map<String, String> headers,
                               final ResponseListener listener) {
        // A TreeMap keeps keys in natural String order, which fixes the order of the signed pairs.
        // Null values are dropped here, so they are neither signed nor sent.
        TreeMap<String, String> signed = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    signed.put(param.getKey(), param.getValue());
                }
            }
        }
        // These three are put after the caller's parameters, so they replace any caller entry with
        // the same key.
        signed.put("game_id", gameId);
        signed.put("api_version", getApiVersion());
        signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // For a caller's a=1, the text is "a=1&api_version=v&game_id=g&timestamp=t". No separator
        // goes before the first pair.
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> param : signed.entrySet()) {
            raw.append(raw.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        // The sign is added only after the text is built, so it is never part of what it signs.
        // MD5 gives upper-case hex, which is lowered here.
        signed.put("sign", new MD5().getMD5ofStr(raw + secretKey).toLowerCase());

        // The caller's headers are copied now, so later changes to the caller's map don't reach
        // the delegate. With null, only the default headers are sent.
        final HashMap<String, String> extraHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        new IGGService().postRequest(getApiBaseUrl() + path, signed, new IGGService.HeaderDelegate() {
            @Override
            public HashMap<String, String> getHeader() {
                // Caller headers are put last, so they replace default headers of the same name.
                HashMap<String, String> all = new IGGDefaultRequestHeaders().getHeader();
                all.putAll(extraHeaders);
                return all;
            }
        }, new IGGService.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseBody) {
                if (exception.isOccurred()) {
                    listener.onFail(Integer.parseInt(exception.getCode()));
                    return;
                }
                JSONObject json;
                JSONObject error;
                int code;
                try {
                    // A non-JSON body, or one with no "error" object or no integer "code", ends in
                    // the catch below.
                    json = new JSONObject(responseBody);
                    error = json.getJSONObject("error");
                    code = error.getInt("code");
                } catch (JSONException e) {
                    listener.onFail(5001);
                    return;
                }
                if (code == 0) {
                    listener.onSuccess(json);
                } else {
                    listener.onBusinessError(code, error);
                }
            }
        });
    }
}
