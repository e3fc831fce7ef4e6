/*
 * Stand-in for Google Play's in-app billing (the Play Store app's billing service and its buy
 * screen), which cannot be had here. It sells only the products a test added, keeps what the user
 * owns, and hands out buy intents for a buy screen that a test closes. It answers unpaid: the screen
 * ends RESULT_CANCELED with USER_CANCELED unless the test's own call pays; only then does it give
 * purchase data ({"order_id","product_id","type","token","purchase_time"}), signed SHA256withRSA
 * with its own key (getPublicKey() checks it).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class InAppBilling {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";
    /** Extras of the buy screen's result. */
    public static final String RESPONSE_CODE = "response_code";
    public static final String PURCHASE_DATA = "purchase_data";
    public static final String SIGNATURE = "signature";
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final KeyPair keys = newKeys();
    private static final Map<String, JSONObject> products = new ConcurrentHashMap<>();
    private static final Set<String> owned = ConcurrentHashMap.newKeySet();
    private static final AtomicLong orders = new AtomicLong();
    private static JSONObject open;

    private InAppBilling() {
    }

    /** For tests: the store sells productId at price (the price text) in currencyCode. */
    public static void addProduct(String productId, String price, String currencyCode) throws JSONException {
        products.put(productId, new JSONObject().put("price", price).put("currency_code", currencyCode));
    }

    /** The store's details of productId ({"price","currency_code"}), or null when it does not sell it. */
    public static JSONObject getProductDetails(String productId) {
        return products.get(productId);
    }

    /** Whether the user owns productId of type (a paid subscription stays owned). */
    public static boolean owns(String type, String productId) {
        return owned.contains(type + " " + productId);
    }

    /** An intent for the buy screen of productId, or null when the store does not sell it. */
    public static PendingIntent getBuyIntent(Context context, String productId, String type) {
        if (!products.containsKey(productId)) {
            return null;
        }
        try {
            open = new JSONObject().put("order_id", "GPA." + orders.incrementAndGet()).put("product_id", productId)
                    .put("type", type).put("token", UUID.randomUUID().toString()).put("purchase_time", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        return PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * For tests: the open buy screen closes, paid (the user pays) or not, and gives its activity
     * result.
     */
    public static Instrumentation.ActivityResult closeBuyScreen(boolean paid) throws GeneralSecurityException, JSONException {
        JSONObject purchase = open;
        open = null;
        if (purchase == null || !paid) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, new Intent().putExtra(RESPONSE_CODE, USER_CANCELED));
        }
        owned.add(purchase.getString("type") + " " + purchase.getString("product_id"));
        String data = purchase.toString();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        Intent result = new Intent().putExtra(RESPONSE_CODE, OK).putExtra(PURCHASE_DATA, data)
                .putExtra(SIGNATURE, Base64.getEncoder().encodeToString(signer.sign()));
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, result);
    }

    /** The key that checks the store's signatures of purchase data. */
    public static PublicKey getPublicKey() {
        return keys.getPublic();
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
