/*
 * Configures and starts the WeGamers SDK on the current Unity activity and relays its red-dot
 * notifications to Unity as messages. Setup fills the SDK params, including the IGG id read from
 * the current session, before initializing and registering the red-dot listener; the other methods
 * call into that shared SDK instance.
 */
package com.syvitia.sdk.unity;

import com.syvitia.android.WegamersSDK;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.sdk.account.IGGSession;
import com.unity3d.player.UnityPlayer;

public class WeGamersWrapper {
	static public void Setup(String nick, String sdkId, String sessionKey, boolean isQa) {
		// Step1. set up we gamer sdk param
		WeGamersSDKParams param = new WeGamersSDKParams();
		param.setGameAccountId(IGGSession.currentSession.getIGGId());
		param.setNickName(nick);
		param.setLandscape(false);
		param.setSdkId(sdkId);
		param.setSessionkey(sessionKey);
		// The server type is set only for QA; otherwise the params keep whatever default they
		// hold.
		if(isQa) {
			param.setServerType(WegamersSDK.NET_SERVER.NET_SERVER_QA);
		}
		WegamersSDK.getInstance().setSdkParams(param);
		// Step2. init we gamer sdk
		WegamersSDK.getInstance().initialize(UnityPlayer.currentActivity, new WegamersSDK.WGSDKInitListener() {
			@Override
			public void onShowEntrance(boolean isShow) {

			}

			@Override
			public void onInitComplete() {

			}
		});

		WegamersSDK.getInstance().setWGMsgReddotListener(new WegamersSDK.WGMsgReddotListener() {
			@Override
			public void onMsgReddot(boolean show) {
				if(show) {
					// A true flag sends "WeGamersSetRedDot" and false sends "WeGamersClearRedDot",
					// neither with a payload.
					IggSdkUtility.SendMessage("WeGamersSetRedDot");
				} else {
					IggSdkUtility.SendMessage("WeGamersClearRedDot");
				}
			}
		});
	}

	static public void CheckNewNoticeMessage() {
		// Step3. check we gamer message
		WegamersSDK.getInstance().checkNewNoticeMessage(UnityPlayer.currentActivity);
	}

	public static void SetNewNoticeMessageActive(boolean isActive) {
		// The flag is inverted: making notices active sets the in-combat state to false, and the
		// reverse.
		WegamersSDK.getInstance().setInComBat(!isActive);
	}

	public static void StartBrowser() {
		WegamersSDK.getInstance().startBrowser(UnityPlayer.currentActivity);
	}
}
