/*
 * Stand-in for the friend server (https://friend.sdkhost.example): it keeps the friends each player
 * uploaded from other social networks and suggests the people the player may know.
 *
 * The repo leaves the protocol open; here answers are {"error":{"code":0},"data":...}, a non-zero
 * code an error: 100007 access token unknown or expired, 401 wrong sign. The access token is an
 * access key of AccountServer; sign is the lower-case hex MD5 of the other fields as "key=value"
 * pairs sorted by key and joined by "&", followed by the secret key (SignedApi) of the token's game.
 *   POST /platform_friend/add {type, access_token, timestamp, device_id, platform_friends:
 *     [{"uid","nickname","info":{...}}], sign}: keeps the friends under the network type, data {}.
 *   GET /suggest/get?access_token&timestamp&device_id&sign: data {"_version":1,"suggest_list":
 *     [{"iggid","connection":[{"type","nickname"}]}]}: the accounts of the token's game bound
 *     (AccountServer) to friends the player uploaded, each with the networks and nicknames that
 *     connect them. The ETag is the MD5 of the answer: 304 without a body when If-None-Match is it.
 *
 * Java API (static): friends(iggId, type) -> the uids uploaded under type.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class FriendServer {
    /** iggId -> network type -> uid -> nickname */
    private static final Map<String, Map<String, Map<String, String>>> friends = new LinkedHashMap<>();

    private FriendServer() {
    }

    static void install() {
        Backend.route("friend.sdkhost.example", "/", FriendServer::friend);
    }

    public static synchronized Set<String> friends(String iggId, String type) {
        return new LinkedHashSet<>(friendsOf(iggId).getOrDefault(type, Map.of()).keySet());
    }

    private static Map<String, Map<String, String>> friendsOf(String iggId) {
        return friends.computeIfAbsent(iggId, id -> new LinkedHashMap<>());
    }

    private static synchronized Backend.Response friend(Backend.Request request) throws Exception {
        String accessToken = request.param("access_token");
        String iggId = AccountServer.iggIdOfAccessKey(accessToken);
        String gameId = AccountServer.gameIdOfAccessKey(accessToken);
        if (iggId == null) {
            return SignedApi.error(AccountServer.SESSION_EXPIRED);
        } else if (!SignedApi.signed(request.method.equals("GET") ? request.query : request.form, SignedApi.secretKey(gameId))) {
            return SignedApi.error(SignedApi.BAD_SIGN);
        } else if (request.path.equals("/platform_friend/add")) {
            JSONArray uploaded = new JSONArray(request.param("platform_friends"));
            Map<String, String> known = friendsOf(iggId).computeIfAbsent(request.param("type"), t -> new LinkedHashMap<>());
            for (int i = 0; i < uploaded.length(); i++) {
                known.put(uploaded.getJSONObject(i).getString("uid"), uploaded.getJSONObject(i).getString("nickname"));
            }
            return SignedApi.reply(new JSONObject());
        } else if (!request.path.equals("/suggest/get")) {
            return Backend.Response.text(404, "no such page");
        }
        Map<String, JSONArray> connections = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> network : friendsOf(iggId).entrySet()) {
            for (Map.Entry<String, String> friend : network.getValue().entrySet()) {
                String bound = AccountServer.iggIdBoundTo(gameId, network.getKey(), friend.getKey());
                if (bound != null && !bound.equals(iggId)) {
                    connections.computeIfAbsent(bound, id -> new JSONArray())
                            .put(new JSONObject().put("type", network.getKey()).put("nickname", friend.getValue()));
                }
            }
        }
        JSONArray suggestions = new JSONArray();
        for (Map.Entry<String, JSONArray> suggestion : connections.entrySet()) {
            suggestions.put(new JSONObject().put("iggid", suggestion.getKey()).put("connection", suggestion.getValue()));
        }
        Backend.Response answer = SignedApi.reply(new JSONObject().put("_version", 1).put("suggest_list", suggestions));
        String etag = "\"" + SignedApi.md5(new String(answer.body, StandardCharsets.UTF_8)) + "\"";
        return etag.equals(request.header("If-None-Match")) ? new Backend.Response(304, new byte[0]).header("ETag", etag)
                : answer.header("ETag", etag);
    }
}
