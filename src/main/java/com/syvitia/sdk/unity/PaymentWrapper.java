/*
 * Keeps one payment instance for the logged-in account and relays its events to Unity as JSON.
 * InitPayment is called from LoginWrapper.HandleLogin after each successful login. It destroys any
 * previous instance, builds a new one and, when preparing finishes without error, sets sPrepared
 * and loads items. LoadItems, Buy, Subscribe and HandleActivityResult act only while sPayment is
 * non-null and sPrepared is true. Buy and Subscribe also stop when a purchase limit applies.
 * Purchase outcomes all go out as OnPurchaseFinish, and item lists as LoadPaymentItems.
 */
package com.syvitia.sdk.unity;

import android.content.Intent;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.payment.IGGPayment;
import com.syvitia.sdk.payment.bean.IGGGameItem;
import com.syvitia.sdk.payment.bean.IGGPaymentClientPurchase;
import com.syvitia.sdk.payment.bean.IGGPaymentGatewayResult;
import com.syvitia.sdk.payment.bean.IGGPaymentPurchaseLimitation;
import com.syvitia.sdk.payment.configure.IGGPaymentConfigure;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWrapper {
	static IGGPayment sPayment = null;
	/**
	 * True only between a successful preparing callback and the next InitPayment or
	 * DestroyPayment.
	 */
	static boolean sPrepared = false;
	
	public static void InitPayment() {
		if (sPayment != null) {
			sPayment.destroy();
			// Cleared so no call passes the readiness check until the new instance finishes
			// preparing.
			sPrepared = false;
		}
		
		// The account id comes from IGGSession.currentSession, so a session must already be
		// current when this runs.
		sPayment = new IGGPayment(UnityPlayer.currentActivity, IGGSDK.sharedInstance().getGameId(), IGGSession.currentSession.getIGGId(), true);
		sPayment.initialize(new IGGPayment.IGGPurchaseListener() {
			@Override
			public void onIGGPurchasePreparingFinished(IGGException error) {
				// A preparing error leaves sPrepared false, which blocks purchases and item
				// loading, and sends nothing to Unity.
				if (error.isNone()) {
					sPrepared = true;
					LoadItems();
				}
			}
			
			@Override
			public void onIGGPurchaseStartingFinished(IGGException error) {
				// Always reported as a failure. Example: with no error, Unity receives
				// {"Success":false,"CallbackName":"onIGGPurchaseStartingFinished","ErrorCode":""}.
				NotifyPurchaseFinish(false, "onIGGPurchaseStartingFinished", error.isOccurred() ? error.getCode() : "");
			}
			
			@Override
			public void onIGGSubscriptionShouldMakeRecurringPaymentsInstead(IGGGameItem item) {
				UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "SubscriptionShouldReplace", item.getId().toString());
			}
			
			@Override
			public void onIGGPurchaseFinished(IGGException error,IGGPaymentClientPurchase clientPurchase,IGGPaymentGatewayResult gatewayResult) {
                // Reported as a success without examining the error argument.
                NotifyPurchaseFinish(true, "", "");
			}
			
			@Override
			public void onIGGPurchaseFailed(IGGException error, IGGPayment.IGGPurchaseFailureType failureType, IGGPaymentClientPurchase clientPurchase) {
				NotifyPurchaseFinish(false, "onIGGPurchaseFailed", error.isOccurred() ? error.getCode() : "");
			}
		});
	}
	
	public static void DestroyPayment() {
		if (sPayment != null) {
			sPayment.destroy();
			sPayment = null;
			sPrepared = false;
		}
	}
	
	public static void LoadItems() {
		if (sPayment == null || !sPrepared) {
			return;
		}
		// Turns on Google Play price lookup before loading, so ParsePaymentItem can read the
		// Google Play price and currency code.
		IGGPaymentConfigure.sharedInstance().setGetGooglePlayPrice(true);
		sPayment.loadItems(new IGGPayment.IGGPaymentItemsListener() {
			@Override
			public void onPaymentItemsLoadFinished(IGGException error, List<IGGGameItem> items) {
				// The two callbacks share HandlePaymentItems and differ only in the Cache flag:
				// false here, true for the cached list.
				HandlePaymentItems(items, false);
			}
			
			@Override
			public void onLoadCachePaymentItemsFinished(List<IGGGameItem> items) {
				HandlePaymentItems(items, true);
			}
		});
	}
	
	static void HandlePaymentItems(List<IGGGameItem> items, boolean cache) {
		// Sends {"Cache":bool,"Items":[…]}, with one object per item in list order.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Cache", cache);
			JSONArray itemsJson = new JSONArray();
			for (IGGGameItem item : items) {
				itemsJson.put(ParsePaymentItem(item));
			}
			jsonObject.put("Items", itemsJson);
		} catch (JSONException e) {
		}
		UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "LoadPaymentItems", jsonObject.toString());
	}
	
	static JSONObject ParsePaymentItem(IGGGameItem item) {
		JSONObject jsonObject = new JSONObject();
		// Fields are added in order, so an exception part way through returns only the fields put
		// before it.
		try {
			jsonObject.put("Id", item.getId());
			jsonObject.put("Type", item.getType());
			jsonObject.put("Category", item.getCategory());
			jsonObject.put("Title", item.getTitle());
			jsonObject.put("Flag", item.getFlag());
			jsonObject.put("Point", item.getPoint());
			jsonObject.put("FreePoint", item.getFreePoint());
			jsonObject.put("Memo", item.getPurchase().getMemo());
			jsonObject.put("Price", item.getPurchase().getGooglePlayCurrencyPrice());
			jsonObject.put("CurrencyCode", item.getPurchase().getGooglePlayPriceCurrencyCode());
		} catch (Exception e) {
		}
		return jsonObject;
	}
	
	static void NotifyPurchaseFinish(boolean succeed, String callbackName, String errorCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Success", succeed);
			jsonObject.put("CallbackName", callbackName);
			jsonObject.put("ErrorCode", errorCode);
		} catch (Exception e) {
		}
		IggSdkUtility.SendMessage("OnPurchaseFinish", jsonObject.toString());
	}
	
	public static void Buy(String itemId) {
		if (sPayment == null || !sPrepared || !checkPurchaseLimit()) {
			return;
		}
		sPayment.pay(itemId);
	}
	
	public static void Subscribe(String itemId) {
		if (sPayment == null || !sPrepared || !checkPurchaseLimit()) {
			return;
		}
		sPayment.subscribeTo(itemId);
	}
	
	/**
	 * The three limits are checked in order and each one blocks the purchase. Example: a device
	 * limit sends {"Device":true,"User":false}, and a user limit sends
	 * {"Device":false,"User":true}.
	 */
	static boolean checkPurchaseLimit() {
		if (sPayment.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationBoth.getValue()) {
			onPurchaseLimit(true, true);
			return false;
		}
		if (sPayment.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationDevice.getValue()) {
			onPurchaseLimit(true, false);
			return false;
		}
		if (sPayment.getPurchaseLimit() == IGGPaymentPurchaseLimitation.IGGPaymentPurchaseLimitationUser.getValue()) {
			onPurchaseLimit(false, true);
			return false;
		}
		return true;
	}
	
	static void onPurchaseLimit(boolean device, boolean user) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Device", device);
			jsonObject.put("User", user);
		} catch (Exception e) {
		}
		IggSdkUtility.SendMessage("OnPurchaseLimit", jsonObject.toString());
	}
	
	/**
	 * Returns whether the payment instance took the result. It returns false when payment is not
	 * ready or data is null, leaving the result for the caller to handle.
	 */
	public static boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
		if (sPayment != null && sPrepared && data != null) {
			return sPayment.onActivityResult(requestCode, resultCode, data);
		}
		return false;
	}
}
