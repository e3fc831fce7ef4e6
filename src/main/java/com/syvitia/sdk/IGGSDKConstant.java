/*
 * Shared enums and string constants for the SDK, mostly plain value lists. The logic is in
 * IGGLoginType, which maps each login type to and from the platform strings of
 * ThirdAccountPlatformType and GuestAccountPlatformType. LO_GAME_IDS is the comma-joined list that
 * IGGSDK.setGameId searches to switch to the LEGACY device id strategy.
 */
package com.syvitia.sdk;

import android.text.TextUtils;

public class IGGSDKConstant {
    public enum IGGAppSource {
        REMOTE,
        LOCAL,
        RESCUE
    }

    public enum IGGAppConfigContentFormat {
        DEFAULT,
        JSON,
        XML
    }

    public enum IGGTranslationType {
        NORMAL, NAME
    }

    /**
     * IGGSDK.getFamily reads an unset family as IGG, and FP changes the TW host chosen by
     * IGGStorage.getAPIURL.
     */
    public enum IGGFamily {
        IGG, FP
    }

    public enum OrderType {
        NORMAL,
        FRAUD_REPAY
    }

    // IDC 数据中心
    public enum IGGIDC {
        /**
         * Each constant selects one storage host in IGGStorage.getAPIURL, and for TW the host also
         * depends on the family.
         */
        SND,
        TW, //台湾
        SG, // 新加坡
        EU // 欧盟
    }

    public enum PushMessageBusinessType {
        CRM,
        SDK
    }

    public enum PaymentType {
        GOOGLE_PLAY,
        BAZAAR
    }

    public enum PayDNS {
        PAY_SKYUNION,
        PAY_APP_IGG
    }

    /**
     * LEGACY is set by IGGSDK.setGameId for listed games. In setupDeviceId it sends emulators that
     * report isGxE false to resolveDeviceId instead of the UUID path.
     */
    public enum DeviceIdStrategy {
        LEGACY,
        STANDARD
    }

    /**
     * Login types whose string forms come from ThirdAccountPlatformType, except GUEST, whose
     * string comes from GuestAccountPlatformType.
     */
    public enum IGGLoginType {
        NONE,
        GUEST,
        GOOGLE_PLAY,
        IGG,
        Email,
        FACEBOOK,
        PHONE_NO,
        WECHAT,
        AMAZON,
        VK,
        TWITTER,
        LINE,
        INSTAGRAM,
        IGG_PASSPORT;

        /**
         * TextUtils.equals accepts null, so a null or unknown string returns NONE instead of
         * failing. Example: "googleplus" gives GOOGLE_PLAY, and "all_type" gives NONE.
         */
        public static final IGGLoginType getInstanceFromTypeName(String platformString) {
            if (TextUtils.equals(ThirdAccountPlatformType.FACEBOOK, platformString)) {
                return FACEBOOK;
            } else if (TextUtils.equals(ThirdAccountPlatformType.GOOGLE_PLAY, platformString)) {
                return GOOGLE_PLAY;
            } else if (TextUtils.equals(ThirdAccountPlatformType.TWITTER, platformString)) {
                return TWITTER;
            } else if (TextUtils.equals(ThirdAccountPlatformType.WECHAT, platformString)) {
                return WECHAT;
            } else if (TextUtils.equals(ThirdAccountPlatformType.VK, platformString)) {
                return VK;
            } else if (TextUtils.equals(ThirdAccountPlatformType.LINE, platformString)) {
                return LINE;
            } else if (TextUtils.equals(ThirdAccountPlatformType.INSTAGRAM, platformString)) {
                return INSTAGRAM;
            } else if (TextUtils.equals(ThirdAccountPlatformType.AMAZON, platformString)) {
                return AMAZON;
            } else if (TextUtils.equals(ThirdAccountPlatformType.PHONE_NO, platformString)) {
                return PHONE_NO;
            } else if (TextUtils.equals(ThirdAccountPlatformType.IGG, platformString)) {
                return IGG;
            } else if (TextUtils.equals(GuestAccountPlatformType.GUEST, platformString)) {
                return GUEST;
            } else if (TextUtils.equals(ThirdAccountPlatformType.EMAIL, platformString)) {
                return Email;
            } else if (TextUtils.equals(ThirdAccountPlatformType.IGG_PASSPORT, platformString)) {
                return IGG_PASSPORT;
            }
            return NONE;
        }

