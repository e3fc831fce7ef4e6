/*
 * Holds a Google sign-in token and its token kind, and renders both as a two-key JSON object
 * through toString; the token itself is stored in the parent profile.
 */
package com.syvitia.sdk.account.bean;

public class IGGGoogleAccountAuthenticationProfile extends IGGThirdPartyAuthorizationProfile {

    private IGGGoogleAccountTokenType tokenType;

    public IGGGoogleAccountTokenType getTokenType() {
        return tokenType;
    }

    public void setTokenType(IGGGoogleAccountTokenType tokenType) {
        this.tokenType = tokenType;
    }

    @Override
    public String toString() {
        // tokenType must be set before this is called, because getName() is invoked on it;
        // platform is left out of the output.
        return "{"
                + "\"token\"" + ":" + '\"' + super.getToken() + '\"' + ","
                + "\"token_type\"" + ":" + '\"' + this.tokenType.getName() + '\"'
                + "}";
    }

    public enum IGGGoogleAccountTokenType {
        ID_TOKEN("id_token"),
        ACCESS_TOKEN("access_token");

        IGGGoogleAccountTokenType(String name) {
            this.name = name;
        }

        private String name;

        public String getName() {
            return name;
        }
    }
}
