/*
 * Builds stream settings from a decrypted metadata JSON string by walking to ec, then v1, then its
 * streams array, and reading positions 0 to 3. Positions 0 and 1 are copied as they are. Positions
 * 2 and 3 each hold a region and a stream name joined by a semicolon. create throws only when ec,
 * v1 or streams is missing; every later failure is logged and leaves a field empty or null.
 */
package com.syvitia.sdk.bean;

import android.util.Log;

import com.syvitia.util.DataInterchangeFormatUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AWSKinesisStreamConfig implements Serializable {
    public String accessKeyId;
    public String secretKey;
    public String sdkRegion;
    public String sdkStreamName;
    public String gameRegion;
    public String gameStreamName;

    private static final String TAG = "AWSKinesisStreamConfig";

    public static AWSKinesisStreamConfig create(String metaData) throws JSONException {
        final String strEc = DataInterchangeFormatUtils.getValueByKeyFromJson(metaData, "ec");
        final String strV1 = DataInterchangeFormatUtils.getValueByKeyFromJson(strEc, "v1");
        final JSONObject jsonObject = new JSONObject(strV1);
        final JSONArray jsonArray = jsonObject.getJSONArray("streams");

        AWSKinesisStreamConfig streamConfig = new AWSKinesisStreamConfig();

        streamConfig.accessKeyId = readString(jsonArray, 0);
        streamConfig.secretKey = readString(jsonArray, 1);
        try {
            final String sdkRegionAndStreamName = readString(jsonArray, 2);
            // A value of "r;s" gives region "r" and name "s". A value with no semicolon, including
            // the "" that readString returns for a missing entry, splits into one element, so
            // split[1] throws, the region keeps that single part and the stream name stays null.
            final String[] split = sdkRegionAndStreamName.split(";");
            streamConfig.sdkRegion = split[0];
            streamConfig.sdkStreamName = split[1];
        }catch (Exception e){
            Log.i(TAG,"",e);
        }
        try {
            final String gameRegionAndStreamName = readString(jsonArray, 3);
            final String[] split = gameRegionAndStreamName.split(";");
            streamConfig.gameRegion = split[0];
            streamConfig.gameStreamName = split[1];
        }catch (Exception e){
            Log.i(TAG,"",e);
        }
        return streamConfig;
    }

    /**
     * Returns "" instead of throwing when the index is missing, so a short streams array still
     * yields a config object.
     */
    private static String readString(JSONArray jsonArray, int index) {
        String ret = "";
        try {
            ret = jsonArray.getString(index);
        }catch (Exception e){
            Log.i(TAG,"",e);
        }
        return ret;
    }

    @Override
    public String toString() {
        return "accessKeyId:" + accessKeyId + "\n" +
                "secretKey:" + secretKey + "\n" +
                "sdkRegion:" + sdkRegion + "\n" +
                "sdkStreamName:" + sdkStreamName + "\n" +
                "gameRegion:" + gameRegion + "\n" +
                "gameStreamName:" + gameStreamName + "\n";
    }
}
