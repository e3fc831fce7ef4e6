/*
 * Stand-in for the account CGI's UMS operations of account transfer, third-party id lookup and
 * phone verification codes, on AccountServer's hosts (cgi.sdkhost.example, https on 443 under UMS
 * and http on 9000 without; cgi.partnerhost.example:9000). It uses AccountServer's accounts, access
 * keys and bindings, and keeps transfer registrations, the transfer data each account received and
 * when a code last went to each phone (the codes themselves are AccountServer's).
 *
 * The repo leaves the protocol open; here, as AccountServer's: POST /public/<op>?short_code=1 with
 * form fields plus m_game_id, answered with {"shortErrCode":"0","result":{"0":{...}}} or a non-zero
 * shortErrCode: 100007 access key unknown or expired, 100201 transfer token unknown, used or expired.
 *   getTransferKey {access_key, m_transfer_data} -> {return: a new 12-digit transfer token,
 *     period_of_validity: 600 (s)}; the token keeps the data and its owner until it expires or is used.
 *   getTransferData {access_key, m_key (token)} -> result (no "0" level) {m_transfer_data: the data}.
 *   Transfer {access_key, m_key, only}: the caller's account receives the token's data and the token
 *     is used up -> result (no "0" level) {return: "1"}; 22 when the caller owns the registration.
 *     Every answer of Transfer is followed by the 32-character MD5 hex of its JSON.
 *   GetMIDBy3rdIdBatch {access_key, s_type, b_key: ids joined by ","} -> {<id>: <iggid>} for the ids
 *     bound under s_type to an account of m_game_id.
 *   sendVerificationCodeMsg {signed_key (access key), phone_no, scenario, resend, m_key, m_data: MD5 hex
 *     (either case) of phone_no + scenario + signed_key + m_game_id + the game's secret key (SignedApi)
 *     + m_key} -> {countdown: 300 (s the code stays valid), ip: the caller's address, resend_interval:
 *     60 (s)}; 100008 wrong m_data, 100025 phone_no not a number (change_step_current names no phone,
 *     and no account has a phone bound here), 100021 a code went to that phone for that scenario less
 *     than resend_interval ago.
 *
 * Java API (static): expire(token); receivedTransferData(iggId) -> the data or null; the codes sent
 *   are AccountServer.verificationCode(scenario, phone).
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class UmsServer {
    private static final int VALIDITY_S = 600, CODE_COUNTDOWN_S = 300, RESEND_INTERVAL_S = 60;
    private static final int SAME_ACCOUNT = 22, INVALID_M_DATA = 100008, ALREADY_SENT = 100021,
            INVALID_PHONE_NUMBER = 100025, NO_REGISTRATION = 100201;
    private static final String[] OPS = {"getTransferKey", "getTransferData", "Transfer", "GetMIDBy3rdIdBatch",
            "sendVerificationCodeMsg"};

    private static final Map<String, Registration> registrations = new HashMap<>();
    private static final Map<String, String> received = new HashMap<>();
    private static final Map<String, Long> codesSentAt = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private static final class Registration {
        final String owner;
        final String data;
        long expiresAt = System.currentTimeMillis() + VALIDITY_S * 1000L;

        Registration(String owner, String data) {
            this.owner = owner;
            this.data = data;
        }
    }

    private UmsServer() {
    }

    static void install() {
        for (String host : AccountServer.CGI_HOSTS) {
            for (String op : OPS) {
                Backend.route(host, "/public/" + op, UmsServer::ums);
            }
        }
    }

    public static synchronized void expire(String token) {
        registrations.get(token).expiresAt = 0;
    }

    public static synchronized String receivedTransferData(String iggId) {
        return received.get(iggId);
    }

    private static synchronized Backend.Response ums(Backend.Request request) throws Exception {
        String op = request.path.substring("/public/".length());
        Backend.Response answer = operation(op, request);
        if (!op.equals("Transfer")) {
            return answer;
        }
        String json = new String(answer.body, StandardCharsets.UTF_8);
        return Backend.Response.text(200, json + SignedApi.md5(json));
    }

    private static Backend.Response operation(String op, Backend.Request request) throws Exception {
        String iggId = AccountServer.iggIdOfAccessKey(request.param(op.equals("sendVerificationCodeMsg") ? "signed_key" : "access_key"));
        if (iggId == null) {
            return refusal(AccountServer.SESSION_EXPIRED);
        }
        Registration registration = registrations.get(request.param("m_key"));
        boolean registered = registration != null && registration.expiresAt > System.currentTimeMillis();
        switch (op) {
            case "getTransferKey": {
                String token = String.format("%012d", random.nextLong(1_000_000_000_000L));
                registrations.put(token, new Registration(iggId, request.param("m_transfer_data")));
                return AccountServer.answer(0, new JSONObject().put("return", token).put("period_of_validity", VALIDITY_S));
            }
            case "getTransferData":
                return registered ? result(new JSONObject().put("m_transfer_data", registration.data)) : refusal(NO_REGISTRATION);
            case "Transfer":
                if (!registered) {
                    return refusal(NO_REGISTRATION);
                } else if (registration.owner.equals(iggId)) {
                    return refusal(SAME_ACCOUNT);
                }
                registrations.remove(request.param("m_key"));
                received.put(iggId, registration.data);
                return result(new JSONObject().put("return", "1"));
            case "GetMIDBy3rdIdBatch": {
                JSONObject found = new JSONObject();
                for (String id : request.param("b_key").split(",")) {
                    String bound = AccountServer.iggIdBoundTo(request.param("m_game_id"), request.param("s_type"), id);
                    if (bound != null) {
                        found.put(id, bound);
                    }
                }
                return AccountServer.answer(0, found);
            }
            default:
                return sendCode(request);
        }
    }

    private static Backend.Response sendCode(Backend.Request request) throws Exception {
        String phone = request.param("phone_no");
        String gameId = request.param("m_game_id");
        String secretKey = SignedApi.secretKey(gameId);
        String signed = phone + request.param("scenario") + request.param("signed_key") + gameId + secretKey + request.param("m_key");
        String sent = request.param("scenario") + " " + phone;
        Long sentAt = codesSentAt.get(sent);
        long now = System.currentTimeMillis();
        if (secretKey == null || !SignedApi.md5(signed).equalsIgnoreCase(request.param("m_data"))) {
            return refusal(INVALID_M_DATA);
        } else if (!phone.matches("\\+?\\d+")) {
            return refusal(INVALID_PHONE_NUMBER);
        } else if (sentAt != null && now < sentAt + RESEND_INTERVAL_S * 1000L) {
            return refusal(ALREADY_SENT);
        }
        codesSentAt.put(sent, now);
        AccountServer.issueCode(request.param("scenario"), phone);
        return AccountServer.answer(0, new JSONObject().put("countdown", CODE_COUNTDOWN_S)
                .put("ip", request.clientAddress.getHostAddress()).put("resend_interval", RESEND_INTERVAL_S));
    }

    /** An answer whose result is not under "0". */
    private static Backend.Response result(JSONObject result) throws Exception {
        return Backend.Response.json(new JSONObject().put("shortErrCode", "0").put("result", result));
    }

    private static Backend.Response refusal(int shortErrCode) throws Exception {
        return AccountServer.answer(shortErrCode, new JSONObject());
    }
}
