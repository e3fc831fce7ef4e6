/*
 * Converts account login types to the integer codes the Unity side uses and sends session and
 * profile data to it as JSON messages. LoadUser installs a compatibility proxy exposing the
 * current session and four login types, then loads the user profile. The result flows through
 * HandleUserProfile into NotifyUserProfileUpdate, which sends either the bound platforms or an
 * error code as "LoadUser". UpdateBasicProfile separately sends the IGG id and login type code.
 */
package com.syvitia.sdk.unity;

import android.text.TextUtils;

import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagerGuidelineCompatProxy;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileWrapper {
	public static int PlatformStringToInt(String string) {
		// The name is lowercased before lookup, so callers may pass it in any letter case.
		IGGSDKConstant.IGGLoginType loginType = IGGSDKConstant.IGGLoginType.getInstanceFromTypeName(string.toLowerCase());
		return PlatformToInt(loginType);
	}

	public static int PlatformToInt(IGGSDKConstant.IGGLoginType loginType) {
		// Any login type without a case below keeps the code 0, so the mapping is GUEST 1,
		// GOOGLE_PLAY 2, FACEBOOK 3, IGG_PASSPORT 5, and 4 is never produced.
		int result = 0;
		switch(loginType) {
			case GUEST:
				result = 1;
				break;

			case GOOGLE_PLAY:
				result = 2;
				break;

			case FACEBOOK:
				result = 3;
				break;

			case IGG_PASSPORT:
				result = 5;
				break;
		}
		return result;
	}

	public static void UpdateBasicProfile(IGGSession session) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("IggId", session.getIGGId());
			jsonObject.put("LoginType", PlatformToInt(session.getLoginType()));
		} catch (JSONException e) {
			// won't occur
		}
		// Sent straight through UnityPlayer to the plugin object rather than through
		// IggSdkUtility.SendMessage.
		UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "UpdateBasicProfile", jsonObject.toString());
	}

	/**
	 * Loads the user profile and reports it through {@link #HandleUserProfile(IGGException, IGGUserProfile)}.
	 */
	public static void LoadUser() {
		// Without a valid current session nothing is loaded and no "LoadUser" message is sent.
		if(!IGGSession.currentSession.isValid()) {
			return;
		}

		// The proxy is installed before loadUser, so the load runs with the current session and
		// the four listed login types in place.
		IGGAccountManagementGuideline.sharedInstance().setCompatProxy(
				new IGGAccountManagerGuidelineCompatProxy() {
					@Override
					public IGGSession getIGGSession() {
						return IGGSession.currentSession;
					}

					@Override
					public List<String> getSupportedLoginTypes() {
						List<String> loginTypes = new ArrayList<String>() {
						};
						loginTypes.add(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.GUEST));
						loginTypes.add(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.GOOGLE_PLAY));
						loginTypes.add(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.FACEBOOK));
						loginTypes.add(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSDKConstant.IGGLoginType.IGG_PASSPORT));
						return loginTypes;
					}
				});

		IGGAccountManagementGuideline.sharedInstance().loadUser(
				new IGGAccountManagementGuideline.IGGAccountManagementGuidelineListener() {
					@Override
					public void onComplete(IGGException error, IGGUserProfile userProfile) {
						HandleUserProfile(error, userProfile);
					}
				});
	}

	/**
	 * This method is called by {@link #LoadUser()}.
	 * Calling: {@link #NotifyUserProfileUpdate(IGGUserProfile, String)}
	 */
	static void HandleUserProfile(final IGGException error, IGGUserProfile userProfile) {
		// Exactly one of profile or error code is passed on, so the receiver gets either a
		// Platforms array or an Error field.
		if(error.isNone()) {
			NotifyUserProfileUpdate(userProfile, null);
		} else {
			NotifyUserProfileUpdate(null, error.getCode());
		}
	}

	/**
	 * Sends the bound platforms, or the error code, as the "LoadUser" message.
	 */
	public static void NotifyUserProfileUpdate(IGGUserProfile userProfile, String errorCode) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A null or empty error code counts as success; with a null profile or null binding
			// list this still sends an empty Platforms array.
			if(TextUtils.isEmpty(errorCode)) {
				JSONArray platforms = new JSONArray();
				if(userProfile != null && userProfile.getBindingProfiles() != null) {
					List<IGGUserBindingProfile> bindingProfileList = userProfile.getBindingProfiles();
					for(int idx = 0; idx < bindingProfileList.size(); ++idx) {
						IGGUserBindingProfile bindingProfile = bindingProfileList.get(idx);
						JSONObject platform = new JSONObject();
						// For example, a binding whose type name resolves to FACEBOOK yields an
						// entry with Platform 3 and its display name.
						platform.put("Platform", PlatformStringToInt(bindingProfile.getType()));
						platform.put("DisplayName", bindingProfile.getDisplayName());
						platforms.put(platform);
					}
				}

				jsonObject.put("Platforms", platforms);
			} else {
				jsonObject.put("Error", errorCode);
			}
		} catch (JSONException e) {
			// won't occur
		}
		UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "LoadUser", jsonObject.toString());
	}
}
