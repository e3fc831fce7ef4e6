/*
 * Requests an SMS verification code for one phone number from the UMS sendVerificationCodeMsg
 * endpoint. Credentials come from a VerificationCodeConfig and are copied into fields by the
 * two-argument constructor, configure and setConfig. requestCode signs and sends with those
 * copies, so they must be refreshed after the session or SDK keys change. The request carries the
 * phone number, scenario name, resend flag, a millisecond m_key and an MD5 signature m_data. The
 * listener gets an IGGException and a VerificationCodeResult, and the result is null on every
 * error path.
 */
package com.syvitia.sdk.account.verificationcode;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGCGIServiceLegacyRequest;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceCall;
import com.syvitia.sdk.service.request.IGGServiceRequest;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;
import com.syvitia.util.MD5;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The utility class for sending mobile phone verification code.
 */
public class IGGMobilePhoneNumberVerficationCodeSender {
    private static final String TAG = "VerficationCodeSender";

    private String phoneNumber;
    /**
     * Snapshots of the config values, refreshed only by the two-argument constructor, configure
     * and setConfig; sendRequest reads these fields, not the config itself.
     */
    private String accessKey;
    private String gameId;
    private String secretKey;
    private boolean transportSecurityEnabled;

    /**
     * Either "bind" or "start"; it is sent as scenario and is also part of the signed string.
     */
    private String sceneName;
    /**
     * Encoded as resend "1" when true and "0" when false.
     */
    private boolean resend = false;

    /**
     * Read by the two-argument constructor and by each configure call; setConfig replaces it and
     * re-reads it at once.
     */
    private VerificationCodeConfig config = new DefaultVerificationCodeConfig();

    /**
     * Leaves the phone number, scene and credentials null, so configure must be called before
     * requestCode.
     */
    public IGGMobilePhoneNumberVerficationCodeSender() {

    }

    /**
     * Class initializer for the sender.
     * @param phoneNumber Phone number.
     * @param sceneType Request scene type.
     */
    public IGGMobilePhoneNumberVerficationCodeSender(String phoneNumber,IGGMobilePhoneNumberVerficationCodeSceneType sceneType) {
        this.secretKey = config.getSecretKey();
        this.accessKey = config.getAccesskey();
        this.gameId = config.getGameId();
        this.transportSecurityEnabled = config.isTransportSecurityEnabled();

        this.phoneNumber = phoneNumber;
        // Any scene other than BIND maps to LOGIN, so a null sceneType yields "start".
        this.sceneName = sceneType == IGGMobilePhoneNumberVerficationCodeSceneType.BIND ? IGGMobilePhoneNumberVerficationCodeSceneType.BIND.getTypeName() : IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN.getTypeName();
    }

    /**
     * Sets the phone number and the request scene name.
     * @param phoneNumber Phone number.
     * @param sceneType Request scene type.
     */
    public void configure(String phoneNumber, IGGMobilePhoneNumberVerficationCodeSceneType sceneType) {
        // Re-reading the config here means that, with the default config, the access key of
        // whichever session is current at this call is used.
        this.secretKey = config.getSecretKey();
        this.accessKey = config.getAccesskey();
        this.gameId = config.getGameId();
        this.transportSecurityEnabled = config.isTransportSecurityEnabled();
        this.phoneNumber = phoneNumber;
        this.sceneName = sceneType == IGGMobilePhoneNumberVerficationCodeSceneType.BIND ? IGGMobilePhoneNumberVerficationCodeSceneType.BIND.getTypeName() : IGGMobilePhoneNumberVerficationCodeSceneType.LOGIN.getTypeName();
    }

    /**
     * Requests for verification code.
     */
    public void requestCode(final VerificationCodeListener listener) {
        // Sends with the field values as they stand; no config is re-read here.
        sendRequest(listener);
    }

