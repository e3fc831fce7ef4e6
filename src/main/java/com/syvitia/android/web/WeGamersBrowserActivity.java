/*
 * Shows the community web page in a WebView built in code. onCreate reads the SDK params from the
 * intent's JSON extra and sets up HttpCore and its white list. It then uses the login HttpCore
 * already holds, or logs in first, and showCommunity loads the page with the login's uin and
 * token. The WebViewClient keeps white-listed links in the view and sends every other link to a
 * confirm dialog. Two EventBus messages tell the rest of the SDK what happened: 1 when the page is
 * about to load, 2 after the first page finishes.
 */
package com.syvitia.android.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvitia.android.HttpCore;
import com.syvitia.android.WeGamersService;
import com.syvitia.android.core.model.FromBrowserMessage;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.core.model.WhiteUrlList;
import com.syvitia.android.core.net.ApiCallBack;
import com.syvitia.android.core.net.RestClient;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.SkinManageUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import okhttp3.HttpUrl;

/**
 * The community browser: logs in when there is no login yet, then shows the community page.
 * Links off the white list open in an outside app once the user agrees.
 */
public class WeGamersBrowserActivity extends Activity {

    /**
     * A path that starts with a slash replaces the base URL's whole path, so a base of host/api/v2
     * gives host/h5/. The value is computed once, when the class loads.
     */
    private static final String COMMUNITY_PAGE = HttpUrl.get(new RestClient().getCURR_URL()).resolve("/h5/").toString();

    private WebView mWebView;
    private AndroidBug5497Workaround mWorkaround;
    private HttpCore mHttpCore;
    private List<WhiteUrlList> mWhiteUrlList;
    /**
     * Only set on the first onPageFinished, so message 2 is posted at most once per activity.
     */
    private boolean isPageFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null here, and default params are used instead.
        WeGamersSDKParams params = new Gson().fromJson(getIntent().getStringExtra(WeGamersService.EXTRA_PARAMS_JSON),
                WeGamersSDKParams.class);
        if (params == null) {
            params = new WeGamersSDKParams();
        }
        mHttpCore = new HttpCore();
        mHttpCore.init(this, params.getServerType(), params.getHttpUrl());
        // Read once; every link is checked against this list for the activity's whole life.
        mWhiteUrlList = mHttpCore.getWhiteUrlList();

        FrameLayout content = new FrameLayout(this);
        mWebView = WebViewHelper.getInstance().initWeb(this);
        content.addView(mWebView);
        setContentView(content);
        // The helper is unregistered in onDestroy.
        mWorkaround = AndroidBug5497Workaround.assistActivity(this, null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The first page shown means the news were seen: the red dot goes.
                if (!isPageFinished) {
                    isPageFinished = true;
                    EventBus.getDefault().post(new FromBrowserMessage(2));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isWhiteUrl(url)) {
                    // Returning false lets the WebView load the link itself. Returning true below
                    // stops the load and leaves the choice to the dialog.
                    return false;
                }
                askToOpen(url);
                return true;
            }
        });

        LoginModel loginModel = mHttpCore.getLoginModel();
        if (loginModel != null) {
            showCommunity(loginModel);
        } else {
            mHttpCore.login(params, new ApiCallBack<LoginModel>(null) {
                @Override
                public void onResult(int code, String error, LoginModel result) {
                    // The login answer may arrive after the activity has started finishing;
                    // nothing is shown then.
                    if (isFinishing()) {
                        return;
                    }
                    // Only code 1 with a non-null result counts as success. Anything else shows
                    // the empty-data text and closes the browser.
                    if (code == 1 && result != null) {
                        showCommunity(result);
                    } else {
                        Toast.makeText(WeGamersBrowserActivity.this, skinText(SkinManageUtil.STRING_EMPTY_DATA),
                                Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            });
        }
    }

    private void showCommunity(LoginModel loginModel) {
        // Polling starts again, now that there is a login.
        EventBus.getDefault().post(new FromBrowserMessage(1));
        // appendQueryParameter encodes each value, so a token with reserved characters stays a
        // single parameter.
        mWebView.loadUrl(Uri.parse(COMMUNITY_PAGE).buildUpon()
                .appendQueryParameter("uin", loginModel.uin)
                .appendQueryParameter("token", loginModel.token)
                .appendQueryParameter("lang", LanguageUtil.getShowLanguage())
                .build().toString());
    }

    /**
     * A prefix test: an entry x/y matches x/y/z and also x/yz. Entries with a null url are
     * skipped.
     */
    private boolean isWhiteUrl(String url) {
        for (WhiteUrlList white : mWhiteUrlList) {
            if (white.url != null && url.startsWith(white.url)) {
                return true;
            }
        }
        return false;
    }

    private void askToOpen(final String url) {
        new AlertDialog.Builder(this)
                .setMessage(skinText(SkinManageUtil.STRING_URL_WHITE_MESSAGE))
                .setPositiveButton(skinText(SkinManageUtil.STRING_OK),
                        (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                .setNegativeButton(skinText(SkinManageUtil.STRING_CANCEL), null)
                .show();
    }

    private String skinText(int skinStringId) {
        return SkinManageUtil.getCharString(this, skinStringId, LanguageUtil.getShowLanguage());
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only from the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mWorkaround.unregister(this);
        super.onDestroy();
    }
}
