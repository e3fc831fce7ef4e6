/*
 * Builds the customer-service page URLs for the current game: forum, live chat, payment live chat
 * and service. A singleton, created on first use, picks one regional base host from the SDK's
 * regional center and family. Later changes to those settings do not reach an instance that
 * already exists. Each public method appends the game id as a path segment, then query parameters
 * taken from the current session. Three of the four methods also add a URL-encoded game-info
 * string that describes the app version, device, OS and network.
 */
package com.syvitia.sdk;

import android.util.Log;

import com.syvitia.sdk.account.IGGSession;
import com.syvitia.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 针对特定url的构造，主要用于客服的各个url
 *
 */
public class IGGURLBundle {
    /**
     * Holds the scheme plus the regional host, with no trailing slash. It is assigned only in the
     * constructor, so the http/https choice from getHttpHead is fixed when the instance is
     * created.
     */
    private String baseURL;
    private static IGGURLBundle instance;

    /**
     * Only TW splits by family. SND and any unlisted center fall to the same default host.
     */
    private IGGURLBundle() {
        switch (IGGSDK.sharedInstance().getRegionalCenter()) {
            case SND:
                baseURL = IGGURLHelper.getHttpHead() + "goto.sdkhost.example";
                break;
            case TW:
                if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    baseURL = IGGURLHelper.getHttpHead() + "goto.partnerhost.example";
                } else {
                    baseURL = IGGURLHelper.getHttpHead() + "goto-tw.sdkhost.example";
                }
                break;
            case SG:
                baseURL = IGGURLHelper.getHttpHead() + "goto-sg.sdkhost.example";
                break;
            case EU:
                baseURL = IGGURLHelper.getHttpHead() + "goto-eu.sdkhost.example";
                break;

            default:
                baseURL = IGGURLHelper.getHttpHead() + "goto.sdkhost.example";
                break;
        }
    }

    public static IGGURLBundle sharedInstance() {
        if (instance == null) {
            // Created once on the first call and then reused, so the base host never follows later
            // region or family changes.
            instance = new IGGURLBundle();
        }
        return instance;
    }

    public String forumURL() {
        String url = baseURL + "/game/forum/" + IGGSDK.sharedInstance().getGameId();

        // Session values are appended exactly as returned. With no session, both values are empty,
        // giving "?signed_key=&uid=".
        url += "?signed_key=" + getSessionAccessKey();
        url += "&uid=" + getSessionIGGId();

        return url;
    }

    public String livechatURL() {
        String url = baseURL + "/game/livechat/" + IGGSDK.sharedInstance().getGameId();

        url += "?signed_key=" + getSessionAccessKey();
        url += "&uid=" + getSessionIGGId();
        // The username parameter repeats the uid value.
        url += "&username=" + getSessionIGGId();
        url += "&game_info=" + getEncodedGameInfo();

        return url;
    }

    public String paymentLivechatURL() {
        String url = baseURL + "/game/livechat/" + IGGSDK.sharedInstance().getGameId() + "/payment";

        url += "?signed_key=" + getSessionAccessKey();
        url += "&uid=" + getSessionIGGId();
        url += "&username=" + getSessionIGGId();
        url += "&game_info=" + getEncodedGameInfo();

        return url;
    }

    public String serviceURL() {
        String url = baseURL + "/game/service/" + IGGSDK.sharedInstance().getGameId();

        url += "?mobile=1";
        url += "&login=1";
        url += "&signed_key=" + getSessionAccessKey();
        // The model name goes through Uri.encode because it can contain spaces or other reserved
        // characters. The version name on the next line is appended unencoded.
        url += "&dev_ver=" + android.net.Uri.encode(android.os.Build.MODEL);
        url += "&game_ver=" + DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication());
        url += "&game_info=" + getEncodedGameInfo();
        // The l parameter is always sent with an empty value.
        url += "&l=";

        return url;
    }

    /**
     * Returns an empty string instead of failing when no session is active, so the URL builders
     * still produce a URL.
     */
    private String getSessionIGGId() {
        if (IGGSession.currentSession == null) {
            return "";
        }
        return IGGSession.currentSession.getIGGId();
    }

    private String getSessionAccessKey() {
        if (IGGSession.currentSession == null) {
            return "";
        }
        return IGGSession.currentSession.getAccesskey();
    }

    /**
     * Produces "version:NAME#CODE;device:MAKER,MODEL,DISPLAY;os:android,RELEASE;network:STATE,"
     * and then URL-encodes the whole string. For example, "os:android,13;" becomes
     * "os%3Aandroid%2C13%3B".
     */
    private String getEncodedGameInfo() {
        StringBuilder builder = new StringBuilder("");
        // 版本号
        builder.append("version:")
            .append(DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication()))
            .append("#")
            .append(DeviceUtil.getAppVersionCode(IGGSDK.sharedInstance().getApplication()))
            .append(";");

        // 设备信息
        builder.append("device:")
            .append(android.os.Build.MANUFACTURER)
            .append(",")
            .append(android.os.Build.MODEL)
            .append(",")
            .append(DeviceUtil.getDeviceDisplay(IGGSDK.sharedInstance().getApplication()))
            .append(";");

        // 操作系统
        builder.append("os:")
            .append("android")
            .append(",")
            .append(android.os.Build.VERSION.RELEASE)
            .append(";");

        // 数据网络情况
        builder.append("network:")
            .append(DeviceUtil.getNetworkState(IGGSDK.sharedInstance().getApplication()))
            .append(",");

        String strEncode = "";
        String info = builder.toString();
        Log.e("getGameInfo", "info:" + info);
        try {
            // Every Java platform must support UTF-8, so the catch is not expected to run. If it
            // did, the method would return an empty game_info value.
            strEncode = URLEncoder.encode(info, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            System.err.println(e);
        }
        return strEncode;
    }

}
