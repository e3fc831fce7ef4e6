/*
 * Stand-in for the pay backend: items and purchase limits (pay-fb.sdkhost.example and, for the FP
 * family, pay.partnerhost.example) and the gateway that delivers Google Play purchases
 * (pay-gateway.sdkhost.example, pay.payhost.example). It keeps each game's payment key and items,
 * the limited users and devices, and the orders it delivered. The repo leaves the protocol open;
 * here every call is a form POST signed as IGGServiceClient signs (game_id, api_version, timestamp,
 * sign = lower-case MD5 of the sorted key=value pairs joined by "&", then the game's payment key),
 * with the user's igg_id, answering {"error":{"code":0},"data":...}; a bad sign is error 1.
 * - /api/get_game_card.php: data = the game's items [{"id","type","category","title","flag",
 *   "point","free_point","memo","product_id"}].
 * - /api/get_user_limit.php: data = {"limit": 1 if the device (IGG-UDID header) is limited, plus 2
 *   if the user is}.
 * - /googleplay/deliver (purchase_data, signature): accepts only purchase data signed by the
 *   billing stand-in (else error 2) for a product one of the game's items is sold as (else error
 *   3), and delivers each order once (else error 4); data = {"order_id","item_id"}.
 */
package standin;

import com.android.vending.billing.InAppBilling;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PayServer {
    private static final String[] PAY_HOSTS = {"pay-fb.sdkhost.example", "pay.partnerhost.example"};
    private static final String[] GATEWAY_HOSTS = {"pay-gateway.sdkhost.example", "pay.payhost.example"};
    private static final Map<String, String> paymentKeys = new ConcurrentHashMap<>();
    private static final Map<String, JSONArray> items = new ConcurrentHashMap<>();
    private static final Set<String> limited = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> delivered = new ConcurrentHashMap<>();

    private PayServer() {
    }

    static void install() {
        for (String host : PAY_HOSTS) {
            Backend.route(host, "/api/get_game_card.php", PayServer::pay);
            Backend.route(host, "/api/get_user_limit.php", PayServer::pay);
        }
        for (String host : GATEWAY_HOSTS) {
            Backend.route(host, "/googleplay/deliver", PayServer::pay);
        }
    }

    /** Sets gameId's payment key and the items it sells. */
    public static void putGame(String gameId, String paymentKey, JSONArray gameItems) {
        paymentKeys.put(gameId, paymentKey);
        items.put(gameId, gameItems);
    }

    /** Limits (or frees) purchases in gameId by a user (IGG id) or a device (device id). */
    public static void setLimited(String gameId, String userOrDevice, boolean isLimited) {
        if (isLimited) {
            limited.add(gameId + "/" + userOrDevice);
        } else {
            limited.remove(gameId + "/" + userOrDevice);
        }
    }

    private static Backend.Response pay(Backend.Request request) throws Exception {
        String gameId = request.param("game_id");
        if (!SignedApi.signed(request.form, paymentKeys.get(String.valueOf(gameId)))) {
            return SignedApi.error(1);
        }
        String iggId = request.param("igg_id");
        if (request.path.endsWith("get_game_card.php")) {
            return SignedApi.reply(items.get(gameId));
        }
        if (request.path.endsWith("get_user_limit.php")) {
            int limit = (limited.contains(gameId + "/" + request.header("IGG-UDID")) ? 1 : 0)
                    + (limited.contains(gameId + "/" + iggId) ? 2 : 0);
            return SignedApi.reply(new JSONObject().put("limit", limit));
        }
        String data = request.param("purchase_data");
        if (!signedByStore(data, request.param("signature"))) {
            return SignedApi.error(2);
        }
        JSONObject purchase = new JSONObject(data);
        JSONArray gameItems = items.get(gameId);
        for (int i = 0; i < gameItems.length(); i++) {
            JSONObject item = gameItems.getJSONObject(i);
            if (item.getString("product_id").equals(purchase.getString("product_id"))) {
                if (delivered.putIfAbsent(purchase.getString("order_id"), iggId) != null) {
                    return SignedApi.error(4);
                }
                return SignedApi.reply(new JSONObject().put("order_id", purchase.getString("order_id")).put("item_id", item.get("id")));
            }
        }
        return SignedApi.error(3);
    }

    private static boolean signedByStore(String data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(InAppBilling.getPublicKey());
            verifier.update(data.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
