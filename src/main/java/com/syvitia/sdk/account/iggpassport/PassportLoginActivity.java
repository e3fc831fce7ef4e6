package com.syvitia.sdk.account.iggpassport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the passport's entry page to the browser and takes back its result page
 * (IGGURLHelper.getIGGPassportResultURL(), which the manifest routes here): the page's "token"
 * query parameter becomes the result (RESULT_OK, extra "token"). Leaving it with back cancels.
 */
public class PassportLoginActivity extends Activity {
    static final String EXTRA_URL = "url";
    static final String EXTRA_TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, so a recreated activity does not open the browser a second time.
        if (savedInstanceState == null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra(EXTRA_URL))));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The result page's URI arrives here. Without a token the extra is null, which the manager
        // reports as 114104.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, intent.getData().getQueryParameter("token")));
        finish();
    }
}
