package com.syvitia.sdk.account.socialcircle;

import android.util.Log;

import com.syvitia.util.Sex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 社交媒体好友
 *
 */
public class IGGAcceptedNetworkUser {
  private static final String TAG = "IGGAcceptedNetworkUser";

  public String uniqueId;// Unique id of accepted network.
  public String nickName;// Nickname of accepted network.
  public ExtraInfo extraInfo; // Extra information


  /**
   * Builds a user with no extra info and no network set.
   */
  public static IGGAcceptedNetworkUser mobileContactUser(String nickName, String uniqueId) {
    IGGAcceptedNetworkUser user = new IGGAcceptedNetworkUser();
    user.uniqueId = uniqueId;
    user.nickName = nickName;
    return user;
  }

  public void setExtraInfo(ExtraInfo info) {
    // Null or empty info is ignored, so any earlier extraInfo stays in place.
    if (info == null || !info.isValid()) {
      Log.w(TAG, "extraInfo is invalid!");
      return;
    }

    extraInfo = info;
  }
  
  public IGGAcceptedNetwork acceptedNetwork;

  public void setAcceptedNetwork(IGGAcceptedNetwork acceptedNetwork){
	  this.acceptedNetwork = acceptedNetwork;
  }

  public IGGAcceptedNetwork getAcceptedNetwork() {
	return acceptedNetwork;
}

public static String convertArrayToJson(ArrayList<IGGAcceptedNetworkUser> users) {
    JSONArray jsonArr = new JSONArray();

    // A null list gives "[]".
    if (users == null || users.size() < 0)
      return jsonArr.toString();

    // If converting a user throws, for example on a null uniqueId or nickName, that user is logged
    // and left out, and the rest are still written.
    for (IGGAcceptedNetworkUser user : users)
      try {
        JSONObject jsonObj = new JSONObject();
        // Spaces are removed from the id, so "12 34" becomes "1234".
        jsonObj.put("uid", user.uniqueId.replace(" ", ""));
        jsonObj.put("nickname", toUnicodeEscaped(user.nickName));

        JSONObject infoObj = new JSONObject();
        if (user.extraInfo != null)
          infoObj = user.extraInfo.toJSONObject();

        jsonObj.put("info", infoObj);
        jsonArr.put(jsonObj);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    return jsonArr.toString().replace("\\\\", "\\");
  }

  private static String toUnicodeEscaped(String nickName) {
	  char[] unicodeChars = nickName.toCharArray();
	  String unicodeBytes = "";

	  for (int i = 0; i < unicodeChars.length; i++) {
	    String hexB = Integer.toHexString(unicodeChars[i]);
	    // \\u escapes need exactly four hex digits
	    while (hexB.length() < 4) {
	      hexB = "0" + hexB;
	    }
	    unicodeBytes = unicodeBytes + "\\u" + hexB;
	  }
	  Log.i(TAG, "unicodeBytes is: " + unicodeBytes);

	  return unicodeBytes;
  }

  public static class ExtraInfo {
    private static final String VERSION = "_version";

    /**
     * Written out as the "_version" string entry by toJSONObject.
     */
    private int version;
    private Map<String, String> stringValues = new HashMap<String, String>();
    private Map<String, Map<String, String>> mapValues =
        new HashMap<String, Map<String, String>>();

    /**
     * Used only by the reserved factories, which set versions 1 and 2 that the public constructor
     * rejects.
     */
    private ExtraInfo() {
    }

    /**
     * 构造custom extra info
     * 
     * @param version 最少3
     * @throws Exception
     */
    public ExtraInfo(int version) throws Exception {
      // Versions 1 and 2 are left to reservedVersion1 and reservedVersion2.
      if (version < 3)
        throw new Exception("At least version value is greater than 2!");

      this.version = version;
    }

    /**
     * Keeps each key in at most one of the two maps, so a later set of either kind replaces the
     * earlier value.
     */
    private void removeKey(String key) {
      if (stringValues.containsKey(key))
        stringValues.remove(key);

      if (mapValues.containsKey(key))
        mapValues.remove(key);
    }

    /**
     * 设置extra info key/value
     * 
     * @param key
     * @param value
     */
    public void set(String key, String value) {
      removeKey(key);

      stringValues.put(key, value);
    }

    /**
     * 设置extra info key/value
     * 
     * @param key
     * @param values
     */
    public void set(String key, Map<String, String> values) {
      removeKey(key);

      mapValues.put(key, values);
    }

    public boolean isValid() {
      // True once any key is set; the version alone does not count.
      return stringValues.size() == 0 && mapValues.size() == 0 ? false : true;
    }

    public JSONObject toJSONObject() {
      // 增加版本信息
      stringValues.put(VERSION, "" + version);
      // The "_version" entry stays in stringValues after this call, so a caller's own "_version"
      // string key is overwritten.
      JSONObject jsonObject = mapToJsonObject(stringValues);

      if (mapValues != null && mapValues.size() > 0)
        for (String key : mapValues.keySet()) {
          // Each nested map becomes a child object: key "a" holding {x→1} gives "a":{"x":"1"}.
          JSONObject objChild = mapToJsonObject(mapValues.get(key));

          try {
            jsonObject.put(key, objChild);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      return jsonObject;
    }

    private JSONObject mapToJsonObject(Map<String, String> mapValue) {
      JSONObject jObject = new JSONObject();

      if (mapValue != null && mapValue.size() > 0)
        for (String key : mapValue.keySet()) {
          try {
            jObject.put(key, mapValue.get(key));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }

      return jObject;
    }

    private void setVersion(int version) {
      this.version = version;
    }


    /**
     * 构造reserved version 1 extra info
     * 
     * @param firstName
     * @param lastName
     */
    public static ExtraInfo reservedVersion1(String firstName, String lastName) {
      ExtraInfo extraInfo = new ExtraInfo();
      extraInfo.setVersion(1);
      extraInfo.set("first_name", firstName);
      extraInfo.set("last_name", lastName);

      return extraInfo;
    }

    /**
     * 构造reserved version 2 extra info
     * 
     * @param firstName
     * @param lastName
     * @param sex
     */
    public static ExtraInfo reservedVersion2(String firstName, String lastName, Sex sex) {
      ExtraInfo extraInfo = new ExtraInfo();
      extraInfo.setVersion(2);
      extraInfo.set("first_name", firstName);
      extraInfo.set("last_name", lastName);
      // Sex is stored as its ordinal in string form, so the first constant gives "0".
      extraInfo.set("sex", "" + sex.ordinal());

      return extraInfo;
    }


  }
}
