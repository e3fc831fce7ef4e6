/*
 * Stand-in for the app config servers (config, standby-config and config-snd hosts of both
 * families). GET /appconf/<gameId>/<file>[.json|.xml] answers the metadata a test set for that game
 * and file, or 404. The repo leaves the payload's protection and the header's values open; here:
 * the body is {"_":"<Base64 of the metadata's UTF-8 JSON>"} (<_>...</_> for .xml) and the header is
 * X-IGG: 1,<config id>,<time it was set, ms>,21,<host>;serviceTime=<now, s>;clientInfo=<client IPv4
 * as a number>. A host a test took down answers 503.
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigServer {
    private static final String[] HOSTS = {"config.sdkhost.example", "standby-config.sdkhost.example",
            "config-snd.sdkhost.example", "config-tw.partnerhost.example", "standby-config.partnerhost.example",
            "config-snd.partnerhost.example"};
    private static final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private static final Map<String, Long> setAt = new ConcurrentHashMap<>();
    private static final Set<String> down = ConcurrentHashMap.newKeySet();

    private ConfigServer() {
    }

    static void install() {
        for (String host : HOSTS) {
            Backend.route(host, "/appconf/", ConfigServer::appConfig);
        }
    }

    /** Sets the metadata served for gameId's file; null removes it. */
    public static void put(String gameId, String file, JSONObject metadata) {
        if (metadata == null) {
            configs.remove(gameId + "/" + file);
        } else {
            configs.put(gameId + "/" + file, metadata);
            setAt.put(gameId + "/" + file, System.currentTimeMillis());
        }
    }

    /** Makes host answer 503 (up false) or serve again. */
    public static void setUp(String host, boolean up) {
        if (up) {
            down.remove(host);
        } else {
            down.add(host);
        }
    }

    private static Backend.Response appConfig(Backend.Request request) throws Exception {
        if (down.contains(request.host)) {
            return Backend.Response.text(503, "down");
        }
        String name = request.path.substring("/appconf/".length());
        boolean xml = name.endsWith(".xml");
        String key = name.replaceFirst("\\.(json|xml)$", "");
        JSONObject metadata = configs.get(key);
        if (metadata == null) {
            return Backend.Response.text(404, "no config " + key);
        }
        String payload = Base64.getEncoder().encodeToString(metadata.toString().getBytes(StandardCharsets.UTF_8));
        String body = xml ? "<_>" + payload + "</_>" : new JSONObject().put("_", payload).toString();
        String header = "1," + Math.abs(key.hashCode() % 100000) + "," + setAt.get(key) + ",21," + request.host
                + ";serviceTime=" + System.currentTimeMillis() / 1000 + ";clientInfo=" + new java.math.BigInteger(1, request.clientAddress.getAddress());
        return new Backend.Response(200, body.getBytes(StandardCharsets.UTF_8)).header("X-IGG", header);
    }
}
