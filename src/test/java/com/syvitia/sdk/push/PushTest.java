/*
 * Tests push registration on the FCM, GCM, ADM and GeTui paths, and the handling of received push
 * messages, under Robolectric. setUp clears the push singletons through reflection, sets up game
 * 1001 with a guest session for 5001 and initializes IGGNotificationMessageCenter for this test's
 * application. The registration tests collect state broadcasts: 1 after a registration, 2 after an
 * unregistration and -1 after a refused registration. They then check what PushServer keeps for
 * the token or id and what IGGPushNotificationProfile stores. The message tests feed messages to
 * the messaging services and check three things: the state reported to PushServer, which listener
 * gets each message and the notification shown. Each registration test uninitializes and waits for
 * the answer, so no broadcast leaks into the next test.
 */
package com.syvitia.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.amazon.device.messaging.ADM;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.igexin.sdk.GTIntentService;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.StartupTest;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.unity.FirebaseMessagingService;
import com.syvitia.sdk.unity.UnityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Await;
import standin.Game;
import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;

    /** Each test starts as a new process would: no push singletons yet, game 1001 set up. */
    @Before
    public void setUp() throws Exception {
        // Runs before anything else touches push, so every instance made below, the message center
        // included, is built for this test's application.
        forgetPushSingletons();
        Game.setUp("paykey", false);
        app = RuntimeEnvironment.getApplication();
        // Guest session for IGG id 5001, the id that the registration tests expect PushServer to
        // hold.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5001", "key", false, 0, "", "");
        IGGNotificationMessageCenter.sharedInstance().init(app);
    }

    /** A new process has no push singletons: the next ones are made for this test's application. */
    public static void forgetPushSingletons() throws Exception {
        // Reflection reaches the static field named instance in each listed class and sets it to
        // null.
        for (Class<?> singleton : new Class<?>[]{IGGFCMPushNotification.class, IGGGCMPushNotification.class,
                IGGADMPushNotification.class, IGGGeTuiPushNotification.class, IGGNotificationMessageCenter.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Ends the FCM push a login started, once its registration is stored, and waits until the push
     * service dropped it (else a later test's game id change would register it again); gives the
     * IGG id it was registered for.
     */
    public static String endLoginPush() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Waits until the profile stores the current token, so the registration is complete before
        // the IGG id is read from PushServer.
        Await.until(() -> token.equals(new IGGPushNotificationProfile(RuntimeEnvironment.getApplication()).currentRegId()));
        String iggId = PushServer.device(token).get("igg_id");
        IGGFCMPushNotification.sharedInstance().uninitialize();
        // Waits until PushServer no longer knows the token, so the unregistration has finished
        // before the method returns.
        Await.until(() -> PushServer.device(token) == null);
        return iggId;
    }

    /**
     * Collects the state extra of each broadcast the push object sends, with 0 standing in when
     * the extra is absent; the list fills as broadcasts arrive, so tests read it through
     * Await.until.
     */
    private static List<Integer> states(IGGBasePushNotification push) {
        final List<Integer> states = new ArrayList<>();
        push.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getIntExtra(IGGBasePushNotification.IGG_PUSH_SERVICE_STATE_EXTRA_KEY, 0));
            }
        });
        return states;
    }

    private IGGPushNotificationProfile profile() {
        // A new profile on each call, reading what the push code last stored for the application.
        return new IGGPushNotificationProfile(app);
    }

    /** Uninitializes and waits for the push service's answer, so that none arrives in a later test. */
    private static void uninitialize(IGGBasePushNotification push, List<Integer> states) {
        push.uninitialize();
        // State 2 is the uninitialize answer, as the first FCM test asserts.
        Await.until(() -> states.contains(2));
    }

    @Test
    public void fcmRegistersTheTokenAndStoresIt_andUninitializeUnregisters() {
        IGGFCMPushNotification fcm = IGGFCMPushNotification.sharedInstance();
        List<Integer> states = states(fcm);
        fcm.initialize("5001");
        Await.until(() -> !states.isEmpty());
        // Exactly one broadcast, state 1, follows a successful FCM registration.
        assertEquals(List.of(1), states);
        String token = FirebaseInstanceId.getInstance().getToken();
        Map<String, String> device = PushServer.device(token);
        // In these tests FCM devices are kept with push_type 8, GCM with 3, ADM with 6 and GeTui
        // with 7.
        assertEquals("8", device.get("push_type"));
        assertEquals("5001", device.get("igg_id"));
        assertEquals("1001", device.get("game_id"));
        // The profile stores the token as the current registration id and 5001 as the IGG id it
        // was registered for.
        assertEquals(token, profile().currentRegId());
        assertEquals("5001", profile().currentIGGId());

        fcm.uninitialize();
        Await.until(() -> states.size() == 2);
        assertEquals(List.of(1, 2), states);
        assertNull(PushServer.device(token));
        // After unregistering, the stored registration id is the empty string and the server no
        // longer knows the token.
        assertEquals("", profile().currentRegId());
    }

    @Test
    public void aRefusedRegistrationFails_laterInitializeOnlySetsTheId_andATokenRefreshRegisters() {
        IGGFCMPushNotification fcm = IGGFCMPushNotification.sharedInstance();
        List<Integer> states = states(fcm);
        // A null IGG id gets state -1 and leaves no registration id stored.
        fcm.initialize(null);
        Await.until(() -> !states.isEmpty());
        assertEquals(List.of(-1), states);
        assertEquals("", profile().currentRegId());

        fcm.initialize("5001");
        // The second initialize sends no broadcast of its own; the registration for 5001 follows
        // onTokenRefresh on the instance ID service and brings the second state, 1.
        Robolectric.setupService(IGGFCMInstanceIDService.class).onTokenRefresh();
        Await.until(() -> states.size() == 2);
        assertEquals(List.of(-1, 1), states);
        assertEquals("5001", PushServer.device(FirebaseInstanceId.getInstance().getToken()).get("igg_id"));
        uninitialize(fcm, states);
    }

    @Test
    public void gcmIsTheDefault_andAGameIdChangeRegistersAgainForTheNewGame() throws Exception {
        List<Integer> states = states(IGGGCMPushNotification.sharedInstance());
        // With a GCM sender id set, initializing IGGPushNotification takes the GCM path, which is
        // why the states listener sits on the GCM singleton.
        IGGSDK.sharedInstance().setGCMSenderId("sender");
        IGGPushNotification.sharedInstance().initialize("5001");
        Await.until(() -> !states.isEmpty());
        // The test reads the registration id by registering the same sender again, then looks that
        // id up on PushServer.
        String regId = GoogleCloudMessaging.getInstance(app).register("sender");
        assertEquals("3", PushServer.device(regId).get("push_type"));

        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5002", "key", false, 0, "", "");
        // The session change to 5002 and the game id change to 1002 bring a second registration
        // without another initialize, and the device record then holds both new values.
        IGGSDK.sharedInstance().setGameId("1002");
        Await.until(() -> states.size() == 2);
        assertEquals(List.of(1, 1), states);
        assertEquals("1002", PushServer.device(regId).get("game_id"));
        assertEquals("5002", PushServer.device(regId).get("igg_id"));
        uninitialize(IGGGCMPushNotification.sharedInstance(), states);
    }

    private Intent startedService() {
        // Waits until the application has a started service, then takes that service intent off
        // the queue.
        Await.until(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Initializes push, runs the game's service with the id the vendor's SDK hands it (under
     * idExtra) and gives what the push service keeps for that id.
     */
    private Map<String, String> registerThrough(IGGBasePushNotification push, Runnable initialize,
                                                Class<? extends Service> gameService, String idExtra) {
        List<Integer> states = states(push);
        initialize.run();
        Intent started = startedService();
        // startCommand hands the game's service the exact intent the vendor path started, so it
        // sees the id as the vendor handed it over.
        Robolectric.buildService(gameService, started).create().startCommand(0, 1);
        Await.until(() -> !states.isEmpty());
        // PushServer is looked up by the id in that intent, so a registration under any other id
        // gives null here.
        Map<String, String> device = PushServer.device(started.getStringExtra(idExtra));
        uninitialize(push, states);
        return device;
    }

    /**
     * Concrete handlers for the tests: each one supplies only the icon and title that the base
     * service needs for its notifications.
     */
    public static class GameAdmService extends IGGADMIntentService {
        @Override protected int notificationIcon(Context context) { return com.syvitia.sdk.R.drawable.notification_small_icon; }
        @Override protected String notificationTitle(Context context) { return "Game"; }
    }

    public static class GameGeTuiService extends IGGGeTuiIntentService {
        @Override protected int notificationIcon(Context context) { return com.syvitia.sdk.R.drawable.notification_small_icon; }
        @Override protected String notificationTitle(Context context) { return "Game"; }
    }

    @Test
    public void admRegistersTheIdItsHandlerReceives() {
        IGGADMPushNotification adm = IGGADMPushNotification.sharedInstance();
        Map<String, String> device = registerThrough(adm, () -> adm.initialize("5001"), GameAdmService.class, ADM.EXTRA_REGISTRATION_ID);
        assertEquals("6", device.get("push_type"));
        // ADM registrations carry an empty ad_id.
        assertEquals("", device.get("ad_id"));
    }

    @Test
    public void geTuiRegistersTheClientIdItsIntentServiceReceives() {
        IGGGeTuiPushNotification geTui = IGGGeTuiPushNotification.sharedInstance();
        // GeTui takes the service class at initialize as well, and the same class then handles the
        // started intent.
        Map<String, String> device = registerThrough(geTui, () -> geTui.initialize("5001", null, GameGeTuiService.class),
                GameGeTuiService.class, GTIntentService.EXTRA_CLIENT_ID);
        assertEquals("7", device.get("push_type"));
        assertEquals("5001", device.get("igg_id"));
        assertEquals("1001", device.get("game_id"));
    }

    private List<String> listen(IGGSDKConstant.PushMessageBusinessType type) {
        final List<String> messages = new ArrayList<>();
        // Records each message of the given business type as its mq id and text, for example u1
        // hello.
        IGGNotificationMessageCenter.sharedInstance().addPushMessageLister(type, (info, msg) -> messages.add(info.getMqId() + " " + msg));
        return messages;
    }

    private Notification shown() {
        // Returns the notification posted with id 0, or null when none was posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void unityFirebaseMessageIsBroadcastShownAndMarkedReceived() {
        List<String> messages = listen(IGGSDKConstant.PushMessageBusinessType.SDK);
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        // The message without a msg field reaches neither the listener nor the notification, as
        // the single-entry assertions below show.
        service.onMessageReceived(new RemoteMessage(Map.of("m_qid", "u0"), "sender"));
        service.onMessageReceived(new RemoteMessage(Map.of("msg", "hello", "m_qid", "u1"), "sender"));
        // PushServer receives state 2 for u1, sent when the message arrives.
        Await.until(() -> !PushServer.states("u1").isEmpty());
        assertEquals(List.of("2"), PushServer.states("u1"));
        // The listener call is seen only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("u1 hello"), messages);
        // The ACTION_CODE_RECEIVER broadcast is sent only to the app's own package.
        assertEquals(List.of(app.getPackageName()), shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> IGGNotificationMessageCenter.ACTION_CODE_RECEIVER.equals(i.getAction())).map(Intent::getPackage).toList());
        Notification notification = shown();
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent is immutable and opens UnityActivity with the message
        // id and state 2 as extras.
        assertTrue(notification.contentIntent.isImmutable());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(UnityActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("u1", opens.getStringExtra("messageId"));
        assertEquals("2", opens.getStringExtra("messageState"));
    }

    public static class GameMessagingService extends IGGFCMMessagingService {
        @Override
        protected IGGPushMessageHandler getIGGPushMessageHandler() {
            return new IGGPushMessageHandler(this) {
                @Override protected int notificationIcon() { return com.syvitia.sdk.R.drawable.notification_small_icon; }
                @Override protected String notificationTitle() { return "Game"; }
            };
        }
    }

    public static class GameGcmService extends IGGGCMIntentService {
        @Override protected int notificationIcon(Context context) { return com.syvitia.sdk.R.drawable.notification_small_icon; }
        @Override protected String notificationTitle(Context context) { return "Game"; }
    }

    @Test
    public void gameMessagingServicesShowAndMarkTheirMessages() {
        Robolectric.setupService(GameMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("msg", "hi", "m_qid", "g1"), "sender"));
        Await.until(() -> !PushServer.states("g1").isEmpty());
        assertEquals(List.of("2"), PushServer.states("g1"));
        assertEquals("Game", shown().extras.getString(Notification.EXTRA_TITLE));

        // GameGcmService must be known to the package manager before the c2dm RECEIVE broadcast
        // can start it; m_crm is put explicitly as a null string.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(new ComponentName(app, GameGcmService.class));
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "hi").putExtra("m_qid", "g2")
                .putExtra("m_crm", (String) null), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the service intent started from the broadcast, which marks g2 as received.
        Robolectric.buildService(GameGcmService.class, startedService()).create().startCommand(0, 1);
        Await.until(() -> !PushServer.states("g2").isEmpty());
        assertEquals(List.of("2"), PushServer.states("g2"));
    }

    @Test
    public void crmMessagesGoToTheCrmListenerWithoutANotification_othersToTheSdkListener() {
        List<String> sdk = listen(IGGSDKConstant.PushMessageBusinessType.SDK);
        List<String> crm = listen(IGGSDKConstant.PushMessageBusinessType.CRM);
        // notify with a crm payload goes to the CRM listener and shows nothing, while
        // sendToMessageCenter with null data goes to the SDK listener.
        new IGGPushMessage("offer", "crm-data", "c1", "").notify(app, false, com.syvitia.sdk.R.drawable.notification_small_icon, "Game");
        new IGGPushMessage("hi", null, "c2", "").sendToMessageCenter(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("c1 crm-data"), crm);
        assertEquals(List.of("c2 hi"), sdk);
        assertNull(shown());
    }

    @Test
    public void theAppStateIsForegroundOnlyWhileItRunsInTheForeground() {
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(manager).setProcesses(List.of(own));
        // getAPPState gives 2 while the process is only foreground, 5 once an app task is also
        // present, and 2 again when importance drops to cached even though the task remains.
        assertEquals("2", IGGMessageMarker.getAPPState(app));
        shadowOf(manager).setAppTasks(List.of(ShadowAppTask.newInstance()));
        assertEquals("5", IGGMessageMarker.getAPPState(app));
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertEquals("2", IGGMessageMarker.getAPPState(app));
    }
}
