/*
 * Stand-in for the translate servers (translate, translate-tw/-sg/-eu hosts of both families).
 * POST /api/translate.php, form fields gameId, source (absent when detecting), target, detect
 * "1"/"0", texts (a JSON array of strings, or of one-key objects {"<name>":"<text>"}), timestamp (s)
 * and signature. The repo leaves the signing key open; here it is the lower-case hex MD5 of the
 * game's secret key (SignedApi), and signature = lower-case hex HMAC-MD5 of texts + timestamp with
 * that key. Reply {"data":[{"t","l"}...]} in the order of texts, or {"data":{"<name>":{"t","l"}}}
 * for named texts; failures {"error":{"code":"<digits>"}}: 401 wrong signature or unknown game,
 * 400 bad request. No translation engine is rebuilt: a text comes back marked with the target
 * language, "[<target>] <text>", or unchanged when its source language is the target; detection
 * calls a text with a Han character "zh", other ASCII-only text "en", anything else "und".
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TranslateServer {
    private static final String[] HOSTS = {"translate.sdkhost.example", "translate-tw.sdkhost.example",
            "translate-tw.partnerhost.example", "translate-sg.sdkhost.example", "translate-eu.sdkhost.example"};

    private TranslateServer() {
    }

    static void install() {
        for (String host : HOSTS) {
            Backend.route(host, "/api/translate.php", TranslateServer::translate);
        }
    }

    private static Backend.Response translate(Backend.Request request) throws Exception {
        String secretKey = SignedApi.secretKey(request.param("gameId"));
        String texts = request.param("texts");
        String timestamp = request.param("timestamp");
        if (secretKey == null || texts == null || timestamp == null
                || !hmacMd5(texts + timestamp, SignedApi.md5(secretKey)).equals(request.param("signature"))) {
            return error("401");
        }
        String target = request.param("target");
        String source = "1".equals(request.param("detect")) ? null : request.param("source");
        if (target == null || texts.isEmpty()) {
            return error("400");
        }
        JSONArray items = new JSONArray(texts);
        JSONArray list = new JSONArray();
        JSONObject named = new JSONObject();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                list.put(translation(items.getString(i), source, target));
            } else {
                String name = item.keys().next();
                named.put(name, translation(item.getString(name), source, target));
            }
        }
        return Backend.Response.json(new JSONObject().put("data", named.length() == 0 ? list : named));
    }

    private static JSONObject translation(String text, String source, String target) throws Exception {
        String language = source != null ? source
                : text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh"
                : text.chars().allMatch(c -> c < 128) ? "en" : "und";
        return new JSONObject().put("t", language.equals(target) ? text : "[" + target + "] " + text).put("l", language);
    }

    private static String hmacMd5(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
        return String.format("%032x", new BigInteger(1, mac.doFinal(data.getBytes(StandardCharsets.UTF_8))));
    }

    private static Backend.Response error(String code) throws Exception {
        return Backend.Response.json(new JSONObject().put("error", new JSONObject().put("code", code)));
    }
}
