/*
 * Stand-in for the policies server: https://policies.sdkhost.example/api/index/<op>, the signed
 * protocol of SignedApi (version "1.0"). It keeps each game's current agreements and pop-up labels
 * (set by tests) and which agreement versions each IGG id agreed to.
 *   has_agreed {access_token}: the agreements the token's user has not agreed to in their current
 *     version, data {policies:[...], displayLabels:{popupTitle, popupMessage, labelOfAgreeButton}};
 *     code 202 once there are none; 403 for an access token no account has.
 *   agree {access_token, policies:'[{"id","version","innerVersion"}...]'}: records them, code 0.
 *   policies {}: data [every current agreement].
 * An agreement is {"id":int,"title","type":1 terms of service|2 privacy|3 subscription,"typeLabel",
 * "version","innerVersion":int,"url"}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PoliciesServer {
    private static final String PATH = "/api/index/";
    private static final Map<String, JSONArray> policies = new ConcurrentHashMap<>();
    private static final Map<String, JSONObject> labels = new ConcurrentHashMap<>();
    private static final Set<String> agreed = ConcurrentHashMap.newKeySet();

    private PoliciesServer() {
    }

    static void install() {
        Backend.route("policies.sdkhost.example", PATH, PoliciesServer::index);
    }

    /** Sets gameId's current agreements and the labels of the pop-up that asks to agree to them. */
    public static void put(String gameId, JSONArray agreements, JSONObject displayLabels) {
        policies.put(gameId, agreements);
        labels.put(gameId, displayLabels);
    }

    private static Backend.Response index(Backend.Request request) throws Exception {
        if (!SignedApi.signed(request)) {
            return SignedApi.error(SignedApi.BAD_SIGN);
        }
        String gameId = request.form.get("game_id");
        JSONArray current = policies.getOrDefault(gameId, new JSONArray());
        String op = request.path.substring(PATH.length());
        if (op.equals("policies")) {
            return SignedApi.reply(current);
        }
        String iggId = AccountServer.iggIdOfAccessKey(request.form.get("access_token"));
        if (iggId == null) {
            return SignedApi.error(403);
        }
        if (op.equals("agree")) {
            JSONArray signed = new JSONArray(request.form.get("policies"));
            for (int i = 0; i < signed.length(); i++) {
                agreed.add(key(gameId, iggId, signed.getJSONObject(i)));
            }
            return SignedApi.reply(new JSONObject());
        }
        if (!op.equals("has_agreed")) {
            return Backend.Response.text(404, "no such page");
        }
        JSONArray pending = new JSONArray();
        for (int i = 0; i < current.length(); i++) {
            if (!agreed.contains(key(gameId, iggId, current.getJSONObject(i)))) {
                pending.put(current.getJSONObject(i));
            }
        }
        if (pending.length() == 0) {
            return SignedApi.error(202);
        }
        return SignedApi.reply(new JSONObject().put("policies", pending).put("displayLabels", labels.get(gameId)));
    }

    private static String key(String gameId, String iggId, JSONObject agreement) throws Exception {
        return gameId + "/" + iggId + "/" + agreement.getInt("id") + "/" + agreement.getString("version") + "/"
                + agreement.getInt("innerVersion");
    }
}
