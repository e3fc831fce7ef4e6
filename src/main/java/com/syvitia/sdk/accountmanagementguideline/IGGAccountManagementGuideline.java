/*
 * Keeps one shared account-management object that builds the signed-in user's profile and hands
 * out scene objects. loadUser seeds a fresh IGGUserProfile from IGGSession.currentSession, then
 * asks the compat proxy's session for bound accounts filtered by the proxy's login types. Each
 * returned JSON entry becomes an IGGUserBindingProfile, and when IGGSDK reports China mainland and
 * the list is non-empty, the real-name verification state is loaded too before the listener is
 * called. The profile stays in a shared field that getUserProfile and addUserBindingProfile read
 * and change. Setting a delegate also hooks IGGLogin so expired sessions reach it, and the login,
 * bind and password-reset scenes are created on first request and reused.
 */
package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.account.IGGLogin;
import com.syvitia.sdk.account.IGGLoginDelegate;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserProfile;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.realname.IGGVerificationStateListener;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationResult;
import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;
import com.syvitia.sdk.service.IGGRealNameVerificationService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The IGGID SDK account management guideline management class.
 */
public class IGGAccountManagementGuideline {
    public static final String TAG = "IGGAccountManagementGuideline";

    /**
     * Receives the loaded profile with a none error, or an error with a null profile.
     */
    public interface IGGAccountManagementGuidelineListener {
        void onComplete(IGGException error, IGGUserProfile profile);
    }

    private static IGGAccountManagementGuideline instance;

    /**
     * Replaced by each loadUser; completion callbacks write into whatever object this field holds
     * when they run.
     */
    private IGGUserProfile userProfile;
    private IGGAccountLoginScene loginScene;
    private IGGAccountBindScene bindScene;
    private IGGEmailPasswordResetScene emailPasswordResetScene;
    /**
     * Defaults to a proxy that restores the current session and lists no login types.
     */
    private IGGAccountManagerGuidelineCompatProxy compatProxy = new IGGAccountManagerGuidelineDefaultCompatProxy();

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static IGGAccountManagementGuideline sharedInstance() {
        if (instance == null) {
            instance = new IGGAccountManagementGuideline();
        }
        return instance;
    }

    private IGGAccountManagementGuideline() {
    }

    private IGGAccountManagementGuidelineDelegate delegate;

    /**
     * Besides storing the delegate, installs a new IGGLogin delegate that forwards expirations
     * here, replacing any login delegate set before.
     */
    public synchronized void setAccountManagementGuidelineDelegate(final IGGAccountManagementGuidelineDelegate delegate) {
        this.delegate = delegate;

        IGGLogin.sharedInstance().setLoginDelegate(new IGGLoginDelegate() {
            @Override
            public void onSessionExpired(IGGSession session) {
                notifySessionExpired(session);
            }
        });
    }

    /**
     * Synchronized with the setter so it sees the latest delegate; with no delegate the expiry is
     * dropped.
     */
    public synchronized void notifySessionExpired(final IGGSession session) {
        if (delegate != null) {
            delegate.onSessionExpired(session);

        }
    }

    public void setCompatProxy(IGGAccountManagerGuidelineCompatProxy compatProxy) {
        // A null proxy is ignored and the previous one stays.
        if (compatProxy == null) {
            return;
        }
        this.compatProxy = compatProxy;
    }

    public IGGAccountManagerGuidelineCompatProxy getProxy() {
        return this.compatProxy;
    }

    /**
     * Load the profile of the current user, and the list of bound login account profiles.
     * 
     * @param listener - The callback.
     */
    public void loadUser(final IGGAccountManagementGuidelineListener listener) {
        // The IGGID and login type come from IGGSession.currentSession, while the binding request
        // below uses the proxy's session; with the default proxy that is the session returned by
        // restoreAsCurrent.
        userProfile = new IGGUserProfile();
        final String iggid = IGGSession.currentSession.getIGGId();
        userProfile.setIGGID(iggid);
        userProfile.setLoginType(IGGSDKConstant.IGGLoginType.getLoginTypeValue(IGGSession.currentSession.getLoginType()));

        loadBindingProfiles(iggid, listener);
    }

