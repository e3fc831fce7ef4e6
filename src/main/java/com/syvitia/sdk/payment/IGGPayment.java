package com.syvitia.sdk.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.util.Log;

import com.android.vending.billing.InAppBilling;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.syvitia.sdk.service.request.IGGServiceClient;
import com.syvitia.util.LocalStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchases of one user's game items. initialize() fetches the user's purchase limit
 * from the pay backend; then items are loaded, bought or subscribed to through Google Play, and a
 * paid purchase is delivered by the pay gateway. The pay backend's calls are signed with the
 * payment key. Listeners run on the main thread; after destroy() none is called.
 *
 * Error codes: 120101 the purchase limit could not be fetched, 120201 the items could not be
 * loaded (each with the backend's or the transport's code underneath), 120301 the purchase could
 * not start (item not loaded or not sold by the store), 120401 the store purchase was cancelled or
 * failed (store response code underneath), 120501 the gateway did not deliver the purchase.
 */
public class IGGPayment {
    private static final String TAG = "IGGPayment";
    /**
     * Marks the store's buy screen in onActivityResult; another request of the host activity with
     * this code would be taken as a purchase result.
     */
    private static final int PURCHASE_REQUEST_CODE = 0x1663;
    private static final String ITEMS_CACHE = "igg_payment_items";
    private static final String GATEWAY_PATH = "googleplay/deliver";

    private final Activity activity;
    private final String gameId;
    private final String iggId;
    private final boolean newPayGateway;
    private final PayClient client;
    private IGGPurchaseListener listener;
    /**
     * Stays None until initialize() succeeds, and keeps its old value after a failed fetch.
     */
    private int purchaseLimit = IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationNone.getValue();
    /**
     * Replaced only by a full parse, from the cache or the backend; purchase() looks items up
     * here, so nothing can be bought before items load.
     */
    private List<IGGGameItem> items = new ArrayList<>();
    private boolean destroyed;

    public interface IGGPurchaseListener {
        void onIGGPurchasePreparingFinished(IGGException error);

        void onIGGPurchaseStartingFinished(IGGException error);

        void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item);

        void onIGGPurchaseFinished(IGGException error, IGGPaymentClientPurchase clientPurchase, IGGPaymentGatewayResult gatewayResult);

