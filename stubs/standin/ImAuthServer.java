/*
 * Stand-in for the IM permission API: GET http://start-m.sdkhost.example/permission/request
 * (start-m.partnerhost.example for FP) with app_id, game_id, igg_id and access_key. When the access
 * key belongs to that IGG id (AccountServer) it issues a new auth code and keeps whom it was issued
 * to: {"auth_code":"<code>"}; otherwise {"auth_code":null,"underlying":{"code":"403","message"}}.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ImAuthServer {
    private static final Map<String, String> issued = new ConcurrentHashMap<>();

    private ImAuthServer() {
    }

    static void install() {
        Backend.route("start-m.sdkhost.example", "/permission/request", ImAuthServer::request);
        Backend.route("start-m.partnerhost.example", "/permission/request", ImAuthServer::request);
    }

    /** Whom code was issued to: "<app id>/<game id>/<IGG id>", or null. */
    public static String issuedTo(String code) {
        return issued.get(code);
    }

    private static Backend.Response request(Backend.Request request) throws Exception {
        String iggId = request.param("igg_id");
        if (iggId == null || !iggId.equals(AccountServer.iggIdOfAccessKey(request.param("access_key")))) {
            return Backend.Response.json(new JSONObject().put("auth_code", JSONObject.NULL).put("underlying",
                    new JSONObject().put("code", "403").put("message", "access key not of this IGG id")));
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        issued.put(code, request.param("app_id") + "/" + request.param("game_id") + "/" + iggId);
        return Backend.Response.json(new JSONObject().put("auth_code", code));
    }
}
