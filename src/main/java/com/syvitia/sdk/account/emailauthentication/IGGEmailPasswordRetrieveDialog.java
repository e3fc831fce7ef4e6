/*
 * Shows the password-reset web page in an IGGWebViewer, in the same way as the modification
 * dialog. Close-icon settings, the listener and the compat proxy are held here and applied to a
 * fresh viewer on every show. The URL carries only the language and game id from the proxy.
 * Dismissal of the current viewer is forwarded to the listener, which lets the owner drop its
 * reference.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.view.Window;

/*
 * Class：IGGEmailPasswordRetrieveDialog
 * Description：用于找回密码的弹窗
 */
public class IGGEmailPasswordRetrieveDialog {

    private static final String TAG = "EmailPasswordRetrieve";

    private Context context;
    private IGGWebViewer webViewer;

    private IGGEmailPasswordDialogListener listener;
    /**
     * Replaceable through setCompatProxy; only getLang and getGameId are read from it.
     */
    private IGGEmailPasswordDialogCompatProxy compatProxy = new IGGEmailPasswordRetrieveDefaultCompatProxy();

    private int closeIconVisible;
    private int closeIconResId;

    public IGGEmailPasswordRetrieveDialog(Context context) {
        this.context = context;
    }

    public void setCompatProxy(IGGEmailPasswordDialogCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    public void setCloseIconVisible(int closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
    }

    public void setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
    }

    public void setListener(IGGEmailPasswordDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // As in the modification dialog, a viewer still showing is dismissed without telling the
        // listener.
        if (webViewer != null) webViewer.setIGGWebViewerListener(null);
        // Runs after the listener is detached, so replacing a showing viewer triggers no close
        // callback.
        close();
        webViewer = new IGGWebViewer(this.context);

        webViewer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewer.setCancelable(true);
        // Built at each show, so a changed locale or proxy is picked up by the next show.
        webViewer.setUrl(
                "https://passport.example/game/reset_password.php?"
                        + "lang=" + this.compatProxy.getLang()
                        + "&gameid=" + this.compatProxy.getGameId()
        );

        webViewer.setCloseIconVisible(closeIconVisible);

        webViewer.setCloseIconResId(closeIconResId);

        webViewer.setIGGWebViewerListener(new IGGWebViewer.IGGWebViewerListener() {
            @Override
            public void onClose() {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        webViewer.show();
    }

    public void close() {
        // The isShowing guard skips a viewer that was never shown or is already dismissed.
        if (webViewer != null && webViewer.isShowing()) {
            webViewer.dismiss();
        }
    }

}
