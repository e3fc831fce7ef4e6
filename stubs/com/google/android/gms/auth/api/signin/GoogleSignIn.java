/*
 * Stand-in for Google Play services' sign-in entry point. There is no Play services here: the
 * sign-in screen is whoever answers the client's sign-in intent (a test, or the example console's
 * "result 1 -1 idToken=... email=..."), and its result data carries the account as the extras
 * "idToken" and "email". No data, or data without an ID token, is a sign-in that did not happen.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra("idToken");
        if (idToken == null) {
            return new Task<>(null, new ApiException("sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("email"), idToken), null);
    }
}
