/*
 * Builds and sends the three transfer requests to the UMS service: registering profile data for a
 * transfer token, fetching the data behind a token, and moving that data onto another account.
 * Each method puts gameId and the participator's access key into a POST parameter map and attaches
 * a finish listener. It then hands the request to a fresh IGGServiceCall, and the listener reports
 * through the caller's closure. The listener maps a transport failure through the matching
 * map*Error method, and a reply whose shortErrCode is not "0", or that fails to parse, to an
 * account error code. Only registerForTransfer keeps its result in the shared registration field,
 * which stop() uses.
 */
package com.syvitia.sdk.account.transfer;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IGGSDK new UMS interface class
 * IGGSDK 新的通讯转移接口
 */
public class IGGAccountTransferAgent {
	private static final String TAG = "IGGAccountTransferAgent";
	
	/**
	 * The listener interface for receiving account transfer registration events.
	 * 通讯转移注册监听事件接口
	 */
	public interface IGGAccountTransferRegistrationListener {
		/**
		 * error reports success or failure; registration is null after a transport failure.
		 * registerForTransfer passes one with an empty token and null date on a business or parse
		 * failure, while registrationOf keeps the caller's token.
		 */
		void onCompleted(IGGException error, IGGAccountTransferRegistration registration);
	}
	
	/**
	 * The listener interface for receiving account transfer events.
	 * 通讯转移监听事件接口
	 */
	public interface IGGAccountTransferListener {
		void onCompleted(IGGException error);
	}
	
	/**
	 * Set only by registerForTransfer's callback, replacing any earlier registration, so stop()
	 * reaches the latest one's countdown; registrationOf uses a local variable and leaves this
	 * alone.
	 */
	IGGAccountTransferRegistration registration;
	/**
	 * Sent as m_game_id in every request; the service call itself uses IGGSDK's own game id, which
	 * can differ.
	 */
	String gameId;
	
	/**
	 * Instantiates a new iGG account transfer agent with specified game id. 
	 * 初始化通讯转移代理
	 * @param gameId the game id 游戏ID
	 */
	public IGGAccountTransferAgent(String gameId) {
		this.gameId = gameId;
	}
	
