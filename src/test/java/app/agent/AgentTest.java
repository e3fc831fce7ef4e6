/*
 * Robolectric tests for event reporting through the Agent singleton and for the API callback
 * holder's register-and-detach cycle. Backend.start() runs once before all tests. Each send then
 * waits until the event's success or failed hook sets its result before the received reports are
 * checked.
 */
package app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.syvitia.android.core.net.ApiCallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.event.BaseEvent;
import app.recycler.ApiCallbackHolder;
import app.recycler.ApiRecycler;
import standin.Await;
import standin.Backend;
import standin.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {

    /** A game's event: a two-line body and one extra header field. */
    private static class LevelEvent extends BaseEvent {
        /**
         * volatile because the hook that sets it may run on another thread while the test thread
         * polls it.
         */
        volatile String result;

        @Override
        protected boolean isReportImmediately(Context context) {
            return true;
        }

        @Override
        protected String getBody(Context context) {
            return "level=3\nscore=10";
        }

        @Override
        protected void addOtherHeadData(StringBuilder headerBuilder) {
            headerBuilder.append("map=7;");
        }

        @Override
        protected void success(Context context) {
            result = "success";
        }

        @Override
        public void failed(Context context, String msg) {
            result = msg;
        }
    }

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Blocks until the success or failed hook has set result, then returns the event.
     */
    private static LevelEvent send() {
        LevelEvent event = new LevelEvent();
        Agent.getInstance().sendEvent(event);
        Await.until(() -> event.result != null);
        return event;
    }

    @Test
    public void anEventIsReportedWithTheHeaderLine_andARefusedOneIsCounted() {
        Application app = RuntimeEnvironment.getApplication();
        Agent.getInstance().init(app, "http://crash-report.example:86/submitText", "en", "c");
        AtomicBoolean reported = new AtomicBoolean();
        // This event records whether it was asked about immediate reporting. The assertion below
        // needs that to stay false before bindUser.
        Agent.getInstance().sendEvent(new LevelEvent() {
            @Override
            protected boolean isReportImmediately(Context context) {
                reported.set(true);
                return false;
            }
        });
        assertFalse("reported before a user was bound", reported.get());
        Agent.getInstance().bindUser("5001");
        // The count is taken before sending, so the new report is the one at this index even if
        // earlier sends left reports behind.
        int before = ReportServer.reports().size();
        assertEquals("success", send().result);
        ReportServer.Report report = ReportServer.reports().get(before);
        // userId comes from bindUser, down from init's last argument, and map from
        // addOtherHeadData's "map=7;". The body arrives with its newline intact.
        assertEquals("standin-appkey", report.header.get("appId"));
        assertEquals("5001", report.header.get("userId"));
        assertEquals("c", report.header.get("down"));
        assertEquals("7", report.header.get("map"));
        assertEquals("level=3\nscore=10", report.body);

        // Re-initialising with a path the server refuses makes the failed hook get the agent's
        // message. It also raises failure_count in the IGG_Agent preferences to 1.
        Agent.getInstance().init(app, "http://crash-report.example:86/elsewhere", "en", "c");
        assertEquals("respone != ok", send().result);
        assertEquals(1, app.getSharedPreferences("IGG_Agent", 0).getInt("failure_count", 0));
    }

    @Test
    public void aHolderHandsItsCallbackOutOnce_andStaysRegisteredUntilThen() {
        // The recycler records registrations in a list, so the test can see when a holder
        // registers and unregisters.
        List<ApiCallbackHolder> live = new ArrayList<>();
        ApiRecycler recycler = new ApiRecycler() {
            @Override
            public void unregister(ApiCallbackHolder holder) {
                live.remove(holder);
            }

            @Override
            public void register(ApiCallbackHolder holder) {
                live.add(holder);
            }
        };
        ApiCallBack<String> callback = new ApiCallBack<String>(recycler) {
            @Override
            public void onResult(int code, String error, String result) {
            }
        };
        // Creating the holder registers it with the recycler the callback was built with.
        ApiCallbackHolder<String> holder = ApiCallbackHolder.create(callback);
        assertTrue(live.contains(holder));
        // The first detach returns the callback and unregisters the holder. A second detach
        // returns null, and a null callback yields no holder.
        assertSame(callback, holder.detach());
        assertTrue(live.isEmpty());
        assertNull(holder.detach());
        assertNull(ApiCallbackHolder.create(null));
    }
}
