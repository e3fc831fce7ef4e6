package com.syvitia.sdk.payment.configure;

/**
 * Settings of the payment: whether loaded items are priced by Google Play (off until set).
 */
public class IGGPaymentConfigure {
    private static IGGPaymentConfigure instance;
    private boolean getGooglePlayPrice;

    private IGGPaymentConfigure() {
    }

    /**
     * Synchronized so that threads racing on the first call still create one instance; every later
     * call returns that same object.
     */
    public static synchronized IGGPaymentConfigure sharedInstance() {
        if (instance == null) {
            instance = new IGGPaymentConfigure();
        }
        return instance;
    }

    public boolean isGetGooglePlayPrice() {
        return getGooglePlayPrice;
    }

    public void setGetGooglePlayPrice(boolean getGooglePlayPrice) {
        this.getGooglePlayPrice = getGooglePlayPrice;
    }
}
