/*
 * Shows a full-screen dialog that loads the real-name verification web page, and asks a service
 * for the current verification state. Both use the access key, account id and game id taken from a
 * replaceable compat proxy. showPanel builds the dialog, stores the three values in it and shows
 * it, and the dialog's onCreate then builds the page URL from them. The caller learns of every
 * dismissal, whether from the back area, a cancel or closePanel, through onClose.
 */
package com.syvitia.sdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.R;
import com.syvitia.sdk.service.IGGRealNameVerificationService;

public class IGGRealNameVerification
{
    private static final String TAG = "RealNameVerification";
    /**
     * Defaults to the session-backed proxy. A replacement is only read at the next requestState or
     * showPanel call.
     */
    private IGGRealNameVerificationCompatProxy compatProxy = new DefaultCompatProxy();

    private PanelDialog panel;

    public void setRealNameVerificationCompatProxy(IGGRealNameVerificationCompatProxy compatProxy)
    {
        this.compatProxy = compatProxy;
    }

    /**
     * Creates a new service for each call and hands the listener to it, so results reach the
     * caller through the service.
     */
    public void  requestState(final IGGVerificationStateListener listener) {
        IGGRealNameVerificationService realNameVerificationService = new IGGRealNameVerificationService();
        realNameVerificationService.requestState(compatProxy.getAccessKey(),compatProxy.getIGGId(),compatProxy.getGameId(),listener);
    }

    /**
     * Each call replaces panel, so closePanel can only reach the most recent dialog. The context
     * must be an Activity because the dialog constructor casts it.
     */
    public void  showPanel(Context context, final IGGVerificationPanelListener listener) {
        panel = new PanelDialog(context);
        // Requested before show(), because the window feature must be set before onCreate calls
        // setContentView.
        panel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel.setCancelable(true);
        // Runs for every way the dialog closes: the back area, a cancel from the system back key,
        // or closePanel.
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                        listener.onClose();
                }
            }
        });
        // Stores the values before show() so that onCreate, which runs on the first show, can put
        // them into the page URL.
        panel.showWithParams(compatProxy.getAccessKey(),compatProxy.getIGGId(), compatProxy.getGameId());
    }
    public void closePanel() {
        if (panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }
    /**
     * Theme-styled dialog hosting the WebView. In this file only the single-argument constructor
     * is used, and it sets the owner Activity.
     */
    private static final class PanelDialog extends Dialog implements View.OnClickListener{
        private RelativeLayout backLayout;
        private WebView webView;
        private ProgressBar progressBar;
        private String accessKey;
        private String iggId;
        private String gameId;

        public PanelDialog(Context context) {
            super(context, android.R.style.Theme);
            setOwnerActivity((Activity)context);
        }

        protected PanelDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public PanelDialog(Context context, int theme) {
            super(context, theme);
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.real_name_verification_panel);
            backLayout = findViewById(R.id.rl_back);
            progressBar = findViewById(R.id.pb_web_content_load_progress);
            webView = findViewById(R.id.wv_auth_content);
            backLayout.setOnClickListener(this);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads every navigated link inside this same WebView instead of passing it to
                    // another app.
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden. Any lower value shows it again and sets its
                    // progress, so a new navigation brings the bar back.
                    if (newProgress == 100){
                        progressBar.setVisibility(View.GONE);
                    }else {
                        if (progressBar.getVisibility() ==
                                View.GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            // Reads the fields set by showWithParams. The page loads only when onCreate runs,
            // which happens once per dialog.
            webView.loadUrl("https://verify.realname.example/cn/user?signed_key="+accessKey+"&m_id="+iggId+"&g_id="+gameId);
        }

        @Override
        protected void onStart() {
            super.onStart();
        }

        public void showWithParams(String accessKey, String iggId, String gameId) {
            this.accessKey = accessKey;
            this.iggId = iggId;
            this.gameId = gameId;
            show();
        }

        @Override
        public void onClick(View v) {
            // Only the back area registers this listener.
            if(v.getId() == R.id.rl_back) {
                dismiss();
            }
        }
    }
}
