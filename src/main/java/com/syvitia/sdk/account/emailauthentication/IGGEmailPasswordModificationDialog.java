/*
 * Shows the password-change web page in an IGGWebViewer. Close-icon visibility and drawable, the
 * listener and the compat proxy are stored here and copied into a brand-new viewer on each show,
 * so changes take effect only at the next show. The URL is built from the proxy's access key, game
 * id and language at show time. When the viewer is dismissed, its close callback is passed on to
 * the listener.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;
import android.view.Window;

/*
 * Class：IGGEmailPasswordModificationDialog
 * Description：用于修改密码弹窗
 */
public class IGGEmailPasswordModificationDialog {

    private static final String TAG = "EmailPasswordModification";

    private Context context;
    private IGGWebViewer webViewer;

    private IGGEmailPasswordDialogListener listener;
    /**
     * Replaceable through setCompatProxy, which must be called before show to change the URL
     * values.
     */
    private IGGEmailPasswordDialogCompatProxy compatProxy = new IGGEmailPasswordModificationDefaultCompatProxy();

    /**
     * Zero until set, which equals View.VISIBLE, so the close icon shows by default.
     */
    private int closeIconVisible;
    /**
     * Zero until set; the viewer cannot resolve id 0, so it keeps its own default drawable.
     */
    private int closeIconResId;

    public IGGEmailPasswordModificationDialog(Context context) {
        this.context = context;
    }

    public void setCompatProxy(IGGEmailPasswordDialogCompatProxy compatProxy) {
        this.compatProxy = compatProxy;
    }

    public void setListener(IGGEmailPasswordDialogListener listener) {
        this.listener = listener;
    }

    public void setCloseIconVisible(int closeIconVisible) {
        this.closeIconVisible = closeIconVisible;
    }

    public void setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
    }

    public void show() {
        // A viewer still showing is dismissed without telling the listener, since this dialog
        // stays open in the new viewer.
        if (webViewer != null) webViewer.setIGGWebViewerListener(null);
        // Runs after the old viewer's listener is detached, so dismissing that viewer fires no
        // close callback.
        close();
        webViewer = new IGGWebViewer(this.context);

        webViewer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewer.setCancelable(true);
        // Proxy values are concatenated as returned, without URL encoding; a null value appears as
        // the text null.
        webViewer.setUrl(
                "https://passport.example/game/change_password.php?signed_key=" + this.compatProxy.getAccessKey()
                        + "&gameid=" + this.compatProxy.getGameId()
                        + "&lang=" + this.compatProxy.getLang()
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
        // A viewer that was never shown or is already dismissed is left alone, and no close
        // callback fires.
        if (webViewer != null && webViewer.isShowing()) {
            webViewer.dismiss();
        }
    }

}
