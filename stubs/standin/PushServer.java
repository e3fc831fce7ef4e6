/*
 * Stand-in for the push service (push.sdkhost.example, push.partnerhost.example), which
 * IGGMobileDeviceService calls. The repo leaves the protocol open; here each call is an
 * IGGServiceClient form POST (with game_id, api_version, timestamp and sign) answering
 * {"error":{"code":0}}, or code 1 when a field it needs is missing:
 *   POST /register   push_type, reg_id, igg_id, old_reg_id ("" for none), ad_id (optional): keeps the
 *                    device (all its fields) under reg_id and drops the one under old_reg_id
 *   POST /unregister reg_id: drops the device
 *   POST /mark       m_qid, state: adds the state to the message's record
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushServer {
    private static final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> states = new ConcurrentHashMap<>();

    private PushServer() {
    }

    static void install() {
        for (String host : new String[]{"push.sdkhost.example", "push.partnerhost.example"}) {
            Backend.route(host, "/register", PushServer::register);
            Backend.route(host, "/unregister", PushServer::unregister);
            Backend.route(host, "/mark", PushServer::mark);
        }
    }

    /** The fields the device registered under regId sent, or null. */
    public static Map<String, String> device(String regId) {
        return devices.get(regId);
    }

    /** The states a message was marked with, oldest first. */
    public static List<String> states(String messageId) {
        return states.getOrDefault(messageId, Collections.emptyList());
    }

    private static Backend.Response register(Backend.Request request) throws Exception {
        if (missing(request, "push_type", "reg_id", "igg_id")) {
            return SignedApi.error(1);
        }
        String oldRegId = request.param("old_reg_id");
        if (oldRegId != null) {
            devices.remove(oldRegId);
        }
        devices.put(request.param("reg_id"), new HashMap<>(request.form));
        return SignedApi.error(0);
    }

    private static Backend.Response unregister(Backend.Request request) throws Exception {
        if (missing(request, "reg_id")) {
            return SignedApi.error(1);
        }
        devices.remove(request.param("reg_id"));
        return SignedApi.error(0);
    }

    private static Backend.Response mark(Backend.Request request) throws Exception {
        if (missing(request, "m_qid", "state")) {
            return SignedApi.error(1);
        }
        states.computeIfAbsent(request.param("m_qid"), id -> Collections.synchronizedList(new ArrayList<>()))
                .add(request.param("state"));
        return SignedApi.error(0);
    }

    private static boolean missing(Backend.Request request, String... fields) {
        for (String field : fields) {
            String value = request.param(field);
            if (value == null || value.isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
