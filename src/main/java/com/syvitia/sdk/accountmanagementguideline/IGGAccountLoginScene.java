package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;

import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGGuestLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGPassportLoginScene;
import com.syvitia.sdk.accountmanagementguideline.loginscene.IGGThirdPartyAccountLoginScene;

/**
 * Holds the guest, third-party and passport login scenes, each created once per instance.
 */
public class IGGAccountLoginScene {

    private IGGGuestLoginScene guestLoginScene;
    private IGGThirdPartyAccountLoginScene thirdPartyLoginScene;
    private IGGPassportLoginScene passportLoginScene;

    /**
     * The context argument is ignored, and every scene is built without it.
     */
    public IGGAccountLoginScene(final Context context) {
        guestLoginScene = new IGGGuestLoginScene();
        thirdPartyLoginScene = new IGGThirdPartyAccountLoginScene();
        this.passportLoginScene = new IGGPassportLoginScene();
    }

    /**
     * The scene is for host to let visitors login.
     * 
     * @return The scene is for let visitors login.
     */
    public IGGGuestLoginScene getGuestLoginScene() {
        return guestLoginScene;
    }

    /**
     * The scene is for logging in to a specific third party account.
     * 
     * @return The scene is for logging into a specific third party account.
     */
    public IGGThirdPartyAccountLoginScene getThirdPartyAccountLoginScene() {
        return thirdPartyLoginScene;
    }

    /**
     * The scene is for logging in to a specific iggid account.
     *
     * @return The scene is for logging in to a specific passport account.
     */
    public IGGPassportLoginScene getIGGPassportLoginScene() {
        return this.passportLoginScene;
    }

}
