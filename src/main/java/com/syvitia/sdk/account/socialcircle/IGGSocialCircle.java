/*
 * Sends a player's friends from an outside network to the social circle service and fetches people
 * the player may know, reporting each outcome to an IGGSocialCircleListener. Both requests take
 * device id, signing key, context and session from the proxy, add a timestamp in seconds, and sign
 * the parameters with an MD5 of them plus the private key. A per-player SharedPreferences file,
 * named from the IGG id, stores two things: which friend ids were already uploaded for each
 * network, and the last suggestion response with its ETag. Friends are checked against that record
 * before upload and added to it only after the server reports success.
 */
package com.syvitia.sdk.account.socialcircle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.error.IGGAccountErrorCode;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;
import com.syvitia.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IGGSocialCircle {

    private static final String TAG = "IGGSocialCircle";

    /**
     * Prefix of the SharedPreferences file name; the current IGG id is appended, so each player
     * keeps a separate upload record and suggestion cache.
     */
    private static final String SOCIAL_CIRCLE_PREFIX = "social_circle_";
    /**
     * Prefix of the key holding a JSON array of uploaded unique ids; the network name is appended,
     * so each network has its own list.
     */
    private static final String LAST_UPLOAD_USERS_PREFIX = "last_upload_users_";
    /**
     * The two find-people keys store the ETag and body of the last suggestion response that the
     * service marked as updated.
     */
    private static final String FIND_PEOPLE_ETAG_KEY = "find_people_player_may_know_etag";
    private static final String FIND_PEOPLE_VALUE_KEY = "find_people_player_may_know_value";

    /**
     * Consulted at each use for device id, private key, context and session, so replacing it with
     * setProxy affects every later request.
     */
    private IGGSocialCircleCompatProxy proxy;
    private IGGService service;

    public IGGSocialCircle() {
        this.proxy = new IGGSocialCircleCompatDefaultProxy();
        this.service = new IGGService();
    }

    public void setProxy(IGGSocialCircleCompatProxy proxy) {
        this.proxy = proxy;
    }

    public IGGAccountRelationshipFinder findFriendsComeFrom(IGGAcceptedNetwork network) {
        // The session is read now and handed to the finder, so a later session change does not
        // reach it.
        return new IGGAccountRelationshipFinder(proxy.playerSession(), network);
    }

    public void registerFriends(final IGGAcceptedNetwork network, final ArrayList<IGGAcceptedNetworkUser> friends, final IGGSocialCircleListener listener) {
        // The listener must not be null, since every path, including these early returns, calls
        // it.
        if (network == null || TextUtils.isEmpty(network.name)) {
            listener.onRegisteringFinished(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_TYPE_EMPTY, "10", 100));
            return;
        }

        // Only users not uploaded before for this network are sent
        final ArrayList<IGGAcceptedNetworkUser> newFriends = filterNewUsers(network.name, friends);
        // filterNewUsers never returns null, so this covers three cases: a null input list, an
        // empty one, and one whose users were all uploaded before.
        if (newFriends == null || newFriends.size() == 0) {
            listener.onRegisteringFinished(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_FRIENDS_EMPTY, "10", 101));
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("type", network.name);
        param.put("access_token", proxy.playerSession().getAccesskey());
        // Seconds since the epoch as a decimal string; for example, 1234567 ms gives "1234". The
        // same string goes into both the parameter and the signed text, so it must be computed
        // once.
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        param.put("timestamp", timestamp);
        param.put("device_id", proxy.getDeviceId());
        final String jsonString = IGGAcceptedNetworkUser.convertArrayToJson(newFriends);
        param.put("platform_friends", jsonString);
        // The signed text joins the parameters as key=value pairs in alphabetical key order, with
        // values unescaped, and appends the private key with no separator. It must list exactly
        // the values put in param above.
        String rawData = "access_token=" + proxy.playerSession().getAccesskey()
                + "&device_id=" + proxy.getDeviceId()
                + "&platform_friends=" + jsonString
                + "&timestamp=" + timestamp
                + "&type=" + network.name
                + proxy.getPrivateKey();


        Log.i(TAG,"sign UP:" + new MD5().getMD5ofStr(rawData));
        // The MD5 hex digest is lowercased before it is sent as the sign parameter.
        String sign = new MD5().getMD5ofStr(rawData).toLowerCase();
        Log.i(TAG,"sign:" + sign);
        param.put("sign", sign);

        // Transport failures go through toRegisteringException; otherwise the body's error.code
        // decides, and a body that is not JSON or lacks error.code gives the remote-data error.
        service.postRequest(IGGURLHelper.getSocialCircleAPI() + "/platform_friend/add", param, new IGGDefaultRequestHeaders(),
                new IGGService.GeneralRequestListener() {

                    @Override
                    public void onGeneralRequestFinished(IGGException igge, Integer statusCode, String ret) {
                        if (igge.isNone()) {
                            try {
                                JSONObject retJson = new JSONObject(ret);
                                int errorCode = retJson.getJSONObject("error").getInt("code");
                                if (errorCode == 0) {
                                    // Recording happens only on error code 0, so a failed upload
                                    // leaves these users eligible to be sent again on the next
                                    // call.
                                    saveUploadedUsers(newFriends, network);
                                    listener.onRegisteringFinished(IGGException.noneException());
                                } else
                                    listener.onRegisteringFinished(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_UNKNOW, "10", 101));
                            } catch (Exception e) {
                                listener.onRegisteringFinished(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA, "10", 102));
                            }
                        } else {
                            listener.onRegisteringFinished(toRegisteringException(igge));
                        }
                    }
                });
    }

    /**
     * Returns a new list, never null, keeping in input order the users whose uniqueId is not
     * stored for this network. If users is null, the loop's exception is caught and the empty list
     * is returned.
     */
    private ArrayList<IGGAcceptedNetworkUser> filterNewUsers(String network, ArrayList<IGGAcceptedNetworkUser> users) {
        ArrayList<IGGAcceptedNetworkUser> filteredUsers = new ArrayList<IGGAcceptedNetworkUser>();

        try {
            for (IGGAcceptedNetworkUser user : users) {
                // Each check reads and parses the stored array again, so cost grows with the
                // number of users times the number of stored ids.
                if (!isUploadedUser(network, user.uniqueId)) {
                    filteredUsers.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filteredUsers;
    }

    private boolean isUploadedUser(String network, String userUniqueId) {
        try {
            // Any failure reading or parsing the stored array counts as not uploaded, which lets
            // the user be sent.
            SharedPreferences sp = proxy.getContext().getSharedPreferences(SOCIAL_CIRCLE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
            // A missing key defaults to an empty array, so nobody counts as uploaded yet.
            JSONArray userIdList = new JSONArray(sp.getString(LAST_UPLOAD_USERS_PREFIX + network, "[]"));
            int size = userIdList.length();
            for (int i = 0; i < size; i++) {
                if (userIdList.getString(i).equals(userUniqueId))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Appends the ids to this network's stored array and writes it back synchronously with commit.
     * Ids are not deduplicated here, so a list that repeats an id stores it twice.
     */
    private void saveUploadedUsers(ArrayList<IGGAcceptedNetworkUser> users, IGGAcceptedNetwork network) {
        if (users == null || users.size() <= 0)
            return;

        SharedPreferences sp = proxy.getContext().getSharedPreferences(SOCIAL_CIRCLE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);

        try {
            JSONArray jsonArray = new JSONArray(sp.getString(LAST_UPLOAD_USERS_PREFIX + network.name, "[]"));

            for (IGGAcceptedNetworkUser user : users)
                jsonArray.put(user.uniqueId);

            sp.edit().putString(LAST_UPLOAD_USERS_PREFIX + network.name, jsonArray.toString()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps a transport exception in a registering error chosen from its numeric code, keeping the
     * original as the underlying exception.
     */
    private IGGException toRegisteringException(IGGException igge) {
        IGGException target = IGGException.exception(igge.getCode() + "");

        int errorCode = 0;
        try {
            // A non-numeric code leaves errorCode at 0, which falls to the default branch; for
            // example, code "abc" yields REGISTER_FRIENDS_ERROR_FOR_UNKNOW.
            errorCode = Integer.valueOf(igge.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Codes 4000 and 6000 map to the system-network error, 5000 and 5001 to the remote-data
        // error, and every other code to the unknown error.
        switch (errorCode) {
            case 4000:
            case 6000:
                target = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(target);
                break;
            case 5000:
                target = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA, "20").underlyingException(target);
                break;
            case 5001:
                target = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_REMOTE_DATA, "20").underlyingException(target);
                break;
            default:
                target = IGGException.exception(IGGAccountErrorCode.REGISTER_FRIENDS_ERROR_FOR_UNKNOW, "10").underlyingException(target);
                break;
        }

        return target;
    }

    /**
     * Fetches suggestions with a conditional GET: the stored ETag is sent, and when the service
     * reports no update the cached body is parsed instead.
     */
    public void findPeoplePlayerMayKnow(final IGGSocialCircleListener listener) {
        SharedPreferences sp = proxy.getContext().
                getSharedPreferences(SOCIAL_CIRCLE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
        // This is empty when nothing is cached yet, so the first call gets a full response.
        String valueETag = sp.getString(FIND_PEOPLE_ETAG_KEY, "");
        Log.i(TAG, "valueETag:" + valueETag);

        Map<String, String> param = new HashMap<String, String>();
        param.put("access_token", proxy.playerSession().getAccesskey());
        String timestamp = (System.currentTimeMillis() / 1000) + "";
        param.put("timestamp", timestamp);
        param.put("device_id", proxy.getDeviceId());

        // The signed text holds access_token, device_id and timestamp in alphabetical order plus
        // the private key, built the same way as in registerFriends.
        String rawData = "access_token=" + proxy.playerSession().getAccesskey()
                + "&device_id=" + proxy.getDeviceId()
                + "&timestamp=" + timestamp
                + proxy.getPrivateKey();
        Log.i(TAG,"sign UP:" + new MD5().getMD5ofStr(rawData));
        String sign = new MD5().getMD5ofStr(rawData).toLowerCase();
        Log.i(TAG,"sign:" + sign);
        param.put("sign", sign);

        service.getRequest(IGGURLHelper.getSocialCircleAPI() + "/suggest/get", param, valueETag, new IGGDefaultRequestHeaders(),
                new IGGService.GetRequestWithETagListener() {

                    @Override
                    public void onFinished(IGGException igge, boolean isSourceUpdate, String etag, String ret) {
                        Log.i(TAG, "retETag:" + etag);
                        if (igge.isNone()) {
                            try {
                                Log.i(TAG, "isSourceUpdate:" + isSourceUpdate);

                                // Cache a fresh response with its ETag, otherwise reuse the cached one
                                if (isSourceUpdate) {
                                    // The preference file is chosen from the session current at
                                    // callback time, not from the one used when the request was
                                    // sent.
                                    SharedPreferences sp = proxy.getContext().
                                            getSharedPreferences(SOCIAL_CIRCLE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    // ETag and body are stored together, so a later reply without
                                    // an update can be answered from this cache.
                                    editor.putString(FIND_PEOPLE_ETAG_KEY, etag);
                                    editor.putString(FIND_PEOPLE_VALUE_KEY, ret);
                                    editor.commit();
                                } else {
                                    SharedPreferences sp = proxy.getContext().
                                            getSharedPreferences(SOCIAL_CIRCLE_PREFIX + proxy.playerSession().getIGGId(), Context.MODE_PRIVATE);
                                    // If nothing was cached, the empty default fails to parse
                                    // below and the remote-data error is reported.
                                    ret = sp.getString(FIND_PEOPLE_VALUE_KEY, "");
                                }

                                Log.i(TAG, "ret:" + ret);
                                JSONObject retJson = new JSONObject(ret);
                                int errorCode = retJson.getJSONObject("error").getInt("code");
                                if (errorCode == 0) {
                                    List<IGGSocialCircleSuggestion> suggestions = new ArrayList<IGGSocialCircleSuggestion>();
                                    // Only version 1 is parsed; any other version still succeeds,
                                    // with an empty list.
                                    int version = retJson.getJSONObject("data").getInt("_version");
                                    if (version == 1) {
                                        JSONArray suggestJsonArray = retJson.getJSONObject("data").getJSONArray("suggest_list");
                                        int suggestSize = suggestJsonArray.length();
                                        for (int i=0;i< suggestSize;i++) {
                                            JSONObject suggestJson = suggestJsonArray.getJSONObject(i);
                                            IGGSocialCircleSuggestion suggestion = new IGGSocialCircleSuggestion();
                                            suggestion.setIggId(suggestJson.getString("iggid"));

                                            List<IGGSocialCircleSuggestion.Connection> connections = new ArrayList<IGGSocialCircleSuggestion.Connection>();
                                            // Each connection becomes an IGGAcceptedNetwork with
                                            // only its name set, paired with the nickname given
                                            // for that network.
                                            JSONArray jsonArray = suggestJson.getJSONArray("connection");
                                            int size = jsonArray.length();
                                            for (int j=0;j<size;j++) {
                                                JSONObject json = jsonArray.getJSONObject(j);
                                                IGGAcceptedNetwork network = new IGGAcceptedNetwork();
                                                network.name = json.getString("type");
                                                connections.add(new IGGSocialCircleSuggestion.Connection(network, json.getString("nickname")));
                                            }
                                            suggestion.setConnections(connections);

                                            suggestions.add(suggestion);
                                        }
                                    }

                                    // On error code 0 the list is passed, possibly empty; the
                                    // non-zero branch below passes null and forwards the server's
                                    // code as the last argument.
                                    listener.onFindingFinished(IGGException.noneException(), suggestions);
                                } else
                                    listener.onFindingFinished(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_UNKNOW, "10", errorCode), null);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onFindingFinished(IGGExceptionUtils.instantiatedIGGException(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA, "10", 103), null);
                            }
                        } else {
                            listener.onFindingFinished(toFindingException(igge), null);
                        }
                    }
                });
    }

    /**
     * Uses the same code mapping as toRegisteringException, but with the find-people error codes.
     * Unparsable codes again fall to the unknown error.
     */
    private IGGException toFindingException(IGGException igge) {
        IGGException target = IGGException.exception(igge.getCode() + "");

        int errorCode = 0;
        try {
            errorCode = Integer.valueOf(igge.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (errorCode) {
            case 4000:
            case 6000:
                target = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_SYSTEM_NETWORK, "32").underlyingException(target);
                break;
            case 5000:
                target = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA, "20").underlyingException(target);
                break;
            case 5001:
                target = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_REMOTE_DATA, "20").underlyingException(target);
                break;
            default:
                target = IGGException.exception(IGGAccountErrorCode.FIND_PEOPLE_PLAYER_ERROR_FOR_UNKNOW, "10").underlyingException(target);
                break;
        }

        return target;
    }

}
