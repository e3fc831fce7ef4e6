/*
 * Robolectric tests of SDK startup: initialization and the device id it stores, loading the app
 * config across hosts and from cache, observer removal in IGGNotificationCenter, and the URL
 * bundle. Game.setUp runs with false, so the SDK stays uninitialized and each test starts it
 * through SdkWrapper. initialize() clears SdkWrapper's private sInitialized flag by reflection
 * before each call, so a second call in one test behaves like startup in a new process. Results
 * are read from the messages sent to UnityPlayer.
 */
package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.unity.SdkWrapper;
import com.syvitia.sdk.unity.UrlBundleWrapper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.ConfigServer;
import standin.Game;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Compared verbatim with the loaded metadata, so its key order and spacing matter.
     */
    private static final String METADATA = "{\"flags\":{\"game\":1}}";

    /** Game 1001 set up, not initialized: the tests initialize it through SdkWrapper. */
    @Before
    public void settings() {
        Game.setUp("paykey", false);
    }

    /** SdkWrapper.InitializeSdk as a new process runs it: only the first call in a process initializes. */
    private static void initialize() throws Exception {
        // Throws NoSuchFieldException if the flag is renamed.
        Field initialized = SdkWrapper.class.getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        SdkWrapper.InitializeSdk("1001", "secret", "paykey", 0);
        assertEquals(List.of("IggSdkPlugin.InitializeFinish "), Await.messages("InitializeFinish"));
    }

    @Test
    public void initializeResolvesAndStoresTheDeviceId_andARestoredSessionKeepsIt() throws Exception {
        initialize();
        // The stored device id must contain the non-empty guest device id derived from the
        // register id.
        String deviceId = new IGGDeviceStorage(RuntimeEnvironment.getApplication()).currentDeviceUID();
        String guestId = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
        assertFalse(guestId.isEmpty());
        assertTrue(deviceId.contains(guestId));

        // A session created before the second initialize stays valid after it, and the guest
        // device id is unchanged.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5001", "key", false, 0, "", "");
        initialize();
        assertTrue(IGGSession.currentSession.isValid());
        assertEquals(guestId, IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId());
    }

    @Test
    public void appConfigComesFromTheNextHostWhenOneFails_andFromTheCacheWhenAllFail() throws Exception {
        ConfigServer.put("1001", "server_config", new JSONObject(METADATA));
        // The primary host fails, so the config must come from the next host, which the node then
        // reports.
        ConfigServer.setUp("config.sdkhost.example", false);
        AtomicReference<IGGAppConfig> notified = new AtomicReference<>();
        // The loaded config is also posted here; capturing it gives the raw string and timestamp
        // to build the expected messages from.
        IGGNotificationCenter.sharedInstance().addObserver(IGGAppConfigService.APP_CONFIG_NOTIFICATION_NAME,
                notification -> notified.set((IGGAppConfig) notification.getObject()));
        try {
            SdkWrapper.LoadAppConfig();
            List<String> loaded = Await.messages("AppServerTimestamp");
            IGGAppConfig config = notified.get();
            assertEquals(List.of("IggSdkPlugin.AppConfigLoadSuccess " + config.getRawString(),
                    "IggSdkPlugin.AppServerTimestamp " + config.getServerTimestamp()), loaded);
            assertEquals(METADATA, config.getMetaData());
            // Rejects a zero or unset timestamp.
            assertTrue(config.getServerTimestamp() > 1_600_000_000L);
            assertEquals("127.0.0.1", config.getClientIP());
            assertEquals("standby-config.sdkhost.example", config.getNode());

            // With the config removed from the server, a second load yields the same two messages
            // from the cached copy.
            ConfigServer.put("1001", "server_config", null);
            SdkWrapper.LoadAppConfig();
            assertEquals(loaded, Await.messages("AppServerTimestamp"));
        } finally {
            // Restores the primary host for later tests.
            ConfigServer.setUp("config.sdkhost.example", true);
        }
    }

    @Test
    public void anObserverMayRemoveItselfWhileNotified_andTheOthersAreStillNotified() {
        IGGNotificationCenter center = IGGNotificationCenter.sharedInstance();
        List<String> calls = new ArrayList<>();
        center.addObserver("FIRST_LOGIN", new IGGNotificationCenter.Observer() {
            public void onNotification(IGGNotification notification) {
                calls.add("once");
                // Removing itself during the post must not skip the next observer in the same
                // post.
                center.removeObserver("FIRST_LOGIN", this);
            }
        });
        center.addObserver("FIRST_LOGIN", notification -> calls.add("always"));
        center.postNotification(new IGGNotification("FIRST_LOGIN"));
        center.postNotification(new IGGNotification("FIRST_LOGIN"));
        assertEquals(List.of("once", "always", "always"), calls);
        // The center is shared, so the remaining observer is cleared for later tests.
        center.clearObservers("FIRST_LOGIN");
    }

    @Test
    public void appConfigFailsWithoutServersOrCache() {
        // No config was put on the server in this test, so the load reports failure.
        SdkWrapper.LoadAppConfig();
        assertEquals(List.of("IggSdkPlugin.AppConfigLoadFail "), Await.messages("AppConfigLoadFail"));
    }

    @Test
    public void urlBundleQueryGivesTheCustomerServiceUrls() throws Exception {
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5001", "key", false, 0, "", "");
        UrlBundleWrapper.Query();
        // Read right after the call without waiting, so Query sends its message before returning.
        String message = UnityPlayer.takeMessages().get(0);
        assertTrue(message.startsWith("IggSdkPlugin.UrlBundleQuery "));
        JSONObject urls = new JSONObject(message.substring("IggSdkPlugin.UrlBundleQuery ".length()));
        // The LiveChat URL carries the session's key and IGG id as signed_key and uid.
        assertTrue(urls.getString("LiveChat").startsWith("http://goto.sdkhost.example/game/livechat/1001?signed_key=key&uid=5001"));
        assertTrue(urls.getString("PaymentLiveChat").startsWith("http://goto.sdkhost.example/game/livechat/1001/payment?"));
        assertTrue(urls.getString("Ticket").startsWith("http://goto.sdkhost.example/game/service/1001?"));
    }
}
