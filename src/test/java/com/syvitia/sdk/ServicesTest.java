/*
 * Robolectric tests that run each service against server classes configured per test, such as
 * PoliciesServer, AppRatingServer, ImAuthServer and ConfigServer, and check what reaches the game.
 * Results arrive either as messages sent to UnityPlayer, read with Await.messages, or through
 * listener callbacks. The private helpers turn each callback API into a blocking call by storing
 * the callback's values in AtomicReferences and polling with Await.until. Before each test,
 * Game.setUp configures game 1001 with the key "paykey" and its second argument true. Errors are
 * compared by their code and the code of their underlying exception.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.syvitia.sdk.account.AccountTest;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.apprating.IGGAppRating;
import com.syvitia.sdk.apprating.IGGDistributorAppStore;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.translate.IGGTranslation;
import com.syvitia.sdk.translate.IGGTranslationNamedSource;
import com.syvitia.sdk.translate.IGGTranslationSet;
import com.syvitia.sdk.translate.IGGTranslationSource;
import com.syvitia.sdk.translate.IGGTranslator;
import com.syvitia.sdk.translate.IGGTranslatorListener;
import com.syvitia.sdk.unity.AgreementWrapper;
import com.syvitia.sdk.unity.TranslationWrapper;
import com.syvitia.sdk.wegamers.IGGIMAuthPermission;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.AccountServer;
import standin.AppRatingServer;
import standin.Await;
import standin.ConfigServer;
import standin.Game;
import standin.ImAuthServer;
import standin.PoliciesServer;
import standin.SignedApi;
import standin.UpdateChannelServer;

/** Translate, agreement signing, app rating, IM auth code and the update-channel check. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * TOS has type 1 and PRIVACY type 2; the tests store PRIVACY first so that sorting by type
     * shows in the output.
     */
    private static final String TOS = "{\"id\":1,\"title\":\"Terms\",\"type\":1,\"typeLabel\":\"Terms of Service\",\"version\":\"2.0\",\"innerVersion\":3,\"url\":\"https://policies.sdkhost.example/tos\"}";
    private static final String PRIVACY = "{\"id\":2,\"title\":\"Privacy\",\"type\":2,\"typeLabel\":\"Privacy Policy\",\"version\":\"1.0\",\"innerVersion\":1,\"url\":\"https://policies.sdkhost.example/privacy\"}";

    @Before
    public void settings() {
        Game.setUp("paykey", true);
    }

    @Test
    public void translateSendsTheTranslationWithTheDetectedLanguage_andTheTextAloneWhenTheSignatureFails() {
        // With the game's configured secret the message carries the source text, the detected
        // language en and the translated text.
        TranslationWrapper.Translate("hello", "fr");
        assertEquals(List.of("IggSdkPlugin.Translate {\"Origin\":\"hello\",\"OriginLanguage\":\"en\",\"Target\":\"[fr] hello\"}"),
                Await.messages("Translate"));

        // A secret that differs from the server's makes the request fail; the message keeps the
        // origin text but leaves language and target empty.
        IGGSDK.sharedInstance().setSecretKey("other");
        TranslationWrapper.Translate("hello", "fr");
        assertEquals(List.of("IggSdkPlugin.Translate {\"Origin\":\"hello\",\"OriginLanguage\":\"\",\"Target\":\"\"}"), Await.messages("Translate"));
    }

    private static IGGTranslationSet translate(IGGTranslator translator, List<? extends IGGTranslationSource> sources) {
        // Holds either the translation set or the exception, whichever callback fires; the wait on
        // non-null covers both.
        AtomicReference<Object> result = new AtomicReference<>();
        IGGTranslatorListener listener = new IGGTranslatorListener() {
            @Override
            public void onTranslated(IGGTranslationSet set) {
                result.set(set);
            }

            @Override
            public void onFailed(IGGException exception, List<IGGTranslationSource> sources) {
                result.set(exception);
            }
        };
        // The first element picks the named or plain API, so the list must not be empty; the casts
        // are unchecked.
        if (sources.get(0) instanceof IGGTranslationNamedSource) {
            translator.translateNamedTexts((List<IGGTranslationNamedSource>) sources, listener);
        } else {
            translator.translateTexts((List<IGGTranslationSource>) sources, listener);
        }
        Await.until(() -> result.get() != null);
        // If the failure callback fired, this cast throws ClassCastException and the test errors.
        return (IGGTranslationSet) result.get();
    }

    @Test
    public void translateTextsKeepsTheOrderAndTheGivenLanguage_andNamedTextsComeBackByName() {
        // The given source language en is reported as is, and index 1 is the second source, so
        // order is kept.
        IGGTranslation second = translate(new IGGTranslator(IGGSDKConstant.IGGIDC.SND, "1001", "en", "fr"),
                Arrays.asList(new IGGTranslationSource("one"), new IGGTranslationSource("two"))).getByIndex(1);
        assertEquals("two", second.getSourceText());
        assertEquals("en", second.getSourceLanguage());
        assertEquals("[fr] two", second.getText());

        // With a null source language each text's language is detected: the Chinese text comes
        // back as zh and translated, while "Ann" comes back unchanged.
        IGGTranslationSet named = translate(new IGGTranslator(IGGSDKConstant.IGGIDC.SND, "1001", null, "en"),
                Arrays.asList(new IGGTranslationNamedSource("greeting", "你好"), new IGGTranslationNamedSource("name", "Ann")));
        assertEquals("zh", named.getByIndex(0).getSourceLanguage());
        assertEquals("[en] 你好", named.getByIndex(0).getText());
        assertEquals("Ann", named.getByIndex(1).getText());
    }

    @Test
    public void agreementsAreListedInTypeOrderAndSigned_thenTheStatusIsPostponedForADay() throws Exception {
        // The second object supplies the popup title, caption and button label that reappear in
        // the status message.
        PoliciesServer.put("1001", new JSONArray("[" + PRIVACY + "," + TOS + "]"),
                new JSONObject("{\"popupTitle\":\"New terms\",\"popupMessage\":\"Please agree\",\"labelOfAgreeButton\":\"Agree\"}"));
        AccountTest.loggedIn("device-7001");

        AgreementWrapper.RequestStatus();
        // Items come back sorted by type, terms before privacy, with slashes escaped as org.json
        // writes them.
        assertEquals(List.of("IggSdkPlugin.AgreementRequestStatusSuccess {\"Title\":\"New terms\",\"Caption\":\"Please agree\",\"Action\":\"Agree\","
                + "\"AgreementItems\":[{\"Name\":\"Terms of Service\",\"Url\":\"https:\\/\\/policies.sdkhost.example\\/tos\",\"AgreementType\":1},"
                + "{\"Name\":\"Privacy Policy\",\"Url\":\"https:\\/\\/policies.sdkhost.example\\/privacy\",\"AgreementType\":2}]}"),
                Await.messages("AgreementRequestStatusSuccess"));
        AgreementWrapper.Accept();
        assertEquals(List.of("IggSdkPlugin.AgreementAcceptSuccess "), Await.messages("AgreementAcceptSuccess"));
        // After accepting, the status succeeds with an empty payload, so nothing is left to sign.
        AgreementWrapper.RequestStatus();
        assertEquals(List.of("IggSdkPlugin.AgreementRequestStatusSuccess "), Await.messages("AgreementRequestStatusSuccess"));

        AgreementWrapper.RequestAssignedAgreements();
        List<String> assigned = Await.messages("RequestAssignedAgreementsSuccess");
        assertEquals(1, assigned.size());
        // The assigned list starts with the Privacy Policy, the order it was stored in, unlike the
        // sorted status above.
        assertTrue(assigned.get(0).startsWith("IggSdkPlugin.RequestAssignedAgreementsSuccess {\"AgreementItems\":[{\"Name\":\"Privacy Policy\""));
    }

    @Test
    public void agreementStatusFailsForAnUnknownKeyAndWhenAlreadySigned_andASignedAnswerPostpones() {
        // Game 1002 gets its own signing secret, and the session's key "unknown" makes the first
        // status request fail.
        IGGSDK.sharedInstance().setGameId("1002");
        SignedApi.setSecretKey("1002", "secret");
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "7002", "unknown", false, 0, "", "");
        AgreementWrapper.RequestStatus();
        assertEquals(List.of("IggSdkPlugin.AgreementRequestStatusFail "), Await.messages("AgreementRequestStatusFail"));

        AccountTest.loggedIn("device-7002");
        // For the logged-in 1002 account the first request fails and an identical second one
        // succeeds with an empty payload, so the first answer changes what the second sees.
        AgreementWrapper.RequestStatus();
        assertEquals(List.of("IggSdkPlugin.AgreementRequestStatusFail "), Await.messages("AgreementRequestStatusFail"));
        AgreementWrapper.RequestStatus();
        assertEquals(List.of("IggSdkPlugin.AgreementRequestStatusSuccess "), Await.messages("AgreementRequestStatusSuccess"));
    }

    private static IGGDistributorAppStore store(String distributor, AtomicReference<IGGException> error) {
        AtomicReference<IGGDistributorAppStore> store = new AtomicReference<>();
        // Cleared first because the wait below ends when the listener stores an error; success
        // also stores a non-null exception, one whose isNone is true.
        error.set(null);
        IGGAppRating.IGGAppRatingListener listener = (e, s) -> {
            error.set(e);
            store.set(s);
        };
        // A null distributor asks for the game's default store, anything else for the named one.
        if (distributor == null) {
            new IGGAppRating().getDefaultDistributorAppStore(listener);
        } else {
            new IGGAppRating().getDistributorAppStore(distributor, listener);
        }
        Await.until(() -> error.get() != null);
        return store.get();
    }

    @Test
    public void ratingOpensTheStoreAppWhenInstalled_elseItsWebPage_andAnUnknownDistributorFails() throws Exception {
        // One store named Market with app package com.market.app and a web page; with the app not
        // installed, opening uses the web page.
        AppRatingServer.put("1001", "", "Market", "com.market.app", "https://market.example/app");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<IGGException> error = new AtomicReference<>();
        IGGDistributorAppStore store = store(null, error);
        assertTrue(error.get().isNone());

        store.openStoreWithConfirmation(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation title uses the store's name.
        assertEquals("Rate this game on Market?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://market.example/app", web.getDataString());
        Application app = RuntimeEnvironment.getApplication();
        // Opening from the application context, not an activity, also starts the web page.
        store.openStore(app);
        assertEquals("https://market.example/app", shadowOf(app).getNextStartedActivity().getDataString());

        PackageInfo market = new PackageInfo();
        market.packageName = "com.market.app";
        // Once the store app is installed, openStore targets its package with a market details URI
        // for this app's own package.
        shadowOf(activity.getPackageManager()).installPackage(market);
        store.openStore(activity);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), details.getDataString());
        assertEquals("com.market.app", details.getPackage());

        // An unknown distributor yields no store, error 310101 with an underlying 404.
        assertNull(store("none", error));
        assertEquals("310101", error.get().getCode());
        assertEquals("404", error.get().getUnderlyingException().getCode());
    }

    private static String authCode(String iggId, String accessKey, AtomicReference<IGGException> error) {
        AtomicReference<String> code = new AtomicReference<>();
        error.set(null);
        // Requests a code for game 1001 and app "im-app"; the error follows the same none-or-code
        // pattern as store().
        new IGGIMAuthPermission().getIMAuthCode("1001", iggId, accessKey, "im-app", (e, c) -> {
            error.set(e);
            code.set(c);
        });
        Await.until(() -> error.get() != null);
        return code.get();
    }

    @Test
    public void imAuthCodeIsIssuedForTheKeysOwner_andRefusedForAnotherKey() {
        String iggId = AccountServer.createAccount("1001", "guest", "device-8001");
        AtomicReference<IGGException> error = new AtomicReference<>();
        String code = authCode(iggId, AccountServer.accessKey(iggId), error);
        assertTrue(error.get().isNone());
        // The server records whom each code was issued to, as app, game and IGG id joined by
        // slashes.
        assertEquals("im-app/1001/" + iggId, ImAuthServer.issuedTo(code));

        // A key that does not belong to this IGG id gets no code, error 300104 with an underlying
        // 403.
        assertNull(authCode(iggId, "unknown", error));
        assertEquals("300104", error.get().getCode());
        assertEquals("403", error.get().getUnderlyingException().getCode());
    }

    /**
     * The given metadata becomes the content of the loaded config. The returned reference holds a
     * Boolean when the check succeeds, else the error code string.
     */
    private static AtomicReference<Object> checkUpdateChannel(String metadata) throws Exception {
        ConfigServer.put("1001", "server_config", new JSONObject(metadata));
        AtomicReference<IGGAppConfig> config = new AtomicReference<>();
        new IGGAppConfigService().load("server_config", IGGSDKConstant.IGGAppConfigContentFormat.DEFAULT, (e, c) -> config.set(c));
        Await.until(() -> config.get() != null);
        AtomicReference<Object> result = new AtomicReference<>();
        // The check runs on the loaded config, so it can start only after the wait above.
        config.get().shouldUpdateFromBackupChannel((e, backup) -> result.set(e.isNone() ? backup : e.getCode()));
        Await.until(() -> result.get() != null);
        return result;
    }

    @Test
    public void updateChannelIsAskedOnlyWhenTheGameFlagAllows() throws Exception {
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "9001", "key-9001", false, 0, "", "");
        // The server answers true for the backup channel; it reaches the caller only when
        // flags.game is 1, while 2 gives 100107 and no flags give 100106.
        UpdateChannelServer.setFromBackupChannel("1001", true);
        assertEquals(true, checkUpdateChannel("{\"flags\":{\"game\":1}}").get());
        assertEquals("100107", checkUpdateChannel("{\"flags\":{\"game\":2}}").get());
        assertEquals("100106", checkUpdateChannel("{}").get());
    }

    @Test
    public void anAppConfigAnswerArrivingAsItsStageTimesOut_isReportedOnce() throws Exception {
        ConfigServer.put("1001", "server_config", new JSONObject("{}"));
        // timingOut opens when the default stage's timeout is logged; the test opens answered once
        // the main looper has run.
        CountDownLatch timingOut = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        AtomicBoolean nextStageAnswered = new AtomicBoolean();
        // holds the default stage's timeout on its way while that stage's answer waits on the main looper
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // A dynamicLoad line marks that the following stage has answered, which ends the
                // test's final wait.
                if (line.contains("dynamicLoad")) {
                    nextStageAnswered.set(true);
                } else if (line.contains("LOADDEFAULT")) {
                    timingOut.countDown();
                    try {
                        // Bounded to 10 seconds so a missed countDown cannot hold the logging
                        // thread for good.
                        answered.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        // Turns an interruption in the logging thread into a test failure.
                        throw new AssertionError(e);
                    }
                }
            }
        };
        // Callbacks may arrive on different threads, hence a concurrent list.
        List<IGGException> results = new CopyOnWriteArrayList<>();
        try {
            new IGGAppConfigService().load("server_config", IGGSDKConstant.IGGAppConfigContentFormat.DEFAULT, (e, c) -> results.add(e));
            // Fails the test if the timeout line is never logged.
            assertTrue(timingOut.await(10, TimeUnit.SECONDS));
            // Delivers the default stage's answer while its timeout thread is held.
            shadowOf(Looper.getMainLooper()).idle();
            // Released only after the answer, so the timeout path and the answer both try to
            // report.
            answered.countDown();
            Await.until(nextStageAnswered::get);
        } finally {
            // Restored even on failure, so later tests do not log through this blocking stream.
            ShadowLog.stream = null;
        }
        // Both the answer and the timeout ended the stage, yet the listener was called once.
        assertEquals(1, results.size());
    }
}
