package com.syvitia.android.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.syvitia.util.DeviceUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

/**
 * Device and app facts the WeGamers SDK and the report agent send, and their digests.
 */
public class WeGamersUtil {

    private static final String KEY_DEVICE_ID = "key_device_id";

    /**
     * The local network address reported in the request headers.
     */
    public static class P2PNetInfo {
        public String strIP;
    }

    /**
     * The name of the process this code runs in, or null when it is not listed.
     */
    public static String getCurProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = getCurProcess(context);
        return info == null ? null : info.processName;
    }

    /**
     * The running app process this code runs in, or null when it is not listed.
     */
    public static ActivityManager.RunningAppProcessInfo getCurProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list is treated as not listed.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Matched by pid, since only the pid ties an entry to this process.
            if (info.pid == Process.myPid()) {
                return info;
            }
        }
        return null;
    }

    /**
     * ANDROID_ID, else a random id made once and kept in the SDK's preferences; never null.
     */
    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null or empty; only then is the stored id used.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SharedPreferencesUtils.getStringPreference(context, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // Made once and stored, so later calls return the same id while the preferences last.
            id = UUID.randomUUID().toString();
            SharedPreferencesUtils.setEntryPreference(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, or null.
     */
    public static P2PNetInfo getNetWorkTypeIP(Context context) {
        try {
            // A null interface list makes Collections.list throw, which the catch turns into null.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!face.isUp() || face.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    // IPv6 addresses are skipped; the first IPv4 address wins.
                    if (address instanceof Inet4Address) {
                        P2PNetInfo info = new P2PNetInfo();
                        info.strIP = address.getHostAddress();
                        return info;
                    }
                }
            }
        } catch (Exception e) {
            MLog.e("WeGamersUtil", "getNetWorkTypeIP " + e.getMessage());
        }
        return null;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static boolean isLockScreen(Context context) {
        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return manager != null && manager.isKeyguardLocked();
    }

    public static String getMD5OfString(String text) {
        // The charset is fixed as UTF-8, so the digest does not depend on the device default.
        return getMD5OfBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The MD5 digest as lower-case hex text.
     */
    public static String getMD5OfBytes(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // b & 0xff gives 0 to 255, so each byte is two hex digits: 10 becomes "0a", and
                // the digest is 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is a required algorithm on Java platforms; the rethrow is unchecked, so callers
            // need no try.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return DeviceUtil.getAppVersionCode(context);
    }

    public static Context getAppContext(Context context) {
        Context appContext = context.getApplicationContext();
        // Falls back to the given context when there is no application context.
        return appContext != null ? appContext : context;
    }
}
