/*
 * Drives UnityActivity end to end against the standin servers. Opening it from notifications
 * should mark each message id's state on PushServer exactly once. A passport sign-in starts
 * PassportLoginActivity for result, posts the sign-in form over HTTP and hands the result page
 * back to it. LoginWrapper's check, create, login and bind calls then report to Unity through
 * messages checked with Await.messages.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syvitia.sdk.account.AccountTest;
import com.syvitia.sdk.account.iggpassport.PassportLoginActivity;
import com.syvitia.sdk.push.PushTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.AccountServer;
import standin.Await;
import standin.PushServer;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest {
    @Test
    public void notificationsThatOpenItAreMarkedReadOnce_andPassportResultsReachThePassportScenes() throws Exception {
        AccountTest.settings();
        // Opened from a notification, then from another one while it runs (the first one's mark is not repeated).
        ActivityController<UnityActivity> host = Robolectric.buildActivity(UnityActivity.class,
                new Intent().putExtra("messageId", "n1").putExtra("messageState", "2")).setup();
        // A second notification arrives through newIntent while the activity is running, not
        // through a new launch.
        host.newIntent(new Intent().putExtra("messageId", "n2").putExtra("messageState", "2"));
        // Idles the main looper until PushServer has recorded a state for both ids.
        Await.until(() -> !PushServer.states("n1").isEmpty() && !PushServer.states("n2").isEmpty());
        // Each id has exactly one state, "3", so the launch intent's id is not marked again when
        // the second intent arrives.
        assertEquals(List.of("3"), PushServer.states("n1"));
        assertEquals(List.of("3"), PushServer.states("n2"));

        // The passport's pages, in the browser, sign carol in; their result page returns to the app.
        LoginWrapper.CheckCandidatePassport();
        // CheckCandidatePassport starts a screen for result, and its intent is used to launch
        // PassportLoginActivity.
        ShadowActivity.IntentForResult started = shadowOf(host.get()).getNextStartedActivityForResult();
        ActivityController<PassportLoginActivity> handoff = Robolectric.buildActivity(PassportLoginActivity.class, started.intent).setup();
        // The handoff opens a view whose data string is the passport's entry page.
        String entry = shadowOf(handoff.get()).getNextStartedActivity().getDataString();
        Request signIn = new Request.Builder().url(entry).post(new FormBody.Builder().add("account", "carol").add("password", "pw").build()).build();
        // OkHttp follows redirects, so the final request's URL is the result page the sign-in ends
        // on.
        String resultPage = new OkHttpClient().newCall(signIn).execute().request().url().toString();
        // The result page reaches the handoff as a VIEW intent, and the result it sets is passed
        // on to the host.
        handoff.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(resultPage)));
        shadowOf(host.get()).receiveResult(started.intent, shadowOf(handoff.get()).getResultCode(), shadowOf(handoff.get()).getResultIntent());
        // Empty text: the passport account just signed in is not yet bound.
        assertEquals(List.of("IggSdkPlugin.CheckCandidateNotBind "), Await.messages("CheckCandidateNotBind"));

        LoginWrapper.CreateAndLoginPassport();
        String login = Await.messages("OnLoginSuccess").get(0);
        // The id bound to the passport account, used to build the expected login profile.
        String carol = AccountServer.iggIdBoundTo("1001", "iggaccount", "carol");
        assertEquals(AccountTest.basicProfile(carol, 5), login);
        LoginWrapper.LoginPassport();
        // LoginPassport logs in to the same id, with the same profile as the create-and-login
        // before it.
        assertEquals(AccountTest.basicProfile(carol, 5), Await.messages("OnLoginSuccess").get(0));
        PushTest.endLoginPush();

        LoginWrapper.BindPassport();
        // Cancelling the bind screen with no data ends in OnBindError with empty text.
        shadowOf(host.get()).receiveResult(shadowOf(host.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("IggSdkPlugin.OnBindError "), Await.messages("OnBindError"));
    }
}
