package com.syvitia.sdk.account.iggpassport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.account.iggpassport.bean.PassportLoginResult;
import com.syvitia.sdk.account.iggpassport.callback.PassportLoginCallback;
import com.syvitia.sdk.error.IGGException;

import java.util.TimeZone;

/**
 * Signs in to the passport: login starts PassportLoginActivity for result with the caller's
 * request code, and the activity's host hands every result to onActivityResult, which takes only
 * its own: the token of the passport's result page, 114103 when the player left, 114104 when no
 * token came.
 */
public class PassportLoginManager {
    private static final String SCENARIO = "login";

    /**
     * Off until setForAuditing(true).
     */
    private boolean forAuditing;
    /**
     * -1 until the first login. A later login replaces both the code and the callback, so only the
     * latest callback is told.
     */
    private int requestCode = -1;
    private PassportLoginCallback callback;

    /**
     * The browser is the only behaviour, so there is nothing to choose.
     */
    public void setLoginBehavior(IGGPassportLoginBehavior behavior) {
    }

    /**
     * Opens the passport's entry page for auditing (for_audting=1) or not.
     */
    public void setForAuditing(boolean forAuditing) {
        this.forAuditing = forAuditing;
    }

    public void login(int requestCode, Activity activity, PassportLoginCallback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
        // The time zone id is URL-encoded, e.g. "America/New_York" becomes "America%2FNew_York".
        String timezone = Uri.encode(TimeZone.getDefault().getID());
        // The format arguments are the scenario and the time zone, plus 1 for auditing.
        String url = forAuditing
                ? String.format(IGGURLHelper.getIGGPassportAuthURLWtihAudting(), SCENARIO, timezone, 1)
                : String.format(IGGURLHelper.getIGGPassportAuthURL(), SCENARIO, timezone);
        activity.startActivityForResult(new Intent(activity, PassportLoginActivity.class)
                .putExtra(PassportLoginActivity.EXTRA_URL, url), requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to the host; the callback is not called.
        if (requestCode != this.requestCode) {
            return;
        }
        // Leaving with back gives no data, so the token is null.
        String token = data == null ? null : data.getStringExtra(PassportLoginActivity.EXTRA_TOKEN);
        // Checked first: any result other than RESULT_OK counts as cancelled, even if a token
        // came.
        if (resultCode != Activity.RESULT_OK) {
            callback.onResult(IGGException.exception(IGGAccountErrorCode.IGG_PASSPORT_AUTH_USER_CANCELED), null);
        } else if (TextUtils.isEmpty(token)) {
            callback.onResult(IGGException.exception(IGGAccountErrorCode.IGG_PASSPORT_AUTH_FAILED), null);
        } else {
            // Only a non-empty token reaches the result.
            callback.onResult(IGGException.noneException(), new PassportLoginResult(token));
        }
    }
}
