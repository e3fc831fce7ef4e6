/*
 * Thin wrappers over one private SharedPreferences file whose name is AgentConfig.logTag. Every
 * put opens an editor and commits synchronously, so the value is on disk when the call returns,
 * but the calling thread waits for it. Getters return the given default when the key is missing.
 */
package app.storage;

import app.config.AgentConfig;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Looked up on every call rather than cached. Because the file name is AgentConfig.logTag,
     * changing that tag switches to a different file, and settings saved under the old name are no
     * longer read.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(AgentConfig.logTag, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor edit = prefs(context).edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs.getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor edit = prefs(context).edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * Same as getString with "" as the default.
     */
    public static String getStringOrEmpty(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs.getString(key, "");
    }

    /**
     * Reading a key with a different type than it was written with throws ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor edit = prefs(context).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Returns a boxed Integer made from the primitive read.
     */
    public static Integer getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = prefs(context);
        return prefs.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor edit = prefs(context).edit();
        edit.putInt(key, value);
        edit.commit();
    }
}
