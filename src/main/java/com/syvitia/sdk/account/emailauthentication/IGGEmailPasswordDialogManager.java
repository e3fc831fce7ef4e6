/*
 * Keeps one process-wide manager that holds at most one password-modification dialog and one
 * password-retrieve dialog. Each show method creates its dialog on the first call and reuses it
 * while the reference is held, updating the close-icon visibility before each show. A listener
 * installed at creation clears the reference when the dialog reports it closed, so the next show
 * builds a fresh dialog. The close methods dismiss the dialog and drop it directly. Every public
 * method synchronizes on the manager, which is the same monitor the close listeners take.
 */
package com.syvitia.sdk.account.emailauthentication;

import android.content.Context;

/*
 * Class：IGGEmailPasswordDialogManager
 * Description：用于对弹窗的管理
 */
public class IGGEmailPasswordDialogManager {

    private static final String TAG = "EmailPasswordDialogManager";

    /**
     * Kept while open so a second show reuses the same dialog; cleared when it closes.
     */
    private IGGEmailPasswordModificationDialog modificationDialog;
    private IGGEmailPasswordRetrieveDialog retrieveDialog;

    private static IGGEmailPasswordDialogManager instance;

    private IGGEmailPasswordDialogManager() {
    }

    /**
     * Creates the singleton lazily; the class lock makes concurrent first calls get the same
     * instance.
     */
    public static synchronized IGGEmailPasswordDialogManager sharedInstance() {
        if (instance == null) {
            instance = new IGGEmailPasswordDialogManager();
        }

        return instance;
    }

    public synchronized void showPasswordModificationDialog(Context context, int closeIconVisible) {
        if (modificationDialog == null) {
            modificationDialog = new IGGEmailPasswordModificationDialog(context);
            final IGGEmailPasswordModificationDialog modification = modificationDialog;
            // The captured instance is compared so that a late close callback from an older dialog
            // cannot clear a newer one stored after a close and reopen.
            modification.setListener(() -> { synchronized (this) { if (modificationDialog == modification) { modificationDialog = null; } } });
        }

        modificationDialog.setCloseIconVisible(closeIconVisible);

        modificationDialog.show();
    }

    public synchronized void closePasswordModificationDialog() {
        if (modificationDialog != null) {
            modificationDialog.close();
            // The reference is cleared here rather than left to the listener, because close()
            // dismisses only a showing viewer and may produce no callback.
            modificationDialog = null;
        }
    }

    public synchronized void showPasswordRetrieveDialog(Context context, int closeIconVisible) {
        if (retrieveDialog == null) {
            retrieveDialog = new IGGEmailPasswordRetrieveDialog(context);
            final IGGEmailPasswordRetrieveDialog retrieve = retrieveDialog;
            retrieve.setListener(() -> { synchronized (this) { if (retrieveDialog == retrieve) { retrieveDialog = null; } } });
        }

        retrieveDialog.setCloseIconVisible(closeIconVisible);

        retrieveDialog.show();
    }

    public synchronized void closePasswordRetrieveDialog() {
        if (retrieveDialog != null) {
            retrieveDialog.close();
            retrieveDialog = null;
        }
    }

    /**
     * Either dialog may be absent, and then its close call does nothing.
     */
    public synchronized void closeActivedDialog() {
        closePasswordModificationDialog();
        closePasswordRetrieveDialog();
    }

}
