/*
 * Unity player activity that forwards activity results, new intents and lifecycle events to the
 * payment, account, push-message and WeGamers SDKs.
 */
package com.syvitia.sdk.unity;

import android.content.Intent;

import com.syvitia.android.WegamersSDK;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.push.IGGMessageMarker;
import com.unity3d.player.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// If the payment wrapper reports the result as handled, the method stops here, so neither
		// the passport scenes nor the superclass see it.
		if(PaymentWrapper.HandleActivityResult(requestCode, resultCode, data)) {
			return;
		}

		// Otherwise the passport login scene and binding scene both receive the same result before
		// the superclass does.
		IGGAccountManagementGuideline.sharedInstance().getAccountLoginScene(this).getIGGPassportLoginScene().onActivityResult(requestCode, resultCode, data);
		IGGAccountManagementGuideline.sharedInstance().getAccountBindScene(this).getIGGPassportBindingScene().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IGGMessageMarker.onMessageUpdateState(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		WegamersSDK.getInstance().onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WegamersSDK.getInstance().onResume();
		// The activity's intent is reported again on every resume, not only when a new intent
		// arrives.
		IGGMessageMarker.onMessageUpdateState(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WegamersSDK.getInstance().onDestroy();
	}
}
