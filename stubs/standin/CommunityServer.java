/*
 * Stand-in for the WeGamers community server (http://api.community.example, port 80). Every reply
 * is the envelope {"code":int,"msg":s,"obj":T}, code 1 = OK; requests without a gameDeviceId
 * header get code 0. The repo leaves these shapes open; here:
 *   GET  /gameWebApi/config/whiteList -> [{"url":"http://api.community.example/"}]: the white
 *        list's one link prefix, the community host.
 *   POST /gameWebApi/user/login, JSON {sessionkey, accountid, sdkid, nickname, gameid} -> one user
 *        per (sdkid, accountid): {"uin","token","bindUin":"0","config":{"nextReqTime":s}}; a new
 *        login gives a new token; an empty sessionkey, accountid or sdkid gives code 0.
 *   GET  /gameWebApi/sns/getCommunityMentionSeq?uin&gameid&accountid&sdkid&reddotstatus ->
 *        {"accountId","gameStatus":1|0,"sdkStatus":1|0,"nextReqTime":s} for the user of uin;
 *        an unknown uin gives code 0.
 *   GET  /gameWebApi/msg/getLastestCommunityMsg?uin&gameid&sdkid&lang&deviceid -> {"content":s},
 *        the notice set for gameid ("" = none); no gameid gives code 0.
 *   GET  /h5/?uin&token&lang -> the community page (HTML) of that user; viewing it reads the
 *        user's mentions. A wrong token gives 403.
 * Tests set mentions, notices and the polling interval through the Java API.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CommunityServer {
    private static final String HOST = "api.community.example";
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, String> notices = new ConcurrentHashMap<>();
    private static volatile int nextReqTime;

    private static final class User {
        final String uin;
        final String accountId;
        String token;
        String nickname;
        boolean gameMention;
        boolean sdkMention;

        User(String uin, String accountId) {
            this.uin = uin;
            this.accountId = accountId;
        }
    }

    private CommunityServer() {
    }

    static void install() {
        reset();
        Backend.route(HOST, "/gameWebApi/", CommunityServer::api);
        Backend.route(HOST, "/h5/", CommunityServer::page);
    }

    /** Forgets users and notices; the interval goes back to 30 s. */
    public static void reset() {
        users.clear();
        notices.clear();
        nextReqTime = 30;
    }

    /** A new mention for the user (sdkId, accountId) in the game module (else the SDK module). */
    public static void mention(String sdkId, String accountId, boolean game) {
        User user = users.get(sdkId + "/" + accountId);
        if (game) {
            user.gameMention = true;
        } else {
            user.sdkMention = true;
        }
    }

    public static void setNotice(String gameId, String content) {
        notices.put(gameId, content);
    }

    public static void setNextReqTime(int seconds) {
        nextReqTime = seconds;
    }

    private static User byUin(String uin) {
        for (User user : users.values()) {
            if (user.uin.equals(uin)) {
                return user;
            }
        }
        return null;
    }

    private static Backend.Response api(Backend.Request request) throws Exception {
        if (request.header("gameDeviceId") == null) {
            return reply(0, "no device", null);
        }
        switch (request.path) {
            case "/gameWebApi/config/whiteList":
                return reply(1, "ok", new JSONArray().put(new JSONObject().put("url", "http://" + HOST + "/")));
            case "/gameWebApi/user/login":
                return login(new JSONObject(request.text()));
            case "/gameWebApi/sns/getCommunityMentionSeq":
                User user = byUin(request.param("uin"));
                if (user == null) {
                    return reply(0, "not logged in", null);
                }
                return reply(1, "ok", new JSONObject().put("accountId", user.accountId)
                        .put("gameStatus", user.gameMention ? 1 : 0).put("sdkStatus", user.sdkMention ? 1 : 0)
                        .put("nextReqTime", nextReqTime));
            case "/gameWebApi/msg/getLastestCommunityMsg":
                String gameId = request.param("gameid");
                if (gameId == null) {
                    return reply(0, "gameid is needed", null);
                }
                return reply(1, "ok", new JSONObject().put("content", notices.getOrDefault(gameId, "")));
            default:
                return Backend.Response.text(404, "no such call");
        }
    }

    private static Backend.Response login(JSONObject body) throws Exception {
        String sessionKey = body.optString("sessionkey");
        String accountId = body.optString("accountid");
        String sdkId = body.optString("sdkid");
        if (sessionKey.isEmpty() || accountId.isEmpty() || sdkId.isEmpty()) {
            return reply(0, "sessionkey, accountid and sdkid are needed", null);
        }
        User user = users.computeIfAbsent(sdkId + "/" + accountId, key -> new User(String.valueOf(10000 + users.size()), accountId));
        user.token = UUID.randomUUID().toString();
        user.nickname = body.optString("nickname");
        return reply(1, "ok", new JSONObject().put("uin", user.uin).put("token", user.token).put("bindUin", "0")
                .put("config", new JSONObject().put("nextReqTime", nextReqTime)));
    }

    private static Backend.Response page(Backend.Request request) {
        User user = byUin(request.param("uin"));
        if (user == null || !user.token.equals(request.param("token"))) {
            return Backend.Response.text(403, "not logged in");
        }
        user.gameMention = false;
        user.sdkMention = false;
        String html = "<html><body><h1>Community</h1><p>" + user.nickname + "</p></body></html>";
        return new Backend.Response(200, html.getBytes(StandardCharsets.UTF_8)).header("Content-Type", "text/html; charset=utf-8");
    }

    private static Backend.Response reply(int code, String msg, Object obj) throws Exception {
        return Backend.Response.json(new JSONObject().put("code", code).put("msg", msg).put("obj", obj == null ? JSONObject.NULL : obj));
    }
}
