/*
 * Loads the app configuration through up to three remote stages, which are a static address, a
 * dynamic CDN address and then a fallback URL, and finally falls back to the locally cached copy.
 * Each stage pairs a GET request with a five-second LoadTimeoutTask on its own Timer. Whichever of
 * the response handler and the timeout first claims that task, by cancelling it or running it,
 * decides whether to accept the config or start the next stage. An accepted response becomes an
 * IGGAppConfig that is broadcast, cached in serialized form and reported to the listener.
 */
package com.syvitia.sdk.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvitia.sdk.IGGNotification;
import com.syvitia.sdk.IGGNotificationCenter;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.bean.IGGAppConfig;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.error.utils.IGGExceptionUtils;
import com.syvitia.sdk.service.request.IGGDefaultRequestHeaders;
import com.syvitia.sdk.service.request.IGGService;
import com.syvitia.util.AsyncTask;
import com.syvitia.util.Base64;
import com.syvitia.util.DeviceUtil;
import com.syvitia.util.IGGBusinessFlowLogger;
import com.syvitia.util.LocalStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IGGAppConfigService extends IGGService {

    private static String TAG = "IGGAppConfigService";
    /**
     * Opened on the "app_config_file" store. It holds one Base64 string of the serialized config
     * under the key "app_config".
     */
    private LocalStorage storage;
    /**
     * Replaced at each later stage, because a java.util.Timer cannot schedule new tasks once
     * cancel() has been called on it.
     */
    Timer timer;
    /**
     * Only assigned in load, so it always refers to the static-address request, and every timeout
     * stage cancels that same request.
     */
    AsyncTask configRequest;

    /**
     * Each field holds the handler of its stage. Only a timeout sets a field to null, and a
     * response that arrives afterwards is just logged.
     */
    ConfigResponseHandler defaultTask;
    ConfigResponseHandler cdnTask;
    ConfigResponseHandler sndTask;

    /**
     * Stage ids shared by ConfigResponseHandler and LoadTimeoutTask, so that both paths choose the
     * same next step.
     */
    private static final int LOAD_DEFAULT = 1;
    private static final int LOAD_CDN = 2;
    private static final int LOAD_SND = 3;
    /**
     * Name of the notification posted with each accepted config and with the cached config, even
     * when the cached value is null.
     */
    public static final String APP_CONFIG_NOTIFICATION_NAME = "app_config_notification";

    public interface AppConfigListener
    {
        void onAppConfigLoadFinished(IGGException error, IGGAppConfig appConfig);
    }

    /**
     * Opens the cache store on the SDK application context and creates the Timer for the first
     * stage.
     */
    public IGGAppConfigService() {
        timer = new Timer();
        Context context = IGGSDK.sharedInstance().getApplication();
        storage = new LocalStorage(context,"app_config_file");
    }

    // Tries the static address first, then the dynamic CDN address, then the fallback URL,
    // and finally the locally cached config; each step times out after 5 seconds.
    public void load(String filename, IGGSDKConstant.IGGAppConfigContentFormat fmt, final AppConfigListener listener) {

        // In the worst case three stages each time out at 5000 ms, so about 15 seconds pass before
        // the cached config is delivered.
        final LoadTimeoutTask timeoutTask = new LoadTimeoutTask(LOAD_DEFAULT);
        timer.schedule(timeoutTask,5000);

        defaultTask = new ConfigResponseHandler(LOAD_DEFAULT,filename,fmt,listener,timeoutTask);

        String urlStr = IGGURLHelper.getAppConfigURL(filename, fmt, IGGSDKConstant.CDNType.STATIC_ADDRESS);

        int timeoutInMS = 5000;
        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        configRequest = super.getRequest(urlStr, null, timeoutInMS, requestHeaders,new HeadersRequestListener() {
            @Override
            public void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFields, String responseBody) {
                // Null only after the stage-one timeout has already moved on to the CDN stage.
                if(defaultTask !=null) {
                    Log.i(TAG,"defaultRequestListener is not null");
                    defaultTask.onHeadersRequestFinished(exception,headerFields,responseBody);
                }else
                    Log.i(TAG,"defaultRequestListener is null");
            }
        });
    }

    private void loadDynamicConfig(String filename, IGGSDKConstant.IGGAppConfigContentFormat fmt, final AppConfigListener listener) {

        LoadTimeoutTask timeoutTask = new LoadTimeoutTask(LOAD_CDN);
        // A new Timer is needed because the handler or timeout that started this stage has already
        // cancelled the previous one.
        timer= new Timer();
        timer.schedule(timeoutTask,5000);

        cdnTask = new ConfigResponseHandler(LOAD_CDN,filename,fmt,listener,timeoutTask);

        String urlStr = IGGURLHelper.getAppConfigURL(filename, fmt, IGGSDKConstant.CDNType.DYNAMIC_ADDRESS);
        int timeoutInMS = 5000;
        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        super.getRequest(urlStr, null, timeoutInMS, requestHeaders,new HeadersRequestListener() {
            @Override
            public void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFields, String responseBody) {
                Log.i(TAG,"dynamicLoad");
                if(cdnTask != null) {
                    Log.i(TAG,"cdnRequestListener is not null");
                    cdnTask.onHeadersRequestFinished(exception, headerFields, responseBody);
                }else
                    Log.i(TAG,"cdnRequestListener is null");
            }
        });
    }

    private void loadSndConfig(String filename, IGGSDKConstant.IGGAppConfigContentFormat fmt, final AppConfigListener listener) {

        LoadTimeoutTask timeoutTask = new LoadTimeoutTask(LOAD_SND);
        timer = new Timer();
        timer.schedule(timeoutTask,5000);

        sndTask = new ConfigResponseHandler(LOAD_SND,filename,fmt,listener,timeoutTask);

        // Uses the URL helper overload without a CDN type for the last remote source.
        String urlStr = IGGURLHelper.getAppConfigURL(filename, fmt);
        int timeoutInMS = 5000;
        IGGDefaultRequestHeaders requestHeaders = new IGGDefaultRequestHeaders();
        super.getRequest(urlStr, null, timeoutInMS, requestHeaders,new HeadersRequestListener() {
            @Override
            public void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFields, String responseBody) {
                Log.i(TAG, "sndLoad");
                if(sndTask != null) {
                    Log.i(TAG, "sndRequestListener is not null");
                    sndTask.onHeadersRequestFinished(exception, headerFields, responseBody);
                }else
                    Log.i(TAG,"sndRequestListener is null");
            }
        });
    }

    /**
     * Only reached for a response that passed validation, so the exception handed to the listener
     * is the request's none-exception. The app version name is passed to IGGAppConfig.create
     * together with the headers and body.
     */
    private void onConfigLoaded(IGGException exception, Map<String, List<String>> headerFields, String responseBody, AppConfigListener listener) {
        String version = DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication());
        IGGAppConfig appConfig = IGGAppConfig.create(headerFields, responseBody,version);
        postConfigNotification(appConfig);
        // Caching happens after the broadcast, so observers still receive the config if
        // serializing it fails.
        saveLocalConfig(appConfig);
        logLoadSuccess();
        listener.onAppConfigLoadFinished(exception, appConfig);
    }

    private void saveLocalConfig(IGGAppConfig appConfig){
        try {
            Log.i(TAG,"saveLocalConfig");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream oo = new ObjectOutputStream(bo);
            oo.writeObject(appConfig);
            // Java serialization produces bytes, and Base64 turns them into a string that
            // LocalStorage can hold.
            String stringConfig = new String(Base64.encode(bo.toByteArray()));
            storage.writeString("app_config",stringConfig);
        } catch (IOException e) {
            // An IOException, including a NotSerializableException, is only printed, and the
            // previously cached string stays in place.
            e.printStackTrace();
        }
    }

    private IGGAppConfig loadLocalConfig(){
        try{
            Log.i(TAG,"getLocalConfig");
            IGGAppConfig appConfig = null;
            String stringConfig = storage.readString("app_config");
            // A missing or empty cache leaves appConfig null, and that null is still broadcast
            // below.
            if(stringConfig != null && !stringConfig.equals("") ){
                byte[] configByte = Base64.decode(stringConfig.getBytes());
                ByteArrayInputStream bi = new ByteArrayInputStream(configByte);
                ObjectInputStream oi = new ObjectInputStream(bi);
                appConfig = (IGGAppConfig) oi.readObject();
            }
            postConfigNotification(appConfig);
            return appConfig;
            } catch (Exception e) {
            // Bad Base64, a stream error or a class mismatch ends here, returning null without
            // posting a notification.
            return null;
        }
    }

    /**
     * A null config means every remote stage and the cache produced nothing. The listener then
     * gets an exception built from fixed codes and a null config.
     */
    protected void deliverConfig(AppConfigListener listener, IGGAppConfig appConfig) {
        if(appConfig != null){
            logLoadSuccess();
            listener.onAppConfigLoadFinished(IGGException.noneException(),appConfig);
        } else {
            logLoadFailure();
            listener.onAppConfigLoadFinished(IGGExceptionUtils.instantiatedIGGException("100101","10",101),null);
        }
    }

    /**
     * Validates one stage's response and then either finishes or hands its name, format and
     * listener on to the next stage. A response fails when its exception is set, its body is null
     * or empty, or the X-IGG header is absent.
     */
    private class ConfigResponseHandler implements HeadersRequestListener {
        private int type;
        private String name;
        private IGGSDKConstant.IGGAppConfigContentFormat format;
        private AppConfigListener listener;
        private TimerTask timeoutTask;

        public ConfigResponseHandler(int type,String name, IGGSDKConstant.IGGAppConfigContentFormat format, AppConfigListener listener, TimerTask timeoutTask){
            this.type = type;
            this.name = name;
            this.format = format;
            this.listener = listener;
            this.timeoutTask = timeoutTask;
        }

        @Override
        public void onHeadersRequestFinished(IGGException exception, Map<String, List<String>> headerFields, String responseBody) {
            // Stops this stage's pending timeout so it cannot start the next stage a second time.
            // A timeout that has already started owns the stage, so this response is dropped.
            if (!timeoutTask.cancel()) {
                return;
            }
            Log.e(TAG, "timer.cancel");
            // Stops this stage's Timer thread, and the next stage, if there is one, creates its
            // own.
            timer.cancel();
            switch(type) {
                case LOAD_DEFAULT:
                    // For example, if stage one returns a body but no X-IGG header, it counts as
                    // failed and the CDN stage starts with a fresh five-second timeout.
                    boolean loadError = !exception.isNone() || responseBody == null || responseBody.equals("") || headerFields.get("X-IGG") == null;
                    if(loadError) {
                        loadDynamicConfig(name,format,listener);
                    } else {
                        onConfigLoaded(exception,headerFields,responseBody,listener);
                    }
                    break;
                case LOAD_CDN:
                    boolean dynamicError = !exception.isNone() || responseBody == null || responseBody.equals("") || headerFields.get("X-IGG") == null;
                    if(dynamicError){
                        loadSndConfig(name,format,listener);
                    }else{
                        onConfigLoaded(exception,headerFields,responseBody,listener);
                    }
                    break;
                case LOAD_SND:
                    boolean sndError = !exception.isNone() || responseBody == null || responseBody.equals("") || headerFields.get("X-IGG") == null;
                    if(sndError) {
                        // The last remote stage failed, so the cache is read and delivered on this
                        // callback's thread.
                        IGGAppConfig appConfig = loadLocalConfig();
                        deliverConfig(listener,appConfig);
                    }else{
                        onConfigLoaded(exception,headerFields,responseBody,listener);
                    }
                    break;
            }

        }
        public AppConfigListener getListener() {
            return listener;
        }

        public IGGSDKConstant.IGGAppConfigContentFormat getFormat(){
            return format;
        }
        public String getName(){
            return name;
        }
    }
    /**
     * Runs on the Timer thread when a stage has no accepted answer within 5000 ms, and moves on to
     * the next stage just as a failed response would.
     */
    private class LoadTimeoutTask extends TimerTask {
        int type ;
        public LoadTimeoutTask(int type){
            this.type = type;
        }
        @Override
        public void run() {
            // Ends this stage's Timer thread once this task is done; the next stage makes its own.
            timer.cancel();
            switch(type) {
                case LOAD_DEFAULT:
                    Log.i(TAG,"LOADDEFAULT");
                    loadDynamicConfig(defaultTask.getName(),defaultTask.getFormat(),defaultTask.getListener());
                    // Cleared after the next stage starts, so a late static-address response finds
                    // null and is ignored.
                    defaultTask = null;
                    break;
                case LOAD_CDN:
                    Log.i(TAG,"LOADCDN");
                    loadSndConfig(cdnTask.getName(),cdnTask.getFormat(),cdnTask.getListener());
                    cdnTask = null;
                    break;
                case LOAD_SND:
                    Log.i(TAG,"LOADSND");
                    // Copied before the field is cleared, because the posted runnable runs later
                    // and still needs the listener.
                    final ConfigResponseHandler responseHandler = sndTask;
                    sndTask =null;
                    final IGGAppConfig appConfig = loadLocalConfig();
                        // Delivery is posted to the main thread, while the cache is read here on
                        // the Timer thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable(){
                            @Override
                            public void run() {
                                deliverConfig(responseHandler.getListener(),appConfig);
                            }
                        });
                    break;
            }
            // Cancels the request started in load, whichever stage timed out.
            configRequest.cancel(true);
        }
    }
    private void logLoadSuccess() {
        IGGBusinessFlowLogger.logi("AppConfig","AppConfig Load Success");
    }
    private void logLoadFailure() {
        IGGBusinessFlowLogger.logw("AppConfig" ,"AppConfig Load Fail");
    }

    /**
     * Posts the config, which may be null, to IGGNotificationCenter under
     * APP_CONFIG_NOTIFICATION_NAME.
     */
    private void postConfigNotification(IGGAppConfig appConfig){
        Log.i(TAG,"postAppConfigNotification:"+appConfig);
        IGGNotification notification = new IGGNotification(APP_CONFIG_NOTIFICATION_NAME,appConfig);
        IGGNotificationCenter.sharedInstance().postNotification(notification);
    }
}
