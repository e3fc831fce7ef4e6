package com.syvitia.sdk.account.transfer;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile data which should be registered for every account transfer request.
 */
public class IGGAccountTransferRegistrationProfile {
	
	private String iggId;
	private String name;
	private int version;
	private HashMap<String, String> extra;

	/**
	 * Null extra is written as an empty object. Returns null only if JSON building fails, and
	 * callers then send a null parameter.
	 */
	public String toJSONString() {
		JSONObject extraJSONObject;
		try {
			extraJSONObject = new JSONObject();

			if(extra!=null){
				for(String key : extra.keySet()){
					extraJSONObject.put(key, extra.get(key));
				}
			}

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("name", this.name);
			jsonObj.put("iggid", this.iggId);
			jsonObj.put("version", this.version);
			jsonObj.put("extra", extraJSONObject);
			Log.e("IGGAccountTransferRegistrationProfile", jsonObj.toString());
			return jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * the iGG Id that serves as the unique identifier of an account.
	 * @return the igg id
	 */
	public String getIGGId() {
		return this.iggId;
	}
	/**
	 * The name of the account.
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * The version for the registered data of the account.
	 * @return the version
	 */
	public int getVersion() {
		return this.version;
	}

	/**
	 * Free formed data.
	 */
	public HashMap getExtra() {
		return this.extra;
	}
	
	public void setIGGId(String iggId) {
		this.iggId = iggId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setExtra(HashMap extra){
		this.extra = extra;
	}
}
