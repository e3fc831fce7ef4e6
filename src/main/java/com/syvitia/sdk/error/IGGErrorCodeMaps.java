/*
 * Holds per-operation lookup tables that turn a base error code into an operation-specific failure
 * code. Each public static map is filled once, in the static initializer, when the class is
 * initialized, and every table receives the same three keys: "3000", "4000" and "6000".
 * IGGException.createException takes such a map plus a default code. It looks up the base
 * exception's code, falls back to the default when the key is absent, and wraps the base exception
 * under the resulting code. Keys and values are strings, so a lookup matches only the exact text
 * of a code.
 */
package com.syvitia.sdk.error;

import java.util.HashMap;
import java.util.Map;

public class IGGErrorCodeMaps {
    /**
     * Each field below has the shape of createException's specialOccurredToFailed parameter. The
     * final modifier fixes only the reference, so entries can still be added or removed, and any
     * change is seen by every later caller of that table.
     */
    public final static Map<String, String> REQUEST_BINDING_PROFILE_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> BIND_THIRDPARTY_ACCOUNT_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> BIND_MOBILE_PHONENUMBER_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> EMAIL_BIND_WITH_PASSWORD_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> EMAIL_BIND_WITH_VERIFICATIONCODE_CODE_MAP = new HashMap<String, String>();

    public final static Map<String, String> GUEST_LOGIN_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> MOBILE_PHONE_NUMBER_LOGIN_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> EMAIL_LOGIN_CODE_MAP = new HashMap<String, String>();

    /**
     * The four create-and-login tables use values in 1109xx, 1112xx, 1108xx and 1107xx, which do
     * not follow the field order, so a table's numbers cannot be inferred from its position.
     */
    public final static Map<String, String> CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CREATE_AND_LOGIN_WITH_EMAIL_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CREATE_AND_LOGIN_WITH_NEW_EMAIL_CODE_MAP = new HashMap<String, String>();

    public final static Map<String, String> CHECK_DEVICE_BIND_STATE_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CHECK_EMAIL_BIND_STATE_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CHECK_ALLOW_CHANGE_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CHECK_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP = new HashMap<String, String>();

    public final static Map<String, String> REQUEST_VERIFY_ACCESS_KEY_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> REQUEST_ACCOUNT_INFO_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CHANGE_PHONENUM_STEP_CURRENT_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> CHANGE_PHONENUM_STEP_CONFIRM_CODE_MAP = new HashMap<String, String>();

    /**
     * These six send-verification-code tables hold no operation key themselves, so the caller must
     * pass the table that matches the purpose it is sending a code for.
     */
    public final static Map<String, String> SEND_EMAIL_VERIFICATIONCODE_BINDING_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> SEND_EMAIL_VERIFICATIONCODE_CREATING_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CURRENT_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CONFIRM_CODE_MAP = new HashMap<String, String>();

    public final static Map<String, String> MODIFY_EMAIL_PASSWORD_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> RESET_EMAIL_PASSWORD_CODE_MAP = new HashMap<String, String>();
    public final static Map<String, String> SEND_EMAIL_VERIFICATIONCODE_RESET_CODE_MAP = new HashMap<String, String>();


