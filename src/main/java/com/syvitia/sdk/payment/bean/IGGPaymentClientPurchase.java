package com.syvitia.sdk.payment.bean;

/**
 * A purchase as Google Play returned it: its purchase data (JSON text) and the store's signature of
 * that text.
 */
public class IGGPaymentClientPurchase {
    /**
     * Both strings are kept as given: the signature covers the purchase data text exactly, so the
     * text must never be reformatted.
     */
    private final String purchaseData;
    private final String signature;

    public IGGPaymentClientPurchase(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