	/**
	 * Register an account for transfer.
	 * 注册账号(待转移数据)
	 * @param participator the participator 参与者
	 * @param profile the profile 用户的数据
	 * @param closure the {@link IGGAccountTransferRegistrationListener} 注册完成回调
	 */
	public void	registerForTransfer(IGGAccountTransferParticipator participator, final IGGAccountTransferRegistrationProfile profile, final IGGAccountTransferRegistrationListener closure) {
		 // The participator's access key and the serialized profile travel as form parameters
		 // alongside the game id.
		 HashMap<String, String> parameters = new HashMap<String, String>();
		 parameters.put("m_game_id", gameId);
		Log.i(TAG,"registerForTransfer m_game_id:"+gameId);
		 parameters.put("access_key", participator.getAccessKey());
		 parameters.put("m_transfer_data", profile.toJSONString());
		Log.i(TAG,"registerForTransfer m_transfer_data:"+profile.toJSONString());
		 
		 // The listener is attached before the call is made, so it runs once this request
		 // finishes, on whatever thread the service call chooses.
		 final IGGServiceRequest.Builder request = new IGGServiceRequest.Builder()
		 .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "/public/getTransferKey?short_code=1"))
		 .heads(null)
		 .parameters(parameters)
		 .method(IGGServiceRequest.RequestMethod.POST)
		 .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
			
			@Override
			public void onFinished(IGGException error, String result) {
				// A set error means the request itself failed, so there is no body to parse and
				// the closure gets a null registration.
				if (error.isOccurred()) {
					closure.onCompleted(mapRegisterError(error), null);
				}
				else {
					Log.i("registerForTransfer", result);
					
					try {
						JSONObject root = new JSONObject(result);
						String shortErrCode = root.getString("shortErrCode");
						// Only "0" counts as success; any other value becomes the business error
						// below, with parseInt turning it into the numeric sub-code.
						if (shortErrCode.equals("0")) {
							JSONObject resultJSONObject = root.getJSONObject("result");
							// The token and its lifetime sit in the entry keyed "0" inside the
							// result object.
							JSONObject resultInfo = resultJSONObject.getJSONObject("0");
							String transferToken = resultInfo.getString("return");
							long periodOfValidity = resultInfo.getLong("period_of_validity");
							
							long curTime = System.currentTimeMillis();
							// The lifetime arrives in seconds: 600 becomes 600000 ms, so the
							// expiry is ten minutes after the reply is handled, not after the
							// server issued it.
							long periodOfTime = 1000l*periodOfValidity;
							curTime = curTime + periodOfTime;
							Date date = new Date(curTime);
							
							// The formatted date is used only for the log line; the Date object
							// itself goes into the registration.
							SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
							String dateString = formatter.format(date); 
							Log.i(TAG,"registerForTransfer expire date:"+dateString);
							 registration = new IGGAccountTransferRegistration(transferToken, date, profile);
							closure.onCompleted(IGGException.noneException(), registration);
						}else {
							 // The failure registration still carries the caller's profile, but
							 // its empty token and null date mean its countdown timer never
							 // starts.
							 registration = new  IGGAccountTransferRegistration("", null,profile);
							closure.onCompleted(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.GETTRANSFERKEY_ERROR_FOR_BUSINESS_ERROR, "10", Integer.parseInt(shortErrCode)),  registration );
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						 // A missing key or malformed body lands here and yields the remote-data
						 // error with fixed sub-code 301.
						 registration = new  IGGAccountTransferRegistration("", null,profile);
						closure.onCompleted(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.GETTRANSFERKEY_ERROR_FOR_REMOTE_DATA, "20", 301),  registration);
					}
				}
				
			}
		});
		 
		 // A new service call is made per request from the SDK-wide application, game id and
		 // secret key.
		 IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), IGGSDK.sharedInstance().getSecretKey());
		 serviceCall.call(request.build(), new IGGCGIServiceLegacyRequest());
	}
	
	/**
	 * Stop periodic status checking of the {@link IGGAccountTransferRegistration}
	 * 停止{@link IGGAccountTransferRegistration} 的定期状态检查
	 */
	public void stop() {
		// Only a registration made by registerForTransfer is stopped; nothing happens before one
		// succeeds.
		if (registration != null) {
			registration.stop();
		}
	}
	
	/**
	 * Restore the profile data by registration token.
	 * 通过注册的token, 重新获取账号数据
	 * @param transferToken the unique transfer token for the targeted account
	 * @param participator a {@link IGGAccountTransferParticipator} which received no data
	 * @param closure the {@link IGGAccountTransferRegistrationListener}
	 */
	public void registrationOf(final String transferToken, IGGAccountTransferParticipator participator, final IGGAccountTransferRegistrationListener closure) {
		// Sends the token as m_key so the server returns the profile stored for it.
		HashMap<String, String> parameters = new HashMap<String, String>();
		 parameters.put("m_game_id", gameId);
		 parameters.put("access_key", participator.getAccessKey());
		 parameters.put("m_key", transferToken);
		 
		 IGGServiceRequest.Builder request = new IGGServiceRequest.Builder()
		 .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,"public/getTransferData?short_code=1"))
		 .heads(null)
		 .parameters(parameters)
		 .method(IGGServiceRequest.RequestMethod.POST)
		 .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
			
			@Override
			public void onFinished(IGGException error, String result) {
				if (error.isOccurred()) {
					closure.onCompleted(mapRegistrationOfError(error), null);
				}
				else {

					// Created before the try so every failure path below can still hand back a
					// registration holding the caller's token and an empty profile.
					IGGAccountTransferRegistrationProfile accountTransferRegistrationProfile = new IGGAccountTransferRegistrationProfile();
					IGGAccountTransferRegistration registration;

					 try {
						 Log.i(TAG,"registrationOf result:"+result);
						 JSONObject root = new JSONObject(result);
						 String shortErrCode = root.getString("shortErrCode");
						 if (shortErrCode.equals("0")){
							 JSONObject resultObj = root.getJSONObject("result");
							 String transferData = resultObj.getString("m_transfer_data");

							 // m_transfer_data is itself a JSON string, with the same name, iggid,
							 // version and extra keys that toJSONString writes, so it is parsed a
							 // second time.
							 JSONObject json = new JSONObject(transferData);
							 String name = json.getString("name");
							 String iggid = json.getString("iggid");

							 accountTransferRegistrationProfile.setVersion(json.getInt("version"));
							 accountTransferRegistrationProfile.setName(name);
							 accountTransferRegistrationProfile.setIGGId(iggid);

							 HashMap<String, String> extraHashMap = new HashMap<String, String>();
							 JSONObject jsonObjectExtra = json.getJSONObject("extra");

							 // Copies each extra entry into a string map, so the rebuilt profile
							 // matches the map-of-strings shape a registering client supplies.
							 Iterator<String> keys = jsonObjectExtra.keys();

							 String key;
							 while( keys.hasNext() ){
								 key = keys.next();
								 Log.e("registrationOf", key);
								 Log.e("registrationOf", jsonObjectExtra.getString(key));
								 extraHashMap.put(key, jsonObjectExtra.getString(key));
							 }
							 accountTransferRegistrationProfile.setExtra(extraHashMap);

							 // The expiration date is not part of this reply, so it stays null and
							 // a countdown timer from this registration returns from start without
							 // ticking.
							 registration = new IGGAccountTransferRegistration(transferToken, null, accountTransferRegistrationProfile);
							 closure.onCompleted( IGGException.noneException(),  registration);
						 }
						 else{
							 // On a business error the closure still receives a registration,
							 // holding the token and the empty profile.
							 registration = new IGGAccountTransferRegistration(transferToken, null, accountTransferRegistrationProfile);
							 closure.onCompleted( IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.GETTRANSFERDATA_ERROR_FOR_BUSINESS_ERROR,"10", Integer.parseInt(shortErrCode)),  registration);
						 }
					 } catch (JSONException e) {
						 e.printStackTrace();
						 registration = new IGGAccountTransferRegistration(transferToken, null, accountTransferRegistrationProfile);
						 closure.onCompleted(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.GETTRANSFERDATA_ERROR_FOR_REMOTE_DATA, "20", 301), registration);
					 }
				}
			}
		});
		 IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), IGGSDK.sharedInstance().getSecretKey());
		 serviceCall.call(request.build(), new IGGCGIServiceLegacyRequest());
	}
	
	/**
	 * Transfer all data to another account which has the transfer token.
	 * 将旧的账号数据转移到一个新的账号上
	 * @param transferRegistration the {@link IGGAccountTransferRegistration} to be transformed for transfer
	 * @param participator the participator toward whom transfer is performed
	 * @param closure the {@link IGGAccountTransferListener}
	 */
	public void transfer(IGGAccountTransferRegistration transferRegistration, IGGAccountTransferParticipator participator,  final IGGAccountTransferListener closure) {
		// The token comes from an earlier registration, so a registration with an empty token
		// sends an empty m_key.
		HashMap<String, String> parameters = new HashMap<String, String>();
		 parameters.put("m_game_id", gameId);
		 parameters.put("access_key", participator.getAccessKey());
		 parameters.put("m_key", transferRegistration.getTransferToken());
		 parameters.put("only", "1");
		 
		 IGGServiceRequest.Builder request = new IGGServiceRequest.Builder()
		 .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS, "public/Transfer?short_code=1"))
		 .heads(null)
		 .method(IGGServiceRequest.RequestMethod.POST)
		 .parameters(parameters)
		 .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
			
			@Override
			public void onFinished(IGGException error, String result) {
				if (error.isOccurred()) {
					closure.onCompleted(mapTransferError(error));
				}
				else {

					// the last 32 characters of the response are not part of the JSON body
					result=result.substring(0,result.length()-32);

					try {
						JSONObject root = new JSONObject(result);

						String shortErrCode = root.getString("shortErrCode");

						// Success also needs result.return to equal "1"; any other value reports
						// the fixed sub-code 1009 despite the OK status.
						if(shortErrCode.equals("0")){
							JSONObject resultJSONObject = root.getJSONObject("result");
							String returnContent = resultJSONObject.getString("return");
							if (returnContent.equals("1")) {
								closure.onCompleted(IGGException.noneException());
							}else{
								closure.onCompleted(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.TRANSFER_ERROR_FOR_TRANSFER_BUT_REQUEST_OK, "10", 1009));
							}

						}else if(shortErrCode.equals("22")){
							closure.onCompleted(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.TRANSFER_ERROR_FOR_SAME_IGGID, "10", Integer.parseInt(shortErrCode)));
						}else {
							closure.onCompleted(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.TRANSFER_ERROR_FOR_UNKNOW, "10", Integer.parseInt(shortErrCode)));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Parse failures, including a body left invalid after the trailing
						// characters are cut, report the remote-data error with sub-code 301.
						closure.onCompleted(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.TRANSFER_ERROR_FOR_REMOTE_DATA, "20", 301));
					}
				}
			}
		});
		IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(), IGGSDK.sharedInstance().getGameId(), IGGSDK.sharedInstance().getSecretKey());
		serviceCall.call(request.build(), new IGGCGIServiceLegacyRequest());
	}
	
	/**
	 * Expects a numeric code string: 4000 and 6000 become the network error, 5000 and 5001 the
	 * remote-data error, anything else unknown. The original code is kept as the underlying
	 * exception, so 5001 yields a remote-data error with "20" wrapping code 5001.
	 */
	private IGGException mapTransferError(IGGException error) {
		IGGException mappedError = IGGException.exception(error.getCode());
		IGGException toBeReturned;
		switch (Integer.parseInt(error.getCode())) {
		case 4000:
		case 6000:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.TRANSFER_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(mappedError);
			break;
		case 5000:
		case 5001:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.TRANSFER_ERROR_FOR_REMOTE_DATA, "20").underlyingException(mappedError);
			break;
		default:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.TRANSFER_ERROR_FOR_UNKNOW, "10").underlyingException(mappedError);
			break;
		}
		return toBeReturned;
	}
	
	/**
	 * Same grouping as mapTransferError, but it returns the get-transfer-data error codes used by
	 * registrationOf.
	 */
	private IGGException mapRegistrationOfError(IGGException error) {
		IGGException mappedError = IGGException.exception(error.getCode());
		IGGException toBeReturned;
		switch (Integer.parseInt(error.getCode())) {
		case 4000:
		case 6000:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.GETTRANSFERDATA_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(mappedError);
			break;
		case 5000:
		case 5001:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.GETTRANSFERDATA_ERROR_FOR_REMOTE_DATA, "20").underlyingException(mappedError);
			break;
		default:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.GETTRANSFERDATA_ERROR_FOR_UNKNOW, "10").underlyingException(mappedError);
			break;
		}
		return toBeReturned;
	}
	
	/**
	 * Same grouping again, returning the get-transfer-key codes that registerForTransfer reports.
	 */
	private IGGException mapRegisterError(IGGException error) {
		IGGException mappedError = IGGException.exception(error.getCode());
		IGGException toBeReturned;
		switch (Integer.parseInt(error.getCode())) {
		case 4000:
		case 6000:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.GETTRANSFERKEY_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(mappedError);
			break;
		case 5000:
		case 5001:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.GETTRANSFERKEY_ERROR_FOR_REMOTE_DATA, "20").underlyingException(mappedError);
			break;
		default:
			toBeReturned = IGGException.exception(IGGAccountErrorCode.GETTRANSFERKEY_ERROR_FOR_UNKNOW, "10").underlyingException(mappedError);
			break;
		}
		return toBeReturned;
	}
}
