/*
 * Tests PaymentWrapper's static entry points against PayServer's items for game 1001, priced by
 * InAppBilling's products. Each test logs in a guest in login(), and most prepare payment with
 * InitPayment and wait for LoadPaymentItems. Buy or Subscribe then opens the store's buy screen,
 * InAppBilling.closeBuyScreen gives its result, and HandleActivityResult takes it back with the
 * activity's last intent-sender request code. Results are read from the "IggSdkPlugin.<method>
 * <json>" messages UnityPlayer collects, through Await.messages. DestroyPayment after every test
 * clears the payment state.
 */
package com.syvitia.sdk.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.android.vending.billing.InAppBilling;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.Await;
import standin.Game;
import standin.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentWrapperTest {
    /**
     * The items as the pay backend lists them, keyed in snake_case. Item 1 is bought with
     * Buy("1"), and item 2 is the subscription used with Subscribe("2"); their product ids match
     * the products added in addProducts.
     */
    private static final String ITEMS = "[{\"id\":1,\"type\":1,\"category\":3,\"title\":\"100 gems\",\"flag\":0,\"point\":100,"
            + "\"free_point\":10,\"memo\":\"best value\",\"product_id\":\"gems.100\"},{\"id\":2,\"type\":2,\"category\":4,"
            + "\"title\":\"VIP month\",\"flag\":1,\"point\":0,\"free_point\":0,\"memo\":\"\",\"product_id\":\"vip.month\"}]";
    private static final String FINISH = "IggSdkPlugin.OnPurchaseFinish ";
    /**
     * The first OnPurchaseFinish of every purchase, sent when the buy screen opens: Success false
     * with callback name onIGGPurchaseStartingFinished and no error code.
     */
    private static final String STARTED = FINISH + "{\"Success\":false,\"CallbackName\":\"onIGGPurchaseStartingFinished\",\"ErrorCode\":\"\"}";
    private static final String SUCCEEDED = FINISH + "{\"Success\":true,\"CallbackName\":\"\",\"ErrorCode\":\"\"}";
    /** IGGPayment's request code for the store's buy screen. */
    private static final int PURCHASE_REQUEST = 0x1663;
    /**
     * Expected, with error code 120501, when a paid result is handed back but the order is not
     * delivered.
     */
    private static final String DELIVERY_FAILED = FINISH + "{\"Success\":false,\"CallbackName\":\"onIGGPurchaseFailed\",\"ErrorCode\":\"120501\"}";

    /**
     * Built in login(). Its shadow records the buy screen's intent-sender request, whose request
     * code requestCode() reads.
     */
    private Activity activity;

    @BeforeClass
    public static void addProducts() throws Exception {
        // Registered once for the class, so store lookups price gems.100 at "$0.99" and vip.month
        // at "$4.99", both in USD.
        InAppBilling.addProduct("gems.100", "$0.99", "USD");
        InAppBilling.addProduct("vip.month", "$4.99", "USD");
    }

    /** SdkWrapper.InitializeSdk's keys for game 1001, the game's items on the pay backend, a login. */
    @Before
    public void login() throws Exception {
        // No initialize here, and the payment key "paykey" matches the one PayServer.putGame gives
        // game 1001 next.
        Game.setUp("paykey", false);
        PayServer.putGame("1001", "paykey", new JSONArray(ITEMS));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Logs in guest 5001. The takeMessages call after it drops setup's messages, so each
        // test's Await sees only its own.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5001", "key", false, 0, "", "");
        UnityPlayer.takeMessages();
    }

    @After
    public void logout() {
        // Run after every test, so the next test's InitPayment starts with no payment prepared.
        PaymentWrapper.DestroyPayment();
    }

    private void prepare() {
        PaymentWrapper.InitPayment();
        // Waits until one LoadPaymentItems has arrived; any other messages taken with it are
        // dropped.
        Await.messages("LoadPaymentItems");
    }

    /** Starts a purchase, leaves the store's buy screen (paid or not) and hands its result back. */
    private Instrumentation.ActivityResult purchase(boolean subscribe, boolean paid) throws Exception {
        if (subscribe) {
            PaymentWrapper.Subscribe("2");
        } else {
            PaymentWrapper.Buy("1");
        }
        // Only STARTED arrives before the buy screen is closed; the outcome comes after
        // HandleActivityResult.
        assertEquals(List.of(STARTED), Await.messages("OnPurchaseFinish"));
        Instrumentation.ActivityResult result = InAppBilling.closeBuyScreen(paid);
        // True means PaymentWrapper took the result as belonging to the purchase it started.
        assertTrue(PaymentWrapper.HandleActivityResult(requestCode(), result.getResultCode(), result.getResultData()));
        return result;
    }

    private static JSONObject items(String message) throws Exception {
        return new JSONObject(message.substring("IggSdkPlugin.LoadPaymentItems ".length()));
    }

    private int requestCode() {
        // The buy screen is started as an intent sender, so its request code is read from the
        // activity rather than assumed.
        return shadowOf(activity).getLastIntentSenderRequest().requestCode;
    }

    @Test
    public void initPaymentLoadsTheItemsPricedByTheStore_andTheNextLoginGetsThemFromTheCacheFirst() throws Exception {
        PaymentWrapper.InitPayment();
        JSONObject fresh = items(Await.messages("LoadPaymentItems").get(0));
        assertFalse(fresh.getBoolean("Cache"));
        // Each item comes back camel-cased, without product_id, and with Price and CurrencyCode
        // from the store. For item 1: "$0.99", "USD".
        assertEquals("{\"Id\":1,\"Type\":1,\"Category\":3,\"Title\":\"100 gems\",\"Flag\":0,\"Point\":100,\"FreePoint\":10,"
                + "\"Memo\":\"best value\",\"Price\":\"$0.99\",\"CurrencyCode\":\"USD\"}", fresh.getJSONArray("Items").get(0).toString());
        assertEquals(2, fresh.getJSONArray("Items").length());

        PaymentWrapper.InitPayment();
        // A second InitPayment sends two LoadPaymentItems. The first is from the cache (Cache
        // true) with the same items; the second is fresh (Cache false).
        List<String> loaded = Await.messages("LoadPaymentItems", "LoadPaymentItems");
        JSONObject cached = items(loaded.get(0));
        assertTrue(cached.getBoolean("Cache"));
        assertEquals(fresh.getJSONArray("Items").toString(), cached.getJSONArray("Items").toString());
        assertFalse(items(loaded.get(1)).getBoolean("Cache"));
    }

    @Test
    public void buyByALimitedUserGivesOnPurchaseLimit() {
        // A second guest, 5002, takes over the session, and only this user is marked limited for
        // game 1001.
        IGGSession.quickCreate(IGGSDKConstant.IGGLoginType.GUEST, "5002", "key", false, 0, "", "");
        PayServer.setLimited("1001", "5002", true);
        prepare();
        PaymentWrapper.Buy("1");
        // The limit is reported as User true, Device false, and no buy screen is started, as the
        // next line checks.
        assertEquals(List.of("IggSdkPlugin.OnPurchaseLimit {\"Device\":false,\"User\":true}"), Await.messages("OnPurchaseLimit"));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void buyThatTheUserLeavesUnpaidFailsAsCancelled() throws Exception {
        prepare();
        purchase(false, false);
        // A buy screen closed unpaid ends with error code 120401 instead of SUCCEEDED.
        assertEquals(List.of(FINISH + "{\"Success\":false,\"CallbackName\":\"onIGGPurchaseFailed\",\"ErrorCode\":\"120401\"}"),
                Await.messages("OnPurchaseFinish"));
    }

    @Test
    public void paidSubscriptionIsDeliveredByTheGateway_andASecondOneShouldReplaceIt() throws Exception {
        prepare();
        purchase(true, true);
        assertEquals(List.of(SUCCEEDED), Await.messages("OnPurchaseFinish"));
        // Once a subscription is delivered, a second Subscribe to item 2 answers
        // SubscriptionShouldReplace with the item id.
        PaymentWrapper.Subscribe("2");
        assertEquals(List.of("IggSdkPlugin.SubscriptionShouldReplace 2"), Await.messages("SubscriptionShouldReplace"));
    }

    @Test
    public void gatewayRefusesPurchaseDataTheStoreDidNotSign_andDeliversAnOrderOnce() throws Exception {
        prepare();
        Intent paid = purchase(false, true).getResultData();
        assertEquals(List.of(SUCCEEDED), Await.messages("OnPurchaseFinish"));
        // Handing the same paid result back again is still taken, but the order is not delivered
        // twice.
        assertTrue(PaymentWrapper.HandleActivityResult(requestCode(), Activity.RESULT_OK, paid));
        assertEquals(List.of(DELIVERY_FAILED), Await.messages("OnPurchaseFinish"));

        PaymentWrapper.Buy("1");
        assertEquals(List.of(STARTED), Await.messages("OnPurchaseFinish"));
        Intent forged = InAppBilling.closeBuyScreen(true).getResultData();
        // Alters the purchase data after the store signed it, so the data no longer matches its
        // signature, and the gateway refuses it.
        forged.putExtra(InAppBilling.PURCHASE_DATA, forged.getStringExtra(InAppBilling.PURCHASE_DATA).replace("GPA.", "GPA.9"));
        assertTrue(PaymentWrapper.HandleActivityResult(requestCode(), Activity.RESULT_OK, forged));
        assertEquals(List.of(DELIVERY_FAILED), Await.messages("OnPurchaseFinish"));
    }

    @Test
    public void callsBeforePreparing_afterAPreparingError_andAfterDestroyPaymentDoNothing() {
        // With a payment key PayServer does not know, InitPayment's preparing fails. Waiting for a
        // log under the IGGPayment tag lets that failure and the Buy call run first.
        IGGSDK.sharedInstance().setPaymentKey("wrong");
        PaymentWrapper.InitPayment();
        PaymentWrapper.Buy("1");
        Await.until(() -> !ShadowLog.getLogsForTag("IGGPayment").isEmpty());
        PaymentWrapper.LoadItems();
        PaymentWrapper.Subscribe("2");
        // False: with nothing prepared, no purchase is pending to take the result.
        assertFalse(PaymentWrapper.HandleActivityResult(PURCHASE_REQUEST, Activity.RESULT_CANCELED, new Intent()));
        assertEquals(new ArrayList<String>(), UnityPlayer.takeMessages());

        IGGSDK.sharedInstance().setPaymentKey("paykey");
        prepare();
        // After DestroyPayment, calls are silent as they are before preparing: no messages, and
        // results are not taken.
        PaymentWrapper.DestroyPayment();
        PaymentWrapper.Buy("1");
        assertFalse(PaymentWrapper.HandleActivityResult(PURCHASE_REQUEST, Activity.RESULT_CANCELED, new Intent()));
        assertEquals(new ArrayList<String>(), UnityPlayer.takeMessages());
    }
}
