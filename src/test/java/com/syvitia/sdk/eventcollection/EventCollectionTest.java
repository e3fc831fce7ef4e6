/*
 * Drives IGGEventCollection through two recording streams, one for game events and one for SDK
 * events, under an app config whose event collection section comes from METADATA. setUp loads that
 * config through ConfigServer, creates a guest session for 7002, stores the last flush time and
 * lets queued executor work finish before this test's streams exist. Each test then calls
 * initialize and pushes events with an escalation. It reads the streams' calls in order, and each
 * read waits up to 10 seconds. The written names and levels, together with where flush and purge
 * calls fall, show which events the rules keep and when a flush is due.
 */
package com.syvitia.sdk.eventcollection;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.sdk.IGGNotification;
import com.syvitia.sdk.IGGNotificationCenter;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.eventcollection.bean.IGGEvent;
import com.syvitia.sdk.eventcollection.bean.IGGEventEscalation;
import com.syvitia.sdk.eventcollection.internal.SessionCompatProxy;
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.syvitia.util.IGGExcutor;
import com.syvitia.util.LocalStorage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.AccountServer;
import standin.Await;
import standin.ConfigServer;
import standin.Game;

/** Event collection of game 1001 under an app config with ec.v1; the rules are in src/test/assets/event_importance.json. */
@RunWith(RobolectricTestRunner.class)
public class EventCollectionTest {
    /**
     * Listed under vips; aVipIggId creates its guest session with this id before calling
     * initialize.
     */
    private static final String VIP = "7001";
    /** Game: every 2nd event flushes, level 1 and "chat" dropped; the VIP: only level 1, every event flushes. */
    private static final String METADATA = "{\"flags\":{\"game\":1},\"ec\":{\"v1\":{\"streams\":[\"key\",\"secret\",\"r;sdk\",\"r;game\"],"
            + "\"global\":{\"edges\":[2,1,30],\"levels\":511},\"game\":{\"levels\":510,\"discarded\":[\"chat\"]},"
            + "\"user\":{\"edges\":[1,1,30],\"levels\":1},\"vips\":[\"" + VIP + "\"]}}}";

    /**
     * Collects game.-prefixed events and the flush and purge calls addressed to the game stream.
     */
    private final Stream game = new Stream();
    /**
     * Collects sdk.device packets and the flush and purge calls addressed to the SDK stream.
     */
    private final Stream sdk = new Stream();
    private IGGAppConfig config;

    /** A stream service that hands each call to the test: the written packet's JSON, "flush" or "purge". */
    private static class Stream implements IStreamService {
        /**
         * A blocking queue because stream calls may come from the collection's worker thread while
         * the test thread polls.
         */
        private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        @Override
        public void write(EventPacket packet) {
            // Keeps the stringify output, which the tests parse as JSON with version, event and
            // context objects.
            calls.add(packet.stringify());
        }

        @Override
        public void flush() {
            calls.add("flush");
        }

        @Override
        public void purgeBuffer() {
            calls.add("purge");
        }

        String next() throws InterruptedException {
            // poll returns null after 10 seconds, so a missing call becomes an assertion failure
            // instead of a hang.
            String call = calls.poll(10, SECONDS);
            assertNotNull("no call on the stream", call);
            return call;
        }

        JSONObject event() throws Exception {
            return new JSONObject(next()).getJSONObject("event");
        }

        String written() throws Exception {
            JSONObject event = event();
            // Gives a string such as game.boss_kill 4, the form that most assertions compare.
            return event.getString("name") + " " + event.getInt("level");
        }
    }

    /** SdkWrapper.InitializeSdk and LoadAppConfig for game 1001; the game's last flush was just now. */
    @Before
    public void setUp() throws Exception {
        Game.setUp("", true);
        // The config service reads this JSON back as the server_config entry for game 1001.
        ConfigServer.put("1001", "server_config", new JSONObject(METADATA));
        AtomicReference<IGGAppConfig> loaded = new AtomicReference<>();
        // load answers through a callback, so the reference stays null until the callback runs,
        // and Await.until waits for that.
        new IGGAppConfigService().load("server_config", IGGSDKConstant.IGGAppConfigContentFormat.DEFAULT, (e, c) -> loaded.set(c));
        Await.until(() -> loaded.get() != null);
        config = loaded.get();
        // The 7002 guest session supplies the iggid that the first test expects in the packet
        // context.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "7002", "key", false, 0, "", "");
        new LocalStorage(RuntimeEnvironment.getApplication(), "event_collection_flushing_cycle.profile")
                .writeLong("last_flush_timestamp", System.currentTimeMillis());
        // a game id change sends sdk.device; let it reach the last test's stream, not this one's
        for (int round = 0; round < 2; round++) {
            // Each round waits until a task queued on IGGExcutor has run; the second round also
            // gives a turn to tasks that earlier ones queued.
            CountDownLatch done = new CountDownLatch(1);
            IGGExcutor.instance().execute(done::countDown);
            assertTrue(done.await(10, SECONDS));
        }
    }

    private void initialize() {
        // Each test calls this after any session or config change it needs, so the collection
        // starts from that state.
        IGGEventCollection.Companion.sharedInstance().initialize(game, sdk, new SessionCompatProxy());
    }

    private static void push(String name, IGGEventEscalation escalation) throws Exception {
        // Every pushed event carries the value stage 3, which the first test reads back from the
        // packet.
        IGGEventCollection.Companion.sharedInstance().push(new IGGEvent(name, new JSONObject().put("stage", 3)), escalation);
    }

