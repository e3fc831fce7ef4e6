/*
 * Validates a battle record file and posts it as a multipart "video" upload, with the game id, to
 * the push.php endpoint. It retries on transport errors, empty replies and unparseable replies up
 * to a set limit. upload runs synchronous checks that throw, then postRecord sends the request and
 * re-sends itself from the callback on a retryable failure. The instance field tryCount carries
 * the attempt number across those calls, is shared by all calls on the instance, and is reset to 0
 * on every final failure.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装对战记录上传的能力
 *
 */
public class IGGBattleRecordUploader {
    private static final String TAG = "IGGBattleRecordUplader";
    /**
     * With limit n a record is posted at most n + 1 times; negative values act like 0.
     */
    private int retryLimit = 0;// 最大重试次数，0 表示无重试机制
    /**
     * Counts the retries already made for the current upload; onUploadFinished reports tryCount +
     * 1.
     */
    private int tryCount = 0;// 表示当前尝试次数
    private String httpUrl = null;
    private String gameId = null;

    /**
     * 构造方法
     *
     * @param gameId  String 游戏Id
     * @param storage IGGStorage
     */
    public IGGBattleRecordUploader(String gameId, IGGStorage storage) {
        super();
        httpUrl = storage.getAPIURL("push.php");
        this.gameId = gameId;
    }

    /**
     * 上传方法
     *
     * @param bRecord  IGGBattleRecord：封装本次要上传的对战记录的基本信息
     * @param listener 上传结果的监听
     * @throws Exception 参数或文件不符合要求时抛出
     */
    public void upload(IGGBattleRecord bRecord, final IGGBattleRecordUpladerListener listener) throws Exception {
        // Each check below logs and throws before any request is made, so nothing reaches the
        // listener on these paths.
        if (gameId == null || gameId.equals("")) {
            String tipMessage = "gameId is not null";
            Log.e(TAG, tipMessage);
            throw new Exception(tipMessage);
        }

        if (bRecord == null) {
            String tipMessage = "recordFile is not null";
            Log.e(TAG, tipMessage);
            throw new Exception(tipMessage);
        }

        if (!bRecord.getLocalFile().exists()) {
            String tipMessage = "recordFile is not exists";
            Log.e(TAG, tipMessage);
            throw new Exception(tipMessage);

        }

        // A base name of at most 27 characters keeps uniqueName(), which adds the prefix "br_",
        // within 30 characters.
        if (bRecord.getBaseName().length() > 27) {
            String tipMessage = "recordFile name length is greater than 30";
            Log.e(TAG, tipMessage);
            throw new Exception(tipMessage);
        }

        // The suffix is taken from the last dot, so a.tar.gz yields .gz. A name with no dot makes
        // lastIndexOf return -1 and substring throw, which also leaves upload as an exception.
        String ext = bRecord.getBaseName().substring(bRecord.getBaseName().lastIndexOf("."), bRecord.getBaseName().length());

        Log.e(TAG, "Filename suffix required" + ext);

        if (!ext.equals(".gz")) {
            String tipMessage = "Filename suffix required .gz";
            Log.e(TAG, tipMessage);
            throw new Exception(tipMessage);
        }

        // The limit is 1,048,576 bytes; a file of exactly that size passes.
        if (bRecord.getLocalFile().length() > 1 * 1024 * 1024) {
            String tipMessage = "recordFile File size is greater than 1M";
            Log.e(TAG, tipMessage);
            throw new Exception(tipMessage);
        }

        postRecord(bRecord, listener);

    }

