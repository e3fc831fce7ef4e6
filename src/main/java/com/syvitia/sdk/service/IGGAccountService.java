package com.syvitia.sdk.service;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The account server's operations: a form POST of the parameters and the game id (m_game_id) to
 * IGGURLHelper.getCGIURL("/public/&lt;op&gt;"), answered with
 * {"shortErrCode":"0","result":{"0":{...}}}. An operation's error codes run from its unknown code
 * (...01, see IGGAccountErrorCode): a transport failure is mapped through the operation's code map,
 * a non-zero shortErrCode gives the business code (unknown + 3, the shortErrCode underlying) and an
 * unreadable answer the remote data code (unknown + 4, 5001 underlying).
 */
public class IGGAccountService extends IGGService {

    public interface AccountRequestListener {
        /**
         * Called on the main thread. result is the answer's result."0" (on a business error too,
         * when the answer has one), else null. A JSONException thrown here while reading a
         * successful result is a remote data error: the listener is called again with it.
         */
        void onFinished(IGGException exception, JSONObject result) throws JSONException;
    }

    public void request(String op, Map<String, String> params, final Map<String, String> codeMap, final String unknownCode,
                        final AccountRequestListener listener) {
        // The caller's map gains m_game_id, so it must be mutable.
        params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
        postRequest(IGGURLHelper.getCGIURL("/public/" + op), params, new IGGDefaultRequestHeaders(), new GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer statusCode, String responseBody) {
                try {
                    // A transport failure never reaches JSON parsing; its code is mapped through
                    // codeMap instead.
                    if (exception.isOccurred()) {
                        listener.onFinished(IGGException.createException(exception, codeMap, unknownCode), null);
                    } else {
                        answer(new JSONObject(responseBody), unknownCode, listener);
                    }
                } catch (JSONException | NumberFormatException e) {
                    try {
                        // This is the remote data code: for example, an unknown code of 210101
                        // gives 210105, with 5001 as the underlying code.
                        listener.onFinished(IGGExceptionUtils.instantiatedIGGException(relative(unknownCode, 4), "20", 5001), null);
                    } catch (JSONException unread) {
                        // A listener that throws again on the error call is not called a third
                        // time; the exception propagates on the main thread.
                        throw new IllegalStateException(unread);
                    }
                }
            }
        });
    }

    private static void answer(JSONObject root, String unknownCode, AccountRequestListener listener) throws JSONException {
        int shortErrCode = Integer.parseInt(root.getString("shortErrCode"));
        if (shortErrCode == 0) {
            // A missing result or result."0" throws JSONException, which is then reported as a
            // remote data error.
            listener.onFinished(IGGException.noneException(), root.getJSONObject("result").getJSONObject("0"));
        } else {
            // optJSONObject is used because a business error may come without a result; the
            // listener then gets null.
            JSONObject results = root.optJSONObject("result");
            // For example, an unknown code of 210101 with shortErrCode 7 gives code 210104, with 7
            // as the underlying code.
            listener.onFinished(IGGExceptionUtils.instantiatedIGGException(relative(unknownCode, 3), "10", shortErrCode),
                    results == null ? null : results.optJSONObject("0"));
        }
    }

    /**
     * The code offset places after an operation's unknown code: 3 business, 4 remote data.
     */
    private static String relative(String unknownCode, int offset) {
        // This is a numeric addition, so unknownCode must be all digits: "210101" with offset 3
        // gives "210104".
        return String.valueOf(Integer.parseInt(unknownCode) + offset);
    }
}