        void onIGGPurchaseFailed(IGGException error, IGGPurchaseFailureType failureType, IGGPaymentClientPurchase clientPurchase);
    }

    /**
     * Item lists are never null (empty on an error).
     */
    public interface IGGPaymentItemsListener {
        void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> items);

        void onLoadCachePaymentItemsFinished(List<IGGGameItem> items);
    }

    public enum IGGPurchaseFailureType {
        USER_CANCELED,
        STORE_ERROR,
        GATEWAY_REJECTED
    }

    /**
     * @param newPayGateway true delivers purchases through the new pay gateway
     *                      (IGGURLHelper.getIGGNewPayGatewayApi()), false through the pay host's
     *                      (getPayGatewayAPI)
     */
    public IGGPayment(Activity activity, String gameId, String iggId, boolean newPayGateway) {
        this.activity = activity;
        this.gameId = gameId;
        this.iggId = iggId;
        this.newPayGateway = newPayGateway;
        // Must follow the gameId assignment: PayClient's constructor reads gameId and the payment
        // key once.
        client = new PayClient();
    }

    /**
     * Fetches the purchase limit; the listener then hears onIGGPurchasePreparingFinished.
     */
    public void initialize(final IGGPurchaseListener listener) {
        // purchase() and onActivityResult() call this listener too, so initialize() must run
        // before them.
        this.listener = listener;
        client.post(IGGURLHelper.getPaymentLimitStateAPI(), new HashMap<String, String>(), new Answer() {
            @Override
            void data(JSONObject json) throws JSONException {
                // A reply without data.limit throws here and reaches failed(5001); the limit then
                // keeps its old value.
                purchaseLimit = json.getJSONObject("data").getInt("limit");
                listener.onIGGPurchasePreparingFinished(IGGException.noneException());
            }

            @Override
            void failed(int code) {
                Log.w(TAG, "preparing failed: " + code);
                listener.onIGGPurchasePreparingFinished(IGGExceptionUtils.instantiatedIGGException("120101", "", code));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * The value of the user's IGGPaymentPurchaseLimitation.
     */
    public int getPurchaseLimit() {
        return purchaseLimit;
    }

    /**
     * Gives the items last loaded for the game (if any), then the pay backend's, priced by Google
     * Play when IGGPaymentConfigure says so.
     */
    public void loadItems(final IGGPaymentItemsListener listener) {
        final LocalStorage cache = new LocalStorage(activity, ITEMS_CACHE);
        // The cache is reported before the network request; an unreadable cache is only logged and
        // items keep their value.
        if (cache.keyExists(gameId)) {
            try {
                items = parse(new JSONArray(cache.readString(gameId)));
                listener.onLoadCachePaymentItemsFinished(items);
            } catch (JSONException e) {
                Log.w(TAG, "cached items unreadable", e);
            }
        }
        client.post(IGGURLHelper.getProductAPI(), new HashMap<String, String>(), new Answer() {
            @Override
            void data(JSONObject json) throws JSONException {
                JSONArray data = json.getJSONArray("data");
                boolean priced = IGGPaymentConfigure.sharedInstance().isGetGooglePlayPrice();
                // With pricing off the loop does not run. An item the store gives no details for
                // gets no store price.
                for (int i = 0; priced && i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    JSONObject details = InAppBilling.getProductDetails(item.getString("product_id"));
                    if (details != null) {
                        item.put("price", details.getString("price")).put("currency_code", details.getString("currency_code"));
                    }
                }
                // Parse before caching: a bad item fails the answer with 5001 and leaves both
                // items and the cache as they were. The cache holds the priced JSON.
                items = parse(data);
                cache.writeString(gameId, data.toString());
                listener.onPaymentItemsLoadFinished(IGGException.noneException(), items);
            }

            @Override
            void failed(int code) {
                // A fresh empty list goes to the listener; the items field keeps what it had.
                listener.onPaymentItemsLoadFinished(IGGExceptionUtils.instantiatedIGGException("120201", "", code), new ArrayList<IGGGameItem>());
            }
        });
    }

    public void pay(String itemId) {
        purchase(itemId, InAppBilling.INAPP);
    }

    /**
     * Subscribes to a loaded item, or tells the listener that the user already holds that
     * subscription.
     */
    public void subscribeTo(String itemId) {
        purchase(itemId, InAppBilling.SUBS);
    }

    private void purchase(String itemId, String type) {
        IGGGameItem item = null;
        for (IGGGameItem each : items) {
            // Ids compare as decimal text, e.g. "12" matches id 12 but "012" does not; with
            // duplicate ids the last one wins.
            if (String.valueOf(each.getId()).equals(itemId)) {
                item = each;
            }
        }
        // Only subscriptions are checked for ownership; an owned one gets neither a buy screen nor
        // onIGGPurchaseStartingFinished.
        if (item != null && type.equals(InAppBilling.SUBS) && InAppBilling.owns(type, item.getProductId())) {
            listener.onIGGSubscriptionShouldMakeRecurringPaymentsInstead(item);
            return;
        }
        // Only a started buy screen clears this, so an unknown item, no buy intent and a failed
        // start all report 120301.
        IGGException error = IGGException.exception("120301");
        PendingIntent buyIntent = item == null ? null : InAppBilling.getBuyIntent(activity, item.getProductId(), type);
        try {
            if (buyIntent != null) {
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
                error = IGGException.noneException();
            }
        } catch (IntentSender.SendIntentException e) {
            Log.w(TAG, "the store's buy screen cannot start", e);
        }
        listener.onIGGPurchaseStartingFinished(error);
    }

    /**
     * Takes the store's buy screen result (true) and hands a paid purchase to the pay gateway;
     * returns false for other request codes.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PURCHASE_REQUEST_CODE) {
            return false;
        }
        // A result without a response code counts as cancelled by the user.
        int response = data.getIntExtra(InAppBilling.RESPONSE_CODE, InAppBilling.USER_CANCELED);
        String purchaseData = data.getStringExtra(InAppBilling.PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || response != InAppBilling.OK || purchaseData == null) {
            IGGPurchaseFailureType type = resultCode == Activity.RESULT_CANCELED || response == InAppBilling.USER_CANCELED
                    ? IGGPurchaseFailureType.USER_CANCELED : IGGPurchaseFailureType.STORE_ERROR;
            listener.onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120401", "", response), type, null);
            return true;
        }
        final IGGPaymentClientPurchase purchase = new IGGPaymentClientPurchase(purchaseData, data.getStringExtra(InAppBilling.SIGNATURE));
        Map<String, String> params = new HashMap<>();
        params.put("purchase_data", purchase.getPurchaseData());
        params.put("signature", purchase.getSignature());
        // E.g. the new gateway base followed by "googleplay/deliver"; the other is built from the
        // pay host and the same path.
        String url = newPayGateway ? IGGURLHelper.getIGGNewPayGatewayApi() + GATEWAY_PATH
                : IGGURLHelper.getPayGatewayAPI(IGGSDKConstant.PayDNS.PAY_SKYUNION, GATEWAY_PATH);
        client.post(url, params, new Answer() {
            @Override
            void data(JSONObject json) {
                // The reply's body is not read; the gateway result is an empty one.
                listener.onIGGPurchaseFinished(IGGException.noneException(), purchase, new IGGPaymentGatewayResult());
            }

            @Override
            void failed(int code) {
                // The client purchase goes along, so the caller still holds the paid purchase
                // data.
                listener.onIGGPurchaseFailed(IGGExceptionUtils.instantiatedIGGException("120501", "", code),
                        IGGPurchaseFailureType.GATEWAY_REJECTED, purchase);
            }
        });
        return true;
    }

    /**
     * All or nothing: the first item missing "id" or "product_id" throws and no list is returned.
     */
    private static List<IGGGameItem> parse(JSONArray data) throws JSONException {
        List<IGGGameItem> items = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            items.add(new IGGGameItem(data.getJSONObject(i)));
        }
        return items;
    }

    /**
     * The pay backend's APIs: whole URLs, signed with the payment key, each with the user's IGG id.
     */
    private class PayClient extends IGGServiceClient {
        PayClient() {
            super(gameId, IGGSDK.sharedInstance().getPaymentKey());
        }

        @Override
        protected String getApiBaseUrl() {
            // Empty because every caller passes a whole URL.
            return "";
        }

        @Override
        protected String getApiVersion() {
            return "1";
        }

        void post(String url, Map<String, String> params, Answer answer) {
            // Adds to the caller's map, so each request builds a new one.
            params.put("igg_id", iggId);
            sendRequest(url, params, null, answer);
        }
    }

    /**
     * A pay backend answer for this payment: dropped once it is destroyed; an unreadable reply
     * fails with 5001.
     */
    private abstract class Answer implements IGGServiceClient.ResponseListener {
        abstract void data(JSONObject json) throws JSONException;

        abstract void failed(int code);

        @Override
        public void onSuccess(JSONObject json) {
            if (destroyed) {
                return;
            }
            try {
                data(json);
            } catch (JSONException e) {
                // A reply without the expected fields, e.g. no "data", fails with 5001.
                failed(5001);
            }
        }

        @Override
        public void onBusinessError(int code, JSONObject error) {
            if (!destroyed) {
                failed(code);
            }
        }

        @Override
        public void onFail(int code) {
            if (!destroyed) {
                failed(code);
            }
        }
    }
}
