/*
 * Stand-in side of the SDK's signed JSON APIs (the IGGServiceClient protocol; the repo leaves it
 * open), with the secret keys of the games the servers know (set by tests). A request is a form
 * POST of its parameters plus game_id, api_version, timestamp (s) and sign: the lower-case hex MD5
 * of all other fields as "key=value" pairs sorted by key and joined by "&", followed by the game's
 * secret key. The reply is {"error":{"code":0},"data":...}; a non-zero code is a business error,
 * here 401 for an unknown game or a wrong sign.
 */
package standin;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SignedApi {
    static final int BAD_SIGN = 401;
    private static final Map<String, String> secretKeys = new ConcurrentHashMap<>();

    private SignedApi() {
    }

    /** Makes the servers know gameId with its secret key. */
    public static void setSecretKey(String gameId, String secretKey) {
        secretKeys.put(gameId, secretKey);
    }

    /** The game's secret key, or null for a game the servers do not know. */
    static String secretKey(String gameId) {
        return gameId == null ? null : secretKeys.get(gameId);
    }

    /** Whether the request's sign matches its fields and its game's secret key. */
    static boolean signed(Backend.Request request) throws Exception {
        return signed(request.form, secretKey(request.form.get("game_id")));
    }

    /** Whether the sign among these fields matches the others and the secret key (null: no match). */
    static boolean signed(Map<String, String> form, String secretKey) throws Exception {
        TreeMap<String, String> fields = new TreeMap<>(form);
        String sign = fields.remove("sign");
        StringBuilder raw = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            raw.append(raw.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        return secretKey != null && md5(raw + secretKey).equals(sign);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    static Backend.Response reply(Object data) throws Exception {
        return Backend.Response.json(new JSONObject().put("error", new JSONObject().put("code", 0)).put("data", data));
    }

    static Backend.Response error(int code) throws Exception {
        return Backend.Response.json(new JSONObject().put("error", new JSONObject().put("code", code)));
    }
}
