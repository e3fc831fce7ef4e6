/*
 * Robolectric tests that drive the community feature the way a game does, through static
 * WeGamersWrapper calls. They check what comes out: messages sent to UnityPlayer (read with
 * Await.messages), dialogs, started activities, and the login state read through an HttpCore
 * instance. setUp gives each test a reset CommunityServer, a guest session for player 5001, and a
 * created WeGamersService whose binder is registered so bindService reaches it. It also makes a
 * plain Activity the current Unity activity. Work posted to the main looper runs only when a test
 * idles it, while background answers are waited for with Await.until, so most steps are a call
 * followed by one of the two.
 */
package com.syvitia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.core.net.ApiCallBack;
import com.syvitia.android.core.net.RestClient;
import com.syvitia.android.service.aidl.IIntentService;
import com.syvitia.android.util.SimpleImageLoader;
import com.syvitia.android.web.AndroidBug5497Workaround;
import com.syvitia.android.web.WeGamersBrowserActivity;
import com.syvitia.android.web.WebViewHelper;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.unity.UnityActivity;
import com.syvitia.sdk.unity.WeGamersWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Await;
import standin.CommunityServer;
import standin.Game;

@RunWith(RobolectricTestRunner.class)
public class WeGamersTest {
    /**
     * Atomic because checkNotice reads it on the test thread while the count is raised from the
     * service's callback.
     */
    private final AtomicInteger notices = new AtomicInteger();
    private Application app;
    private ServiceController<WeGamersService> service;
    private IBinder binder;
    private Activity activity;
    /**
     * The tests expect a login made through Setup or the browser to show through this instance,
     * and one made by login() here to be seen by Setup.
     */
    private HttpCore core;

    /** A game 1001 player 5001 whose host maps WeGamersService for binding, as the console does. */
    @Before
    public void setUp() {
        CommunityServer.reset();
        Game.setUp("", false);
        app = RuntimeEnvironment.getApplication();
        // IGG id 5001 is what login() sends as the game account and what CommunityServer.mention
        // targets, so the three must agree.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5001", "key", false, 0, "", "");
        service = Robolectric.buildService(WeGamersService.class).create();
        binder = service.get().onBind(new Intent());
        // Without this mapping Robolectric connects no service; with it, any bindService for
        // WeGamersService receives the binder returned above, the same one watchNotices registers
        // on.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeGamersService.class), binder);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wrapper calls show dialogs and start activities on this activity, which is where
        // checkNotice and getNextStartedActivity look.
        UnityPlayer.currentActivity = activity;
        UnityPlayer.takeMessages();
        core = new HttpCore();
        core.init(app, WegamersSDK.NET_SERVER.NET_SERVER_OUT, null);
    }

