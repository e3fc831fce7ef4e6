/*
 * Reads agent settings: the app key comes from manifest meta-data, and everything else comes from
 * the shared preferences that Agent.saveSettings writes. Each preference getter returns "" (or
 * false) when nothing was stored, for example before Agent.init has run.
 */
package app.storage;

import app.config.AgentConfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AgentUtils {
    private static String TAG = "Utils";

    /**
     * app_id holds the manifest app key that Agent.init saved, so it is "" until init has found
     * one.
     */
    public static String getAppId(Context context) {
        return PrefsHelper.getString(context, "app_id", "");
    }

    public static String getAppKey(Context context) {
        // A null context returns "" without logging.
        if (context == null) {
            return "";
        }
        try {
            // GET_META_DATA is needed for metaData to be filled in at all.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null) {
                // If the manifest has no meta-data, metaData is null and the resulting
                // NullPointerException lands in the catch below, which gives the same log and "".
                String value = ai.metaData.getString(AgentConfig.appKeyMetaName);
                if (value != null) {
                    return value;
                } else if (AgentConfig.debugEnable) {
                    Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                }
            }
        } catch (Exception e) {
            if (AgentConfig.debugEnable) {
                Log.e(TAG, "Could not read IGG_APPKEY meta-data from AndroidManifest.xml.");
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getChannel(Context context) {
        return PrefsHelper.getString(context, "channel", "");
    }

    public static String getLanguage(Context context) {
        return PrefsHelper.getString(context, "language", "");
    }

    public static String getUrl(Context context) {
        return PrefsHelper.getString(context, "url", "");
    }

    public static String getUserId(Context context) {
        return PrefsHelper.getString(context, "userId", "");
    }

    /**
     * Autoboxes the stored flag; it is false when nothing was saved.
     */
    public static Boolean isGuest(Context context) {
        return PrefsHelper.getBoolean(context, "key_isguest", false);
    }
}
