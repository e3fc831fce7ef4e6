package com.syvitia.sdk.accountmanagementguideline;

import android.content.Context;

import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGPassportBindingScene;
import com.syvitia.sdk.accountmanagementguideline.bindscene.IGGThirdPartyAccountBindingScene;

/**
 * Holds the binding scenes, each created once per instance. The context is accepted but not used.
 */
public class IGGAccountBindScene {

    private IGGThirdPartyAccountBindingScene thirdPartyBindingScene;
    private IGGPassportBindingScene passportBindingScene;

    /**
     * The context argument is ignored.
     */
    public IGGAccountBindScene(final Context context) {
        thirdPartyBindingScene = new IGGThirdPartyAccountBindingScene();
        this.passportBindingScene = new IGGPassportBindingScene();
    }

    /**
     * The scene is for binding a specific third party account.
     * 
     * @return The scene is for binding a specific third party account.
     */
    public IGGThirdPartyAccountBindingScene getThirdPartyAccountBindingScene() {
        return thirdPartyBindingScene;
    }


    /**
     * The scene is for binding a specific passport account.
     *
     * @return The scene is for binding a specific passport account.
     */
    public IGGPassportBindingScene getIGGPassportBindingScene() {
        return this.passportBindingScene;
    }
}
