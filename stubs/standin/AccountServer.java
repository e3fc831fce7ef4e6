/*
 * Stand-in for the account servers: the account CGI (cgi.sdkhost.example, https on 443 under UMS
 * and http on 9000 without; cgi.partnerhost.example:9000 for the partner family), the passport's
 * sign-in pages (accounts.example) and the real-name state service (verify.verifyhost.example).
 * It keeps accounts: each belongs to one game and has an IGG id, bindings (type -> key: "guest" ->
 * device id, a third-party platform -> the identity its token names, "email" -> the address, with a
 * password), access keys (valid for 30 days) and the verification codes sent to email addresses and
 * (through UmsServer) phones.
 *
 * The repo leaves these protocols open; here:
 * - CGI: POST /public/<op>?short_code=1, form fields below plus m_game_id, answered with
 *   {"shortErrCode":"0","result":{"0":{...}}}; an error has a non-zero shortErrCode and
 *   result."0" may still carry the iggid it concerns. Errors: 100007 access key unknown or expired,
 *   100101 no such account, 100102 wrong password or verification code, 100103 bound to an account
 *   of this game, 100104 bound to an account of another game, 100105 credential not accepted.
 *   A session answer is {iggid, access_key, has_bind (bound to more than the device),
 *   time_to_verify (when the key expires, s), third_platform_id (the key it logged in with)}.
 *   checkDevice {device_id}, checkThirdPartyAccount {platform, credential}, checkEmail {email}
 *     -> {iggid, has_bound (in this game), bound_in_other_game (only there)}
 *   guestLogin, createDeviceAccount {device_id}; thirdPartyLogin, createThirdPartyAccount
 *     {platform, credential}; emailLogin {email, password}; createEmailAccount {email, password,
 *     code (when given, the one sent for "create")} -> a session
 *   verifyAccessKey {iggid, access_key} -> the key's session
 *   getBindingProfile {access_key, types (comma-separated)} -> {profiles:[{type, key, label}]}
 *   bindThirdPartyAccount {access_key, platform, credential} -> {iggid, data:{type, key, label}}
 *   bindEmail {access_key, email, password, code (when given, the one sent for "bind")}
 *     -> {has_bind, email}
 *   sendEmailVerificationCode {email, scenario reset|bind|create, access_key (bind)} -> {countdown}
 *   modifyEmailPassword {access_key, email, password}; resetEmailPassword {email, code, password}
 *   A credential is the SDK's JSON {"token":...}: a passport token ("iggaccount") names the
 *   passport account it was issued for; any other platform's token names the identity itself.
 * - Passport: GET /embed/entry?scenario&timezone[&for_audting] is a sign-in form (account,
 *   password); its POST signs in (the first sign-in of an account sets its password), issues a
 *   token and redirects to /embed/result?token=<token>, the page the app takes back.
 * - Real-name state: GET /api/v1/get-verify-state/<access key>/<iggid>/<game id> ->
 *   {"error":{"code":0},"data":{"state":"UNVERIFIED|VERIFYING|VERIFIED","is_minor":bool}}
 *   (UNVERIFIED until a test sets one); a key that is not that IGG id's gives code 100007.
 *
 * Java API for tests and other areas (all static):
 *   createAccount(gameId, type, key) -> iggId      a new account of gameId bound to (type, key)
 *   accessKey(iggId) -> key                        a new access key for the account
 *   expire(accessKey)                              the key is refused from now on
 *   iggIdOfAccessKey(accessKey) -> iggId or null   the account of a valid key
 *   iggIdBoundTo(gameId, type, key) -> iggId|null  the account of gameId bound to (type, key)
 *   gameIdOfAccessKey(accessKey) -> gameId|null    the game of a valid key's account
 *   verificationCode(scenario, target) -> code|null the last code sent to an email address or phone
 *   setRealNameState(iggId, state, minor)
 *   answer(shortErrCode, result)                   a CGI answer, for other areas' /public/ ops
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AccountServer {
    private static final long KEY_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;
    static final String[] CGI_HOSTS = {"cgi.sdkhost.example", "cgi.partnerhost.example"};
    static final int SESSION_EXPIRED = 100007;
    private static final int NO_ACCOUNT = 100101, WRONG_SECRET = 100102, BOUND_HERE = 100103,
            BOUND_IN_OTHER_GAME = 100104, BAD_CREDENTIAL = 100105;

    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Session> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, String> passportPasswords = new HashMap<>();
    private static final Map<String, String> passportTokens = new HashMap<>();
    private static final Map<String, JSONObject> realNameStates = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static int lastIggId = 20000000;

    private static final class Account {
        final String iggId = String.valueOf(++lastIggId);
        final String gameId;
        final Map<String, String> bindings = new LinkedHashMap<>();
        String password;

        Account(String gameId) {
            this.gameId = gameId;
        }
    }

    private static final class Session {
        final Account account;
        final String loginKey;
        final String key = UUID.randomUUID().toString().replace("-", "");
        long expiresAt = System.currentTimeMillis() + KEY_LIFETIME_MS;

        Session(Account account, String loginKey) {
            this.account = account;
            this.loginKey = loginKey;
        }

        JSONObject answer() throws JSONException {
            boolean hasBind = account.bindings.keySet().stream().anyMatch(type -> !type.equals("guest"));
            return new JSONObject().put("iggid", account.iggId).put("access_key", key).put("has_bind", hasBind)
                    .put("time_to_verify", expiresAt / 1000).put("third_platform_id", loginKey);
        }
    }

    /** A CGI error: its shortErrCode and the IGG id it concerns, if any. */
    private static final class Refusal extends Exception {
        final int code;
        final String iggId;

        Refusal(int code, String iggId) {
            this.code = code;
            this.iggId = iggId;
        }
    }

    private AccountServer() {
    }

    static void install() {
        for (String host : CGI_HOSTS) {
            Backend.route(host, "/public/", AccountServer::cgi);
        }
        Backend.route("accounts.example", "/embed/", AccountServer::passport);
        Backend.route("verify.verifyhost.example", "/api/v1/get-verify-state/", AccountServer::realNameState);
    }

    public static synchronized String createAccount(String gameId, String type, String key) {
        return newAccount(gameId, type, key).iggId;
    }

    public static synchronized String accessKey(String iggId) {
        for (Account account : accounts) {
            if (account.iggId.equals(iggId)) {
                return newSession(account, null).key;
            }
        }
        return null;
    }

    public static synchronized void expire(String accessKey) {
        sessions.get(accessKey).expiresAt = 0;
    }

    public static synchronized String iggIdOfAccessKey(String accessKey) {
        Session session = accessKey == null ? null : sessions.get(accessKey);
        return session == null || session.expiresAt < System.currentTimeMillis() ? null : session.account.iggId;
    }

    public static synchronized String gameIdOfAccessKey(String accessKey) {
        return iggIdOfAccessKey(accessKey) == null ? null : sessions.get(accessKey).account.gameId;
    }

    public static synchronized String iggIdBoundTo(String gameId, String type, String key) {
        Account account = bound(gameId, type, key, true);
        return account == null ? null : account.iggId;
    }

    public static synchronized String verificationCode(String scenario, String target) {
        return codes.get(scenario + " " + target);
    }

    /** Sends target (an email address or a phone number) a new 6-digit code for the scenario. */
    static synchronized void issueCode(String scenario, String target) {
        codes.put(scenario + " " + target, String.format("%06d", random.nextInt(1000000)));
    }

    public static synchronized void setRealNameState(String iggId, String state, boolean minor) throws JSONException {
        realNameStates.put(iggId, new JSONObject().put("state", state).put("is_minor", minor));
    }

    public static Backend.Response answer(int shortErrCode, JSONObject result) throws JSONException {
        return Backend.Response.json(new JSONObject().put("shortErrCode", String.valueOf(shortErrCode))
                .put("result", new JSONObject().put("0", result)));
    }

    private static synchronized Backend.Response cgi(Backend.Request request) throws Exception {
        try {
            return answer(0, operation(request.path.substring("/public/".length()), request));
        } catch (Refusal refusal) {
            JSONObject result = new JSONObject();
            if (refusal.iggId != null) {
                result.put("iggid", refusal.iggId);
            }
            return answer(refusal.code, result);
        }
    }

    private static JSONObject operation(String op, Backend.Request request) throws Exception {
        String gameId = request.param("m_game_id");
        switch (op) {
            case "checkDevice":
                return check(gameId, "guest", request.param("device_id"));
            case "checkThirdPartyAccount":
                return check(gameId, request.param("platform"), identity(request));
            case "checkEmail":
                return check(gameId, "email", request.param("email"));
            case "guestLogin":
                return login(gameId, "guest", request.param("device_id"), null);
            case "thirdPartyLogin":
                return login(gameId, request.param("platform"), identity(request), null);
            case "emailLogin":
                return login(gameId, "email", request.param("email"), request.param("password"));
            case "createDeviceAccount":
                return create(gameId, "guest", request.param("device_id"), null);
            case "createThirdPartyAccount":
                return create(gameId, request.param("platform"), identity(request), null);
            case "createEmailAccount":
                if (request.param("code") != null) {
                    expect(codes.get("create " + request.param("email")), request.param("code"));
                }
                return create(gameId, "email", request.param("email"), request.param("password"));
            case "verifyAccessKey": {
                Session session = session(request);
                if (!session.account.iggId.equals(request.param("iggid"))) {
                    throw new Refusal(SESSION_EXPIRED, null);
                }
                return session.answer();
            }
            case "getBindingProfile": {
                JSONArray profiles = new JSONArray();
                List<String> types = Arrays.asList(request.param("types").split(","));
                for (Map.Entry<String, String> binding : session(request).account.bindings.entrySet()) {
                    if (types.contains(binding.getKey())) {
                        profiles.put(profile(binding.getKey(), binding.getValue()));
                    }
                }
                return new JSONObject().put("profiles", profiles);
            }
            case "bindThirdPartyAccount": {
                Account account = session(request).account;
                String type = request.param("platform");
                String key = identity(request);
                bind(account, type, key);
                return new JSONObject().put("iggid", account.iggId).put("data", profile(type, key));
            }
            case "bindEmail": {
                Account account = session(request).account;
                if (request.param("code") != null) {
                    expect(codes.get("bind " + request.param("email")), request.param("code"));
                }
                bind(account, "email", request.param("email"));
                account.password = request.param("password");
                return new JSONObject().put("has_bind", true).put("email", request.param("email"));
            }
            case "sendEmailVerificationCode":
                return sendCode(gameId, request);
            case "modifyEmailPassword": {
                Account account = session(request).account;
                if (!request.param("email").equals(account.bindings.get("email"))) {
                    throw new Refusal(NO_ACCOUNT, null);
                }
                account.password = request.param("password");
                return new JSONObject();
            }
            case "resetEmailPassword": {
                expect(codes.get("reset " + request.param("email")), request.param("code"));
                Account account = bound(gameId, "email", request.param("email"), true);
                if (account == null) {
                    throw new Refusal(NO_ACCOUNT, null);
                }
                account.password = request.param("password");
                return new JSONObject();
            }
            default:
                throw new IllegalArgumentException("no such operation: " + op);
        }
    }

    private static JSONObject sendCode(String gameId, Backend.Request request) throws Exception {
        String scenario = request.param("scenario");
        String email = request.param("email");
        Account owner = bound(gameId, "email", email, true);
        if (scenario.equals("reset") && owner == null) {
            throw new Refusal(NO_ACCOUNT, null);
        } else if (!scenario.equals("reset") && owner != null) {
            throw new Refusal(BOUND_HERE, owner.iggId);
        } else if (scenario.equals("bind")) {
            session(request);
        }
        issueCode(scenario, email);
        return new JSONObject().put("countdown", 60);
    }

    private static JSONObject check(String gameId, String type, String key) throws JSONException {
        Account here = bound(gameId, type, key, true);
        Account other = bound(gameId, type, key, false);
        Account found = here != null ? here : other;
        return new JSONObject().put("iggid", found == null ? "" : found.iggId)
                .put("has_bound", here != null).put("bound_in_other_game", here == null && other != null);
    }

    /** A new session of the account of gameId bound to (type, key); an email account's password must match. */
    private static JSONObject login(String gameId, String type, String key, String password) throws Exception {
        Account account = bound(gameId, type, key, true);
        if (account == null) {
            throw new Refusal(NO_ACCOUNT, null);
        } else if (type.equals("email")) {
            expect(account.password, password);
        }
        return newSession(account, key).answer();
    }

    /** A new account of gameId bound to (type, key), and its first session. */
    private static JSONObject create(String gameId, String type, String key, String password) throws Exception {
        Account owner = bound(gameId, type, key, true);
        if (owner != null) {
            throw new Refusal(BOUND_HERE, owner.iggId);
        }
        Account account = newAccount(gameId, type, key);
        account.password = password;
        return newSession(account, key).answer();
    }

    private static Account newAccount(String gameId, String type, String key) {
        Account account = new Account(gameId);
        account.bindings.put(type, key);
        accounts.add(account);
        return account;
    }

    private static void bind(Account account, String type, String key) throws Refusal {
        Account here = bound(account.gameId, type, key, true);
        Account other = bound(account.gameId, type, key, false);
        if (here != null && here != account) {
            throw new Refusal(BOUND_HERE, here.iggId);
        } else if (here == null && other != null) {
            throw new Refusal(BOUND_IN_OTHER_GAME, other.iggId);
        }
        account.bindings.put(type, key);
    }

    /** The account bound to (type, key) in gameId (sameGame) or in another game. */
    private static Account bound(String gameId, String type, String key, boolean sameGame) {
        for (Account account : accounts) {
            if (account.gameId.equals(gameId) == sameGame && key != null && key.equals(account.bindings.get(type))) {
                return account;
            }
        }
        return null;
    }

    private static Session newSession(Account account, String loginKey) {
        Session session = new Session(account, loginKey);
        sessions.put(session.key, session);
        return session;
    }

    private static Session session(Backend.Request request) throws Refusal {
        Session session = sessions.get(request.param("access_key"));
        if (session == null || session.expiresAt < System.currentTimeMillis()) {
            throw new Refusal(SESSION_EXPIRED, null);
        }
        return session;
    }

    /** The identity a credential's token names on its platform. */
    private static String identity(Backend.Request request) throws Exception {
        String token = new JSONObject(request.param("credential")).optString("token");
        String key = request.param("platform").equals("iggaccount") ? passportTokens.get(token) : token;
        if (key == null || key.isEmpty()) {
            throw new Refusal(BAD_CREDENTIAL, null);
        }
        return key;
    }

    private static void expect(String secret, String given) throws Refusal {
        if (secret == null || !secret.equals(given)) {
            throw new Refusal(WRONG_SECRET, null);
        }
    }

    private static JSONObject profile(String type, String key) throws JSONException {
        return new JSONObject().put("type", type).put("key", key).put("label", key);
    }

    private static synchronized Backend.Response passport(Backend.Request request) {
        if (request.path.equals("/embed/entry") && request.method.equals("POST")) {
            String account = request.param("account");
            String password = passportPasswords.putIfAbsent(account, request.param("password"));
            if (password != null && !password.equals(request.param("password"))) {
                return html(401, "Wrong password. " + FORM);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            passportTokens.put(token, account);
            return html(302, "Signed in.").header("Location", "https://accounts.example/embed/result?token=" + token);
        } else if (request.path.equals("/embed/entry")) {
            return html(200, FORM);
        } else if (request.path.equals("/embed/result") && passportTokens.containsKey(request.param("token"))) {
            return html(200, "Signed in as " + passportTokens.get(request.param("token")) + ". Token: " + request.param("token"));
        }
        return Backend.Response.text(404, "no such page");
    }

    private static final String FORM = "<form method=\"post\" action=\"/embed/entry\">Account <input name=\"account\">"
            + " Password <input type=\"password\" name=\"password\"> <button>Sign in</button></form>";

    private static Backend.Response html(int status, String body) {
        return new Backend.Response(status, ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8))
                .header("Content-Type", "text/html; charset=utf-8");
    }

    private static synchronized Backend.Response realNameState(Backend.Request request) throws Exception {
        String[] parts = request.path.substring("/api/v1/get-verify-state/".length()).split("/");
        String iggId = iggIdOfAccessKey(parts[0]);
        if (iggId == null || !iggId.equals(parts[1])) {
            return SignedApi.error(SESSION_EXPIRED);
        }
        JSONObject state = realNameStates.getOrDefault(iggId, new JSONObject().put("state", "UNVERIFIED").put("is_minor", false));
        return SignedApi.reply(state);
    }
}
