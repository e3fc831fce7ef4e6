/*
 * Robolectric tests that drive login, binding and account errors through the Unity-facing wrappers
 * and the account classes. They check the plugin messages sent and the account server's records.
 * Each test starts from startGame, run by setUp, which prepares the game and launches
 * UnityActivity. Helpers then create server accounts and make them the current session before a
 * test calls in. Asynchronous results arrive through callbacks that fill an AtomicReference, and
 * await waits for it to be set and then clears it. startGame, await and loggedIn are also used by
 * the other test classes of the package.
 */
package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.iggpassport.PassportLoginManager;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.push.PushTest;
import com.syvitia.sdk.service.IGGAccountService;
import com.syvitia.sdk.unity.LoginWrapper;
import com.syvitia.sdk.unity.UnityActivity;
import com.syvitia.sdk.unity.UserProfileWrapper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.AccountServer;
import standin.Await;
import standin.Backend;
import standin.Game;
import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The UnityActivity built by setUp; the passport test uses its shadow to catch the activity
     * started for result.
     */
    private Activity activity;

    /**
     * Game 1001 set up and initialized, with no push singletons yet. No game on the pay backend
     * takes the empty payment key: logins start no payment here, except in startAuto's test.
     */
    public static void settings() throws Exception {
        PushTest.forgetPushSingletons();
        Game.setUp("", true);
    }

    /** The game started: the settings, then the game's activity. */
    static Activity startGame() throws Exception {
        settings();
        // setup() drives the activity through create, start and resume, so whatever UnityActivity
        // does at launch has happened before the test body runs.
        return Robolectric.buildActivity(UnityActivity.class).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        activity = startGame();
    }

    /**
     * Waits through Await.until for a non-null value, then takes it with getAndSet(null), so a
     * reference reused for several calls never hands back a stale answer. A callback that stores
     * null cannot end the wait.
     */
    static <T> T await(AtomicReference<T> answer) {
        Await.until(() -> answer.get() != null);
        return answer.getAndSet(null);
    }

    /**
     * Builds the profile that login and bind calls take, with only platform and token set, e.g.
     * platform "facebook" and token "nobody".
     */
    private static IGGThirdPartyAuthorizationProfile profile(String platform, String token) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform(platform);
        profile.setToken(token);
        return profile;
    }

    /** Makes a stored session of a new account of the SDK's game, bound to key under loginType, current. */
    public static IGGSession loggedIn(IGGLoginType loginType, String key) {
        // The account is created on the server first, so the session carries a real IGG id and the
        // access key the server holds for it. The fourth argument is false only for GUEST; the
        // rest are zero and empty.
        String iggId = AccountServer.createAccount(IGGSDK.sharedInstance().getGameId(), IGGLoginType.getLoginTypeValue(loginType), key);
        return IGGSession.quickCreate(loginType, iggId, AccountServer.accessKey(iggId), loginType != IGGLoginType.GUEST, 0, "", "");
    }

    /** Makes a stored session of a new device account of the SDK's game current. */
    public static IGGSession loggedIn(String deviceId) {
        return loggedIn(IGGLoginType.GUEST, deviceId);
    }

    /** The first message of a login to Unity: the IGG id and the login type's number. */
    public static String basicProfile(String iggId, int loginType) {
        // For iggId "42" and type 1 this yields IggSdkPlugin.UpdateBasicProfile
        // {"IggId":"42","LoginType":1}. It is compared as text, so field order and spacing must
        // match. The tests pass 1 for device, 2 for Google and 3 for Facebook logins.
        return "IggSdkPlugin.UpdateBasicProfile {\"IggId\":\"" + iggId + "\",\"LoginType\":" + loginType + "}";
    }

    @Test
    public void startAuto_logsInWithTheStoredSession_startingPaymentAndPush_anExpiredKeyIsSessionExpired() throws Exception {
        // The pay server gets this game and key with an empty item list, so this login, unlike the
        // others, starts payment and LoadPaymentItems arrives with Items [].
        PayServer.putGame("1001", "paykey", new JSONArray());
        IGGSDK.sharedInstance().setPaymentKey("paykey");
        IGGSession stored = loggedIn("device-start");
        LoginWrapper.StartAuto();
        // Expected order: basic profile, then login success with id and access key, then the
        // uncached payment items.
        assertEquals(List.of(basicProfile(stored.getIGGId(), 1), "IggSdkPlugin.OnLoginSuccess {\"IggId\":\"" + stored.getIGGId()
                + "\",\"AccessKey\":\"" + stored.getAccesskey() + "\"}", "IggSdkPlugin.LoadPaymentItems {\"Cache\":false,\"Items\":[]}"),
                Await.messages("OnLoginSuccess", "LoadPaymentItems"));
        // Push login ends with the logged-in IGG id, showing push was started for this account.
        assertEquals(stored.getIGGId(), PushTest.endLoginPush());

        // After the server expires the key, the delegate is set again and the retry fails with
        // SessionExpired carrying type 1, followed by an empty OnLoginError.
        AccountServer.expire(stored.getAccesskey());
        LoginWrapper.SetLoginDelegate();
        LoginWrapper.StartAuto();
        assertEquals(List.of("IggSdkPlugin.SessionExpired 1", "IggSdkPlugin.OnLoginError "), Await.messages("OnLoginError"));

        // After InvalidSession there is nothing stored to resume, so StartAuto sends an empty
        // OnLoginError without SessionExpired.
        LoginWrapper.InvalidSession();
        LoginWrapper.StartAuto();
        assertEquals(List.of("IggSdkPlugin.OnLoginError "), Await.messages("OnLoginError"));
    }

    @Test
    public void deviceJobs_checkCreateAndLogInWithThisDevice() {
        // Before any account exists for the device, the check reports not bound.
        // CreateAndLoginDevice then creates one, whose id is read from the server under guest and
        // the device register id converted to a guest device id.
        LoginWrapper.CheckCandidateDevice();
        assertEquals(List.of("IggSdkPlugin.CheckCandidateNotBind "), Await.messages("CheckCandidateNotBind"));
        LoginWrapper.CreateAndLoginDevice();
        String login = Await.messages("OnLoginSuccess").get(0);
        String created = AccountServer.iggIdBoundTo("1001", "guest", IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId());
        assertEquals(basicProfile(created, 1), login);

        // The second check and the plain device login both find the account created above.
        LoginWrapper.CheckCandidateDevice();
        assertEquals(List.of("IggSdkPlugin.CheckCandidateBind " + created), Await.messages("CheckCandidateBind"));
        LoginWrapper.LoginDevice();
        assertEquals(basicProfile(created, 1), Await.messages("OnLoginSuccess").get(0));
        PushTest.endLoginPush();
    }

    @Test
    public void thirdPartyJobs_createCheckAndLogInWithTheTokensIdentity_anEmptyTokenIsAnError() {
        // Token "henry" becomes a googleplus account reported with type 2, and the session keeps
        // the token as its third-platform access key. "kim" under Facebook is reported with type
        // 3.
        LoginWrapper.CreateAndLoginGoogle("henry");
        String login = Await.messages("OnLoginSuccess").get(0);
        String henry = AccountServer.iggIdBoundTo("1001", "googleplus", "henry");
        assertEquals(basicProfile(henry, 2), login);
        assertEquals("henry", IGGSession.currentSession.getThirdPlatformAccessKey());
        LoginWrapper.CreateAndLoginFacebook("kim");
        login = Await.messages("OnLoginSuccess").get(0);
        assertEquals(basicProfile(AccountServer.iggIdBoundTo("1001", "facebook", "kim"), 3), login);

        LoginWrapper.CheckCandidateGoogle("henry");
        assertEquals(List.of("IggSdkPlugin.CheckCandidateBind " + henry), Await.messages("CheckCandidateBind"));
        // Tokens are checked per platform: henry is bound under Google but not under Facebook. An
        // empty token gives CheckCandidateError 110504 rather than a not-bound answer.
        LoginWrapper.CheckCandidateFacebook("henry");
        assertEquals(List.of("IggSdkPlugin.CheckCandidateNotBind "), Await.messages("CheckCandidateNotBind"));
        LoginWrapper.CheckCandidateFacebook("");
        assertEquals(List.of("IggSdkPlugin.CheckCandidateError 110504"), Await.messages("CheckCandidateError"));
        LoginWrapper.LoginGoogle("henry");
        assertEquals(basicProfile(henry, 2), Await.messages("OnLoginSuccess").get(0));
        PushTest.endLoginPush();
    }

    @Test
    public void bindJobs_loadUserThenABindGivesTheNewList_anAccountBoundHereIsOnBindAlready_aBadTokenAnError() {
        // A device account is current while a separate Facebook account already owns frank, so
        // binding frank later reports that owner's id.
        loggedIn("device-bind");
        String owner = AccountServer.createAccount("1001", "facebook", "frank");
        // LoadUser lists each bound platform by number and display name; the guest entry shows the
        // device key.
        UserProfileWrapper.LoadUser();
        assertEquals(List.of("IggSdkPlugin.LoadUser {\"Platforms\":[{\"Platform\":1,\"DisplayName\":\"device-bind\"}]}"),
                Await.messages("LoadUser"));
        // A successful bind sends the refreshed list, now with dave under Facebook, before
        // OnBindSuccess.
        LoginWrapper.BindFacebook("dave");
        assertEquals(List.of("IggSdkPlugin.LoadUser {\"Platforms\":[{\"Platform\":1,\"DisplayName\":\"device-bind\"},"
                + "{\"Platform\":3,\"DisplayName\":\"dave\"}]}", "IggSdkPlugin.OnBindSuccess "), Await.messages("OnBindSuccess"));
        LoginWrapper.BindFacebook("frank");
        assertEquals(List.of("IggSdkPlugin.OnBindAlready " + owner), Await.messages("OnBindAlready"));
        // An empty Google token fails with OnBindError carrying the text onBindComplete rather
        // than a numeric code.
        LoginWrapper.BindGoogle("");
        assertEquals(List.of("IggSdkPlugin.OnBindError onBindComplete"), Await.messages("OnBindError"));
    }

    @Test
    public void bindingAnAccountOfAnotherGame_gives111411AndItsIggId() {
        // grace's account belongs to game 1002, not the SDK's 1001. Binding it from a 1001 device
        // account fails with 111411, returns that account's IGG id and gives no profile.
        String otherGame = AccountServer.createAccount("1002", "googleplus", "grace");
        IGGSession session = loggedIn("device-bound");
        AtomicReference<List<Object>> bound = new AtomicReference<>();
        session.bindToThirdPartyAccount(profile("googleplus", "grace"), (e, iggId, p) -> bound.set(Arrays.asList(e.getCode(), iggId, p == null)));
        assertEquals(Arrays.asList("111411", otherGame, true), await(bound));
    }

    @Test
    public void passportManager_takesOnlyItsOwnRequestCode_cancelIs114103_noTokenIs114104() {
        PassportLoginManager manager = new PassportLoginManager();
        // With auditing on, the url extra of the started activity ends with &for_audting=1,
        // spelled as the code has it.
        manager.setForAuditing(true);
        List<String> codes = new ArrayList<>();
        manager.login(16642, activity, (e, result) -> codes.add(e.getCode()));
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url").endsWith("&for_audting=1"));
        // Results are filtered by the request code given to login: 16641 with a token is ignored.
        // Only the cancel (114103) and the OK result without a token extra (114104) reach the
        // callback.
        manager.onActivityResult(16641, Activity.RESULT_OK, new Intent().putExtra("token", "t"));
        manager.onActivityResult(16642, Activity.RESULT_CANCELED, null);
        manager.onActivityResult(16642, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("114103", "114104"), codes);
    }

    @Test
    public void accountErrors_transportByTheOperationsMap_business04_unreadableAnswer05() {
        AtomicReference<List<String>> error = new AtomicReference<>();
        // An unknown Facebook token is a business error: login code 110404 over base 100101. The
        // codes asserted here share an operation prefix and end in 02 for a failed connection, 04
        // for a business error and 05 for an unreadable answer.
        IGGLogin.sharedInstance().loginWithThirdPartyAccount(profile("facebook", "nobody"),
                (e, session) -> error.set(Arrays.asList(e.getCode(), e.getBaseErrorCode())));
        assertEquals(Arrays.asList("110404", "100101"), await(error));

        // The route answers 200 with HTML, which cannot be parsed. Through GUEST_LOGIN_CODE_MAP
        // this becomes 110205 over base 5001.
        Backend.route("cgi.sdkhost.example", "/public/unreadable", request -> Backend.Response.text(200, "<html>"));
        new IGGAccountService().request("unreadable", new HashMap<>(), IGGErrorCodeMaps.GUEST_LOGIN_CODE_MAP, "110201",
                (e, result) -> error.set(Arrays.asList(e.getCode(), e.getBaseErrorCode())));
        assertEquals(Arrays.asList("110205", "5001"), await(error));

        // https to the partner family's plain http port: the connection fails (4000)
        IGGSDK.sharedInstance().setFamily(IGGFamily.FP);
        IGGSDK.sharedInstance().setSwitchHttps(true);
        try {
            IGGLogin.sharedInstance().loginWithThirdPartyAccount(profile("facebook", "nobody"),
                    (e, session) -> error.set(Arrays.asList(e.getCode(), e.getBaseErrorCode())));
            assertEquals(Arrays.asList("110402", "4000"), await(error));
        } finally {
            // Family and the https switch are shared SDK state, so they are put back even when the
            // assertion fails, keeping later tests on the IGG family over plain http.
            IGGSDK.sharedInstance().setFamily(IGGFamily.IGG);
            IGGSDK.sharedInstance().setSwitchHttps(false);
        }
    }
}
