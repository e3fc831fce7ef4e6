/*
 * Resolves three device identifiers (a UIID, a UUID and an advertising id), checking
 * IGGDeviceStorage first, then for the UUID and ADID a file in a per-package directory on external
 * storage, and only then generating a random UUID or fetching the advertising id through
 * DeviceUtil. Values that are created or saved go to IGGDeviceStorage and, when IGGSDK enables
 * external storage, are mirrored to the matching file. Every external read and write first needs
 * WRITE_EXTERNAL_STORAGE and mounted media; otherwise reads return an empty string and writes do
 * nothing.
 */
package com.syvitia.sdk;

import android.Manifest;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.PermissionsChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class IGGIdsManager {
        /**
         * This file holds the UUID; getUuidFile resolves it inside the package directory on
         * external storage.
         */
        private static final String GAME_INFO_PATH = "/gameinfo.properties";
        private static final String ADID_INFO_PATH = "/adid.info";
        private static final String TAG = "IGGIdsManager";

        private IGGDeviceStorage deviceStorage;

        private Context context;

        public IGGIdsManager(Context context) {
            this.context = context;
            deviceStorage = new IGGDeviceStorage(context);
        }

        /**
         * Returns the stored UIID, or stores and returns a new random UUID string; unlike the UUID
         * and ADID, it never uses external storage.
         */
        public String getOrCreateUiid() {
            String id = deviceStorage.getUIID();
            if (!TextUtils.isEmpty(id)) {
                Log.e(TAG, "create UIID(IGGDeviceStorage):" + id);
                return id;
            }
            //创建新的
            id = UUID.randomUUID().toString();
            deviceStorage.setUIID(id);
            return id;
        }

        /**
         * A value found only in the external file is returned without being copied into
         * IGGDeviceStorage, so each later call reads the file again until something saves it.
         */
        public String getOrCreateUuid() {
            //获取IGGDeviceStorage
            String id = deviceStorage.getUUID();
            if (!TextUtils.isEmpty(id)) {
                Log.e(TAG, "create UUID(IGGDeviceStorage):" + id);
                return id;
            }
            //获取ExternalStorage
            id = readUuidFromExternal();
            if (!TextUtils.isEmpty(id)) {
                Log.e(TAG, "create UUID(File ExternalStorage):" + id);
                return id;
            }
            //创建新的
            id = UUID.randomUUID().toString();
            //保存到IGGDeviceStorage
            deviceStorage.setUUID(id);
            //保存到ExternalStorage
            if (IGGSDK.sharedInstance().isUseExternalStorage()) {
                // Skipped when IGGSDK disables external storage; saveUuidToExternal also returns
                // silently without write permission.
                saveUuidToExternal(id);
            }
            return id;
        }

        /**
         * Runs getOrCreateAdid on a new thread, keeping the DeviceUtil lookup and file I/O off the
         * caller's thread. The listener is called on that thread, not the main thread, and may
         * receive null or an empty string.
         */
        public void requestAdid(final AdIdListener listener) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        String adid = getOrCreateAdid();
                        listener.onAdidReceived(adid);
                    }
                }
            }).start();
        }

        /**
         * The last tier fetches the platform advertising id instead of generating one. If
         * DeviceUtil returns no info or an empty id, nothing is stored and null or empty is
         * returned, so the lookup is tried again on the next call.
         */
        public String getOrCreateAdid() {
            //获取IGGDeviceStorage
            String id = deviceStorage.getADID();
            if (!TextUtils.isEmpty(id)) {
                Log.e(TAG, "create ADID(IGGDeviceStorage):" + id);
                return id;
            }
            //获取ExternalStorage
            id = readAdidFromExternal();
            if (!TextUtils.isEmpty(id)) {
                Log.e(TAG, "create ADID(File ExternalStorage):" + id);
                return id;
            }
            //获取Advertising id
            id = null;
            // When adInfo is null, id keeps the null from the reset above, so the method returns
            // null rather than the empty string from readAdidFromExternal.
            AdvertisingIdClient.Info adInfo = DeviceUtil.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                id = adInfo.getId();
            }
            if (!TextUtils.isEmpty(id)) {
                //保存到IGGDeviceStorage
                deviceStorage.setADID(id);
                //保存到ExternalStorage
                if (IGGSDK.sharedInstance().isUseExternalStorage()) {
                    saveAdidToExternal(id);
                }
            }
            return id;
        }

        /**
         * Read-only lookup: it never queries the advertising id and never writes, and returns an
         * empty string when neither tier has a value.
         */
        public String getADID(){
            //获取IGGDeviceStorage
            String id = deviceStorage.getADID();
            if (!TextUtils.isEmpty(id)) {
                Log.e(TAG, "get ADID(IGGDeviceStorage):" + id);
                return id;
            }
            //获取ExternalStorage
            id = readAdidFromExternal();
            if (!TextUtils.isEmpty(id)) {
                Log.e(TAG, "get ADID(File ExternalStorage):" + id);
                return id;
            }
            return "";
        }

      /**
       * Read-only and never creates a UUID. Unlike getADID, it reads the external file only when
       * IGGSDK enables external storage and the write permission is held, and otherwise returns an
       * empty string.
       */
      public String getUUID() {
        //获取IGGDeviceStorage
        String id = deviceStorage.getUUID();
        if (!TextUtils.isEmpty(id)) {
            Log.e(TAG, "get UUID(IGGDeviceStorage):" + id);
            return id;
        }

        //获取ExternalStorage
          if (IGGSDK.sharedInstance().isUseExternalStorage()) {
              if (!PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                  id = readUuidFromExternal();
              } else {
                  return "";
              }
          } else {
              return "";
          }
        return id;
      }

      /**
       * Null or empty ids are ignored; otherwise the id goes to IGGDeviceStorage and, if enabled,
       * to the external file.
       */
      public void saveUuid(String id) {
          if (!TextUtils.isEmpty(id)) {
              deviceStorage.setUUID(id);
              if (IGGSDK.sharedInstance().isUseExternalStorage()) {
                  saveUuidToExternal(id);
              }
          }
      }

      public void saveAdid(String id) {
          if (!TextUtils.isEmpty(id)) {
              deviceStorage.setADID(id);
              if (IGGSDK.sharedInstance().isUseExternalStorage()) {
                  saveAdidToExternal(id);
              }
          }
      }

        /**
         * Writes only when the file is missing or its contents differ. For example, a stored "a-1"
         * is replaced by a new "b-2", while the same "a-1" again causes no write.
         */
        private void saveUuidToExternal(String id) {
            if (PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }

            //UUID为空
            if (TextUtils.isEmpty(id)) {
                return;
            }

            //可写
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                String pathDir = Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(context);
                File dir = new File(pathDir);
                if (!dir.exists()) {
                    // Creates a single directory level; if that fails, the stream open in
                    // writeIdFile throws and the error is logged there.
                    dir.mkdir();
                }

                File uuidFile = getUuidFile();

                if (!uuidFile.exists()) {
                    //不存在创建新的
                    writeIdFile(uuidFile, id);
                } else {
                    //存在，比较新uuid和旧的uuid
                    String oldId = readUuidFromExternal();
                    // readUuidFromExternal returns an empty string on a failed read, which differs
                    // from any non-empty id and so forces a rewrite.
                    if (!TextUtils.equals(oldId, id)) {
                        //不一致，以新的为准，更新它
                        writeIdFile(uuidFile, id);
                    }
                }
            }
        }

        /**
         * Follows saveUuidToExternal, with the same permission, empty-id, mounted and
         * compare-before-write checks.
         */
        private void saveAdidToExternal(String id) {
            if (PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return;
            }
            //ADID为空
            if (TextUtils.isEmpty(id)) {
                return;
            }

            //可写
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                String pathDir = Environment.getExternalStorageDirectory().getPath() + "/" + DeviceUtil.getAppPackageName(context);
                File dir = new File(pathDir);
                if (!dir.exists()) {
                    dir.mkdir();
                }

                File adidFile = getAdidFile();

                if (!adidFile.exists()) {
                    //不存在创建新的
                    writeIdFile(adidFile, id);
                } else {
                    //存在，比较新adid和旧的adid
                    String oldId = readAdidFromExternal();
                    if (!TextUtils.equals(oldId, id)) {
                        //不一致，以新的为准，更新它
                        writeIdFile(adidFile, id);
                    }
                }
            }
        }

        /**
         * Returns the file's bytes decoded with the platform charset, untrimmed, or an empty
         * string when permission or mounted media is missing, the file is absent, or reading
         * throws.
         */
        private String readUuidFromExternal() {
            if (PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return "";
            }
            //可写
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)){
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                File uuidFile = getUuidFile();
                if (!uuidFile.exists()) {
                    //文件不存在
                    return "";
                }
                //文件存在
                try (FileInputStream fin = new FileInputStream(uuidFile)) {
                    // For a freshly opened local FileInputStream, available() reports the bytes
                    // left in the file, and it sizes the buffer.
                    int length = fin.available();
                    byte[] buffer = new byte[length];
                    fin.read(buffer);
                    Log.i(TAG, "restore uuid:" + new String(buffer));
                    return new String(buffer);
                } catch (Exception e) {
                    Log.e(TAG, "restore uuid fail!");
                    e.printStackTrace();
                }
            }
            return "";
        }

        private String readAdidFromExternal() {
            if (PermissionsChecker.lacksPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return "";
            }
            //可写
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)){
                Log.i(TAG, "sdcard path:" + Environment.getExternalStorageDirectory() + "/");
                File adidFile = getAdidFile();
                if (!adidFile.exists()) {
                    //文件不存在
                    return "";
                }
                //文件存在
                try (FileInputStream fin = new FileInputStream(adidFile)) {
                    int length = fin.available();
                    byte[] buffer = new byte[length];
                    fin.read(buffer);
                    Log.i(TAG, "restore adid:" + new String(buffer));
                    return new String(buffer);
                } catch (Exception e) {
                    Log.e(TAG, "restore adid fail!");
                    e.printStackTrace();
                }
            }
            return "";
        }

        /**
         * The path is rebuilt from the current storage root and package name on every call; File
         * collapses the doubled slash that GAME_INFO_PATH adds.
         */
        private File getUuidFile() {
            return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + GAME_INFO_PATH);
        }

        private File getAdidFile() {
            return new File(Environment.getExternalStorageDirectory() + "/" + DeviceUtil.getAppPackageName(context) + "/" + ADID_INFO_PATH);
        }

        /**
         * Overwrites the file using the platform charset, the same one the read methods decode
         * with; failures are caught here, so callers cannot tell whether the write happened.
         */
        private void writeIdFile(File file, String info){
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(info.getBytes());
                Log.i(TAG, "save id success");
            } catch (Exception e) {
                e.getStackTrace();
                Log.e(TAG, "save id failed");
            }
        }

      /**
       * Receives whatever getOrCreateAdid returned, on the background thread that requestAdid
       * starts.
       */
      public interface AdIdListener {

            void onAdidReceived(String adid);
        }
  }