    static {
        //requestBindingProfile
        REQUEST_BINDING_PROFILE_CODE_MAP.put("3000", "111502");
        // Together with the entry above, both 3000 and 4000 resolve to 111502, so the failure code
        // alone cannot tell them apart; the wrapped base exception still carries the original
        // code.
        REQUEST_BINDING_PROFILE_CODE_MAP.put("4000", "111502");
        // Example: a base code "6000" looks up "111503", and createException returns that code
        // with situation "20", wrapping the base exception.
        REQUEST_BINDING_PROFILE_CODE_MAP.put("6000", "111503");
        //BindThirdPartyAccount
        BIND_THIRDPARTY_ACCOUNT_CODE_MAP.put("3000", "111407");
        // Unlike the other tables, 3000 and 4000 map to different values here. This 4000 entry
        // gives the same failure code, 111502, as 3000 or 4000 in
        // REQUEST_BINDING_PROFILE_CODE_MAP.
        BIND_THIRDPARTY_ACCOUNT_CODE_MAP.put("4000", "111502");
        BIND_THIRDPARTY_ACCOUNT_CODE_MAP.put("6000", "111408");
        //BindMobilePhoneNumber
        BIND_MOBILE_PHONENUMBER_CODE_MAP.put("3000", "111402");
        // This table and every one after it follow a single pattern: 3000 and 4000 share a value,
        // and 6000 maps to that value plus one, for example 111402 and 111403.
        BIND_MOBILE_PHONENUMBER_CODE_MAP.put("4000", "111402");
        BIND_MOBILE_PHONENUMBER_CODE_MAP.put("6000", "111403");
        //BindEmailWithPassword
        EMAIL_BIND_WITH_PASSWORD_CODE_MAP.put("3000", "111606");
        EMAIL_BIND_WITH_PASSWORD_CODE_MAP.put("4000", "111606");
        EMAIL_BIND_WITH_PASSWORD_CODE_MAP.put("6000", "111607");
        //BindEmailWithVerificationCode
        EMAIL_BIND_WITH_VERIFICATIONCODE_CODE_MAP.put("3000", "111611");
        EMAIL_BIND_WITH_VERIFICATIONCODE_CODE_MAP.put("4000", "111611");
        EMAIL_BIND_WITH_VERIFICATIONCODE_CODE_MAP.put("6000", "111612");
        //GuestLogin
        GUEST_LOGIN_CODE_MAP.put("3000", "110202");
        // A base code outside these three keys, such as "5000", misses the table, so
        // createException uses its defaultFailedCode with situation "10".
        GUEST_LOGIN_CODE_MAP.put("4000", "110202");
        GUEST_LOGIN_CODE_MAP.put("6000", "110203");
        //ThirdPartyAccountLogin
        THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP.put("3000", "110402");
        THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP.put("4000", "110402");
        THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP.put("6000", "110403");
        //MobilePhoneNumberLogin
        MOBILE_PHONE_NUMBER_LOGIN_CODE_MAP.put("3000", "111102");
        MOBILE_PHONE_NUMBER_LOGIN_CODE_MAP.put("4000", "111102");
        MOBILE_PHONE_NUMBER_LOGIN_CODE_MAP.put("6000", "111103");
        //EmailLogin
        EMAIL_LOGIN_CODE_MAP.put("3000", "111002");
        EMAIL_LOGIN_CODE_MAP.put("4000", "111002");
        EMAIL_LOGIN_CODE_MAP.put("6000", "111003");
        //CreateAndLoginWithDevice
        CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP.put("3000", "110902");
        CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP.put("4000", "110902");
        CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP.put("6000", "110903");
        //CreateAndLoginWithThirdPartyAccount
        CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP.put("3000", "111202");
        CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP.put("4000", "111202");
        CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP.put("6000", "111203");
        //CreateAndLoginWithEmail
        CREATE_AND_LOGIN_WITH_EMAIL_CODE_MAP.put("3000", "110802");
        CREATE_AND_LOGIN_WITH_EMAIL_CODE_MAP.put("4000", "110802");
        CREATE_AND_LOGIN_WITH_EMAIL_CODE_MAP.put("6000", "110803");
        //CreateAndLoginWithNewEmailAndPassword
        CREATE_AND_LOGIN_WITH_NEW_EMAIL_CODE_MAP.put("3000", "110702");
        CREATE_AND_LOGIN_WITH_NEW_EMAIL_CODE_MAP.put("4000", "110702");
        CREATE_AND_LOGIN_WITH_NEW_EMAIL_CODE_MAP.put("6000", "110703");
        //CheckDeviceBindState
        CHECK_DEVICE_BIND_STATE_CODE_MAP.put("3000", "110602");
        CHECK_DEVICE_BIND_STATE_CODE_MAP.put("4000", "110602");
        CHECK_DEVICE_BIND_STATE_CODE_MAP.put("6000", "110603");
        //CheckThirdPartyAccountBindState
        CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP.put("3000", "110502");
        CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP.put("4000", "110502");
        CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP.put("6000", "110503");
        //CheckEmailBindState
        CHECK_EMAIL_BIND_STATE_CODE_MAP.put("3000", "110302");
        CHECK_EMAIL_BIND_STATE_CODE_MAP.put("4000", "110302");
        CHECK_EMAIL_BIND_STATE_CODE_MAP.put("6000", "110303");
        //CheckAllowChangeMobilePhoneNumberBindState
        CHECK_ALLOW_CHANGE_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP.put("3000", "113302");
        // The values 113302 and 113303 come after the 1132xx codes of the email-reset table
        // further down. Each map is separate, though, so the order of blocks in this initializer
        // has no effect on lookups.
        CHECK_ALLOW_CHANGE_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP.put("4000", "113302");
        CHECK_ALLOW_CHANGE_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP.put("6000", "113303");
        //CheckMobilePhoneNumberBindState
        CHECK_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP.put("3000", "111602");
        // The values 111602 and 111603 lie close to EMAIL_BIND_WITH_PASSWORD_CODE_MAP's 111606 and
        // 111607 but do not equal them. Nothing in this class checks the tables for overlapping
        // values.
        CHECK_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP.put("4000", "111602");
        CHECK_MOBILE_PHONENUMBER_BIND_STATE_CODE_MAP.put("6000", "111603");

        //RequestVerifyAccessKey
        REQUEST_VERIFY_ACCESS_KEY_CODE_MAP.put("3000", "111902");
        REQUEST_VERIFY_ACCESS_KEY_CODE_MAP.put("4000", "111902");
        REQUEST_VERIFY_ACCESS_KEY_CODE_MAP.put("6000", "111903");
        //RequestAccountInfo
        REQUEST_ACCOUNT_INFO_CODE_MAP.put("3000", "112102");
        REQUEST_ACCOUNT_INFO_CODE_MAP.put("4000", "112102");
        REQUEST_ACCOUNT_INFO_CODE_MAP.put("6000", "112103");
        //ChangePhoneNumberStepCurrent
        CHANGE_PHONENUM_STEP_CURRENT_CODE_MAP.put("3000", "112202");
        // The current and confirm steps of a phone number change use separate tables, 1122xx and
        // 1123xx, so the failure code shows which step failed.
        CHANGE_PHONENUM_STEP_CURRENT_CODE_MAP.put("4000", "112202");
        CHANGE_PHONENUM_STEP_CURRENT_CODE_MAP.put("6000", "112203");
        //ChangePhoneNumberStepConfirm
        CHANGE_PHONENUM_STEP_CONFIRM_CODE_MAP.put("3000", "112302");
        CHANGE_PHONENUM_STEP_CONFIRM_CODE_MAP.put("4000", "112302");
        CHANGE_PHONENUM_STEP_CONFIRM_CODE_MAP.put("6000", "112303");
        //SendEmailVerificationCodeForBinding
        SEND_EMAIL_VERIFICATIONCODE_BINDING_CODE_MAP.put("3000", "112402");
        SEND_EMAIL_VERIFICATIONCODE_BINDING_CODE_MAP.put("4000", "112402");
        SEND_EMAIL_VERIFICATIONCODE_BINDING_CODE_MAP.put("6000", "112403");
        //SendEmailVerificationCodeForCreating
        SEND_EMAIL_VERIFICATIONCODE_CREATING_CODE_MAP.put("3000", "112502");
        SEND_EMAIL_VERIFICATIONCODE_CREATING_CODE_MAP.put("4000", "112502");
        SEND_EMAIL_VERIFICATIONCODE_CREATING_CODE_MAP.put("6000", "112503");
        //SendMobilePhoneNumberVerificationCodeForLogin
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_CODE_MAP.put("3000", "112602");
        // Example: "4000" returns "112602" here, while the same key in
        // SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_CODE_MAP returns "112702". The table
        // chosen alone decides the result.
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_CODE_MAP.put("4000", "112602");
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_CODE_MAP.put("6000", "112603");
        //SendMobilePhoneNumberVerificationCodeForBinding
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_CODE_MAP.put("3000", "112702");
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_CODE_MAP.put("4000", "112702");
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_CODE_MAP.put("6000", "112703");
        //SendMobilePhoneNumberVerificationCodeForChangeingCurrent
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CURRENT_CODE_MAP.put("3000", "112802");
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CURRENT_CODE_MAP.put("4000", "112802");
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CURRENT_CODE_MAP.put("6000", "112803");
        //SendMobilePhoneNumberVerificationCodeForChangeingConfirm
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CONFIRM_CODE_MAP.put("3000", "112902");
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CONFIRM_CODE_MAP.put("4000", "112902");
        SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CONFIRM_CODE_MAP.put("6000", "112903");
        //ModifyEmailPassword
        MODIFY_EMAIL_PASSWORD_CODE_MAP.put("3000", "113002");
        // Modify and reset use distinct tables, 1130xx and 1131xx, although both concern the email
        // password, so the caller must choose by operation.
        MODIFY_EMAIL_PASSWORD_CODE_MAP.put("4000", "113002");
        MODIFY_EMAIL_PASSWORD_CODE_MAP.put("6000", "113003");
        //ResetEmailPassword
        RESET_EMAIL_PASSWORD_CODE_MAP.put("3000", "113102");
        RESET_EMAIL_PASSWORD_CODE_MAP.put("4000", "113102");
        RESET_EMAIL_PASSWORD_CODE_MAP.put("6000", "113103");
        //SendEmailVerificationCodeForReset
        SEND_EMAIL_VERIFICATIONCODE_RESET_CODE_MAP.put("3000", "113202");
        SEND_EMAIL_VERIFICATIONCODE_RESET_CODE_MAP.put("4000", "113202");
        // The class has no methods, so callers read these fields directly, and a missing entry
        // only shows up at runtime as the default-code fallback.
        SEND_EMAIL_VERIFICATIONCODE_RESET_CODE_MAP.put("6000", "113203");
    }

}
