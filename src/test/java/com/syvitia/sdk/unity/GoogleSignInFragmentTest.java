/*
 * Tests GoogleSignInFragment.StartSignIn under Robolectric, using the activity held in
 * UnityPlayer.currentActivity. After the main looper idles, that activity has started a sign-in
 * screen for result, and its intent carries the server client id. Results are fed back through the
 * shadow activity and reach the callback as "success text" strings. A success gives true and the
 * id token, and removes the fragment tagged "GoogleSignInFragmentTag". A cancel gives false and an
 * ApiException's text. The second test checks that a result still arrives after the activity is
 * recreated.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleSignInFragmentTest {
    @Test
    public void signInGivesTheIdToken_orFalseAndWhyNot_andTheFragmentLeaves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before StartSignIn, so the sign-in screen is looked up on this same activity's
        // shadow.
        UnityPlayer.currentActivity = activity;
        List<String> answers = new ArrayList<>();
        GoogleSignInFragment.StartSignIn("client-1", (success, text) -> answers.add(success + " " + text));
        // The started screen is only looked up after the main looper has run the work StartSignIn
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("client-1", signIn.intent.getStringExtra("serverClientId"));
        // The result carries both idToken and email, but the callback gets only the token, as
        // "true id-token".
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("idToken", "id-token").putExtra("email", "ann@example.com"));
        shadowOf(Looper.getMainLooper()).idle();
        // After a success the fragment is no longer in the fragment manager, so the second
        // StartSignIn begins with none attached.
        assertNull(activity.getFragmentManager().findFragmentByTag("GoogleSignInFragmentTag"));

        GoogleSignInFragment.StartSignIn("client-1", (success, text) -> answers.add(success + " " + text));
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel with null data must still produce an answer.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Answers come in order: the success first, then the cancel as false followed by the
        // exception's string form.
        assertEquals(Arrays.asList("true id-token", "false com.google.android.gms.common.api.ApiException: sign-in cancelled"), answers);
    }

    @Test
    public void aSignInScreenRecreatedByARotationStillAnswers() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        UnityPlayer.currentActivity = controller.get();
        List<String> answers = new ArrayList<>();
        GoogleSignInFragment.StartSignIn("client-1", (success, text) -> answers.add(success + " " + text));
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity as a rotation does, and the result goes to
        // the new instance; the callback registered before it must still get the answer.
        Activity recreated = controller.recreate().get();
        shadowOf(recreated).receiveResult(shadowOf(recreated).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("idToken", "id-token").putExtra("email", "ann@example.com"));
        // Exactly one answer, so the recreation itself reports nothing.
        assertEquals(Arrays.asList("true id-token"), answers);
    }
}
