/*
 * Wraps Android SharedPreferences so callers read and write typed values in one private preference
 * file, keyed by the constants below. Every typed getter opens that file, reads the key and falls
 * back to the caller's default if the read throws. remove and setEntryPreference stage changes on
 * an Editor and commit them synchronously, returning the commit result, with no exception
 * handling. getSharedPreferences is the only method that can open a different file name.
 */
package com.syvitia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPreferencesUtils {

    /**
     * The file name shared by every getter and writer here; changing it leaves values saved under
     * the old name unreachable.
     */
    public final static String PREFERENCE_NAME = "wegamers_sns";

    /**
     * Keys into that file. Each key's stored type is set by the value passed when it is written,
     * and reads must use the matching getter.
     */
    public final static String KEY_LOGIN_JSON = "key_login_json";
    public final static String KEY_PARAMS_JSON = "key_params_json";
    public final static String KEY_GAME_REDOT = "key_game_redot";
    public final static String KEY_SNS_REDOT = "key_sns_redot";
    public final static String KEY_HISTORY_VERSION = "key_history_version";
    public final static String KEY_ISLANDSCAPE = "key_isLandscape";

    public final static String KEY_MAXMENTIONSEQ = "key_maxmentionseq";
    public final static String KEY_CURRENMENTIONSEQ = "key_currenmentionseq";

    public static SharedPreferences getSharedPreferences(Context context,
            String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPreference(Context context, String key,
            boolean defValue) {
        // Starts as the default so that a failed lookup still returns it, such as the
        // ClassCastException thrown when the key holds another type.
        boolean result = defValue;
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preferences.getBoolean(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getFloatPreference(Context context, String key,
            float defValue) {
        float result = defValue;
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preferences.getFloat(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null rather than an empty set when the key is absent, below Honeycomb, or when the
     * read throws.
     */
    public static Set<String> getHashSet(Context context, String key) {
        Set<String> values = null;
        try {
            // getStringSet exists only from Honeycomb on, so older systems return before calling
            // it.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                return null;
            }
            SharedPreferences preferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            values = preferences.getStringSet(key, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    public static int getIntPreference(Context context, String key,
            int defValue) {
        int result = defValue;
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preferences.getInt(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getLongPreference(Context context, String key,
            long defValue) {
        long result = defValue;
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preferences.getLong(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStringPreference(Context context, String key,
            String defValue) {
        String result = defValue;
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    PREFERENCE_NAME, Context.MODE_PRIVATE);
            result = preferences.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes one key and writes the file before returning; the result is commit's success flag.
     */
    public static boolean remove(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Chooses the put method by the runtime class of value. A value of any other type, such as
     * Double, or null matches no branch, so nothing is staged, yet commit still runs and its
     * result is returned.
     */
    public static boolean setEntryPreference(Context context, String key,
            Object value) {
        SharedPreferences preferences = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, String.valueOf(value));
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            editor.putStringSet(key, (Set<String>) value);
        }
        return editor.commit();
    }
}