    /**
     * Sends one request. The callback then chooses between success, a final failure, or calling
     * postRecord again with the same record and listener.
     */
    private void postRecord(final IGGBattleRecord bRecord, final IGGBattleRecordUpladerListener listener) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("g_id", gameId);
        // The file is sent under the field "video" with the name uniqueName(), for example
        // br_match.gz, plus g_id as form data.
        new IGGService().postFileRequest(httpUrl, bRecord.getLocalFile().getPath(), bRecord.uniqueName(), "video", dataMap, new IGGDefaultRequestHeaders(), new IGGService.GeneralRequestListener() {

            @Override
            public void onGeneralRequestFinished(IGGException exception, Integer statusCode, final String responseString) {
                if (exception.isOccurred()) {

                    // On a network error with retryLimit 2, the counter goes 0, 1, 2 across three
                    // posts. The third failure then reports type 101 with the error code as the
                    // message.
                    if (tryCount < retryLimit) {
                        Log.i(TAG, "try times:" + tryCount + " network error");
                        tryCount++;
                        postRecord(bRecord, listener);
                    } else {
                        Log.i(TAG, "try times:" + tryCount + " network error");
                        tryCount = 0;
                        listener.onUplaoadFailed(convertException(exception), bRecord, 101, exception.getCode());
                        return;
                    }
                } else {

                    Log.e(TAG, "responseString =>" + responseString);
                    // A null or empty body is retried the same way and finally reported as 230204,
                    // type 103.
                    if (responseString == null || responseString.equals("")) {
                        // 服务端未返回内容
                        if (tryCount < retryLimit) {
                            Log.i(TAG, "try times:" + tryCount + " server error");
                            tryCount++;
                            postRecord(bRecord, listener);
                        } else {
                            Log.i(TAG, "try times:" + tryCount + " server error");
                            tryCount = 0;
                            IGGException failure = IGGExceptionUtils.instantiatedIGGException("230204", "10", 103);
                            listener.onUplaoadFailed(failure, bRecord, 103, responseString);
                            return;
                        }


                    } else {

                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // A missing errcode throws JSONException, and a non-numeric one other
                            // than "0" throws NumberFormatException at parseInt; both fall into
                            // the retry branch below.
                            String errorCode = jsonObject.getString("errcode");
                            if (errorCode.equals("0")) {
                                Log.i(TAG, "try times:" + tryCount + " startupload success");
                                // tryCount + 1 is the number of posts made, for example 1 when the
                                // first post succeeds.
                                listener.onUploadFinished(IGGException.noneException(), bRecord, tryCount + 1);

                            } else {
                                Log.i(TAG, "try times:" + tryCount + " server error");
                                // A numeric non-zero errcode is final without retry: it becomes
                                // the third argument of the exception, and the raw response is
                                // passed with type 102.
                                IGGException failure = IGGExceptionUtils.instantiatedIGGException("230201", "10", Integer.parseInt(errorCode));
                                tryCount = 0;
                                listener.onUplaoadFailed(failure, bRecord, 102, responseString);
                                return;
                            }


                        } catch (JSONException | NumberFormatException e) {
                            // json 解析异常
                            if (tryCount < retryLimit) {
                                Log.i(TAG, "try times:" + tryCount + " server error");
                                tryCount++;
                                postRecord(bRecord, listener);
                            } else {
                                tryCount = 0;
                                listener.onUplaoadFailed(IGGExceptionUtils.instantiatedIGGException("230204", "10", 103), bRecord, 103, responseString);
                            }
                        }


                    }
                }
            }
        });

    }

    /**
     * 设置重试次数
     *
     * @param retryLimit int 重试的次数；0表示无重试机制
     */
    public void setRetryTimes(int retryLimit) {
        // The limit is read in each callback, so a call made during an upload changes how many
        // retries remain.
        this.retryLimit = retryLimit;

    }

    /**
     * @return String 返回http的url
     */
    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * @return String 返回gameId
     */
    public String getGameId() {
        return gameId;
    }

    /**
     * Uses the same mapping as the downloader, but with upload codes. 4000 or 6000 give
     * 230203/"32", 5000 or 5001 give 230204/"20", and anything else gives 230201/"10". A
     * non-numeric code stays 0 and lands in the default.
     */
    private IGGException convertException(IGGException exception) {
        IGGException error = IGGException.exception(exception.getCode());
        IGGException outter = null;
        int intCode = 0;
        try {
            intCode = Integer.parseInt(exception.getCode());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (intCode) {
            case 4000:
            case 6000:
                outter = IGGException.exception("230203", "32").underlyingException(error);
                break;
            case 5000:
            case 5001:
                outter = IGGException.exception("230204", "20").underlyingException(error);
                break;
            default:
                outter = IGGException.exception("230201", "10").underlyingException(error);
                break;
        }
        return outter;
    }

    /**
     * 供外界注册该长方法的返回状态的监听接口
     */
    public interface IGGBattleRecordUpladerListener {
        /**
         * tryCount here is the number of posts made, not the number of retries.
         */
        void onUploadFinished(IGGException error, IGGBattleRecord bRecord, int tryCount);

        void onUplaoadFailed(IGGException exception, IGGBattleRecord bReocrd, int errorType, String message);
    }
}