    /**
     * Builds the signed POST to the UMS "sendVerificationCodeMsg" endpoint and passes the result or
     * the error to the listener.
     */
    private void sendRequest(final VerificationCodeListener listener){

        HashMap<String, String> params = new HashMap<>();
        params.put("signed_key", this.accessKey);
        params.put("phone_no", this.phoneNumber);
        params.put("m_game_id", this.gameId);
        params.put("scenario",this.sceneName);
        params.put("resend",this.resend?"1":"0");

        // m_key is the current time in milliseconds as a decimal string; it is both sent and
        // hashed into m_data, so two sends with identical fields still get different signatures.
        String mKey = "" + System.currentTimeMillis();
        params.put("m_key", mKey);

        // The access key and the secret key are masked in the log output.
        Log.i("IGGService", "MD5 RawStr:" + phoneNumber + sceneName + "***" + gameId + "***" + mKey);
        // m_data is the MD5 of six values joined with no separator in this fixed order: phone,
        // scene, access key, game ID, secret key, m_key; e.g. phone "123" and scene "bind" start
        // the input as "123bind". The secret key enters only the hash and is not put into params.
        params.put("m_data", new MD5().getMD5ofStr(phoneNumber + sceneName + accessKey + gameId + secretKey + mKey));
        // Recomputes the hash from the same inputs, so the logged value equals m_data.
        Log.i("IGGService", "md5:"+ new MD5().getMD5ofStr(phoneNumber + sceneName + accessKey + gameId + secretKey + mKey));

        // Targets the UMS rule type with short_code=1 in the query; the signed fields travel as
        // POST parameters and no extra headers are set.
        IGGServiceRequest.Builder builder = new IGGServiceRequest.Builder().serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "/public/sendVerificationCodeMsg?short_code=1")).heads(null).parameters(params)
                .method(IGGServiceRequest.RequestMethod.POST)
                .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
                    @Override
                    public void onFinished(IGGException error, String result) {
                        // A failed request reaches the listener with the mapped error and a null
                        // result.
                        if (error.isOccurred()) {
                            listener.onResult(mapError(error),null);
                            return;
                        }
                        try {
                            // A success body has the shape
                            // {"shortErrCode":"0","result":{"0":{"countdown":…,"ip":…,"resend_interval":…}}};
                            // a missing key or wrong type throws JSONException and reaches the
                            // catch below.
                            JSONObject root = new JSONObject(result);
                            String shortErrCode = root.getString("shortErrCode");
                            if (shortErrCode.equals("0")) {
                                JSONObject r = root.getJSONObject("result").getJSONObject("0");
                                listener.onResult(IGGException.noneException(), new VerificationCodeResult(r.getInt("countdown"), r.getString("ip"), r.getInt("resend_interval")));
                            } else {
                                // Any shortErrCode other than "0" must be numeric, since it is
                                // parsed into a business error with category "10"; e.g. "100022"
                                // becomes that code.
                                listener.onResult(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_VERIFICATIONCODE_ERROR_FOR_BUSINESS, "10", Integer.parseInt(shortErrCode)), null);
                            }
                        } catch (JSONException e) {
                            // Malformed or incomplete JSON maps to the remote-data error with
                            // category "20" and code 301.
                            listener.onResult(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA, "20", 301), null);
                        }
                    }
                });

        // The service call takes the game ID and secret key straight from IGGSDK, not from the
        // config snapshot, so a custom config changes only the signed parameters.
        IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), IGGSDK.sharedInstance().getSecretKey());
        serviceCall.call(builder.build(), new IGGCGIServiceLegacyRequest());
    }

    /**
     * Binds the verification code config object. This object gets calling method/parameters used to pass sign data and parameters when calling method.
     */
    public void setConfig(VerificationCodeConfig config) {
        // Refreshes the four credential fields from the new config but keeps the phone number and
        // scene.
        this.config = config;
        this.secretKey = this.config.getSecretKey();
        this.accessKey = this.config.getAccesskey();
        this.transportSecurityEnabled = config.isTransportSecurityEnabled();
        this.gameId = this.config.getGameId();
    }

    public String getPhoneNumber(){
        return this.phoneNumber;
    }

    /**
     * Scene names are sent as scenario and signed: BIND as "bind", LOGIN as "start".
     */
    public enum IGGMobilePhoneNumberVerficationCodeSceneType{
        BIND("bind"),LOGIN("start");

        private String typeName;

        IGGMobilePhoneNumberVerficationCodeSceneType(String typeName){
            this.typeName = typeName;
        }

        public String getTypeName(){
            return this.typeName;
        }
    }

    /**
     * Maps a transport error by its numeric code: 4000 or 6000 become a network error "32", 5000
     * or 5001 a remote-data error "20", both carrying the original code as underlying exception;
     * any other code, e.g. 404, becomes a business error "10" built from that number.
     * error.getCode() must parse as an int.
     */
    private IGGException mapError(IGGException error){
        IGGException result;
        IGGException origin = IGGException.exception(""+error.getCode());
        int errorCode = Integer.parseInt(error.getCode());
        switch (errorCode){
            case 4000:
            case 6000:
                result=IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_VERIFICATIONCODE_ERROR_FOR_SYSTEM_NETWORK,"32").underlyingException(origin);
                break;
            case 5000:
            case 5001:
                result=IGGException.exception(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_VERIFICATIONCODE_ERROR_FOR_REMOTE_DATA,"20").underlyingException(origin);
                break;
            default:
                result= IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.MOBILE_PHONE_NUMBER_VERIFICATIONCODE_ERROR_FOR_BUSINESS, "10",errorCode);
        }
        return result;
    }

}
