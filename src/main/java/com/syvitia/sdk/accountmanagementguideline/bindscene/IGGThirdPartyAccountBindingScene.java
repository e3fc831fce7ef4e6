/*
 * Binds an already obtained third-party credential to the current session through the guideline
 * proxy. It then records the returned binding profile with the guideline and passes the error and
 * iggId to the caller.
 */
package com.syvitia.sdk.accountmanagementguideline.bindscene;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.account.bean.IGGThirdPartyAuthorizationProfile;
import com.syvitia.sdk.accountmanagementguideline.IGGAccountManagementGuideline;
import com.syvitia.sdk.accountmanagementguideline.valueobject.IGGUserBindingProfile;
import com.syvitia.sdk.error.IGGException;

public class IGGThirdPartyAccountBindingScene {

    public interface IGGThirdPartyAccountBindListener {
        /**
         * 回调触发函数
         *
         * @param exception 错误对象
         * @param iggId     用户IggId
         */
        void onComplete(IGGException exception, String iggId);
    }

    /**
     * Binds the credential to the current session and reports the resulting iggId.
     */
    public void bind(final IGGThirdPartyAuthorizationProfile credential, final IGGThirdPartyAccountBindListener listener) {
        // The credential is passed as given. Unlike IGGPassportBindingScene, no login runs first
        // and no platform is set here.
        IGGAccountManagementGuideline.sharedInstance().getProxy().getIGGSession().bindToThirdPartyAccount(credential, new IGGSession.IGGBindThirdPartyAccountListener() {
            @Override
            public void onComplete(IGGException exception, String iggId, IGGUserBindingProfile profile) {

                // 添加绑定信息
                IGGAccountManagementGuideline.sharedInstance().addUserBindingProfile(profile);

                // Reached after the profile is added, whatever the exception reports.
                listener.onComplete(exception, iggId);
            }
        });
    }

}
