package com.syvitia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.sdk.unity.UrlBundleWrapper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.Await;
import standin.Backend;
import standin.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static final String METADATA = "{\"flags\":{\"game\":1}}";

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /** The settings SdkWrapper.InitializeSdk makes for game 1001 in data center SND. */
    @Before
    public void settings() {
        IGGSDK sdk = IGGSDK.sharedInstance();
        sdk.setGameId("1001");
        sdk.setSecretKey("secret");
        sdk.setPaymentKey("paykey");
        sdk.setRegionalCenter(IGGSDKConstant.IGGIDC.SND);
        sdk.setDataCenter(IGGSDKConstant.IGGIDC.SND);
        sdk.setUMSTransportSecurityEnabled(true);
        sdk.setSwitchHttps(false);
        sdk.setApplication(RuntimeEnvironment.getApplication());
        UnityPlayer.takeMessages();
    }

    private static void initialize() {
        AtomicBoolean finished = new AtomicBoolean();
        IGGSDK.sharedInstance().initialize(() -> finished.set(true));
        Await.until(finished::get);
    }

    @Test
    public void initializeResolvesAndStoresTheDeviceId_andARestoredSessionKeepsIt() {
        initialize();
        String deviceId = new IGGDeviceStorage(RuntimeEnvironment.getApplication()).currentDeviceUID();
        String guestId = IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId();
        assertFalse(guestId.isEmpty());
        assertTrue(deviceId.contains(guestId));

        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5001", "key", false, 0, "", "");
        initialize();
        assertTrue(IGGSession.currentSession.isValid());
        assertEquals(guestId, IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId());
    }

    private static IGGException load(AtomicReference<IGGAppConfig> config) {
        AtomicReference<IGGException> error = new AtomicReference<>();
        new IGGAppConfigService().load("server_config", IGGSDKConstant.IGGAppConfigContentFormat.DEFAULT, (e, c) -> {
            error.set(e);
            config.set(c);
        });
        Await.until(() -> error.get() != null);
        return error.get();
    }

    @Test
    public void appConfigComesFromTheNextHostWhenOneFails_andFromTheCacheWhenAllFail() throws Exception {
        ConfigServer.put("1001", "server_config", new JSONObject(METADATA));
        ConfigServer.setUp("config.sdkhost.example", false);
        AtomicBoolean notified = new AtomicBoolean();
        IGGNotificationCenter.sharedInstance().addObserver(IGGAppConfigService.APP_CONFIG_NOTIFICATION_NAME,
                notification -> notified.set(notification.getObject() != null));
        try {
            AtomicReference<IGGAppConfig> config = new AtomicReference<>();
            assertTrue(load(config).isNone());
            assertTrue(notified.get());
            assertEquals(METADATA, config.get().getMetaData());
            assertTrue(config.get().getServerTimestamp() > 1_600_000_000L);
            assertEquals("127.0.0.1", config.get().getClientIP());
            assertEquals("standby-config.sdkhost.example", config.get().getNode());

            ConfigServer.put("1001", "server_config", null);
            assertTrue(load(config).isNone());
            assertEquals(METADATA, config.get().getMetaData());
        } finally {
            ConfigServer.setUp("config.sdkhost.example", true);
        }
    }

    @Test
    public void appConfigFailsWithoutServersOrCache() {
        AtomicReference<IGGAppConfig> config = new AtomicReference<>();
        assertEquals("100101", load(config).getCode());
        assertNull(config.get());
    }

    @Test
    public void urlBundleQueryGivesTheCustomerServiceUrls() throws Exception {
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5001", "key", false, 0, "", "");
        UrlBundleWrapper.Query();
        String message = UnityPlayer.takeMessages().get(0);
        assertTrue(message.startsWith("IggSdkPlugin.UrlBundleQuery "));
        JSONObject urls = new JSONObject(message.substring("IggSdkPlugin.UrlBundleQuery ".length()));
        assertTrue(urls.getString("LiveChat").startsWith("http://goto.sdkhost.example/game/livechat/1001?signed_key=key&uid=5001"));
        assertTrue(urls.getString("PaymentLiveChat").startsWith("http://goto.sdkhost.example/game/livechat/1001/payment?"));
        assertTrue(urls.getString("Ticket").startsWith("http://goto.sdkhost.example/game/service/1001?"));
    }
}
