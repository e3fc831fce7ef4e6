/*
 * Checks storage permissions at construction, then creates a fresh uploader or downloader for
 * every call, sharing the game id and IGGStorage it holds. Validation failures thrown by the
 * uploader are turned into a listener failure instead of reaching the caller.
 */
package com.syvitia.sdk.battle;

import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGStorage;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.util.PermissionsChecker;

/**
 * 对战记录上传接口的二次封装
 *
 */
public class IGGBattleRecordFacade {
    private IGGStorage storage;
    private String gameId;
    private static String TAG = "IGGBattleRecordFacade";

    /**
     * 构造方法
     *
     * @param gameId  String 游戏Id
     * @param storage IGGStorage
     */
    public IGGBattleRecordFacade(String gameId, IGGStorage storage) throws Exception {
        super();
        // Runs before any field is set, so a missing permission aborts construction with a
        // RuntimeException.
        checkPermissions();
        this.gameId = gameId;
        this.storage = storage;
    }

    /**
     * 构造方法
     */
    public IGGBattleRecordFacade() {
        super();
        checkPermissions();
        // Game id and storage are taken from the IGGSDK shared instance at construction time.
        this.gameId = IGGSDK.sharedInstance().getGameId();
        this.storage = new IGGStorage(IGGSDK.sharedInstance().getDataCenter());
    }

    //检查读写权限是否授权
    private void checkPermissions() {
        if (hasMissingPermissions()) {
            throw new RuntimeException("lack Permissions(READ_EXTERNAL_STORAGE、WRITE_EXTERNAL_STORAGE).");
        }
    }

    //找出未授权的权限
    private boolean hasMissingPermissions() {
        // Asks PermissionsChecker about both external storage permissions for the SDK's
        // application; a true result makes checkPermissions throw.
        return PermissionsChecker.lacksPermissions(
                IGGSDK.sharedInstance().getApplication(),
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * 上传方法
     *
     * @param bRecord  IGGBattleRecord
     * @param tryTimes int 请求失败后，重试的次数
     */
    public void upload(IGGBattleRecord bRecord, int tryTimes, IGGBattleRecordUploader.IGGBattleRecordUpladerListener listener) {
        // A new uploader per call starts its retry counter at zero, so uploads do not share retry
        // state.
        IGGBattleRecordUploader uploader = new IGGBattleRecordUploader(gameId, storage);
        try {
            uploader.setRetryTimes(tryTimes);
            uploader.upload(bRecord, listener);
        } catch (Exception e) {
            // Any exception that setRetryTimes or upload throws before the request starts becomes
            // failure type 103 with code 230202 and the exception message. Examples are a missing
            // file or a base name longer than 27 characters.
            listener.onUplaoadFailed(IGGExceptionUtils.instantiatedIGGException("230202", "10", 103), bRecord, 103, e.getMessage());
            Log.i(TAG, e.getMessage());
        }

    }

    /**
     * 下载方法
     *
     * @param fileBasename String 要下载的文件的baseName
     * @param savePath     String 文件的保存路径
     * @param listener     下载结果的监听
     */
    public void download(String fileBasename, String savePath, IGGBattleRecordDownloader.IGGBattleRecordDownloaderListener listener) {
        IGGBattleRecordDownloader downloader = new IGGBattleRecordDownloader(gameId, storage);
        downloader.download(fileBasename, savePath, listener);

    }

}