    private void loadBindingProfiles(final String iggid, final IGGAccountManagementGuidelineListener listener) {
        // The default proxy returns no types, so loginTypes is then the empty string.
        final String loginTypes = joinLoginTypes(this.compatProxy.getSupportedLoginTypes());
        final IGGSession session = this.compatProxy.getIGGSession();
        session.requestBindingProfile(loginTypes, new IGGSession.CheckBoundResultListener() {
            @Override
            public void onComplete(final IGGException error, final List<String> list) {
                // A failed request passes its error through with a null profile and leaves
                // userProfile with no binding list set.
                if (error.isOccurred()) {
                    listener.onComplete(error, null);
                } else {
                    List<IGGUserBindingProfile> profiles = new ArrayList<IGGUserBindingProfile>();
                    // A null or empty list sets an empty binding list and completes at once,
                    // skipping the real-name lookup even in China mainland.
                    if (list != null && list.size() != 0) {
                        try {
                            for(int i=0;i<list.size();i++){
                                String entry = list.get(i);
                                // Each entry is a JSON string with type, key and label; a missing
                                // key throws and fails the whole load.
                                JSONObject jsonObject = new JSONObject(entry);
                                IGGUserBindingProfile profile = new IGGUserBindingProfile();
                                profile.setType(jsonObject.getString("type"));
                                // Every listed entry is an existing binding, so hasBound is always
                                // true here.
                                profile.setHasBound(true);
                                profile.setKey(jsonObject.getString("key"));
                                String displayName = jsonObject.getString("label");
                                // An empty label leaves the display name unset.
                                if(!TextUtils.isEmpty(displayName)) {
                                    profile.setDisplayName(displayName);
                                }
                                profiles.add(profile);
                            }
                            // Set only after every entry parsed, so a bad entry never leaves a
                            // partial list.
                            IGGAccountManagementGuideline.this.userProfile.setBindingProfiles(profiles);

                            if(IGGSDK.sharedInstance().isChinaMainland()) {
                                // The listener is then called from loadRealNameState, not here.
                                loadRealNameState(iggid, listener);
                            }else{
                                listener.onComplete(error, IGGAccountManagementGuideline.this.userProfile);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Parse failures report a remote-data error with category "10",
                            // wrapping code 5001.
                            listener.onComplete(IGGException.exception(IGGAccountErrorCode.REQUEST_BINDING_PROFILE_ERROR_FOR_REMOTE_DATA,"10").underlyingException(IGGException.exception("5001")) , null);
                        }
                    } else {
                        IGGAccountManagementGuideline.this.userProfile.setBindingProfiles(profiles);
                        listener.onComplete(error, IGGAccountManagementGuideline.this.userProfile);
                    }
                }
            }
        });
    }

    private void loadRealNameState(final String iggId, final IGGAccountManagementGuidelineListener listener) {
        // Uses the proxy session's access key with the given IGGID and the SDK game ID.
        IGGRealNameVerificationService service = new IGGRealNameVerificationService();
        service.requestState(this.compatProxy.getIGGSession().getAccesskey(), iggId, IGGSDK.sharedInstance().getGameId(), new IGGVerificationStateListener() {

            @Override
            public void onResult(IGGException e, IGGRealNameVerificationResult result) {
                // On failure the real-name error goes out with a null profile, although the
                // binding profiles were already stored.
                if (e.isOccurred()) {
                    listener.onComplete(e, null);
                } else {
                    IGGRealNameVerificationState state = result.getState();
                    IGGAccountManagementGuideline.this.userProfile.setRealNameVerificationState(state);
                    listener.onComplete(e, IGGAccountManagementGuideline.this.userProfile);
                }
            }
        });
    }

    /**
     * Joins with commas and strips the trailing one: ["x","y"] builds "x,y," and returns "x,y"; an
     * empty list returns "".
     */
    private String joinLoginTypes(final List<String> types) {
        String stringTypes = "";
        for (int i = 0; i < types.size(); i++) {
            stringTypes += types.get(i) + ",";
        }
        if (!stringTypes.equals("")) {
            stringTypes = stringTypes.substring(0, stringTypes.length() - 1);
        }
        return stringTypes;
    }

    /**
     * Get the current user profile.
     * 
     * @return The current user profile.
     */
    public IGGUserProfile getUserProfile() {
        // Before any loadUser this creates an empty profile, which then becomes the shared one.
        if (userProfile == null) {
            userProfile = new IGGUserProfile();
        }
        return userProfile;
    }

    /**
     * Add a {@link IGGUserBindingProfile} object to the current user's bound account list. This method is for host to update the bound
     * account list from outside the interface.
     * 
     * @param profile - Added user bound account information.
     */
    public void addUserBindingProfile(final IGGUserBindingProfile profile) {
        // Does nothing while no profile exists yet or when the given profile is null; a missing
        // list is created before adding.
        if (userProfile == null || profile == null) {
            return;
        }
        if (userProfile.getBindingProfiles() == null) {
            userProfile.setBindingProfiles(new ArrayList<IGGUserBindingProfile>());
        }
        userProfile.getBindingProfiles().add(profile);
    }

    public IGGAccountLoginScene getAccountLoginScene(final Context context) {
        // The context is used only when the scene is first created; later calls return the cached
        // scene and ignore their argument.
        if (loginScene == null) {
            loginScene = new IGGAccountLoginScene(context);
        }
        return loginScene;
    }

    public IGGAccountBindScene getAccountBindScene(final Context context) {
        // Same lazy caching: only the first call's context is used.
        if (bindScene == null) {
            bindScene = new IGGAccountBindScene(context);
        }
        return bindScene;
    }

    /**
     * The scene is for resetting email password.
     *
     * @return The scene is for resetting email password.
     */
    public IGGEmailPasswordResetScene getEmailPasswordResetScene(final Context context) {
        // Same lazy caching: only the first call's context is used.
        if (emailPasswordResetScene == null) {
            emailPasswordResetScene = new IGGEmailPasswordResetScene(context);
        }
        return emailPasswordResetScene;
    }
}
