/*
 * Turns a configuration response into one object. create reads the X-IGG header for protocol
 * number, id, update time, source, node, server time and client IP, then decrypts the body's
 * metadata, trying JSON first and XML second. From the metadata it reads the game flags and checks
 * the event-collection schema; only when that check passes are the stream and event-collection
 * settings parsed. Each stage catches and logs its own failures, so create returns a partly filled
 * object instead of throwing. shouldUpdateFromBackupChannel later uses the stored flags, on a
 * background executor, to decide whether to query the update channel.
 */
package com.syvitia.sdk.bean;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.eventcollection.internal.bean.EventCollectionConfig;
import com.syvitia.sdk.service.request.IGGServerListDecryptUtil;
import com.syvitia.sdk.service.request.IGGServiceClient;
import com.syvitia.util.DataInterchangeFormatUtils;
import com.syvitia.util.IGGExcutor;
import com.syvitia.util.VersionUtil;
import com.syvitia.util.collection.Arrays;
import com.syvitia.util.network.IPUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class IGGAppConfig implements Serializable {
    private static final long serialVersionUID = 4318838659250781722L;
    private int id;
    private String updateAt;
    private String rawString;
    private IGGSDKConstant.IGGAppSource source;
    private long serverTimestamp;
    private String clientIP;
    private String protocolNumber;
    private String node;
    /**
     * Decrypted metadata text, or "" when decryption failed; every later parse in create reads
     * from it.
     */
    private String metaData;
    private AWSKinesisStreamConfig awsKinesisStreamConfig;
    private EventCollectionConfig eventCollectionConfig;
    /**
     * Stays null when the metadata has no readable flags.game integer, and the update-channel
     * check then reports an error instead of sending a request.
     */
    private Integer gameFlags = null;


    private static final String TAG = "IGGAppConfig";

    @SuppressWarnings("static-access")
	public static IGGAppConfig create(Map<String, List<String>> header, String rawString, String gameTag) {
        IGGAppConfig iggAppConfig = new IGGAppConfig();
        
        iggAppConfig.setRawString(rawString);

        // X-IGG header: protocolNumber,id,updateAt,source,node;serviceTime=...;clientInfo=...
        List<String> xigg = header.get("X-IGG");

        // One try covers the whole header parse, so the first bad part stops the rest while fields
        // already set keep their values. For example, a first segment with only three comma items
        // sets protocol number, id and update time; then items[3] throws, and source, node, server
        // time and client IP stay at their defaults.
        try {
            String x_igg = xigg.get(0);
            if (!TextUtils.isEmpty(x_igg)) {
                // A header such as "p,7,u,21,n;serviceTime=1000;clientInfo=42" splits into three
                // segments: the first gives protocol "p", id 7, update "u", source REMOTE and node
                // "n", and the second gives a server timestamp of 1000.
                String[] xigg_split = x_igg.split(";");
                if (Arrays.isValid(xigg_split)) {
                    //提取 id等
                    String nodeItems = xigg_split[0];
                    String[] items = nodeItems.split(",");
                    if (Arrays.isValid(items)) {
                        iggAppConfig.setProtocolNumber(items[0]);
                        iggAppConfig.setId(Integer.parseInt(items[1]));
                        iggAppConfig.setUpdateAt(items[2]);

                        String sourceString = items[3];
                        // Only the codes "21", "11" and "12" map to a source; any other code
                        // leaves source null.
                        if(sourceString.equals("21")){
                            iggAppConfig.setSource(IGGSDKConstant.IGGAppSource.REMOTE);
                        }else if(sourceString.equals("11")){
                            iggAppConfig.setSource(IGGSDKConstant.IGGAppSource.LOCAL);
                        }else if(sourceString.equals("12")){
                            iggAppConfig.setSource(IGGSDKConstant.IGGAppSource.RESCUE);
                        }

                        iggAppConfig.setNode(items[4]);
                    }

                    //提取serviceTime
                    String[] serviceTimeInfo = xigg_split[1].split("=");
                    Log.e(TAG, "serviceTime:" + serviceTimeInfo[1]);
                    iggAppConfig.setServerTimestamp(Long.parseLong(serviceTimeInfo[1]));

                    //提取clientIP
                    String[] clientIPInfo = xigg_split[2].split("=");
                    Log.e(TAG, "clientInfo[1]:" + clientIPInfo[1]);

                    String ip = "";
                    // A failed conversion is swallowed, and the empty string is then stored as the
                    // client IP.
                    try {
                        ip = IPUtils.longToIP(Long.parseLong(clientIPInfo[1]));
                        Log.e(TAG, "ip:" + ip);
                    }catch(Exception e){

                    }
                    iggAppConfig.setClientIP(ip);
                }
            }
        }catch(Exception e){
            Log.e(TAG,"",e);
        }

        //解密MetaData
        //1 json解密
        String metaData = "";
        // Any decryption failure ends here and leaves metaData as "", which makes the flag parse
        // and the schema check below fail as well.
        try{
            metaData = parseMetaData(rawString);
            Log.i(TAG, "metaData parsed.");
        }catch(Exception e){
            Log.e(TAG, "parse metadata error.", e);
        }
        iggAppConfig.setMetaData(metaData);

        //解析flags
        //metaData的flags
        Integer gameFlags = parseGameFlags(metaData);
        iggAppConfig.setGameFlags(gameFlags);

        //校验event collection app config schema
        boolean validate = validateSchema(metaData, gameTag);

        if(validate) {
            //parse AWS stream config
            try {
                AWSKinesisStreamConfig awsKinesisStreamConfig = AWSKinesisStreamConfig.create(metaData);
                iggAppConfig.setAwsKinesisStreamConfig(awsKinesisStreamConfig);
            } catch (Exception e) {
                Log.e(TAG, "parse AWSKinesisStreamConfig error.", e);
                iggAppConfig.setAwsKinesisStreamConfig(new AWSKinesisStreamConfig());
            }

            //parse Event Collection Config
            try {
                EventCollectionConfig eventCollectionConfig = EventCollectionConfig.fromJson(metaData,gameTag);
                iggAppConfig.setEventCollectionConfig(eventCollectionConfig);
            } catch (Exception e) {
                Log.e(TAG, "parse EventCollectionConfig error.", e);
                iggAppConfig.setEventCollectionConfig(new EventCollectionConfig());
            }
        }

        return iggAppConfig;
    }

    /**
     * Reads root.flags.game as an int. A missing object or key, a value getInt cannot read, or
     * unparsable text all return null after logging.
     */
    private static Integer parseGameFlags(String metaData) {
        Integer flags = null;
        try{
            JSONObject root = new JSONObject(metaData);
            JSONObject flagsJson = root.getJSONObject("flags");
            flags = flagsJson.getInt("game");
            Log.i(TAG, "gameFlags:" + flags);
        }catch (Exception e){
            Log.e(TAG,"",e);
        }
        return flags;
    }

    /**
     * Only a JSONException from the JSON path triggers the XML attempt. IOException and
     * XmlPullParserException from the XML path propagate to create, which logs them.
     */
    private static String parseMetaData(String rawString) throws IOException, XmlPullParserException {
        String metaData;
        try {
            metaData = decryptMetaDataFromJson(rawString);
            Log.i(TAG, "metaData(from json) parsed.");
        } catch (JSONException e) {
            //2 xml解密
            Log.e(TAG, "parse metadata error.", e);
            metaData = decryptMetaDataFromXml(rawString);
            Log.i(TAG, "metaData(from xml) parsed.");
        }
        return metaData;
    }

    /**
     * Checks run in a fixed order, and the first exception, whether a JSON lookup or a range
     * check, ends validation with false. ec and v1 must be objects, and streams and global are
     * required; the other sections are checked only when present.
     */
    private static boolean validateSchema(String metaData, String gameTag) {
        try {
            JSONObject root = new JSONObject(metaData);
            JSONObject ec = root.getJSONObject("ec");
            JSONObject v1 = ec.getJSONObject("v1");

            //streams
            validateStreams(v1);

            //global
            validateGlobal(v1);

            //sdk
            validateSdk(v1);
            validateSdkVersion(v1);

            //game
            validateGame(v1);
            validateGameForServer(v1, gameTag);

            //user
            validateUser(v1);

            //vips
            validateVips(v1);
        }catch (Exception e){
            Log.e(TAG, "validate eventcollectionAppconfigSchema error.", e);
            return false;
        }
        Log.i(TAG, "validate eventcollectionAppconfigSchema ok.");
        return true;
    }

    /**
     * The minimum of four matches the four positions AWSKinesisStreamConfig reads. Each entry is
     * then read with getString, and any JSONException fails the check.
     */
    private static void validateStreams(JSONObject streamsJson) throws Exception {
        final JSONArray streamsJsonArray = streamsJson.getJSONArray("streams");
        final int streamsLength = streamsJsonArray.length();
        if (streamsLength < 4) {
            throw new RuntimeException("streams.length() < 4");
        }
        for (int i = 0; i < streamsLength; i++) {
            streamsJsonArray.getString(i);
        }
    }

    /**
     * global must exist and carry an edges array, which validateSection then requires to hold at
     * least three integers.
     */
    private static void validateGlobal(JSONObject global) throws Exception {
        final JSONObject globalJson = global.getJSONObject("global");
        globalJson.getJSONArray("edges");
        validateSection(globalJson);
    }


    private static void validateSdk(JSONObject v1) throws Exception {
        if(v1.has("sdk")){
            validateSection(v1.getJSONObject("sdk"));
        }
    }

    /**
     * The key joins "sdk", a hyphen and the current SDK version, so only the section for the
     * running version is checked.
     */
    private static void validateSdkVersion(JSONObject v1) throws Exception {
        if(v1.has("sdk" + "-" + VersionUtil.getIGGSDKVersion())){
            validateSection(v1.getJSONObject("sdk" + "-" + VersionUtil.getIGGSDKVersion()));
        }
    }

    private static void validateGame(JSONObject v1) throws Exception {
        if(v1.has("game")){
            validateSection(v1.getJSONObject("game"));
        }
    }

    private static void validateGameForServer(JSONObject v1, String gameTag) throws Exception {
        // With gameTag "eu" the key is "game-eu"; a null gameTag gives "game-null" through string
        // concatenation.
        if(v1.has("game" + "-" + gameTag)){
            validateSection(v1.getJSONObject("game" + "-" + gameTag));
        }
    }

    private static void validateUser(JSONObject v1) throws Exception {
        if(v1.has("user")){
            validateSection(v1.getJSONObject("user"));
        }
    }

    /**
     * vips is optional, but when present it must be an array whose entries all read as strings.
     */
    private static void validateVips(JSONObject v1) throws Exception {
        if(v1.has("vips")){
            JSONArray vipsJsonArray = v1.getJSONArray("vips");
            int vipsLength = vipsJsonArray.length();
            for (int i = 0;i < vipsLength;i++){
                vipsJsonArray.getString(i);
            }
        }
    }

    /**
     * Each of the three checks looks only at keys present in the section, so an empty section
     * object passes.
     */
    private static void validateSection(JSONObject section) throws Exception{
        //validate edges
        validateEdges(section);

        //discarded
        validateDiscarded(section);

        //levels
        validateLevels(section);
    }

    private static void validateLevels(JSONObject section) throws JSONException {
        if(section.has("levels")){
            int levels = section.getInt("levels");
            // Allows 0 to 511 inclusive: 511 passes, while 512 or -1 throws. The RuntimeException
            // is caught by validateSchema just like a JSON error.
            if (!(levels >= 0 && levels <= 511)) {
                throw new RuntimeException("!(levels >= 0 && levels <= 511)");
            }
        }
    }

    private static void validateDiscarded(JSONObject section) throws JSONException {
        if(section.has("discarded")){
            JSONArray discarded = section.getJSONArray("discarded");
            int discardedLength = discarded.length();
            for (int i = 0; i < discardedLength; i++) {
                discarded.getString(i);
            }
        }
    }

    private static void validateEdges(JSONObject section) throws JSONException {
        if(section.has("edges")){
            final JSONArray edgesJsonArray = section.getJSONArray("edges");
            final int edgesJsonLength = edgesJsonArray.length();
            // An edges array of [1, 2] fails this length check; [1, 2, 3] then needs every entry
            // to read as an int.
            if (edgesJsonLength < 3) {
                throw new RuntimeException("edges.length() < 3");
            }
            for (int i = 0; i < edgesJsonLength; i++) {
                edgesJsonArray.getInt(i);
            }
        }
    }

    private static String decryptMetaDataFromJson(String rawString) throws JSONException {
        // The encrypted payload is the value under the "_" key, decrypted with the application
        // object taken from the shared IGGSDK instance.
        String encryptedData = DataInterchangeFormatUtils.getValueByKeyFromJson(rawString, "_");

        final IGGServerListDecryptUtil utils = new IGGServerListDecryptUtil();

        return utils.decrypt(IGGSDK.sharedInstance().getApplication(), encryptedData);
    }

    private static String decryptMetaDataFromXml(String rawString) throws IOException, XmlPullParserException {
        // Same as the JSON path, but the "_" value is read from XML.
        String encryptedData = DataInterchangeFormatUtils.getValueByKeyFromXml(rawString, "_");

        final IGGServerListDecryptUtil utils = new IGGServerListDecryptUtil();

        return utils.decrypt(IGGSDK.sharedInstance().getApplication(), encryptedData);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public String getRawString() {
        return rawString;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData){
        this.metaData = metaData;
    }

    public IGGSDKConstant.IGGAppSource getSource() {
        return source;
    }


    public void setSource(IGGSDKConstant.IGGAppSource source) {
        this.source = source;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public String getProtocolNumber() {
        return protocolNumber;
    }

    public void setProtocolNumber(String protocolNumber) {
        this.protocolNumber = protocolNumber;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public AWSKinesisStreamConfig getAwsKinesisStreamConfig() {
        return awsKinesisStreamConfig;
    }

    public void setAwsKinesisStreamConfig(AWSKinesisStreamConfig awsKinesisStreamConfig) {
        this.awsKinesisStreamConfig = awsKinesisStreamConfig;
    }

    public EventCollectionConfig getEventCollectionConfig() {
        return eventCollectionConfig;
    }

    public void setEventCollectionConfig(EventCollectionConfig eventCollectionConfig) {
        this.eventCollectionConfig = eventCollectionConfig;
    }

    /**
     * The only accessor for gameFlags; the update-channel check below reads the field directly.
     */
    public void setGameFlags(Integer gameFlags) {
        this.gameFlags = gameFlags;
    }


    /**
     * Receives the result of the update-channel check. The boolean is true only for a successful
     * response whose data.from_backup_channel is true; every error path passes false.
     */
    public interface IGGCheckApkUpdateChannelResultListener{
        void onResult(IGGException error, boolean shouldUpdateFromBackupChannel);
    }

    /**
     * Service client for the update-channel endpoint. Its base URL comes from IGGURLHelper, and it
     * sends API version "1.0".
     */
    private static class UpdateChannelRequest extends IGGServiceClient {

        public UpdateChannelRequest(String appId,String secretKey)
        {
            super(appId,secretKey);
        }

        @Override
        protected String getApiBaseUrl()
        {
            return IGGURLHelper.getIGGCheckAppUpdateChannelApi();
        }

        @Override
        protected String getApiVersion()
        {
            return "1.0";
        }

        /**
         * Sends the device's guest id, brand and model to the path "gp/<game id>/<IGG id>", and
         * turns each response outcome into exactly one listener call.
         */
        public void checkUpdateChannel(final IGGCheckApkUpdateChannelResultListener listener) {

            HashMap<String, String> params = new HashMap<>();
            params.put("udid", IGGSDK.sharedInstance().getDeviceRegisterId().toGuestDeviceId());
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            String iggId = IGGSession.currentSession.getIGGId();

            sendRequest("gp/" + IGGSDK.sharedInstance().getGameId() + "/" + iggId, params, null, new ResponseListener() {
                @Override
                public void onSuccess(JSONObject resp) {
                    try {
                        // A success body without a boolean data.from_backup_channel is reported as
                        // error "100104" with code 5001.
                        JSONObject data = resp.getJSONObject("data");
                        boolean flag = data.getBoolean("from_backup_channel");
                        listener.onResult(IGGException.noneException(), flag);
                    } catch (Exception e) {
                        IGGException exception = IGGExceptionUtils.instantiatedIGGException("100104", "20", 5001);
                        listener.onResult(exception, false);
                    }
                }

                @Override
                public void onBusinessError(int code, JSONObject errObj) {
                    // Business errors pass the server's code through under error "100105".
                    IGGException exception = IGGExceptionUtils.instantiatedIGGException("100105", "10", code);
                    listener.onResult(exception, false);
                }

                @Override
                public void onFail(int errCode) {
                    IGGException exception = IGGExceptionUtils.instantiatedIGGException("100102", "20", errCode);
                    // Failure codes 3000 and 4000 become "100103", and 5000, 5001 and 6000 become
                    // "100104". Any other code keeps "100102".
                    switch (errCode) {
                        case 3000:
                        case 4000:
                            exception = IGGExceptionUtils.instantiatedIGGException("100103", "20", errCode);
                            break;
                        case 5000:
                        case 5001:
                        case 6000:
                            exception = IGGExceptionUtils.instantiatedIGGException("100104", "20", errCode);
                            break;
                        default:
                            break;
                    }
                    listener.onResult(exception, false);
                }
            });
        }
    }

    /**
     * Returns at once. The listener runs later, either on an IGGExcutor thread or from the request
     * callbacks, so it must not rely on the caller's thread.
     */
    public void shouldUpdateFromBackupChannel(IGGCheckApkUpdateChannelResultListener listener){
        executeCheckApkUpdateChannelTask(listener);
    }

    private void executeCheckApkUpdateChannelTask(final IGGCheckApkUpdateChannelResultListener listener) {
        IGGExcutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                // gameFlags is null when create found no readable flags.game, so no request is
                // sent.
                if (IGGAppConfig.this.gameFlags == null) {
                    IGGException error = IGGExceptionUtils.instantiatedIGGException("100106", "20", 5001);
                    listener.onResult(error, false);
                    return;
                }

                int UPDATE_FROM_BACKUP = 0x00000001;

                // Tests the lowest bit: flags 5 (binary 101) sends the request, while flags 4
                // (binary 100) reports error "100107".
                if ((IGGAppConfig.this.gameFlags & UPDATE_FROM_BACKUP) == UPDATE_FROM_BACKUP) {
                    executeCheckUpdateChannel(listener);
                }else{
                    IGGException error = IGGExceptionUtils.instantiatedIGGException("100107", "20", 5001);
                    listener.onResult(error, false);
                }
            }
        });
    }

    /**
     * Builds a fresh request for each check, using the SDK's game id and secret key.
     */
    private void executeCheckUpdateChannel(final IGGCheckApkUpdateChannelResultListener listener){
        new UpdateChannelRequest(IGGSDK.sharedInstance().getGameId(),IGGSDK.sharedInstance().getSecretKey()).checkUpdateChannel(listener);
    }
}