        /**
         * The inverse of getInstanceFromTypeName. For every constant, feeding the result back into
         * getInstanceFromTypeName returns the same constant, with NONE going through "".
         */
        public static String getLoginTypeValue(IGGLoginType loginType) {
            String loginTypeValue = "";
            try {
                switch (loginType) {
                    case GUEST:
                        loginTypeValue = GuestAccountPlatformType.GUEST;
                        break;
                    case GOOGLE_PLAY:
                        loginTypeValue = ThirdAccountPlatformType.GOOGLE_PLAY;
                        break;
                    case IGG:
                        loginTypeValue = ThirdAccountPlatformType.IGG;
                        break;
                    case Email:
                        loginTypeValue = ThirdAccountPlatformType.EMAIL;
                        break;
                    case FACEBOOK:
                        loginTypeValue = ThirdAccountPlatformType.FACEBOOK;
                        break;
                    case PHONE_NO:
                        loginTypeValue = ThirdAccountPlatformType.PHONE_NO;
                        break;
                    case WECHAT:
                        loginTypeValue = ThirdAccountPlatformType.WECHAT;
                        break;
                    case AMAZON:
                        loginTypeValue = ThirdAccountPlatformType.AMAZON;
                        break;
                    case VK:
                        loginTypeValue = ThirdAccountPlatformType.VK;
                        break;
                    case TWITTER:
                        loginTypeValue = ThirdAccountPlatformType.TWITTER;
                        break;
                    case LINE:
                        loginTypeValue = ThirdAccountPlatformType.LINE;
                        break;
                    case INSTAGRAM:
                        loginTypeValue = ThirdAccountPlatformType.INSTAGRAM;
                        break;
                    case IGG_PASSPORT:
                        loginTypeValue = ThirdAccountPlatformType.IGG_PASSPORT;
                        break;
                    // NONE lands here and leaves the value "".
                    default:
                        break;
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
            return loginTypeValue;
        }
    }

    public enum CDNType {
        STATIC_ADDRESS,
        DYNAMIC_ADDRESS,
    }

    /**
     * ALL_TYPE has no matching login type, so neither mapping method produces or accepts it.
     */
    public class ThirdAccountPlatformType {
        public static final String FACEBOOK = "facebook",
                GOOGLE_PLAY = "googleplus",
                TWITTER = "twitter",
                WECHAT = "wechat",
                VK = "vk",
                LINE = "line",
                INSTAGRAM = "instagram",
                AMAZON = "amazon",
                PHONE_NO = "phone_no",
                IGG = "igg",
                EMAIL = "email",
                IGG_PASSPORT = "iggaccount",
                ALL_TYPE = "all_type";
    }

    public class GuestAccountPlatformType {
        public static final String GUEST = "guest";
    }

    public enum IGGMobileDeviceMessageState {
        OFFLINE_ARRIVAL,
        OFFLINE_READ,
        ONLINE_ARRIVAL,
    }

    /**
     * Game ids joined by commas, matched by IGGSDK.setGameId with String.contains; a match
     * switches the device id strategy to LEGACY.
     */
    public static final String LO_GAME_IDS = "1051029902,1051019902,1051039902,1051049902," +
                "1051059902,1051069902,1051079902,1051089902,1051099902,1051109902,1051119902,1051129902,1051139902," +
                "1051149902,1051159902,1051169902,1051179902,1051189902,1051199902,1051209902,1051219902,1051019905," +
                "1051029905,1051039905,1051049905,1051059905,1051069905,1051079905,1051089905,1051099905," +
                "1051109905,1051119905,1051129905,1051139905,1051149905,1051159905,1051169905,1051179905," +
                "1051189905,1051089911";

    /**
     * Fixed status texts for push registration, one success text and one failure text per push
     * channel.
     */
    public static final String ADM_REGISTERED_SUCCESS_INFO = "From Amazon ADM Server: successfully added device!";
    public static final String ADM_REGISTERED_FAIL_INFO = "From Amazon ADM Server: failed added device!";
    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";
    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";
}
