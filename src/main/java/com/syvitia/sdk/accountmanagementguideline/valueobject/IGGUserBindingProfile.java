/*
 * Value object with a type, key, display name and bound flag, plus a factory that fills one from
 * the "data" object of a JSON response.
 */
package com.syvitia.sdk.accountmanagementguideline.valueobject;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class IGGUserBindingProfile {
    private static final String TAG = "IGGUserBindingProfile";

    private String type;
    private String key;
    private String displayName;
    private boolean hasBound;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHasBound() {
        return hasBound;
    }

    public void setHasBound(boolean hasBound) {
        this.hasBound = hasBound;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    /**
     * Returns null only when the "data" object cannot be read, including for a null argument. Once
     * the profile exists, a missing type, key or label is logged and the partly filled profile is
     * still returned. For example, a missing key leaves type set, hasBound true and key null.
     */
    public static IGGUserBindingProfile create(JSONObject data) {
        IGGUserBindingProfile profile = null;
        try {
            JSONObject bound = data.getJSONObject("data");
            profile = new IGGUserBindingProfile();
            profile.setType(bound.getString("type"));
            profile.setHasBound(true);
            profile.setKey(bound.getString("key"));
            String label = bound.getString("label");
            // An empty label leaves displayName null rather than empty.
            if (!TextUtils.isEmpty(label)) {
                profile.setDisplayName(label);
            }
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
        return profile;
    }
}
