package com.syvitia.sdk.payment.bean;

/**
 * The pay gateway's reply to a delivered purchase; the SDK reads nothing from it.
 */
public class IGGPaymentGatewayResult {
}
