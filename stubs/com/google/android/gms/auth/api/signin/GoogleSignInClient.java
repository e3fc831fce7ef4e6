/*
 * Stand-in for Google Play services' sign-in client: its sign-in intent names the options, for
 * whoever answers it (see GoogleSignIn). Nothing is kept between sign-ins, so signing out has
 * nothing to forget.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "standin.intent.action.GOOGLE_SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.requestEmail);
    }

    public void signOut() {
    }
}
