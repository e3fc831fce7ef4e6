/*
 * Downloads a stored battle record by base name from the pull.php endpoint. It reports either an
 * IGGBattleRecord for the saved file, or a failure with a converted error and a numeric type. The
 * endpoint URL is fixed at construction from IGGStorage. Each download builds its query from the
 * base name and game id and runs one IGGService request.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;

import java.io.File;

/**
 * 封装下载对战记录的能力
 *
 */
public class IGGBattleRecordDownloader {
    private String httpUrl;
    private String gameId;
    private static String TAG = "IGGBattleRecordDownloader";

    /**
     * 构造方法
     *
     * @param gameId  String 游戏Id
     * @param storage IGGStorage
     */
    public IGGBattleRecordDownloader(String gameId, IGGStorage storage) {
        httpUrl = storage.getAPIURL("pull.php");
        this.gameId = gameId;
    }

    /**
     * 下载对战记录的方法
     *
     * @param fileBasename String 要下载的文件的baseName
     * @param savePath     String 文件的保存路径
     */
    public void download(final String fileBasename, String savePath, final IGGBattleRecordDownloaderListener listener) {
        // Values are concatenated as given; for example, base name r1.gz and game id 42 give
        // ?video=r1.gz&g_id=42 after the pull.php URL.
        String requestUrl = httpUrl + "?video=" + fileBasename + "&g_id=" + gameId;
        Log.i(TAG, requestUrl);
        new IGGService().DownloadFileRequest(requestUrl, fileBasename, savePath, new IGGDefaultRequestHeaders(), new IGGService.DownloadRequestListener() {

            @Override
            public void onDownloadRequestFinished(IGGException exception, String message, File file) {

                // Transport failures use type 101 and pass the raw error code as the message.
                if (exception.isOccurred()) {
                    listener.onDownloadFailed(convertException(exception), fileBasename, 101, exception.getCode());
                    return;
                }
                // Only a message equal to "success" counts as a download; any other message, null
                // included, becomes type 102 carrying that message.
                if (message != null && message.equals("success")) {
                    listener.onDownloadFinished(IGGException.noneException(), new IGGBattleRecord(file));
                    return;
                } else {

                    IGGException failure = IGGExceptionUtils.instantiatedIGGException("230104", "10", 102);
                    listener.onDownloadFailed(failure, fileBasename, 102, message);

                }


            }
        });

    }

    /**
     * Maps the service code to an outer exception wrapping a fresh one with the same code. 4000 or
     * 6000 give 230102/"32", and 5000 or 5001 give 230103/"20". Anything else, including a
     * non-numeric code that stays 0, gives 230101/"10".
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
                outter = IGGException.exception("230102", "32").underlyingException(error);
                break;
            case 5000:
            case 5001:
                outter = IGGException.exception("230103", "20").underlyingException(error);
                break;
            default:
                outter = IGGException.exception("230101", "10").underlyingException(error);
                break;
        }
        return outter;
    }

    /**
     * 供外界注册该长方法的返回状态的监听接口
     */
    public interface IGGBattleRecordDownloaderListener {
        void onDownloadFinished(IGGException exception, IGGBattleRecord bReocrd);

        void onDownloadFailed(IGGException exception, String fileBasename, int errorType, String message);
    }

}
