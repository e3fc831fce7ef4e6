package com.syvitia.sdk.payment.bean;

/**
 * Who the pay backend stops from buying: the value is 1 for the device plus 2 for the user.
 */
public enum IGGPaymentPurchaseLimitation {
    IGGPaymentPurchaseLimitationNone(0),
    IGGPaymentPurchaseLimitationDevice(1),
    IGGPaymentPurchaseLimitationUser(2),
    /**
     * Both is Device plus User, 1 + 2 = 3, so each limitation can be tested as a bit.
     */
    IGGPaymentPurchaseLimitationBoth(3);

    private final int value;

    IGGPaymentPurchaseLimitation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
