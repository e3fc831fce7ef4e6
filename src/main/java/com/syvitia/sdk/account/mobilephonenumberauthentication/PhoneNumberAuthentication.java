/*
 * Each public method picks a scenario, an error-code map and an unknown-error code, and passes
 * them with the phone number to the one private send. send builds the signed request and turns the
 * reply into a countdown. The instance keeps only its credentials and service, and every call
 * builds fresh parameters, so no call order is needed.
 */
package com.syvitia.sdk.account.mobilephonenumberauthentication;

import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.mobilephonenumberauthentication.countdown.VerificationCountdown;
import com.syvitia.sdk.error.IGGErrorCodeMaps;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGAccountService;
import com.syvitia.util.MD5;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the verification codes of the phone number scenes: the signed sendVerificationCodeMsg
 * request of IGGMobilePhoneNumberVerficationCodeSender with the scene's scenario, through
 * IGGAccountService, whose rules map the errors into the scene's family. Callbacks run on the main
 * thread.
 */
public class PhoneNumberAuthentication {
  /**
   * Read on every send, so the access key, game id and secret key used are the ones current at
   * call time.
   */
  private final SdkCredentials credentials = new DefaultSdkCredentials();
  private final IGGAccountService service = new IGGAccountService();

  public interface VerificationCallback {
    /**
     * countdown: the seconds the code stays valid, null on an error.
     */
    void onComplete(IGGException exception, VerificationCountdown countdown);
  }

  public void sendLoginVerificationCode(String phoneNumber, VerificationCallback callback) {
    send(phoneNumber, IGGMobilePhoneNumberVerificationScenario.LOGIN,
        IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_CODE_MAP,
        IGGAccountErrorCode.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_LOGIN_ERROR_FOR_UNKNOW, callback);
  }

  /**
   * A new account's code goes with the login scenario.
   */
  public void sendCreationVerificationCode(String phoneNumber, VerificationCallback callback) {
    // So errors of a creation request are reported with the login scene's codes.
    sendLoginVerificationCode(phoneNumber, callback);
  }

  public void sendBindingVerificationCode(String phoneNumber, VerificationCallback callback) {
    send(phoneNumber, IGGMobilePhoneNumberVerificationScenario.BIND,
        IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_CODE_MAP,
        IGGAccountErrorCode.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_BINDING_ERROR_FOR_UNKNOW, callback);
  }

  /**
   * No number is sent: the server knows the phone bound to the account.
   */
  public void sendVerificationCodeToCurrentPhone(VerificationCallback callback) {
    // The empty number is still sent as phone_no and still signed, so the signed string starts
    // directly with the scenario name.
    send("", IGGMobilePhoneNumberVerificationScenario.CHANGE_STEP_CURRENT,
        IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CURRENT_CODE_MAP,
        IGGAccountErrorCode.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CURRENT_ERROR_FOR_UNKNOW, callback);
  }

  public void sendVerificationCodeToNewPhone(String phoneNumber, VerificationCallback callback) {
    send(phoneNumber, IGGMobilePhoneNumberVerificationScenario.CHANGE_STEP_NEW,
        IGGErrorCodeMaps.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CONFIRM_CODE_MAP,
        IGGAccountErrorCode.SEND_MOBILEPHONENUMBER_VERIFICATIONCODE_CHANGEING_CONFIRM_ERROR_FOR_UNKNOW, callback);
  }

  private void send(String phoneNumber, IGGMobilePhoneNumberVerificationScenario scenario,
      Map<String, String> codeMap, String unknownCode, final VerificationCallback callback) {
    String accessKey = credentials.getAccessKey();
    // The current time in ms goes out as m_key and also ends the signed string, so the signature
    // changes with each millisecond.
    String mKey = String.valueOf(System.currentTimeMillis());
    Map<String, String> params = new HashMap<String, String>();
    params.put("signed_key", accessKey);
    params.put("phone_no", phoneNumber);
    params.put("scenario", scenario.getTypeName());
    // Every request sent here is a first send, never flagged as a resend.
    params.put("resend", "0");
    params.put("m_key", mKey);
    // The parts are joined without separators in this order: phone, scenario name, access key,
    // game id, secret key, m_key. For example, "555" with scene S, keys A, G, K and m_key "42"
    // hashes "555SAGK42". The secret key goes only into the hash, never into the params.
    params.put("m_data", new MD5().getMD5ofStr(phoneNumber + scenario.getTypeName() + accessKey
        + credentials.getGameId() + credentials.getSecretKey() + mKey));
    // The countdown is read from the reply only when no error came; otherwise the callback gets
    // the service's exception and null.
    service.request("sendVerificationCodeMsg", params, codeMap, unknownCode, (e, result) ->
        callback.onComplete(e, e.isNone() ? new VerificationCountdown(result.getInt("countdown")) : null));
  }
}
