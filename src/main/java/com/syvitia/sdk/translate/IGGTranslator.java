/*
 * Sends text to a translation endpoint chosen by data center and turns the JSON reply into an
 * IGGTranslationSet for a listener. Each of the three public translate methods serializes its
 * input with a matching ToJson helper, builds signed form parameters through buildRequestMap and
 * posts them with IGGService. The callback then reports one of four outcomes: a transport error
 * remapped by convertException, a server "error" object, a JSON parse failure, or a success.
 * Construction fixes the game id, languages, detect flag and signing key, so one instance serves
 * repeated calls with the same language pair.
 */
package com.syvitia.sdk.translate;

import android.support.annotation.NonNull;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;
import com.syvitia.util.SecretKeyHelper;
import com.syvitia.util.SignatureUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线翻译服务
 *
 */
public class IGGTranslator {
	private static final String TAG = "IGGTranslator";
	/**
	 * 模块代码
	 */
	private static final int moduleCode = 100008;
	
	/**
	 * 分配给游戏的唯一ID
	 */
	private String gameId;
	/**
	 * IGG 数据中心
	 */
	private IGGSDKConstant.IGGIDC idc;
	/**
	 * 原始语言
	 */
	private String sourceLanguage;
	/**
	 * 目标语言
	 */
	private String targetLanguage;
	/**
	 * 是否自动检测源语言：<br>
	 * 0：否，使用sourceLanguage指定的语言<br>
	 * 1：是，自动检测源语言。sourceLanguage被忽略<br>
	 */
	private int detect;
	/**
	 * 翻译API请求超时设置，默认为5000ms；
	 */
	private int timeout;
	/**
	 * 签名密钥
	 */
	private String signingKey;
	
	/**
     * 创建一个IGGTranslator实例对象
     *
     * @param idc IGG 数据中心
     * <br>
     * @param gameId 分配给游戏的唯一ID
     * <br>
     * @param sourceLanguage 原始语言 <br>
     *        sourceLanguage为null时，自动检测sourceLanguage
     * @param targetLanguage 目标语言
     */
    public IGGTranslator(IGGSDKConstant.IGGIDC idc, String gameId, String sourceLanguage, String targetLanguage) {
		super();
		this.idc = idc;
		this.gameId = gameId;
		this.sourceLanguage = sourceLanguage;
		this.targetLanguage = targetLanguage;
		// A null source language switches on auto-detection (detect = 1), which makes every
		// success path also read the detected language "l" from each result item; any non-null
		// value sends detect 0.
		if (sourceLanguage==null) {
			this.detect = 1;
		}else {
			this.detect = 0;
		}
		// The signing key is derived once from the SDK-wide secret and stored, so a secret set
		// later in IGGSDK is not picked up by this instance.
		this.signingKey = new SecretKeyHelper().mix( IGGSDK.sharedInstance().getSecretKey() );
	}

