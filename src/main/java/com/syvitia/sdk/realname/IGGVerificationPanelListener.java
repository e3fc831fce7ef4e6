package com.syvitia.sdk.realname;

/**
 * Told when the real-name verification panel closes.
 */
public interface IGGVerificationPanelListener {
    void onClose();
}
