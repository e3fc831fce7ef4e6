/*
 * Persists device identifiers and an emulator flag in one LocalStorage file named by storageName.
 * The identifiers are a device UID, an increased device UID, a UUID, an ADID and a UIID. Getters
 * read straight from storage under a fixed key. Setters are synchronized, write under the same
 * key, and all but setIncreasedDeviceUID log the value.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.util.Log;

import com.syvitia.util.LocalStorage;

public class IGGDeviceStorage {

    public static final String storageName = "IGGSDK_deviceUID_file";
    private LocalStorage storage = null;


    public IGGDeviceStorage(Context context) {
        // A null context is only logged, and the LocalStorage is still built with it, so
        // construction goes on.
        if (context == null) {
            Log.e("IGGDeviceStorage", "context：" + " null");
        }
        storage = new LocalStorage(context, storageName);
    }

    public String currentDeviceUID() {
        // Reads the key twice: once for the log and once for the return value.
        Log.i("IGGDeviceStorage", "Read current storage DeviceUID： " + storage.readString("deviceUID"));
        return storage.readString("deviceUID");
    }

    public synchronized void setDeviceUID(String newDeviceUID) {
        // Null is stored as an empty string, as in setUUID, setADID and setUIID, so a later read
        // yields "" rather than the missing-key result.
        if (newDeviceUID == null) {
            newDeviceUID = "";
        }
        Log.i("IGGDeviceStorage", "Storage setDeviceUID： " + newDeviceUID);
        storage.writeString("deviceUID", newDeviceUID);
    }

    public String getIncreasedDeviceUID() {
        return storage.readString("IncreasedDeviceUID");
    }

    public synchronized void setIncreasedDeviceUID(String newIncreasedDeviceUID) {
        if (newIncreasedDeviceUID == null) {
            // Unlike the other setters, null leaves the stored value unchanged.
            return;
        }
        storage.writeString("IncreasedDeviceUID", newIncreasedDeviceUID);
    }


    public synchronized void setUUID(String uuid) {
        if (uuid == null) {
            uuid = "";
        }
        Log.i("IGGDeviceStorage", "Storage uuid： " + uuid);
        storage.writeString("UUID", uuid);
    }

    public String getUUID() {
        return storage.readString("UUID");
    }


    public synchronized void setADID(String adid) {
        if (adid == null) {
            adid = "";
        }
        Log.i("IGGDeviceStorage", "Storage ADID： " + adid);
        storage.writeString("ADID", adid);
    }

    public String getADID() {
        return storage.readString("ADID");
    }

    /**
     * 标记为模拟器
     * @param flag 是否为模拟器
     */
    public synchronized void setEmulatorFlag(boolean flag) {
        Log.i("IGGDeviceStorage", "Storage setEmulatorFlag： " + flag);
        storage.writeBoolean("EmulatorFlag", flag);
    }

    /*
     * 是否标记为模拟器
     */
    public boolean getEmulatorFlag() {
        // Reads the flag that setEmulatorFlag writes under the same key.
        return storage.readBoolean("EmulatorFlag");
    }

    public String getUIID() {
        return storage.readString("UIID");
    }

    public synchronized void setUIID(String uiid) {
        if (uiid == null) {
            uiid = "";
        }
        Log.i("IGGDeviceStorage", "Storage UIID： " + uiid);
        storage.writeString("UIID", uiid);
    }
}
