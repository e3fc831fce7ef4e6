/*
 * Dialog that loads one URL in a JavaScript-enabled WebView, with a load-progress bar and a close
 * control. Callers set the URL, the close-icon visibility and drawable, and the listener before
 * show. onCreate reads those values once when the view is built, so later changes do not affect a
 * dialog that is already created. Links with the iggsdk scheme are never loaded, and one specific
 * path dismisses the dialog. Every dismissal, whether by the close control, that link or cancel,
 * reaches the listener through the dismiss listener.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.R;

/*
 * Class：IGGWebViewer
 * Description：用于显示网页的弹窗
 */
public class IGGWebViewer extends Dialog implements View.OnClickListener {

    private static final String TAG = "IGGWebViewer";

    private WebView webView;
    private RelativeLayout backLayout;
    private ImageView backIcon;
    private ProgressBar progressBar;

    private int closeIconVisible = View.VISIBLE;
    /**
     * Default drawable, replaced only by an id that setCloseIconResId can resolve.
     */
    private int closeIconResId = R.drawable.webviewer_close;

    private String url;

    private IGGWebViewerListener listener;

    public IGGWebViewer(@NonNull Context context) {
        super(context);
    }

    public IGGWebViewer(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected IGGWebViewer(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_viewer);

        backLayout = findViewById(R.id.rl_back);
        backIcon = findViewById(R.id.iv_back);
        progressBar = findViewById(R.id.pb_web_content_load_progress);
        webView = findViewById(R.id.wv_auth_content);

        // Visibility values such as View.VISIBLE or View.GONE are applied as passed in.
        backLayout.setVisibility(closeIconVisible);
        backIcon.setBackgroundResource(closeIconResId);

        backLayout.setOnClickListener(this);

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("iggsdk")) {
                    if (uri.getAuthority().equals("account.emailauthentication") && uri.getPath().replace("/", "").equals("close_actived_dialog")) {
                        dismiss();
                    }

                    return true;
                } else {
                    // Loads the link in this WebView and returns true, so navigation stays inside
                    // the dialog.
                    view.loadUrl(url);
                    return true;
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; a later load below 100 shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        // The listener field is read when the dismissal happens, so a caller can detach it
        // beforehand to suppress the callback.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Uses the URL stored by setUrl, so setUrl must come before the first show.
        webView.loadUrl(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only the close layout is registered with this handler.
        if (v.getId() == R.id.rl_back) {
            dismiss();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIGGWebViewerListener(IGGWebViewerListener listener) {
        this.listener = listener;
    }

    public void setCloseIconVisible(int visibility) {
        closeIconVisible = visibility;
    }

    public void setCloseIconResId(int resId) {
        try {
            // getDrawable throws for an id that does not resolve, such as 0, and the catch then
            // keeps the previous drawable; this must run before show because onCreate reads the
            // value.
            getContext().getResources().getDrawable(resId);

            closeIconResId = resId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface IGGWebViewerListener {
        void onClose();
    }

}
