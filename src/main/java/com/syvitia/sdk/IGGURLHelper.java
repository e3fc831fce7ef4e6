/*
 * Builds the endpoint URLs for the SDK's services, including CGI, CRM, app config, payment,
 * translation, push registration, passport and others. Most methods pick a host by the SDK's
 * family (FP or not), and often by its regional center. They prefix the scheme from getHttpHead,
 * which reads the SDK's HTTPS switch on every call. Family hosts and region suffixes begin with
 * built-in values, and initMaps can replace them from manifest meta-data; only getCRMApiURL reads
 * them. Several API addresses live in mutable static fields with setters, so a set call changes
 * what every later getter returns.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IGGURLHelper {
    private static final String TAG = "IGGURLHelper";

    /**
     * Combined with idcSuffixes in getCRMApiURL. For example, "crm" + "-sg." + "sdkhost.example"
     * gives "crm-sg.sdkhost.example". Each suffix therefore carries both the leading dash and the
     * trailing dot.
     */
    private static Map<IGGSDKConstant.IGGFamily, String> familyHosts = new HashMap<>();
    private static Map<IGGSDKConstant.IGGIDC, String> idcSuffixes = new HashMap<>();
    /**
     * Holds a host and path with no scheme; getProductAPI adds getHttpHead. FP games read
     * productApiPath, and all other families read fbProductApiPath.
     */
    private static String productApiPath;
    private static String fbProductApiPath;
    private static String policiesApi;
    private static String newPayGatewayApi;
    private static String checkAppUpdateApi;

    static {
        familyHosts.put(IGGSDKConstant.IGGFamily.IGG, "sdkhost.example");
        familyHosts.put(IGGSDKConstant.IGGFamily.FP, "partnerhost.example");

        idcSuffixes.put(IGGSDKConstant.IGGIDC.TW, "-tw.");
        idcSuffixes.put(IGGSDKConstant.IGGIDC.SG, "-sg.");
        idcSuffixes.put(IGGSDKConstant.IGGIDC.EU, "-eu.");

        productApiPath = "pay.partnerhost.example/api/get_game_card.php";
        fbProductApiPath = "pay-fb.sdkhost.example/api/get_game_card.php";
        // These addresses already include their scheme, and their getters return them unchanged.
        policiesApi = "https://policies.sdkhost.example/api/";
        newPayGatewayApi = "https://pay-gateway.sdkhost.example/";
        checkAppUpdateApi = "https://check-apk-update.sdkhost.example/";
    }

    /**
     * These ids choose the CGI host in getCGIURL and buildCGIURL. Any other int falls to the
     * default branch of the switch.
     */
    public static final int HTTPS_CGI_IGG_DNS = 1;
    public static final int HTTP_CGI_IGG_DNS = 2;
    public static final int HTTPS_STANDBY_CGI_IGG_DNS = 3;
    public static final int HTTP_STANDBY_CGI_IGG_DNS = 4;

    /**
     * Manifest meta-data keys that initMaps reads to replace the built-in host and suffix values.
     */
    public static final String IGG_FAMILY_HOST = "igg_family_host";
    public static final String FP_FAMILY_HOST = "fp_family_host";

    public static final String TW_IDC = "tw_idc";
    public static final String SG_IDC = "sg_idc";
    public static final String EU_IDC = "eu_idc";

    /**
     * Must run before getCRMApiURL for the manifest values to take effect. If the package lookup
     * fails, the maps keep their previous contents.
     */
    public static void initMaps(Context context) {
        ApplicationInfo ai;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
            // The maps are cleared before being refilled, so a key missing from the meta-data ends
            // up mapped to null. It does not keep its built-in value.
            familyHosts.clear();
            idcSuffixes.clear();
            familyHosts.put(IGGSDKConstant.IGGFamily.IGG, ai.metaData.getString(IGG_FAMILY_HOST));
            familyHosts.put(IGGSDKConstant.IGGFamily.FP, ai.metaData.getString(FP_FAMILY_HOST));
            idcSuffixes.put(IGGSDKConstant.IGGIDC.TW, ai.metaData.getString(TW_IDC));
            idcSuffixes.put(IGGSDKConstant.IGGIDC.SG, ai.metaData.getString(SG_IDC));
            idcSuffixes.put(IGGSDKConstant.IGGIDC.EU, ai.metaData.getString(EU_IDC));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceRegisterAPI(String path) {
        String url;
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            url = IGGURLHelper.getHttpHead() + "push.partnerhost.example";
        } else {
            url = IGGURLHelper.getHttpHead() + "push.sdkhost.example";
        }
        url = url.concat(path);
        return url;
    }

    /**
     * 根据服务端接口url路径，构建完整的适配各家族的API Url
     *
     * @param urlpath url路径字符串，自动追加"short_code=1"的后缀
     */
    private static String buildCGIURL(String urlpath, int cgiProtocalID) {
        // Reads the isDev flag from the "environment_configuration" preferences, so the SDK's
        // application must already be set. Apart from this flag and its standby hosts, it builds
        // URLs the same way as getCGIURL.
        SharedPreferences settings = IGGSDK.sharedInstance()
                                     .getApplication()
                                     .getSharedPreferences("environment_configuration", 0);
        boolean isDev = settings.getBoolean("isDev", false);

        String url;
        // Adds short_code with "&" if the path already has a query and "?" otherwise. For example,
        // "/a?x=1" becomes "/a?x=1&short_code=1".
        if (urlpath.contains("?")) {
            url = urlpath + "&short_code=1";
        } else {
            url = urlpath + "?short_code=1";
        }

        // 是否采用umsa(shortcode)的方式
        boolean isUMS = IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();

        // The FP family ignores both the protocol id and the dev flag, and always uses port 9000
        // with the current scheme.
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) { // fp
            return getHttpHead() + "cgi.partnerhost.example:9000" + url;
        } else {
            // Without UMS transport, the legacy plain-http host on port 9000 is used, chosen only
            // by the dev flag.
            if (!isUMS) { // 旧cgi 协议
                if (!isDev) { // prod 环境
                    return "http://cgi.sdkhost.example:9000" + url;
                } else { // dev 环境
                    return "http://cgi-dev.sdkhost.example:9000" + url;
                }
            } else { // shortcode 协议 （https、http）
                String str = null;
                switch (cgiProtocalID) {
                    // http
                    case HTTP_CGI_IGG_DNS:
                        if (!isDev) { // prod
                            str = "http://cgi.sdkhost.example";
                        } else { // dev
                            str = "http://cgi-dev.sdkhost.example";
                        }
                        break;

                    // https
                    case HTTPS_CGI_IGG_DNS:
                        if (!isDev) { // prod
                            str = "https://cgi.sdkhost.example";
                        } else { // dev
                            str = "https://cgi-dev.sdkhost.example";
                        }
                        break;

                    // This id uses the same https standby host whether or not dev mode is on.
                    case HTTPS_STANDBY_CGI_IGG_DNS:

                        // https
                        str = "https://standby-cgi.sdkhost.example";
                        break;

                    case HTTP_STANDBY_CGI_IGG_DNS:
                        if (!isDev) { // prod
                            str = "https://standby-cgi.sdkhost.example";
                        } else { // dev
                            str = "https://standby-cgi-dev.sdkhost.example";
                        }
                        break;
                    // Unknown protocol ids fall back to the plain-http standby host.
                    default:
                        if (!isDev) { // prod
                            str = "http://standby-cgi.sdkhost.example";
                        } else { // dev
                            str = "http://standby-cgi-dev.sdkhost.example";
                        }
                        break;
                }

                return str + url;
            }
        }
    }

    public static String getCGIURL(String urlpath) {
        // Defaults to the HTTPS CGI host id.
        return getCGIURL(urlpath, HTTPS_CGI_IGG_DNS);
    }

    public static String getCGIURL(String urlpath, int cgiProtocalID) {
        String url;
        if (urlpath.contains("?")) {
            url = urlpath + "&short_code=1";
        } else {
            url = urlpath + "?short_code=1";
        }

        // 是否采用umsa(shortcode)的方式
        boolean isUMS = IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();

        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) { // fp
            return getHttpHead() + "cgi.partnerhost.example:9000" + url;
        } else {
            if (!isUMS) { // 旧cgi 协议
                // Without UMS, non-FP families always use the legacy http host on port 9000,
                // whatever the protocol id.
                return "http://cgi.sdkhost.example:9000" + url;
            } else { // shortcode 协议 （https、http）
                String str = null;
                switch (cgiProtocalID) {
                    case HTTP_CGI_IGG_DNS:

                        // http
                        str = "http://cgi.sdkhost.example";
                        break;

                    case HTTPS_CGI_IGG_DNS:

                        // https
                        str = "https://cgi.sdkhost.example";
                        break;
                    case HTTP_STANDBY_CGI_IGG_DNS:
                        str = IGGEnvHelper.getHTTPStandbyCGIURL();
                        break;
                    case HTTPS_STANDBY_CGI_IGG_DNS:
                        str = IGGEnvHelper.getHTTPSStandbyCGIURL();
                        break;

                    // Any unrecognized protocol id gets the https primary host.
                    default:

                        // 默认采用https
                        str = "https://cgi.sdkhost.example";
                        break;
                }

                return str.concat(url);
            }
        }
    }

    /**
     * The SND host is the starting value, so it is kept when the regional center is null or not
     * listed.
     */
    public static String getCRMApiURL() {
        String crmApiHost = IGGURLHelper.getHttpHead() + "crm-snd.sdkhost.example";

        IGGSDKConstant.IGGIDC idc = IGGSDK.sharedInstance().getRegionalCenter();
        if (idc != null) {
            switch (idc) {
            case SG:
                // Assembled from the two static maps, so values loaded by initMaps change this
                // host. With the built-in values, the SG case gives "crm-sg.sdkhost.example".
                crmApiHost = IGGURLHelper.getHttpHead() + "crm" + idcSuffixes.get(IGGSDKConstant.IGGIDC.SG) + familyHosts.get(IGGSDKConstant.IGGFamily.IGG);
                break;
            case EU:
                crmApiHost = IGGURLHelper.getHttpHead() + "crm" + idcSuffixes.get(IGGSDKConstant.IGGIDC.EU) + familyHosts.get(IGGSDKConstant.IGGFamily.IGG);
                break;
            case TW:
                // TW is the only center where the family changes the CRM host.
                if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    crmApiHost = IGGURLHelper.getHttpHead() + "crm" + idcSuffixes.get(IGGSDKConstant.IGGIDC.TW) + familyHosts.get(IGGSDKConstant.IGGFamily.FP);
                } else {
                    crmApiHost = IGGURLHelper.getHttpHead() + "crm" + idcSuffixes.get(IGGSDKConstant.IGGIDC.TW) + familyHosts.get(IGGSDKConstant.IGGFamily.IGG);
                }
                break;
            case SND:
                crmApiHost = IGGURLHelper.getHttpHead() + "crm-snd.sdkhost.example";
                break;
            default:
                break;
            }
        }

        // Logs the chosen host at info level on every call.
        Log.i(TAG, "CRM-Api-Host:" + crmApiHost);
        return crmApiHost;
    }

    /**
     * STATIC_ADDRESS gives a TW-specific host only for FP in TW. DYNAMIC_ADDRESS chooses a standby
     * host by family alone. Any other cdnType leaves the host empty, so the result starts with
     * "/appconf/".
     */
    public static String getAppConfigURL(String filename, IGGSDKConstant.IGGAppConfigContentFormat contentFormat, IGGSDKConstant.CDNType cdnType) {
        String configAPIHost = "";
        switch (cdnType) {
            case STATIC_ADDRESS:
                if (IGGSDK.sharedInstance().getRegionalCenter() == IGGSDKConstant.IGGIDC.TW) {
                    if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                        configAPIHost = IGGURLHelper.getHttpHead() + "config-tw.partnerhost.example";
                    } else {
                        configAPIHost = IGGURLHelper.getHttpHead() + "config.sdkhost.example";
                    }
                } else {
                    configAPIHost = IGGURLHelper.getHttpHead() + "config.sdkhost.example";
                }
                break;
            case DYNAMIC_ADDRESS:
                if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    configAPIHost = IGGURLHelper.getHttpHead() + "standby-config.partnerhost.example";
                } else {
                    configAPIHost = IGGURLHelper.getHttpHead() + "standby-config.sdkhost.example";
                }
                break;
            default:
                break;
        }

        return formatAppConfigURL(configAPIHost, filename, contentFormat);
    }

    /**
     * Uses the config-snd hosts. Only the combination of FP and TW differs; every other case gets
     * the default host.
     */
    public static String getAppConfigURL(String filename, IGGSDKConstant.IGGAppConfigContentFormat contentFormat) {
        String configAPIHost = "";
        if (IGGSDK.sharedInstance().getRegionalCenter() == IGGSDKConstant.IGGIDC.TW) {
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                configAPIHost = IGGURLHelper.getHttpHead() + "config-snd.partnerhost.example";
            } else {
                configAPIHost = IGGURLHelper.getHttpHead() + "config-snd.sdkhost.example";
            }
        } else {
            configAPIHost = IGGURLHelper.getHttpHead() + "config-snd.sdkhost.example";
        }

        return formatAppConfigURL(configAPIHost, filename, contentFormat);
    }

    private static String formatAppConfigURL(String host, String fileName, IGGSDKConstant.IGGAppConfigContentFormat format) {

        String suffix = "";
        switch (format) {
        case JSON:
            suffix = ".json";
            break;
        case XML:
            suffix = ".xml";
            break;
        default:
            break;
        }

        return String.format("%s/appconf/%s/%s%s?v=3",
                             host,
                             IGGSDK.sharedInstance().getGameId(),
                             fileName,
                             suffix);
    }

    public static String getRealNameVerificationURL(String access_key, String iggid, String gameid) {
        // Empty arguments are only logged, and the URL is still built. An empty value leaves an
        // empty path segment, as in ".../get-verify-state//123/1001".
        if (TextUtils.isEmpty(access_key)) {
            Log.e(TAG, "accessKey is empty!");
        }
        if (TextUtils.isEmpty(iggid)) {
            Log.e(TAG, "iggId is empty!");
        }
        if (TextUtils.isEmpty(gameid)) {
            Log.e(TAG, "gameId is empty!");
        }

        // The arguments are inserted without encoding, so characters such as "/" would add extra
        // path segments.
        String url = String.format("https://verify.verifyhost.example/api/v1/get-verify-state/%s/%s/%s", access_key, iggid, gameid);
        // The URL carries the access key, so only the ids go to the log.
        Log.i(TAG, "RealNameVerificationURL for iggId:" + iggid + ", gameId:" + gameid);
        return url;
    }

    public static String getProductAPI() {
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            // FP uses productApiPath and other families use fbProductApiPath, and getHttpHead adds
            // the scheme to both.
            return getHttpHead() + productApiPath;
        } else {
            return getHttpHead() + fbProductApiPath;
        }
    }


    /**
     * Overwrites both product paths with the same value, so every family then gets the same
     * address. The value must omit the scheme, because the getter prefixes one.
     */
    public static void setProductAPI(String api) {
        productApiPath = api;
        fbProductApiPath = api;
    }

    public static String getPaymentLimitStateAPI() {
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            return getHttpHead() + "pay.partnerhost.example/api/get_user_limit.php";
        } else {
            return getHttpHead() + "pay-fb.sdkhost.example/api/get_user_limit.php";
        }
    }

    /**
     * Same shape as getPaymentLimitStateAPI, using the standby hosts.
     */
    public static String getStandbyPaymentLimitStateAPI() {
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            return getHttpHead() + "standby-pay.partnerhost.example/api/get_user_limit.php";
        } else {
            return getHttpHead() + "standby-pay-fb.sdkhost.example/api/get_user_limit.php";
        }
    }

    /**
     * Matches channel names with case-sensitive equals, so "MyCard" matches neither branch and
     * returns an empty string. A null channel throws NullPointerException.
     */
    public static String getProductOrderNumberAPI(String channel) {
        if (channel.equals("mycard")) {
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                return getHttpHead() + "pay.partnerhost.example/mycard/get_transaction.php";
            } else {
                return getHttpHead() + "pay.payhost.example/mycard/get_transaction.php";
            }
        } else if (channel.equals("BlueMobile")) {
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                return getHttpHead() + "pay.partnerhost.example/bluemobile/get_transaction.php";
            } else {
                return getHttpHead() + "pay.payhost.example/bluemobile/get_transaction.php";
            }
        }
        return "";
    }

    /**
     * Only TW checks the family. A null center throws NullPointerException from the enum switch,
     * and unlisted centers get the default host.
     */
    public static String getTranslateAPI(IGGSDKConstant.IGGIDC iggIdc) {
        switch (iggIdc) {
        case TW:
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                return getHttpHead() + "translate-tw.partnerhost.example/api/translate.php";
            } else {
                return getHttpHead() + "translate-tw.sdkhost.example/api/translate.php";
            }
        case SG:
            return getHttpHead() + "translate-sg.sdkhost.example/api/translate.php";
        case EU:
            return getHttpHead() + "translate-eu.sdkhost.example/api/translate.php";
        default:
            return getHttpHead() + "translate.sdkhost.example/api/translate.php";
        }
    }

    public static String getWeiXinPayAPI() {
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            return getHttpHead() + "pay.partnerhost.example/wechat/create_order.php";
        } else {
            return getHttpHead() + "pay.payhost.example/wechat/create_order.php";
        }
    }

    public static String getAlipayAPI() {
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            return getHttpHead() + "pay.partnerhost.example/alipay_mobile/create_order.php";
        } else {
            return getHttpHead() + "pay.payhost.example/alipay_mobile/create_order.php";
        }
    }


    /**
     * The method name is appended directly after the trailing slash of the host.
     */
    public static String getWeChatAPI(String method) {
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            return getHttpHead() + "start-m.partnerhost.example/".concat(method);
        } else {
            return getHttpHead() + "start-m.sdkhost.example/".concat(method);
        }
    }

    /**
     * Builds the same host and path as getWeChatAPI.
     */
    public static String getThirdAccoutServiceAPI(String method) {
        if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
            return getHttpHead() + "start-m.partnerhost.example/".concat(method);
        } else {
            return getHttpHead() + "start-m.sdkhost.example/".concat(method);
        }
    }

    /**
     * Always uses plain http, ignoring the HTTPS switch. The channel is appended only when gameId
     * is non-empty, so an empty gameId with channel "x" returns just the base address.
     */
    public static String getAppRatingAPI(String gameId, String channel) {
        StringBuilder builder = new StringBuilder("http://config.sdkhost.example/appdist");

        if (!TextUtils.isEmpty(gameId)) {
            builder.append("/");
            builder.append(gameId);

            if (!TextUtils.isEmpty(channel)) {
                builder.append("/");
                builder.append(channel);
            }
        }

        return builder.toString();
    }

    /**
     * PAY_SKYUNION and the default branch produce identical URLs. Only PAY_APP_IGG uses a separate
     * host, and that host does not depend on the family.
     */
    public static String getPayGatewayAPI(IGGSDKConstant.PayDNS payDNS, String path) {
        switch (payDNS) {
        case PAY_SKYUNION:

            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                return getHttpHead() + "pay.partnerhost.example/".concat(path);
            } else {
                return getHttpHead() + "pay.payhost.example/".concat(path);
            }

        case PAY_APP_IGG:
            return getHttpHead() + "pay-app.sdkhost.example/".concat(path);

        default:
            if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                return getHttpHead() + "pay.partnerhost.example/".concat(path);
            } else {
                return getHttpHead() + "pay.payhost.example/".concat(path);
            }
        }
    }

    /**
     * Reads the HTTPS switch on each call, so URLs built after the switch changes use the new
     * scheme.
     */
    public static String getHttpHead() {
        if (IGGSDK.sharedInstance().isSwitchHttps()) {
            return "https://";
        } else {
            return "http://";
        }
    }

    /**
     * These hosts separate the region with dots ("collect.sg."), unlike the dash suffixes in
     * idcSuffixes. Unlisted centers get the SND host.
     */
    public static String getGoogleAdwordsAPI(IGGSDKConstant.IGGIDC idc) {

        switch (idc) {
            case TW:
                if (IGGSDK.sharedInstance().getFamily() == IGGSDKConstant.IGGFamily.FP) {
                    return getHttpHead() + "collect.partnerhost.example/google_ad_words_callback.php";
                } else {
                    return getHttpHead() + "collect.tw.sdkhost.example/google_ad_words_callback.php";
                }
            case SG:
                return getHttpHead() + "collect.sg.sdkhost.example/google_ad_words_callback.php";
            case EU:
                return getHttpHead() + "collect.eu.sdkhost.example/google_ad_words_callback.php";
            default:
                return getHttpHead() + "collect.snd.sdkhost.example/google_ad_words_callback.php";
        }
    }

    /**
     * Returns the value set most recently, including its scheme. The setters accept any string
     * without checks.
     */
    public static String getIGGPoliciesApi() {
        return policiesApi;
    }

    public static void setIGGPoliciesApi(String api) {
        policiesApi = api;
    }

    /**
     * 获取增管接口地址
     */
    public static String getIGGNewPayGatewayApi() {
        return newPayGatewayApi;
    }

    /**
     * 设置增管接口地址
     */
    public static void setIGGNewPayGatewayApi(String api) {
        newPayGatewayApi = api;
    }

    /**
     * 检查更新地址
     */
    public static String getIGGCheckAppUpdateChannelApi() {
        return checkAppUpdateApi;
    }

    /**
     * 设置检查更新地址
     */
    public static void setIGGCheckAppUpdateApi(String api) {
        checkAppUpdateApi = api;
    }

    /**
     * 获取通行证授权接口地址
     */
    public static String getIGGPassportAuthURL() {
        // The passport getters all delegate to IGGEnvHelper, so their values come entirely from
        // that class.
        return IGGEnvHelper.getIGGPassportAuthURL();
    }

    /**
     * 获取通行证授权接口地址（审核用）
     */
    public static String getIGGPassportAuthURLWtihAudting() {
        return IGGEnvHelper.getIGGPassportAuthURLWtihAudting();
    }

    /**
     * 获取通行证接口域名
     */
    public static String getIGGPassportHost() {
        return IGGEnvHelper.getIGGPassportHost();
    }

    /**
     * 获取通行证结果页地址
     */
    public static String getIGGPassportResultURL() {
        return IGGEnvHelper.getIGGPassportResultURL();
    }


    /**
     * 获取社交接口
     */
    public static String getSocialCircleAPI() {
        // A fixed https address that ignores both family and region.
        return "https://friend.sdkhost.example";
    }

}
