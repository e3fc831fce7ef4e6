/*
 * Bridges Unity calls to the account SDK's login, candidate-check and binding scenes, and reports
 * each outcome back by message name. Device, Google, Facebook and passport flows share two result
 * paths. HandleCheckCandidate sends CheckCandidateBind, CheckCandidateNotBind or
 * CheckCandidateError, and HandleLogin sends OnLoginError, or OnLoginSuccess after refreshing the
 * profile, payment and push setup. The passport flow is ordered: CheckCandidatePassport must
 * succeed first, because it stores the context that CreateAndLoginPassport and LoginPassport need
 * and silently return without. Bind results go through onBindComplete.
 */
package com.syvitia.sdk.unity;

import android.text.TextUtils;

import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGLoginListener;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGGoogleAccountAuthenticationProfile;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportLoginBehavior;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGPassportBindingScene;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGThirdPartyAccountBindingScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginContext;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginResult;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGThirdPartyAccountLoginScene;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.push.IGGFCMPushNotification;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWrapper {
    /**
     * Set only by a successful passport candidate check and kept until the next one. While it is
     * null, both passport login calls return without sending anything to Unity.
     */
    private static IGGPassportLoginContext sIggPassportLoginContext = null;
    
    /**
     * Registers the expiry handler on the shared login instance. It is called from
     * SdkWrapper.InitializeSdk on the first initialization. On expiry, Unity receives
     * SessionExpired with the login type mapped by UserProfileWrapper.PlatformToInt, sent as a
     * decimal string.
     */
    public static void SetLoginDelegate() {
		IGGLogin.sharedInstance().setLoginDelegate(new IGGLoginDelegate() {
            @Override
            public void onSessionExpired(IGGSession session) {
                String type = String.valueOf(UserProfileWrapper.PlatformToInt(session.getLoginType()));
                UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "SessionExpired", type);
            }
        
        });
    }
	
	public static void StartAuto() {
		try {
			IGGLogin.sharedInstance().start(new IGGLoginListener() {
				@Override
				public void onLoginFinished(IGGException error, IGGSession session) {
					HandleLogin(error, session);
				}
			});
		} catch (Exception e) {
			// If start throws, passing a null error routes into HandleLogin's failure branch, so
			// Unity still receives OnLoginError instead of no answer.
			HandleLogin(null, null);
		}
	}
	
	/**
	 * Asks whether this device's guest account is bound; the answer goes through
	 * HandleCheckCandidate.
	 */
	public static void CheckCandidateDevice() {
		IGGAccountManagementGuideline.sharedInstance().getAccountLoginScene(GlobalApplication.getInstance())
				.getGuestLoginScene().checkCandidate(new IGGGuestLoginScene.IGGGuestLoginCheckingListener() {
			@Override
			public void onComplete(IGGException error, boolean bindFlag, String iggid) {
				HandleCheckCandidate(error, bindFlag, iggid);
			}
		});
	}
	
	/**
	 * Marks the token as a Google ID token under the platform name "googleplus", matching the ID
	 * token that GoogleSignInFragment requests.
	 */
	static IGGThirdPartyAuthorizationProfile CreateGoogleProfile(String token) {
		IGGGoogleAccountAuthenticationProfile profile = new IGGGoogleAccountAuthenticationProfile();
		profile.setPlatform("googleplus");
		profile.setTokenType(IGGGoogleAccountAuthenticationProfile.IGGGoogleAccountTokenType.ID_TOKEN);
		profile.setToken(token);
		return profile;
	}
	
	/**
	 * Unlike the Google profile, this sets only the platform and the token, with no token type.
	 */
	static IGGThirdPartyAuthorizationProfile CreateFacebookProfile(String token) {
		IGGThirdPartyAuthorizationProfile profile = new IGGThirdPartyAuthorizationProfile();
		profile.setPlatform("facebook");
		profile.setToken(token);
		return profile;
	}
	
	public static void CheckCandidateGoogle(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateGoogleProfile(token);
		CheckCandidateThirdParty(profile);
	}
	
	public static void CheckCandidateFacebook(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateFacebookProfile(token);
		CheckCandidateThirdParty(profile);
	}
	
	/**
	 * Uses the current Unity activity and the browser behaviour with auditing off. On success it
	 * also stores the context for the later passport login calls.
	 */
	public static void CheckCandidatePassport() {
		IGGPassportLoginScene passportLogin = IGGAccountManagementGuideline.sharedInstance()
				.getAccountLoginScene(UnityPlayer.currentActivity).getIGGPassportLoginScene();
		passportLogin.setBehavior(IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser)
					 .setGameAudting(false)
					 .checkCandidate(UnityPlayer.currentActivity, new IGGPassportLoginScene.IGGPassportLoginCheckListener() {
            @Override
            public void onComplete(IGGException error, IGGPassportLoginResult result) {
                if (error.isOccurred()) {
                    // On error no context is stored, and the result is reported as an unbound
                    // candidate error.
                    HandleCheckCandidate(error, false, "");
                } else {
					sIggPassportLoginContext = result.getContext();
					boolean bindFlag = result.isHasBound();
					// The id is forwarded only when the account is bound; otherwise an empty
					// string goes to HandleCheckCandidate, which then sends CheckCandidateNotBind.
					String iggid = bindFlag ? result.getIGGId() : "";
					HandleCheckCandidate(error, bindFlag, iggid);
				}
            }
        
        });
	}
	
	/**
	 * Shared by the Google and Facebook checks, which differ only in the profile they build.
	 */
	static void CheckCandidateThirdParty(IGGThirdPartyAuthorizationProfile profile) {
		IGGAccountManagementGuideline.sharedInstance().getAccountLoginScene(GlobalApplication.getInstance())
				.getThirdPartyAccountLoginScene().checkCandidate(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountLoginCheckListener() {
				@Override
				public void onComplete(IGGException error, boolean bindFlag, String iggid) {
					HandleCheckCandidate(error, bindFlag, iggid);
				}
		});
	}
	
	/**
	 * Creates a new guest account and logs into it, unlike LoginDevice, which logs into the
	 * existing one.
	 */
	public static void CreateAndLoginDevice() {
		IGGAccountManagementGuideline.sharedInstance().getAccountLoginScene(GlobalApplication.getInstance())
				.getGuestLoginScene().createAndLogin(new IGGGuestLoginScene.IGGGuestCreateAndLoginListener() {
			@Override
			public void onComplete(IGGException error, IGGSession session) {
				HandleLogin(error, session);
			}
		});
	}
	
	public static void LoginDevice() {
		IGGAccountManagementGuideline.sharedInstance().getAccountLoginScene(GlobalApplication.getInstance())
				.getGuestLoginScene().login(new IGGGuestLoginScene.IGGGuestLoginListener() {
			@Override
			public void onComplete(IGGException error, IGGSession session) {
				HandleLogin(error, session);
			}
		});
	}
	
	public static void CreateAndLoginGoogle(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateGoogleProfile(token);
		CreateAndLoginThirdParty(profile);
	}
	
	public static void CreateAndLoginFacebook(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateFacebookProfile(token);
		CreateAndLoginThirdParty(profile);
	}
	
	public static void CreateAndLoginPassport() {
		// The context exists only after CheckCandidatePassport has succeeded.
		if (sIggPassportLoginContext == null) {
			return;
		}
		sIggPassportLoginContext.createAndLogin(new IGGPassportLoginContext.IGGPassportCreateAndLoginListener() {
            @Override
            public void onComplete(IGGException error, IGGSession session) {
                HandleLogin(error, session);
            }
        });
	}
	
	public static void LoginGoogle(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateGoogleProfile(token);
		LoginThirdParty(profile);
	}
	
	public static void LoginFacebook(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateFacebookProfile(token);
		LoginThirdParty(profile);
	}
	
	/**
	 * Creates an account for the third-party profile and logs in; the result goes through
	 * HandleLogin like every other login path.
	 */
	static void CreateAndLoginThirdParty(IGGThirdPartyAuthorizationProfile profile) {
		IGGThirdPartyAccountLoginScene scene = IGGAccountManagementGuideline.sharedInstance()
				.getAccountLoginScene(GlobalApplication.getInstance()).getThirdPartyAccountLoginScene();
		scene.createAndLogin(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountCreateAndLoginListener() {
             @Override
            public void onComplete(IGGException error, IGGSession session) {
                HandleLogin(error, session);
            }
        
        });
	}
	
	static void LoginThirdParty(IGGThirdPartyAuthorizationProfile profile) {
		IGGThirdPartyAccountLoginScene scene = IGGAccountManagementGuideline.sharedInstance()
				.getAccountLoginScene(GlobalApplication.getInstance()).getThirdPartyAccountLoginScene();
		scene.login(profile, new IGGThirdPartyAccountLoginScene.IGGThirdPartyAccountLoginListener() {
             @Override
            public void onComplete(IGGException error, IGGSession session) {
                HandleLogin(error, session);
            }
        
        });
	}
	
	public static void LoginPassport() {
		if (sIggPassportLoginContext == null) {
			return;
		}
		sIggPassportLoginContext.login(new IGGPassportLoginContext.IGGPassportLoginListener() {
            @Override
            public void onComplete(IGGException error, IGGSession session) {
                HandleLogin(error, session);
            }
        });
	}
	
	/**
	 * The error decides first; a bind is reported only with a non-null id and a true flag.
	 * Example: no error, flag true, id "123" sends CheckCandidateBind "123". No error with flag
	 * false sends CheckCandidateNotBind "". Any error sends CheckCandidateError with the error
	 * code.
	 */
	static void HandleCheckCandidate(IGGException error, Boolean bindFlag, String iggid) {
        if (error.isNone()) {
            if (iggid != null && bindFlag) {
                UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "CheckCandidateBind", iggid);
            } else {
                UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "CheckCandidateNotBind", "");
            }
        } else {
            UnityPlayer.UnitySendMessage(IggSdkUtility.IGG_SDK_PLUGIN_OBJECT, "CheckCandidateError", error.getCode());
        }
    }
	
    static void HandleLogin(IGGException error, IGGSession session) {
        // The null checks come before the method calls on the same objects. Any of the four
        // failures sends OnLoginError with an empty message and skips the setup below.
        if (error == null || !error.isNone() || session == null || !session.isValid()) {
            IggSdkUtility.SendMessage("OnLoginError");
            return;
        }
		// Profile, payment and push are set up before Unity hears of success.
		// PaymentWrapper.InitPayment reads the SDK's current session rather than this session
		// argument.
		UserProfileWrapper.UpdateBasicProfile(session);
		PaymentWrapper.InitPayment();
        
        IGGFCMPushNotification.sharedInstance().initialize(session.getIGGId());
        
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IggId", session.getIGGId());
            // Unity receives {"IggId":…,"AccessKey":…}; if a put fails, whatever was added before
            // it is still sent.
            jsonObject.put("AccessKey", session.getAccesskey());
        } catch (JSONException e) {
        }

		IggSdkUtility.SendMessage("OnLoginSuccess", jsonObject.toString());
    }
	
	public static void BindGoogle(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateGoogleProfile(token);
		BindThirdParty(profile);
	}
	
	public static void BindFacebook(String token) {
		IGGThirdPartyAuthorizationProfile profile = CreateFacebookProfile(token);
		BindThirdParty(profile);
	}
	
	/**
	 * Binds a passport account through the browser on the current activity; the result goes to
	 * onBindComplete.
	 */
	public static void BindPassport() {
		IGGPassportBindingScene passportScene = IGGAccountManagementGuideline.sharedInstance()
				.getAccountBindScene(UnityPlayer.currentActivity).getIGGPassportBindingScene();
		passportScene.setBehavior(IGGPassportLoginBehavior.IGGPassportLoginBehaviorBrowser)
					 .bind(UnityPlayer.currentActivity, new IGGPassportBindingScene.IGGPassportBindingListener() {
            @Override
            public void onComplete(IGGException error, String iggid) {
                LoginWrapper.onBindComplete(error, iggid);
            }
        });
	}
	
	/**
	 * Shared by the Google and Facebook binds; it uses the application context instead of the
	 * activity.
	 */
	static void BindThirdParty(IGGThirdPartyAuthorizationProfile profile) {
		IGGThirdPartyAccountBindingScene thirdPartyScene = IGGAccountManagementGuideline.sharedInstance()
				.getAccountBindScene(GlobalApplication.getInstance()).getThirdPartyAccountBindingScene();
		thirdPartyScene.bind(profile, new IGGThirdPartyAccountBindingScene.IGGThirdPartyAccountBindListener() {
            @Override
            public void onComplete(IGGException error, String iggid) {
                onBindComplete(error, iggid);
            }
        });
	}
	
	/**
	 * On error, an empty id means a failed bind: a user cancel sends OnBindError with "", and any
	 * other error sends it with "onBindComplete". On error with an id, Unity gets OnBindAlready
	 * carrying that id. On success, the guideline's current profile is passed to
	 * UserProfileWrapper first, then OnBindSuccess is sent.
	 */
	static void onBindComplete(IGGException error, String iggid) {
        if (error.isOccurred()) {
            if (TextUtils.isEmpty(iggid)) {
                if (IGGAccountErrorCode.IGG_PASSPORT_AUTH_USER_CANCELED.equals(error.getCode())) {
                    IggSdkUtility.SendMessage("OnBindError", "");
                } else {
                    IggSdkUtility.SendMessage("OnBindError", "onBindComplete");
                }
            } else {
                IggSdkUtility.SendMessage("OnBindAlready", iggid);
            }
        } else {
            UserProfileWrapper.NotifyUserProfileUpdate(IGGAccountManagementGuideline.sharedInstance().getUserProfile(), null);
            IggSdkUtility.SendMessage("OnBindSuccess");
        }
    }
	
	/**
	 * Invalidates the SDK's current session without sending any message to Unity.
	 */
	public static void InvalidSession() {
		IGGSession.invalidateCurrentSession();
	}
}
