package com.syvitia.sdk.payment.bean;

import org.json.JSONObject;

/**
 * How an item is sold: the pay backend's memo and, once Google Play priced it, the store's price
 * text and currency code (null until then).
 */
public class IGGGameItemPurchase {
    private final String memo;
    private final String googlePlayCurrencyPrice;
    private final String googlePlayPriceCurrencyCode;

    IGGGameItemPurchase(JSONObject item) {
        // A missing memo gives "".
        memo = item.optString("memo");
        // The null fallback keeps an unpriced item at null rather than "".
        googlePlayCurrencyPrice = item.optString("price", null);
        googlePlayPriceCurrencyCode = item.optString("currency_code", null);
    }

    public String getMemo() {
        return memo;
    }

    public String getGooglePlayCurrencyPrice() {
        return googlePlayCurrencyPrice;
    }

    public String getGooglePlayPriceCurrencyCode() {
        return googlePlayPriceCurrencyCode;
    }
}
