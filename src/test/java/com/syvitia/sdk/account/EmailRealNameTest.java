/*
 * Robolectric tests that start the game through AccountTest.startGame and mostly make an account
 * current with AccountTest.loggedIn before driving an SDK object. Results come from callbacks read
 * through AccountTest.await, or from Robolectric shadows. Dialogs come from ShadowDialog, loaded
 * URLs from each dialog's WebView shadow, and timers and posted work run by idling the main
 * looper. Shared SDK settings that a test changes (family, https switch, China mainland flag,
 * compat proxy) are restored in finally blocks.
 */
package com.syvitia.sdk.account;

import static com.syvitia.sdk.account.AccountTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGLoginType;
import com.syvitia.sdk.R;
import com.syvitia.sdk.account.emailauthentication.IGGAccountEmailAuthentication.IGGCandidateState;
import com.syvitia.sdk.account.emailauthentication.IGGEmailPasswordDialogManager;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeResendingCountdownTimer;
import com.syvitia.sdk.account.emailauthentication.IGGEmailVerficationCodeSenderResult;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagerGuidelineCompatProxy;
import com.syvitia.sdk.accountmanagementguideline.IGGEmailPasswordResetScene;
import com.syvitia.sdk.realname.IGGRealNameVerification;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.sdk.service.IGGRealNameVerificationService;
import com.syvitia.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.LongStream;

import standin.AccountServer;
import standin.Await;
import standin.Backend;

/** The email password dialogs and reset scene, real-name verification, guest identities and local Google accounts. */
@RunWith(RobolectricTestRunner.class)
public class EmailRealNameTest {
    /**
     * Activity launched by setUp and passed to the dialogs, the reset scene and the real-name
     * panel.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = AccountTest.startGame();
    }

    /**
     * Each dialog shown here hosts its page in wv_auth_content, so loaded URLs are read from, and
     * link navigations sent to, that WebView.
     */
    private static WebView page(Dialog dialog) {
        return dialog.findViewById(R.id.wv_auth_content);
    }

