/*
 * Stand-in for the app distribution (rating) API on the config host: GET
 * http://config.sdkhost.example/appdist/<gameId>[/<distributor>] with headers Accept-Language,
 * IGG-UIID and IGG-UDID. It keeps each game's distributors' stores (set by tests; distributor ""
 * is the game's default). Reply {"error":{"code":0},"data":{"store":{"name","bundle_id","web_url"}}};
 * an unknown game or distributor gives code 404.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AppRatingServer {
    private static final String PATH = "/appdist/";
    private static final Map<String, JSONObject> stores = new ConcurrentHashMap<>();

    private AppRatingServer() {
    }

    static void install() {
        Backend.route("config.sdkhost.example", PATH, AppRatingServer::store);
    }

    /** Sets the store where gameId is rated for distributor ("" for the game's default). */
    public static void put(String gameId, String distributor, String name, String bundleId, String webUrl) throws Exception {
        stores.put(gameId + "/" + distributor, new JSONObject().put("name", name).put("bundle_id", bundleId).put("web_url", webUrl));
    }

    private static Backend.Response store(Backend.Request request) throws Exception {
        String[] parts = request.path.substring(PATH.length()).split("/");
        JSONObject store = stores.get(parts[0] + "/" + (parts.length > 1 ? parts[1] : ""));
        return store == null ? SignedApi.error(404) : SignedApi.reply(new JSONObject().put("store", store));
    }
}
