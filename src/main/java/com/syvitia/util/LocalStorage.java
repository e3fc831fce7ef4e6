/*
 * Wraps a private SharedPreferences file chosen by name, so instances made with the same name read
 * and write the same data. Each write is committed before the method returns, so a following read
 * sees it.
 */
package com.syvitia.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value storage backed by one SharedPreferences file per name. Missing keys read as "",
 * false or 0.
 */
public class LocalStorage {
    private final SharedPreferences preferences;

    public LocalStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Tells a stored value apart from a missing key. The read methods can't, since both read back
     * as "", false or 0.
     */
    public boolean keyExists(String key) {
        return preferences.contains(key);
    }

    public String readString(String key) {
        return preferences.getString(key, "");
    }

    public void writeString(String key, String value) {
        // commit() writes on the calling thread, and its success result is ignored.
        preferences.edit().putString(key, value).commit();
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public long readLong(String key) {
        return preferences.getLong(key, 0);
    }

    public void writeLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
