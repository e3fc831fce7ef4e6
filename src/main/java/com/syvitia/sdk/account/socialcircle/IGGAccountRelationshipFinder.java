/*
 * Looks up which accounts are linked to given third-party account ids on one social network,
 * through an asynchronous POST to the UMS batch endpoint. Both find overloads check the session
 * and the input on the caller's thread. requestRelationships then sends the access key, game id,
 * network name and a comma-joined id list. The finish callback turns a server map from third-party
 * id to account id into IGGAccountRelationship objects, or turns failures into mapped IGGException
 * values, then hands both to the listener, with null relationships on error.
 */
package com.syvitia.sdk.account.socialcircle;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGCGIServiceLegacyRequest;
import com.syvitia.sdk.service.request.IGGRuleType;
import com.syvitia.sdk.service.request.IGGServiceCall;
import com.syvitia.sdk.service.request.IGGServiceRequest;
import com.syvitia.sdk.service.request.IGGServiceURLBuilderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户与相应的三方社交圈朋友关系查找
 *
 */
public class IGGAccountRelationshipFinder {
  private static final String TAG = "RelationshipFinder";

  /**
   * Its name is sent as s_type and is set on each relationship built from the response.
   */
  private IGGAcceptedNetwork network;
  /**
   * Supplies the access key; find requires both the key and the login type to be non-null.
   */
  private IGGSession session;

  public IGGAccountRelationshipFinder(IGGSession session, IGGAcceptedNetwork network) {
    this.session = session;
    this.network = network;
  }

  /**
   * 查找用户与相应的三方社交圈朋友关系
   * 
   * @param thirdPlatformAccountId 第三方账号id
   * @param listener 查找完成事件监听回调
   */
  public void find(String thirdPlatformAccountId,
      final IGGAccountRelationshipFinderListener listener) {
    // Bad arguments throw RuntimeException to the caller and never reach the listener.
    if (session == null || (session.getLoginType() == null) || session.getAccesskey() == null) {
      throw new RuntimeException("param session error.");
    }
    // An empty string passes this check and is sent unchanged.
    if (thirdPlatformAccountId == null) {
      throw new RuntimeException("param thirdPlatformAccountId empty.");
    }

    requestRelationships(thirdPlatformAccountId, listener);
  }

  /**
   * 查找用户与相应的三方社交圈朋友关系
   * 
   * @param thirdPlatformAccountIds 第三方账号id集合
   * @param listener 查找完成事件监听回调
   */
  public void find(List<String> thirdPlatformAccountIds,
      final IGGAccountRelationshipFinderListener listener) {
    if (session == null || (session.getLoginType() == null) || session.getAccesskey() == null) {
      throw new RuntimeException("param session error.");
    }
    if (thirdPlatformAccountIds == null || thirdPlatformAccountIds.size() == 0) {
      throw new RuntimeException("param thirdPlatformAccountIds empty.");
    }

    // ["a","b"] becomes "a,b". The list is non-empty here, so there is always a trailing comma to
    // delete.
    StringBuilder bKeyBuilder = new StringBuilder("");
    for (String bKey : thirdPlatformAccountIds) {
      bKeyBuilder.append(bKey);
      bKeyBuilder.append(",");
    }
    // 删除最后一个","
    bKeyBuilder.deleteCharAt(bKeyBuilder.length() - 1);

    requestRelationships(bKeyBuilder.toString(), listener);
  }

