/*
 * Numeric codes from 100001 through 100026 for verification-code request failures: missing request
 * fields, an expired session, a mismatched m_data, send failures, failed preparation, resend
 * limits by IP, phone number or IGGID, a malformed number and an already bound number.
 */
package com.syvitia.sdk.account.verificationcode;

public interface VerificationCodeErrorCodes {

    int MISSING_SIGNED_KEY = 100001;

    /**
     * 客戶端在缺少phone_no參數
     */
    int MISSING_PHONE_NUMBER = 100002;


    /**
     * 客戶端在缺少scenario參數
     */
    int MISSING_SCENARIO = 100003;


    /**
     * 客戶端在缺少m_game_id參數
     */
    int MISSING_M_GAME_ID = 100004;


    /**
     * 客戶端在缺少m_key參數
     */
    int MISSING_M_KEY = 100005;


    /**
     * 客戶端在缺少m_data參數
     */
    int MISSING_M_DATA = 100006;


    int SESSION_EXPIRED = 100007;


    /**
     * 檢查最後計算而得的data欄位與伺服器收到的data不相同，透露出是客戶端最後計算的data或m_key其中有一個參數，在計算時有誤
     */
    int INVALID_M_DATA = 100008;


    /**
     * 寄發驗證碼過程中發生內部錯誤之物件
     */
    int VERIFICATION_CODE_SEND_FAILED = 100010;


    /**
     * The 10002x group is declared out of numeric order (100021, 100022, 100020, 100024, 100023),
     * so scan the whole list for a free value before adding a code.
     */
    int ALREADY_SENT = 100021;


    /**
     * 重複寄送驗證碼時遭遇IP次數限制
     */
    int IP_LIMIT = 100022;


    /**
     * 寄送驗證碼的前置準備事項發生錯誤時
     */
    int PRE_VALIDATION_FAILED = 100020;


    /**
     * 重複寄送驗證碼時遭遇IGGID次數限制
     */
    int IGGID_LIMIT = 100024;


    /**
     * 重複寄送驗證碼時遭遇Phone No次數限制
     */
    int PHONE_NUMBER_LIMIT = 100023;

    /**
     * 電話號碼格式錯誤
     */
    int INVALID_PHONE_NUMBER = 100025;

    /**
     * 該手機號碼己被綁定
     */
    int PHONE_NUMBER_BOUND = 100026;
}
