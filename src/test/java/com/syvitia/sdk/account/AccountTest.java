package com.syvitia.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.iggpassport.PassportLoginActivity;
import com.syvitia.sdk.account.iggpassport.PassportLoginManager;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginResult;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGThirdPartyAccountLoginScene;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.service.IGGAccountService;
import com.syvitia.sdk.unity.UserProfileWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountServer;
import standin.Await;
import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = startGame();
    }

    /** The settings SdkWrapper.InitializeSdk makes that the account server needs: game 1001, UMS (https CGI). */
    static Activity startGame() {
        Backend.start();
        IGGSDK.sharedInstance().setApplication(RuntimeEnvironment.getApplication());
        IGGSDK.sharedInstance().setGameId("1001");
        IGGSDK.sharedInstance().setUMSTransportSecurityEnabled(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static <T> T await(AtomicReference<T> answer) {
        Await.until(() -> answer.get() != null);
        return answer.getAndSet(null);
    }

    private static IGGAccountManagementGuideline guideline() {
        return IGGAccountManagementGuideline.sharedInstance();
    }

    private static IGGThirdPartyAuthorizationProfile profile(String platform, String token) {
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform(platform);
        profile.setToken(token);
        return profile;
    }

    /** Makes a stored session of a new device account of game 1001 current. */
    static IGGSession loggedIn(String deviceId) {
        String iggId = AccountServer.createAccount("1001", "guest", deviceId);
        return IGGSession.quickCreate(IGGLoginType.GUEST, iggId, AccountServer.accessKey(iggId), false, 0, "", "");
    }

    @Test
    public void guestScene_checksCreatesAndLogsInWithThisDevice() {
        AtomicBoolean initialized = new AtomicBoolean();
        IGGSDK.sharedInstance().initialize(() -> initialized.set(true));
        Await.until(initialized::get);
        IGGGuestLoginScene scene = guideline().getAccountLoginScene(activity).getGuestLoginScene();
        AtomicReference<List<Object>> check = new AtomicReference<>();
        scene.checkCandidate((e, bound, iggId) -> check.set(Arrays.asList(e.getCode(), bound, iggId)));
        assertEquals(Arrays.asList("0", false, ""), await(check));

        AtomicReference<IGGSession> login = new AtomicReference<>();
        scene.createAndLogin((e, session) -> login.set(session));
        IGGSession created = await(login);
        assertSame(created, IGGSession.currentSession);
        assertEquals(IGGLoginType.GUEST, created.getLoginType());
        assertEquals(created.getIGGId(), AccountServer.iggIdOfAccessKey(created.getAccesskey()));

        scene.checkCandidate((e, bound, iggId) -> check.set(Arrays.asList(e.getCode(), bound, iggId)));
        assertEquals(Arrays.asList("0", true, created.getIGGId()), await(check));
        scene.login((e, session) -> login.set(session));
        assertEquals(created.getIGGId(), await(login).getIGGId());
        assertEquals(created.getIGGId(), IGGSession.restoreAsCurrent().getIGGId());
    }

    @Test
    public void thirdPartyScene_createsAndLogsInWithTheTokensIdentity() {
        IGGThirdPartyAccountLoginScene scene = guideline().getAccountLoginScene(activity).getThirdPartyAccountLoginScene();
        AtomicReference<IGGSession> login = new AtomicReference<>();
        scene.createAndLogin(profile("googleplus", "henry"), (e, session) -> login.set(session));
        IGGSession created = await(login);
        assertEquals(IGGLoginType.GOOGLE_PLAY, created.getLoginType());
        assertEquals("henry", created.getThirdPlatformAccessKey());
        assertEquals(created.getIGGId(), AccountServer.iggIdBoundTo("1001", "googleplus", "henry"));

        AtomicReference<List<Object>> check = new AtomicReference<>();
        scene.checkCandidate(profile("googleplus", "henry"), (e, bound, iggId) -> check.set(Arrays.asList(e.getCode(), bound, iggId)));
        assertEquals(Arrays.asList("0", true, created.getIGGId()), await(check));
        scene.login(profile("googleplus", "henry"), (e, session) -> login.set(session));
        assertEquals(created.getIGGId(), await(login).getIGGId());
    }

    @Test
    public void passportScene_signsInOnThePassportPagesThroughTheBrowser_thenCreatesTheAccount() throws Exception {
        IGGPassportLoginScene scene = guideline().getAccountLoginScene(activity).getIGGPassportLoginScene();
        AtomicReference<List<Object>> check = new AtomicReference<>();
        scene.checkCandidate(activity, (e, result) -> check.set(Arrays.asList(e.getCode(), result)));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16641, started.requestCode);

        ActivityController<PassportLoginActivity> handoff = Robolectric.buildActivity(PassportLoginActivity.class, started.intent).setup();
        String entry = shadowOf(handoff.get()).getNextStartedActivity().getDataString();
        assertTrue(entry, entry.startsWith("https://accounts.example/embed/entry?scenario=login&timezone="));
        Request signIn = new Request.Builder().url(entry).post(new FormBody.Builder().add("account", "carol").add("password", "pw").build()).build();
        String resultPage = new OkHttpClient().newCall(signIn).execute().request().url().toString();
        handoff.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(resultPage)));
        assertTrue(handoff.get().isFinishing());
        scene.onActivityResult(16641, shadowOf(handoff.get()).getResultCode(), shadowOf(handoff.get()).getResultIntent());

        List<Object> checked = await(check);
        assertEquals("0", checked.get(0));
        IGGPassportLoginResult result = (IGGPassportLoginResult) checked.get(1);
        assertFalse(result.isHasBound());
        AtomicReference<IGGSession> login = new AtomicReference<>();
        result.getContext().createAndLogin((e, session) -> login.set(session));
        IGGSession created = await(login);
        assertEquals(IGGLoginType.IGG_PASSPORT, created.getLoginType());
        assertEquals(created.getIGGId(), AccountServer.iggIdBoundTo("1001", "iggaccount", "carol"));
    }

    @Test
    public void passportManager_takesOnlyItsOwnRequestCode_cancelIs114103_noTokenIs114104() {
        PassportLoginManager manager = new PassportLoginManager();
        manager.setForAuditing(true);
        List<String> codes = new ArrayList<>();
        manager.login(16642, activity, (e, result) -> codes.add(e.getCode()));
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("url").endsWith("&for_audting=1"));
        manager.onActivityResult(16641, Activity.RESULT_OK, new Intent().putExtra("token", "t"));
        manager.onActivityResult(16642, Activity.RESULT_CANCELED, null);
        manager.onActivityResult(16642, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("114103", "114104"), codes);
    }

    @Test
    public void start_verifiesTheStoredSession_anExpiredKeyTellsTheDelegate_noSessionIs110101() {
        IGGSession stored = loggedIn("device-start");
        AtomicReference<List<Object>> login = new AtomicReference<>();
        IGGLoginListener listener = (e, session) -> login.set(Arrays.asList(e.getCode(), session == null ? "" : session.getIGGId()));
        IGGLogin.sharedInstance().start(listener);
        assertEquals(Arrays.asList("0", stored.getIGGId()), await(login));

        AccountServer.expire(stored.getAccesskey());
        List<IGGSession> expired = new ArrayList<>();
        guideline().setAccountManagementGuidelineDelegate(expired::add);
        IGGLogin.sharedInstance().start(listener);
        assertEquals(Arrays.asList("111904", ""), await(login));
        assertEquals(stored.getIGGId(), expired.get(0).getIGGId());

        IGGSession.invalidateCurrentSession();
        IGGLogin.sharedInstance().start(listener);
        assertEquals(Arrays.asList("110101", ""), await(login));
    }

    @Test
    public void bindScene_bindsAThirdPartyAccount_andLoadUserListsTheBindings() {
        IGGSession session = loggedIn("device-bind");
        AtomicReference<List<Object>> bound = new AtomicReference<>();
        guideline().getAccountBindScene(activity).getThirdPartyAccountBindingScene()
                .bind(profile("facebook", "dave"), (e, iggId) -> bound.set(Arrays.asList(e.getCode(), iggId)));
        assertEquals(Arrays.asList("0", session.getIGGId()), await(bound));

        UnityPlayer.takeMessages();
        UserProfileWrapper.LoadUser();
        List<String> messages = new ArrayList<>();
        Await.until(() -> messages.addAll(UnityPlayer.takeMessages()));
        assertEquals(Arrays.asList("IggSdkPlugin.LoadUser {\"Platforms\":[{\"Platform\":1,\"DisplayName\":\"device-bind\"},"
                + "{\"Platform\":3,\"DisplayName\":\"dave\"}]}"), messages);
    }

    @Test
    public void bindingAnAccountBoundElsewhere_givesItsIggId_111409_or111411InAnotherGame() {
        String owner = AccountServer.createAccount("1001", "facebook", "frank");
        String otherGame = AccountServer.createAccount("1002", "googleplus", "grace");
        IGGSession session = loggedIn("device-bound");
        AtomicReference<List<Object>> bound = new AtomicReference<>();
        session.bindToThirdPartyAccount(profile("facebook", "frank"), (e, iggId, p) -> bound.set(Arrays.asList(e.getCode(), iggId, p == null)));
        assertEquals(Arrays.asList("111409", owner, true), await(bound));
        session.bindToThirdPartyAccount(profile("googleplus", "grace"), (e, iggId, p) -> bound.set(Arrays.asList(e.getCode(), iggId, p == null)));
        assertEquals(Arrays.asList("111411", otherGame, true), await(bound));
    }

    @Test
    public void accountErrors_transportByTheOperationsMap_business04_unreadableAnswer05() {
        AtomicReference<List<String>> error = new AtomicReference<>();
        IGGLogin.sharedInstance().loginWithThirdPartyAccount(profile("facebook", "nobody"),
                (e, session) -> error.set(Arrays.asList(e.getCode(), e.getBaseErrorCode())));
        assertEquals(Arrays.asList("110404", "100101"), await(error));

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
            IGGSDK.sharedInstance().setFamily(IGGFamily.IGG);
            IGGSDK.sharedInstance().setSwitchHttps(false);
        }
    }
}