    /**
     * Translates one source: its text goes out as a one-element JSON array such as ["Hello"], and
     * only the first entry of the reply's "data" array is read into a single-map list of type
     * NORMAL.
     */
    public void translateText( final IGGTranslationSource source, final IGGTranslatorListener listener){

    	String jsonSourceText = sourceToJson(source);
    	
    	HashMap<String, String> paramsMap = buildRequestMap(gameId, sourceLanguage, targetLanguage, detect, jsonSourceText, signingKey);

    	IGGService.GeneralRequestListener generalRequestListener = new IGGService.GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode,
					String content) {
				
				// The listener reports failures with a list, so the single source is wrapped in a
				// one-element list for both onFailed and the IGGTranslationSet.
				final List<IGGTranslationSource> sources = new ArrayList<>();
				sources.add(source);
				// Transport-level failures are remapped by convertException before reaching the
				// listener; the body is parsed only when no exception occurred.
				if (e.isOccurred()) {
					listener.onFailed(convertException(e), sources);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						Log.e(TAG, content);
						// A non-null "error" object means the server rejected the request; its
						// string "code" is parsed as an int and carried inside a new exception
						// built from the fixed codes passed here.
						if (!jsonObject.isNull("error")) {
							JSONObject errorObject = jsonObject.getJSONObject("error");
							int errorCode = Integer.parseInt(errorObject.getString("code"));
							IGGException businessException = IGGExceptionUtils.instantiatedIGGException("250101", "10", errorCode);
							listener.onFailed(businessException, sources);
						} else {
							// Expected success shape is {"data":[{"t":"...","l":"..."}]}; "l" is
							// read only when detect is on, and any missing key throws
							// JSONException into the catch below.
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							JSONObject dataObject = jsonArray.getJSONObject(0);
							String text = dataObject.getString("t");
							HashMap<String, String> translationMap = new HashMap<>();
							translationMap.put("t", text);
							if (detect != 0) {
								String language = dataObject.getString("l");
								translationMap.put("l", language);
							}
							// The set echoes the configured source language, which is null in
							// detect mode; the detected language is found only in each map's "l"
							// entry.
							IGGTranslationSet translationSet = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL, sourceLanguage, sources, targetLanguage);
							ArrayList<HashMap<String, String>> translationList = new ArrayList<>();
							translationList.add(translationMap);
							translationSet.setList(translationList);
							listener.onTranslated(translationSet);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						// The last argument, 301, marks a parse failure in the single-text path,
						// against 302 for the list path and 303 for the named path.
						IGGException exception = IGGExceptionUtils.instantiatedIGGException("250103", "20", 301);
						listener.onFailed(exception, sources);
					}
				}

			}
		};
    	// Nothing is returned from this method; results reach the caller only through the
    	// listener.
    	IGGService service = new IGGService();
    	service.postRequest(IGGURLHelper.getTranslateAPI(idc), paramsMap, getTimeout(), new IGGDefaultRequestHeaders(), generalRequestListener);
    }
    
    /**
     * Translates a batch in one request: texts are sent as a JSON array in list order, and each
     * reply entry becomes one map in the same order, so sources "a","b" are answered by data[0]
     * and data[1].
     */
    public void translateTexts( final List<IGGTranslationSource> sources, final IGGTranslatorListener listener){
    	
    	String jsonSourcesText = sourcesToJson(sources);
    	
    	HashMap<String, String> paramsMap = buildRequestMap(gameId, sourceLanguage, targetLanguage, detect, jsonSourcesText, signingKey);

    	IGGService service = new IGGService();
    	service.postRequest(IGGURLHelper.getTranslateAPI(idc), paramsMap, getTimeout(), new IGGDefaultRequestHeaders(), new IGGService.GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode,
					String content) {
				if (e.isOccurred()) {
					listener.onFailed(convertException(e), sources);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						Log.e(TAG, content);
						if (!jsonObject.isNull("error")) {
							JSONObject errorObject = jsonObject.getJSONObject("error");
							int errorCode = Integer.parseInt(errorObject.getString("code"));
							IGGException businessException = IGGExceptionUtils.instantiatedIGGException("250101", "10", errorCode);
							listener.onFailed(businessException, sources);
						}else {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							ArrayList<HashMap<String, String>> translationsList = new ArrayList<HashMap<String,String>>();
							// Every element of "data" is read by index, and each yields a map with
							// "t" and, in detect mode, "l".
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject dataObject = jsonArray.getJSONObject(i);
								HashMap<String, String> translationMap = new HashMap<>();
								String text = dataObject.getString("t");
								translationMap.put("t", text);
								if (detect != 0) {
									String language = dataObject.getString("l");
									translationMap.put("l", language);
								}
								translationsList.add(translationMap);
							}
							IGGTranslationSet translationSet = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NORMAL, sourceLanguage, sources, targetLanguage);
							translationSet.setList(translationsList);
							listener.onTranslated(translationSet);
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
						IGGException exception = IGGExceptionUtils.instantiatedIGGException("250103", "20", 302);
						listener.onFailed(exception, sources);
					}
				}
			}
		});

    }
    
    /**
     * Translates texts tagged with caller-chosen names: the request is an array of one-key objects
     * such as [{"title":"Hi"},{"body":"Bye"}], and the reply's "data" is an object keyed by those
     * names, so the result is a name-to-translation map of type NAME instead of a list.
     */
    public void translateNamedTexts( final List<IGGTranslationNamedSource> sources, final IGGTranslatorListener listener){
    	
    	String jsonSourcesText = namedSourcesToJson(sources);
    	
    	HashMap<String, String> paramsMap = buildRequestMap(gameId, sourceLanguage, targetLanguage, detect, jsonSourcesText, signingKey);

    	IGGService service = new IGGService();
    	service.postRequest(IGGURLHelper.getTranslateAPI(idc), paramsMap, getTimeout(), new IGGDefaultRequestHeaders(), new IGGService.GeneralRequestListener() {
			
			@Override
			public void onGeneralRequestFinished(IGGException e, Integer statusCode,
					String content) {
				
				// The named sources are copied into a List<IGGTranslationSource> because a list of
				// the subtype cannot be passed where the listener and IGGTranslationSet expect the
				// base list type.
				List<IGGTranslationSource> originalSources = new ArrayList<IGGTranslationSource>();
				int size = sources.size();
				for (int i = 0; i < size; i++) {
					originalSources.add(sources.get(i));
				}
				if (e.isOccurred()) {
					listener.onFailed(convertException(e), originalSources);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						Log.e(TAG, content);
						if (!jsonObject.isNull("error")) {
							JSONObject errorObject = jsonObject.getJSONObject("error");
							int errorCode = Integer.parseInt(errorObject.getString("code"));
							IGGException businessException = IGGExceptionUtils.instantiatedIGGException("250101", "10", errorCode);
							listener.onFailed(businessException, originalSources);
						}else {
							HashMap<String, HashMap<String, String>>translationsMap = new HashMap<String, HashMap<String,String>>();
							JSONObject dataObject = jsonObject.getJSONObject("data");
							// Keys come from the reply, not the request, so the map holds the
							// names the server returned, in the order JSONObject iterates them.
							Iterator<String> iterator = dataObject.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								JSONObject jsonObjectItem = dataObject.getJSONObject(key);
								HashMap<String, String> translationDict = new HashMap<>();
								String text = jsonObjectItem.getString("t");
								translationDict.put("t", text);
								if (detect != 0) {
									String language = jsonObjectItem.getString("l");
									translationDict.put("l", language);
								}
								translationsMap.put(key, translationDict);
							}
							IGGTranslationSet translationSet = new IGGTranslationSet(IGGSDKConstant.IGGTranslationType.NAME, sourceLanguage, originalSources, targetLanguage);
							translationSet.setMap(translationsMap);
							listener.onTranslated(translationSet);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						IGGException exception = IGGExceptionUtils.instantiatedIGGException("250103", "20", 303);
						listener.onFailed(exception, originalSources);
					}
				}
			}
		});

    }
    
    /**
     * Wraps a transport exception in one of three fixed codes chosen by its numeric code, keeping
     * the original as the underlying exception; for example "4000" or "6000" gives
     * ("250102","32"), "5000" or "5001" gives ("250103","20"), and anything else gives
     * ("250101","10").
     */
    private IGGException convertException(IGGException exception){
    	// The original code is first turned into its own exception so the chosen branch can attach
    	// it as the cause.
    	IGGException converted = IGGException.exception(exception.getCode()+"");
    	int errorCode = 0;
    	try {
    		// A non-numeric or null code makes parseInt throw; the code then counts as 0 and falls
    		// to the default branch.
    		errorCode = Integer.parseInt(exception.getCode());
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 0;
		}
    	switch (errorCode) {
		case 5000:
			converted = IGGException.exception("250103", "20").underlyingException(converted);
			break;
		case 5001:
			converted = IGGException.exception("250103", "20").underlyingException(converted);
			break;
		case 4000:
		case 6000:
			converted = IGGException.exception("250102", "32").underlyingException(converted);
			break;
		default:
			converted = IGGException.exception("250101", "10").underlyingException(converted);
			break;
		}
    	return converted;
    }
    
    /**
     * Every public translate call builds its parameters here with debug off.
     */
    private HashMap<String, String> buildRequestMap( String gameId, String sourceLanguage, String targetLanguage, int detect, String texts, String signingKey) {
    	return buildRequestMapWithDebug(gameId, sourceLanguage, targetLanguage, detect, texts, signingKey, false);
	}
    
    private HashMap<String, String> buildRequestMapWithDebug( String gameId, String sourceLanguage, String targetLanguage, int detect, String texts, String signingKey, boolean debug) {
    	HashMap<String, String> requestMap = new HashMap<>();
    	requestMap.put("gameId", gameId);
    	requestMap.put("source", sourceLanguage);
    	requestMap.put("target", targetLanguage);
    	// Any detect value other than 1 is sent as "0".
    	if (detect == 1) {
			requestMap.put("detect", "1");
		}else {
			requestMap.put("detect", "0");
		}
    	requestMap.put("texts", texts);
    	// Seconds since the epoch as a decimal string; for example 12345678 ms becomes "12345".
    	String timestamp = System.currentTimeMillis() / 1000L + "";
    	requestMap.put("timestamp", timestamp);
    	// The signature covers the texts payload followed directly by the timestamp, so ["Hi"]
    	// with "12345" signs the string ["Hi"]12345; both values must be sent exactly as signed.
    	requestMap.put("signature", SignatureUtils.hamcMD5(texts + timestamp, signingKey));
    	if (debug) {
			// When debug is true the map also gains a "debug" key with an empty value.
			requestMap.put("debug", "");
		}
    	return requestMap;
    }

    /**
     * Each named source becomes its own one-key object; if building throws, the stack trace is
     * printed and the empty string is returned, which is then sent and signed as the texts value.
     */
    private String namedSourcesToJson(@NonNull List<IGGTranslationNamedSource> sources) {
    	String json = "";
		try {
			int count = sources.size();
	        JSONArray jsonArray = new JSONArray();
	        for (int i = 0; i < count; i++) {
	        	JSONObject jsonObject = new JSONObject();
	        	IGGTranslationNamedSource namedSource = sources.get(i);
	        	jsonObject.put(namedSource.getName(), namedSource.getText());
	            jsonArray.put(jsonObject);
	        }
	        json = jsonArray.toString();
	        Log.e(TAG, "jsonArray.toString():"+jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

    /**
     * Wraps the single text in a JSON array, for example "Hello" gives ["Hello"]; failures are
     * handled the same way as in namedSourcesToJson.
     */
    private String sourceToJson(@NonNull IGGTranslationSource source) {
    	String jsonStr = "";
		try {
	        JSONArray jsonArray = new JSONArray();
            String text = source.getText();
            jsonArray.put(text);
	        jsonStr = jsonArray.toString();
	        Log.e(TAG, "texts:"+jsonArray.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
	
    /**
     * Same shape as sourceToJson for many texts, in list order; an empty list gives [].
     */
    private String sourcesToJson(List<IGGTranslationSource> sources) {
    	String json = "";
		try {
			int count = sources.size();
	        JSONArray jsonArray = new JSONArray();
	        for (int i = 0; i < count; i++) {
	            String text = sources.get(i).getText();
	            jsonArray.put(text);
	        }
	        json = jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
    
    public String getGameId() {
		return gameId;
	}
    
    public String getSourceLanguage() {
		return sourceLanguage;
	}
    
    public String getTargetLanguage() {
		return targetLanguage;
	}
    
	public IGGSDKConstant.IGGIDC getIGGIDC() {
		return idc;
	}
	
	/**
	 * 翻译API请求超时，单位毫秒：ms。
	 * @return
	 */
	public int getTimeout() {
		// A timeout of 0, the field's initial value, is replaced by 5000 ms and stored, so
		// setTimeout(0) also restores the default, while negative values pass through unchanged.
		if (this.timeout == 0) {
			this.timeout = 5 * 1000;
		}
		Log.i(TAG, this.timeout+"");
		return this.timeout;
	}
	
	/**
	 * 翻译API请求超时，设置单位毫秒：ms。
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 是否自动检测源语言：<br>
	 * 0：否，使用sourceLanguage指定的语言<br>
	 * 1：是，自动检测源语言。sourceLanguage被忽略<br>
	 * @return
	 */
	public int getDetect() {
		return detect;
	}
	
}