    /**
     * Runs queued main-thread work; tests call it after a dialog closes so its posted work
     * finishes before the next show.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordDialogs_loadTheirPage_closeByTheLinkBackAreaOrBackKey_andAClosedOneIsNotReused() {
        // The modification URL carries the session's access key as signed_key with game id and
        // language, so an Email session must be current first.
        IGGSession session = AccountTest.loggedIn(IGGLoginType.Email, "cora@mail.example");
        IGGEmailPasswordDialogManager manager = IGGEmailPasswordDialogManager.sharedInstance();
        manager.showPasswordModificationDialog(activity, View.VISIBLE);
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("https://passport.example/game/change_password.php?signed_key=" + session.getAccesskey() + "&gameid=1001&lang=en",
                shadowOf(page(viewer)).getLastLoadedUrl());
        // Handing the client the iggsdk close link, as a page navigation would, dismisses the
        // dialog at once.
        shadowOf(page(viewer)).getWebViewClient().shouldOverrideUrlLoading(page(viewer),
                "iggsdk://account.emailauthentication/close_actived_dialog");
        assertFalse(viewer.isShowing());
        idle();

        // A second activity shows that a new dialog is built on the activity passed in, not on the
        // closed one's.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        manager.showPasswordModificationDialog(next, View.VISIBLE);
        viewer = ShadowDialog.getLatestDialog();
        assertSame(next, ((ContextWrapper) viewer.getContext()).getBaseContext());
        viewer.findViewById(R.id.rl_back).performClick();
        assertFalse(viewer.isShowing());

        // The retrieve page needs no session key. Its second argument sets the back area's
        // visibility, here GONE, so the back key closes it instead.
        manager.showPasswordRetrieveDialog(activity, View.GONE);
        viewer = ShadowDialog.getLatestDialog();
        assertEquals("https://passport.example/game/reset_password.php?lang=en&gameid=1001", shadowOf(page(viewer)).getLastLoadedUrl());
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_back).getVisibility());
        viewer.onBackPressed();
        assertFalse(viewer.isShowing());
        idle();

        // closed and shown again at once: the old dialog's close does not drop the new one
        manager.showPasswordRetrieveDialog(next, View.VISIBLE);
        manager.closeActivedDialog();
        manager.showPasswordRetrieveDialog(next, View.VISIBLE);
        viewer = ShadowDialog.getLatestDialog();
        // Idling before the explicit close lets the first dialog's pending close work run while
        // the latest dialog is the one closePasswordRetrieveDialog must act on.
        idle();
        manager.closePasswordRetrieveDialog();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void emailPasswordResetScene_checksSendsACodeWithItsCountdown_andResetsByCodeOrSession() {
        // amy is a 1001 email account and bob one of game 1002, so the three checks cover bound
        // here, bound in another game and unknown. The answers are UNAVAIABLE,
        // AVALIABLE_BOUND_IN_OTHER_GAME and AVALIABLE, each with code 0.
        AccountTest.loggedIn(IGGLoginType.Email, "amy@mail.example");
        AccountServer.createAccount("1002", "email", "bob@mail.example");
        IGGEmailPasswordResetScene scene = IGGAccountManagementGuideline.sharedInstance().getEmailPasswordResetScene(activity);
        AtomicReference<List<Object>> answer = new AtomicReference<>();
        List<Object> states = new ArrayList<>();
        for (String email : new String[]{"amy@mail.example", "bob@mail.example", "new@mail.example"}) {
            // One reference serves the whole loop; await clears it, so each pass reads its own
            // answer.
            scene.checkCandidate(email, (e, state) -> answer.set(Arrays.asList(e.getCode(), state)));
            states.addAll(await(answer));
        }
        assertEquals(Arrays.asList("0", IGGCandidateState.UNAVAIABLE, "0", IGGCandidateState.AVALIABLE_BOUND_IN_OTHER_GAME,
                "0", IGGCandidateState.AVALIABLE), states);

        AtomicReference<IGGEmailVerficationCodeSenderResult> sent = new AtomicReference<>();
        scene.sendVerificationCode("amy@mail.example", (e, result) -> sent.set(result));
        // The send result carries a resend countdown timer; ticks are stored in whole seconds.
        IGGEmailVerficationCodeResendingCountdownTimer timer = await(sent).getCountdownTimer();
        List<Long> ticks = new ArrayList<>();
        AtomicBoolean finished = new AtomicBoolean();
        timer.start(new IGGEmailVerficationCodeResendingCountdownTimer.IGGEmailVerficationCodeResendingCountdownTimerListener() {
            public void onFinish() {
                finished.set(true);
            }

            public void onTick(long millisUntilFinished) {
                ticks.add(millisUntilFinished / 1000);
            }
        });
        // After 59 s of virtual time the first ticks report 60 and 59 s left and the timer has not
        // finished. One more second finishes it, so the countdown lasts 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(Arrays.asList(60L, 59L), ticks.subList(0, 2));
        assertFalse(finished.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(finished.get());

        AtomicReference<String> reset = new AtomicReference<>();
        // The first reset uses the code the server issued for amy's reset. The three-argument
        // reset without a code, called while amy's session is current, also succeeds, and each new
        // password then logs in.
        scene.reset("amy@mail.example", AccountServer.verificationCode("reset", "amy@mail.example"), "pw1", e -> reset.set(e.getCode()));
        assertEquals("0", await(reset));
        AtomicReference<String> login = new AtomicReference<>();
        IGGLogin.sharedInstance().loginWithEmail("amy@mail.example", "pw1", (e, s) -> login.set(e.getCode()));
        assertEquals("0", await(login));
        scene.reset("amy@mail.example", "pw2", e -> reset.set(e.getCode()));
        assertEquals("0", await(reset));
        IGGLogin.sharedInstance().loginWithEmail("amy@mail.example", "pw2", (e, s) -> login.set(e.getCode()));
        assertEquals("0", await(login));
    }

    @Test
    public void emailErrors_checkFailureIsUnavailable_unknownEmailCode113204_wrongCode113104() {
        IGGEmailPasswordResetScene scene = IGGAccountManagementGuideline.sharedInstance().getEmailPasswordResetScene(activity);
        AtomicReference<List<Object>> answer = new AtomicReference<>();
        // No session is current yet: sending to an unknown email fails with 113204 over base
        // 100101 and a null result.
        scene.sendVerificationCode("nobody@mail.example", (e, result) -> answer.set(Arrays.asList(e.getCode(), e.getBaseErrorCode(), result == null)));
        assertEquals(Arrays.asList("113204", "100101", true), await(answer));
        AccountTest.loggedIn(IGGLoginType.Email, "dan@mail.example");
        // With dan's session current, a wrong code fails the reset with 113104 over base 100102.
        scene.reset("dan@mail.example", "wrong", "pw", e -> answer.set(Arrays.asList(e.getCode(), e.getBaseErrorCode())));
        assertEquals(Arrays.asList("113104", "100102"), await(answer));

        // https to the partner family's plain http port: the connection fails (4000)
        IGGSDK.sharedInstance().setFamily(IGGFamily.FP);
        IGGSDK.sharedInstance().setSwitchHttps(true);
        try {
            // When the check cannot reach the server it answers 110302 and reports the email as
            // UNAVAIABLE, not available.
            scene.checkCandidate("dan@mail.example", (e, state) -> answer.set(Arrays.asList(e.getCode(), state)));
            assertEquals(Arrays.asList("110302", IGGCandidateState.UNAVAIABLE), await(answer));
        } finally {
            IGGSDK.sharedInstance().setFamily(IGGFamily.IGG);
            IGGSDK.sharedInstance().setSwitchHttps(false);
        }
    }

    @Test
    public void realName_requestsThePlayersState_andLoadUserAddsItInChinaMainland() throws Exception {
        IGGSession session = AccountTest.loggedIn("device-erin");
        // The server holds VERIFYING with the minor flag true for this player, and requestState
        // reads both back with code 0.
        AccountServer.setRealNameState(session.getIGGId(), "VERIFYING", true);
        AtomicReference<List<Object>> answer = new AtomicReference<>();
        new IGGRealNameVerification().requestState((e, result) -> answer.set(Arrays.asList(e.getCode(), result.getState(), result.isMinor())));
        assertEquals(Arrays.asList("0", IGGRealNameVerificationState.VERIFYING, true), await(answer));
        // The access key must appear in nothing logged under the IGGURLHelper tag.
        assertTrue(ShadowLog.getLogsForTag("IGGURLHelper").stream().noneMatch(log -> log.msg.contains(session.getAccesskey())));

        // The guideline's proxy is swapped so loadUser sees this session and guest as the only
        // supported type. The old proxy is kept for the finally block.
        IGGAccountManagerGuidelineCompatProxy proxy = IGGAccountManagementGuideline.sharedInstance().getProxy();
        IGGAccountManagementGuideline.sharedInstance().setCompatProxy(new IGGAccountManagerGuidelineCompatProxy() {
            public IGGSession getIGGSession() {
                return session;
            }

            public List<String> getSupportedLoginTypes() {
                return Arrays.asList("guest");
            }
        });
        // With the China mainland flag on, the profile loadUser gives carries the real-name state
        // set above.
        IGGSDK.sharedInstance().setChinaMainland(true);
        try {
            IGGAccountManagementGuideline.sharedInstance().loadUser((e, profile) -> answer.set(Arrays.asList(e.getCode(),
                    profile.getRealNameVerificationState())));
            assertEquals(Arrays.asList("0", IGGRealNameVerificationState.VERIFYING), await(answer));
        } finally {
            IGGSDK.sharedInstance().setChinaMainland(false);
            IGGAccountManagementGuideline.sharedInstance().setCompatProxy(proxy);
        }
    }

    @Test
    public void realNameErrors_refusedKeyIs290104_unreadableAnswer290103() {
        String iggId = AccountServer.createAccount("1001", "guest", "device-realname");
        AtomicReference<List<Object>> answer = new AtomicReference<>();
        // Key "unknown" is refused: 290104 over base 100007, with a null result.
        new IGGRealNameVerificationService().requestState("unknown", iggId, "1001",
                (e, result) -> answer.set(Arrays.asList(e.getCode(), e.getBaseErrorCode(), result == null)));
        assertEquals(Arrays.asList("290104", "100007", true), await(answer));

        // An HTML answer on the routed path cannot be read and gives 290103 over 5001, also with
        // no result.
        Backend.route("verify.verifyhost.example", "/api/v1/get-verify-state/unreadable/", request -> Backend.Response.text(200, "<html>"));
        new IGGRealNameVerificationService().requestState("unreadable", iggId, "1001",
                (e, result) -> answer.set(Arrays.asList(e.getCode(), e.getBaseErrorCode(), result == null)));
        assertEquals(Arrays.asList("290103", "5001", true), await(answer));
    }

    @Test
    public void realNamePanel_showsTheVerifyPage_andClosesByTheBackAreaBackKeyOrClosePanel() {
        IGGSession session = AccountTest.loggedIn(IGGLoginType.Email, "fay@mail.example");
        IGGRealNameVerification verification = new IGGRealNameVerification();
        AtomicInteger closed = new AtomicInteger();
        verification.showPanel(activity, closed::incrementAndGet);
        Dialog panel = ShadowDialog.getLatestDialog();
        // The panel URL carries signed_key, m_id and g_id from the current session and game.
        assertEquals("https://verify.realname.example/cn/user?signed_key=" + session.getAccesskey() + "&m_id=" + session.getIGGId()
                + "&g_id=1001", shadowOf(page(panel)).getLastLoadedUrl());
        // Three panels close three ways: back area, back key and closePanel. The close callback
        // counts each, reaching 3 once the looper is idled.
        panel.findViewById(R.id.rl_back).performClick();
        verification.showPanel(activity, closed::incrementAndGet);
        ShadowDialog.getLatestDialog().onBackPressed();
        verification.showPanel(activity, closed::incrementAndGet);
        verification.closePanel();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertEquals(3, closed.get());
    }

    @Test
    public void guests_deviceGuestIsTheDeviceId_fakeGuestHashesDomainSubjectDeviceAndTime() throws Exception {
        AtomicBoolean initialized = new AtomicBoolean();
        // The device login runs only after initialize's callback. The account it creates is bound
        // under guest to IGGDeviceGuest's identifier.
        IGGSDK.sharedInstance().initialize(() -> initialized.set(true));
        Await.until(initialized::get);
        AtomicReference<IGGSession> login = new AtomicReference<>();
        IGGLogin.sharedInstance().createAndLoginWithDevice((e, session) -> login.set(session));
        assertEquals(await(login).getIGGId(), AccountServer.iggIdBoundTo("1001", "guest", new IGGDeviceGuest().getIdentifier()));

        String deviceId = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
        // The identifier is the lowercase MD5 of domain.subject.deviceId.millis with the domain's
        // case kept, e.g. "Com.Game-1.Kernel-7.<device>.<millis>". The time is only known to fall
        // between before and after, so every millisecond in that range is tried. The second call
        // returns the same String instance, so the value is kept once computed.
        long before = System.currentTimeMillis();
        IGGFakeGuest guest = IGGFakeGuest.quickCreate("Com.Game-1", "Kernel-7");
        String id = guest.getIdentifier();
        long after = System.currentTimeMillis();
        assertSame(id, guest.getIdentifier());
        assertTrue(LongStream.rangeClosed(before, after).anyMatch(millis ->
                new MD5().getMD5ofStr("Com.Game-1.Kernel-7." + deviceId + "." + millis).toLowerCase(Locale.US).equals(id)));
    }

    @Test
    public void fakeGuestRules_domainIsTwoToFiveLettersDotHost_subjectLettersDigitsAndDashes() {
        // Rejected domains cover a one-letter and a six-letter first part, an underscore, an empty
        // host and no dot. "Com.Game-1" above shows that capitals and dashes pass.
        for (String domain : new String[]{"c.game", "gamess.game", "com.game_1", "com.", "com"}) {
            assertThrows(domain, Exception.class, () -> IGGFakeGuest.quickCreate(domain, "kernel"));
        }
        // Rejected subjects cover a dot, an empty string and a space, while "Kernel-7" above
        // passes.
        for (String subject : new String[]{"kernel.7", "", "kernel 7"}) {
            assertThrows(subject, Exception.class, () -> IGGFakeGuest.quickCreate("com.game", subject));
        }
    }

    @Test
    public void localRegisteredEmails_areTheNamesOfTheGoogleAccounts() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Only the com.google account counts, and its name is returned; the account of the other
        // type is left out.
        shadowOf(accounts).addAccount(new Account("gina@gmail.example", "com.google"));
        shadowOf(accounts).addAccount(new Account("gina", "com.example.other"));
        assertArrayEquals(new String[]{"gina@gmail.example"}, IGGGooglePlay.getLocalRegisteredEmails());
    }
}
