/*
 * Configures the shared SDK from values passed by Unity and answers with InitializeFinish. Keys,
 * game id and data center are applied on every call. The login delegate, game delegate, flags and
 * sdk.initialize run only on the first call; later calls send InitializeFinish at once.
 * LoadAppConfig fetches the "server_config" app config and sends either its raw string and server
 * timestamp or a failure message.
 */
package com.syvitia.sdk.unity;

import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGAppConfigService;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class SdkWrapper {
	
	private static boolean sInitialized = false;

	public static void InitializeSdk(String gameId, String secretKey, String paymentKey, int dataCenterIndex) {
		IGGSDK sdk = IGGSDK.sharedInstance();
		sdk.setGameId(gameId);
		sdk.setSecretKey(secretKey);
		// The same secret key also serves as the enhanced secret key.
		sdk.setEnhancedSecretKey(secretKey);
		sdk.setPaymentKey(paymentKey);
		// The index is an ordinal into IGGIDC.values(), so 0 picks the first declared constant. An
		// index out of range throws before sInitialized is set.
		IGGSDKConstant.IGGIDC dataCenter = IGGSDKConstant.IGGIDC.values()[dataCenterIndex];
		sdk.setRegionalCenter(dataCenter);
		sdk.setDataCenter(dataCenter);
		
		if (sInitialized) {
			IggSdkUtility.SendMessage("InitializeFinish", "");
			return;
		}

		// Set before the SDK's initialize call, so a second call takes the early InitializeFinish
		// path instead of registering the delegates again.
		sInitialized = true;
		LoginWrapper.SetLoginDelegate();
		// Supplies server id 0 and no character or custom info whenever the SDK asks.
		sdk.setGameDelegate(new IGGGameDelegate() {
			@Override
			public IGGServerInfo getServerInfo() {
				IGGServerInfo serverInfo = new IGGServerInfo();
				serverInfo.setServerId(0);
				return serverInfo;
			}
			
			@Override
			public IGGCharacter getCharacter() {
				return null;
			}
			
			@Override
			public Map<String, String> getCustomInfo() {
				return null;
			}
		
		});
		sdk.setUMSTransportSecurityEnabled(true);
		sdk.setFamily(IGGSDKConstant.IGGFamily.IGG);
        sdk.setChinaMainland(false);
        sdk.setUseExternalStorage(false);
        sdk.setSwitchHttps(false);
		sdk.setPushMessageCustomHandle(GlobalApplication.getInstance(), false);
		sdk.setApplication(GlobalApplication.getInstance());
		sdk.initialize(new IGGSDK.IGGSDKinitFinishListener() {
			@Override
			public void finish() {
				UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "InitializeFinish", "");
			}
		});
	}
	
	public static void LoadAppConfig() {
		IGGAppConfigService service = new IGGAppConfigService();
		service.load("server_config", IGGSDKConstant.IGGAppConfigContentFormat.DEFAULT, new IGGAppConfigService.AppConfigListener() {
			@Override
			public void onAppConfigLoadFinished(IGGException error, IGGAppConfig config) {
				if (error.isOccurred()) {
					IggSdkUtility.SendMessage("AppConfigLoadFail", "");
				} else {
					// Success sends two messages in order: the raw config string, then the server
					// timestamp as a decimal string.
					IggSdkUtility.SendMessage("AppConfigLoadSuccess", config.getRawString());
					IggSdkUtility.SendMessage("AppServerTimestamp", String.valueOf(config.getServerTimestamp()));
				}
			}
		
		});
	}
}