    @After
    public void tearDown() {
        // The SDK instance and its combat flag outlive a test, so both are reset here before the
        // service is destroyed.
        WegamersSDK.getInstance().onDestroy();
        WegamersSDK.getInstance().setInComBat(false);
        service.destroy();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the virtual clock; delayed
        // tasks such as poll timers stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in to the community as the browser does. */
    private void login(String nick) {
        // Uses the same sdk id and session key that setup() passes, so a later Setup with the same
        // nickname finds a matching login.
        WeGamersSDKParams params = new WeGamersSDKParams();
        params.setGameAccountId(IGGSession.currentSession.getIGGId());
        params.setNickName(nick);
        params.setSdkId("sdk1");
        params.setSessionkey("key1");
        core.login(params, new ApiCallBack<LoginModel>(null) {
            @Override
            public void onResult(int code, String error, LoginModel result) {
            }
        });
        // The callback result is ignored; completion is detected by polling until a login model is
        // stored.
        Await.until(() -> core.getLoginModel() != null);
    }

    private void setup(String nick) {
        WeGamersWrapper.Setup(nick, "sdk1", "key1", false);
        idle();
    }

    /** Counts the notices the service sends to its clients. */
    private void watchNotices() throws Exception {
        // asInterface on a local binder returns the service's own stub, so the callback is
        // registered without a process hop; it must be in place before a notice is asked for, or
        // checkNotice waits for nothing.
        IIntentService.Stub.asInterface(binder).registerRemote(new IRemoteCallback.Stub() {
            @Override
            public void onInitComplete() {
            }

            @Override
            public void onNoticeMessage(String json) {
                if (json.contains("noticeMsg")) {
                    notices.incrementAndGet();
                }
            }
        });
    }

    private AlertDialog checkNotice() {
        // Snapshot taken before asking, so the wait below is satisfied only by a delivery for this
        // request.
        int before = notices.get();
        WeGamersWrapper.CheckNewNoticeMessage();
        Await.until(() -> notices.get() > before);
        // The dialog is posted to the main looper after the delivery, so the looper is idled
        // before looking.
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog can return a dialog from an earlier step, so requiring isShowing
        // makes null mean the notice reached clients but no dialog is up.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void setupPollsTheRedDot_andANewIntervalAppliesAtOnce() {
        login("nick");
        setup("nick");
        // 30 virtual seconds reach a poll at the starting interval, which finds no mention, clears
        // the red dot and stores the 5-second interval.
        CommunityServer.setNextReqTime(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(List.of("IggSdkPlugin.WeGamersClearRedDot "), Await.messages("WeGamersClearRedDot"));
        assertEquals(5, core.getLoginModel().config.nextReqTime);

        // Advancing only 5 seconds after the mention must reach a poll, which holds only if the
        // stored interval took effect at once.
        CommunityServer.mention("sdk1", "5001", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("IggSdkPlugin.WeGamersSetRedDot "), Await.messages("WeGamersSetRedDot"));
    }

    @Test
    public void aChangedNicknameOrAccountDropsAnUnboundLogin() {
        login("nick");
        setup("nick");
        // A repeated Setup with the same nickname keeps the login; a new nickname drops it.
        setup("nick");
        assertNotNull(core.getLoginModel());
        setup("other");
        assertNull(core.getLoginModel());

        login("other");
        // Switching the session to account 5002 while keeping the nickname also drops the login
        // made for 5001.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5002", "key", false, 0, "", "");
        setup("other");
        assertNull(core.getLoginModel());
    }

    @Test
    public void theLatestNoticeShowsUnlessInCombat_alsoWhenAskedBeforeTheBind() throws Exception {
        CommunityServer.setNotice("1001", "Maintenance at noon");
        watchNotices();
        // With notices inactive, the first check must reach the watcher yet show no dialog.
        WeGamersWrapper.SetNewNoticeMessageActive(false);
        // Called without idling, so the check below is asked before the bind has connected; the
        // notice must still reach the watcher.
        WeGamersWrapper.Setup("nick", "sdk1", "key1", false);
        assertNull(checkNotice());
        Await.until(() -> !core.getWhiteUrlList().isEmpty());
        // Exactly one connection, so asking before the bind did not open a second one.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        WeGamersWrapper.SetNewNoticeMessageActive(true);
        AlertDialog dialog = checkNotice();
        assertEquals("Maintenance at noon", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(WeGamersBrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBrowserLogsInShowsTheCommunity_clearsTheRedDot_andAsksBeforeOffListLinks() {
        // No login() call: the browser logs in itself, and its URL carries that login's uin and
        // token.
        setup("nick");
        Await.until(() -> !core.getWhiteUrlList().isEmpty());
        WeGamersWrapper.StartBrowser();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // StartBrowser only records an intent; building the activity from it runs its creation.
        Robolectric.buildActivity(WeGamersBrowserActivity.class, started).setup();
        WebView web = WebViewHelper.getInstance().getWebView();
        Await.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        LoginModel login = core.getLoginModel();
        assertEquals("http://api.community.example/h5/?uin=" + login.uin + "&token=" + login.token + "&lang=en",
                shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so the finished-page callback is called by hand; it
        // is what clears the red dot.
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(List.of("IggSdkPlugin.WeGamersClearRedDot "), Await.messages("WeGamersClearRedDot"));
        // A link on the whitelisted host returns false so the WebView loads it; another host
        // returns true and raises the confirmation checked below.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://api.community.example/h5/post/1"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://elsewhere.example/"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open this link?", shadowOf(ask).getMessage().toString());
    }

    @Test
    public void theHostLifecycleChecksOnResume_holdsNoticesWhilePaused_andUnbindsOnDestroy() throws Exception {
        // A pause and resume before any Setup leave no service connection, so resuming alone does
        // not bind.
        ActivityController<UnityActivity> host = Robolectric.buildActivity(UnityActivity.class).setup().pause().resume();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        login("nick");
        CommunityServer.mention("sdk1", "5001", true);
        CommunityServer.setNotice("1001", "Maintenance at noon");
        setup("nick");
        watchNotices();
        // With a mention waiting, a resume after Setup checks the red dot and sends the set
        // message.
        host.pause().resume();
        assertEquals(List.of("IggSdkPlugin.WeGamersSetRedDot "), Await.messages("WeGamersSetRedDot"));
        host.pause();
        // While the host is paused the notice still reaches clients but no dialog is shown.
        assertNull(checkNotice());

        host.stop().destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Destroying the host leaves nothing bound and exactly one connection unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void aGivenCommunityUrlWithAPortIsKept() {
        RestClient client = new RestClient();
        // The assertion compares the whole string, port included, after init.
        client.init("http://api.community.example:9000/");
        assertEquals("http://api.community.example:9000/", client.getCURR_URL());
    }

    @Test
    public void theKeyboardWorkaroundResizesAgainAfterTheScreenWasOff() {
        activity.setContentView(new FrameLayout(activity));
        idle();
        List<Boolean> keyboard = new ArrayList<>();
        // Each boolean the workaround reports is collected in order.
        AndroidBug5497Workaround.assistActivity(activity, keyboard::add);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        View child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The first layout pass after the screen comes on is skipped.
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        idle();
        // Exactly one report, false, and the child's measured height equals the height the
        // workaround put in its layout params.
        assertEquals(List.of(false), keyboard);
        assertEquals(child.getLayoutParams().height, child.getHeight());
    }

    @Test
    public void aRecycledImageViewKeepsTheImageOfItsLatestUrl() throws Exception {
        ImageView first = new ImageView(activity);
        ImageView recycled = new ImageView(activity);
        FrameLayout list = new FrameLayout(activity);
        list.addView(first);
        list.addView(recycled);
        activity.setContentView(list);
        // Robolectric decodes any bytes as a bitmap, so the stand-in's pages serve as images.
        SimpleImageLoader loader = SimpleImageLoader.getInstance();
        // A bitmap for image=2 is loaded here first, before the recycled view asks for that URL.
        loader.displayImage(first, "http://api.community.example/h5/?image=2");
        Await.until(() -> first.getDrawable() != null);

        // The recycled view asks for image=1, then for image=2 before the first answer arrives, as
        // a reused list row would.
        loader.displayImage(recycled, "http://api.community.example/h5/?image=1");
        loader.displayImage(recycled, "http://api.community.example/h5/?image=2");
        idle();
        // Then the earlier download's answer comes to the main thread.
        long deadline = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        idle();
        // The recycled view must hold first's very Bitmap object, so the late image=1 answer did
        // not replace the image=2 result.
        assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) recycled.getDrawable()).getBitmap());
    }
}