  private void requestRelationships(String bKeyString,
      final IGGAccountRelationshipFinderListener listener) {
    final String sType = network.name;
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("access_key", session.getAccesskey());
    params.put("m_game_id", IGGSDK.sharedInstance().getGameId());
    params.put("s_type", sType);
    params.put("b_key", bKeyString);

    IGGServiceRequest request = new IGGServiceRequest.Builder()
        .serviceURLBuilder(IGGServiceURLBuilderManager.sharedInstance().getServiceURLBuilder(
            IGGSDK.sharedInstance().getApplication(), IGGRuleType.UMS,
            "/public/GetMIDBy3rdIdBatch?short_code=1"))
        .heads(null).parameters(params).method(IGGServiceRequest.RequestMethod.POST)
        .requestFinishListener(new IGGServiceRequest.IGGServiceRequestFinishListener() {
          @Override
          public void onFinished(IGGException exception, String data) {
            // Stays null unless the server reports code 0 and the result parses fully.
            List<IGGAccountRelationship> relationships = null;
            // A request-level failure: data is only logged, and mapErrorCode classifies the error
            // code.
            if (exception.isOccurred()) {
              Log.w(TAG, "find thirdPlatformAccountIds request failed: " + data);
              exception = mapErrorCode(exception);
            } else {
              Log.i(TAG, "find thirdPlatformAccountIds request : " + data);
              try {
                JSONObject dataObj = new JSONObject(data);
                // shortErrCode arrives as a string and is parsed to an int, where 0 means success.
                String shortErrCode = dataObj.getString("shortErrCode");
                Log.i(TAG, "shortErrCode:" + shortErrCode);
                int errorCode = Integer.parseInt(shortErrCode);
                if (errorCode == 0) {
                  relationships = new ArrayList<IGGAccountRelationship>();
                  // result."0" maps each third-party id to its account id: {"123":"456"} gives one
                  // relationship with relationshipId 123 and IGG id 456. Ids the server leaves out
                  // get no entry.
                  JSONObject mapGroup =
                      dataObj.getJSONObject("result").getJSONObject("0");
                  Iterator<String> iterator = mapGroup.keys();
                  while (iterator.hasNext()) {
                    String thirdPlatformAccountId = iterator.next();
                    IGGAccountRelationship relationship =
                        IGGAccountRelationship.relationship(network, thirdPlatformAccountId);
                    String iggUserId = mapGroup.getString(relationship.getRelationshipId());
                    relationship.setIGGId(iggUserId);
                    relationships.add(relationship);
                  }

                  // Replaces the callback's exception so that the listener sees no error.
                  exception = IGGException.noneException();
                } else {
                  // Any other server code becomes a business error built with "20" and the
                  // server's code.
                  exception =
                      IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_BUSINESS, "20", errorCode);
                }
              } catch (JSONException e) {
                Log.w(TAG, "find thirdPlatformAccountIds JSONException: " + e.getMessage());
                e.printStackTrace();
                // Drops a partly built list, so the listener never gets partial results after a
                // parse error.
                relationships = null;
                // Malformed response data is reported as a remote-data error with the fixed code
                // 301.
                exception =
                    IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA, "20", 301);
              }
            }

            // Runs once per response, with the final exception and list.
            listener.onFindingFinished(exception, relationships);
          }
        }).build();

    // A new call object is built for each request from the shared SDK's application, game id and
    // secret key.
    IGGServiceCall serviceCall = new IGGServiceCall(IGGSDK.sharedInstance().getApplication(),
        IGGSDK.sharedInstance().getGameId(), IGGSDK.sharedInstance().getSecretKey());
    serviceCall.call(request, new IGGCGIServiceLegacyRequest());
  }

  /**
   * Classifies a request failure by its numeric code and keeps the raw code as the underlying
   * exception: 4000 and 6000 map to network errors ("32"), 5000 and 5001 to remote-data errors
   * ("20"), and any other code to unknown ("10"). For example, code 6000 yields
   * RELATIONSHIP_FIND_ERROR_FOR_SYSTEM_NETWORK wrapping the 6000 exception.
   */
  private IGGException mapErrorCode(IGGException exception) {
    // Holds the raw code unchanged so it can be attached as the underlying cause below.
    IGGException mappedException = IGGException.exception(exception.getCode());
    int errorCode = Integer.parseInt(exception.getCode());
    switch (errorCode) {
      case 4000:
      case 6000:
        mappedException = IGGException
            .exception(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_SYSTEM_NETWORK, "32")
            .underlyingException(mappedException);
        break;
      case 5000:
      case 5001:
        mappedException = IGGException
            .exception(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_REMOTE_DATA, "20")
            .underlyingException(mappedException);
        break;
      default:
        mappedException = IGGException
            .exception(IGGAccountErrorCode.RELATIONSHIP_FIND_ERROR_FOR_UNKNOW, "10")
            .underlyingException(mappedException);
        break;
    }

    return mappedException;
  }

  /**
   * 查找完成事件监听回调
   * 
   * @see IGGAccountRelationshipFinder#find(java.lang.String,
   *      IGGAccountRelationshipFinderListener)
   */
  public interface IGGAccountRelationshipFinderListener {
    /**
     * 查找完成事件回调
     * 
     * @param relationships 查找结果
     * @param exception 错误信息
     */
    void onFindingFinished(IGGException exception, List<IGGAccountRelationship> relationships);
  }
}
