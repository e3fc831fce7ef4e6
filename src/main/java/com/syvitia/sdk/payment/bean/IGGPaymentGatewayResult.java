package com.syvitia.sdk.payment.bean;

import org.json.JSONObject;

/**
 * The pay gateway's reply to a delivered purchase (its "data": the order and item delivered).
 */
public class IGGPaymentGatewayResult {
    private final JSONObject data;

    public IGGPaymentGatewayResult(JSONObject data) {
        this.data = data;
    }
}