    @Test
    public void gameEvents_reachTheGameStreamWithTheirLevel_andTheSecondFlushes() throws Exception {
        initialize();
        // LEVEL_1 comes out as level 2 and NONE as level 4, and the flush follows the second
        // written event, not the first.
        push("level_up", IGGEventEscalation.LEVEL_1);
        push("boss_kill", IGGEventEscalation.NONE);
        JSONObject packet = new JSONObject(game.next());
        assertEquals("v1", packet.getString("version"));
        JSONObject event = packet.getJSONObject("event");
        // Joins the prefixed name, level, client ip and the pushed stage into one string, so a
        // single comparison covers them.
        assertEquals("game.level_up 2 127.0.0.1 3", event.getString("name") + " " + event.getInt("level") + " "
                + event.getString("ip") + " " + event.getJSONObject("value").getInt("stage"));
        JSONObject context = packet.getJSONObject("context");
        assertEquals("7002 1001", context.getString("iggid") + " " + context.getString("game_id"));
        // The udid is the guest device id derived from the SDK's device register id.
        assertEquals(IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId(), context.getString("udid"));
        assertEquals("game.boss_kill 4", game.written());
        assertEquals("flush", game.next());
    }

    @Test
    public void sdkDevice_isWrittenAndFlushedAtInitialize_andAgainWhenALoginChangesTheIggId() throws Exception {
        // a new advertising id changes the device's fingerprint, so initialize sends whatever ran before
        AdvertisingIdClient.setAdvertisingId(UUID.randomUUID().toString());
        // The finally puts back a null advertising id, so later tests keep the usual fingerprint.
        try {
            initialize();
            JSONObject event = sdk.event();
            // sdk.device is written at level 9 with the platform and the package id in its value,
            // then flushed at once.
            assertEquals("sdk.device 9", event.getString("name") + " " + event.getInt("level"));
            JSONObject value = event.getJSONObject("value");
            assertEquals("Android", value.getString("platform"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), value.getJSONObject("app").getString("id"));
            assertEquals("flush", sdk.next());
        } finally {
            AdvertisingIdClient.setAdvertisingId(null);
        }

        // Creating a matching account and then logging in with a third-party profile changes the
        // session's IGG id, which sends sdk.device again with the new id in its context.
        String iggId = AccountServer.createAccount("1001", "facebook", "ivy");
        IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
        profile.setPlatform("facebook");
        profile.setToken("ivy");
        AtomicBoolean loggedIn = new AtomicBoolean();
        // loggedIn turns true only if the login reports no error, so a failed login ends in an
        // Await timeout.
        IGGLogin.sharedInstance().loginWithThirdPartyAccount(profile, (e, session) -> loggedIn.set(e.isNone()));
        Await.until(loggedIn::get);
        JSONObject packet = new JSONObject(sdk.next());
        assertEquals("sdk.device", packet.getJSONObject("event").getString("name"));
        assertEquals(iggId, packet.getJSONObject("context").getString("iggid"));
        assertEquals("flush", sdk.next());
    }

    @Test
    public void purgeBuffer_reachesBothStreams() throws Exception {
        initialize();
        IGGEventCollection.Companion.sharedInstance().purgeBuffer();
        assertEquals("purge", game.next());
        // The loop skips any call before the purge; if no purge comes, next still fails after 10
        // seconds.
        while (!sdk.next().equals("purge")) {
            // sdk.device may come first
        }
    }

    @Test
    public void emptyUndefinedLevelFilteredAndDiscardedEvents_areDropped_andDoNotCountTowardsAFlush() throws Exception {
        initialize();
        // Dropped in turn: an empty name, a name without a level in the rules, level_up at NONE,
        // which the level filter drops, and chat, discarded by name; only level_up at LEVEL_2 is
        // written, at level 3.
        push("", IGGEventEscalation.LEVEL_1);
        push("unknown", IGGEventEscalation.LEVEL_1);
        push("level_up", IGGEventEscalation.NONE);
        push("chat", IGGEventEscalation.LEVEL_1);
        push("level_up", IGGEventEscalation.LEVEL_2);
        // A purge instead of a flush: if the four dropped events counted towards the
        // every-second-event flush, a flush would show up between the write and the purge.
        IGGEventCollection.Companion.sharedInstance().purgeBuffer();
        assertEquals("game.level_up 3", game.written());
        assertEquals("purge", game.next());
    }

    @Test
    public void aVipIggId_takesTheUserLevelsNamesAndEdges() throws Exception {
        // The VIP session must exist before initialize, so the collection picks the user section
        // from the start.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, VIP, "key", false, 0, "", "");
        initialize();
        // level_up at LEVEL_1 is dropped for the VIP, while chat, which the game discards, is
        // written at level 1 and flushed at once.
        push("level_up", IGGEventEscalation.LEVEL_1);
        push("chat", IGGEventEscalation.NONE);
        assertEquals("game.chat 1", game.written());
        assertEquals("flush", game.next());
    }

    @Test
    public void closeMode_dropsEvents() throws Exception {
        EventCollectionConfig ec = config.getEventCollectionConfig();
        ec.setMode(EventCollectionConfig.Mode.Close);
        // Changes the loaded config in place and reposts it under APP_CONFIG_NOTIFICATION_NAME,
        // the path by which a config change reaches the collection.
        IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGAppConfigService.APP_CONFIG_NOTIFICATION_NAME, config));
        try {
            initialize();
            push("boss_kill", IGGEventEscalation.NONE);
            IGGEventCollection.Companion.sharedInstance().purgeBuffer();
            // Only the purge reaches the game stream, because boss_kill was never written.
            assertEquals("purge", game.next());
        } finally {
            // Reposts the config in Normal mode, so the shared collection is back to normal for
            // later tests.
            ec.setMode(EventCollectionConfig.Mode.Normal);
            IGGNotificationCenter.sharedInstance().postNotification(new IGGNotification(IGGAppConfigService.APP_CONFIG_NOTIFICATION_NAME, config));
        }
    }
}
