/*
 * Runs a background service that takes action intents, applies SDK parameters and keeps the
 * client's red-dot and notice state current. onStartCommand hands each intent to dealAction
 * through threadExecutor, which routes it to init, a message check, a notice check or red-dot
 * removal. init compares incoming parameters with the last saved JSON, clears login data when the
 * identity changes, then saves the parameters and starts polling. The PollingTask then calls
 * checkNewMessage at the server-provided interval. Results go to EventBus subscribers and, as
 * MessageEvent JSON, to each IRemoteCallback in callbacks, while mSdkParams and mHttpCore are
 * built lazily and shared across these paths.
 */
package com.syvitia.android;

import app.agent.Agent;
import app.recycler.RecyclerRegistry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.core.control.MainTaskExecutor;
import com.syvitia.android.core.control.baseInterface.ThreadExecutor;
import com.syvitia.android.core.model.ConfigModel;
import com.syvitia.android.core.model.FromBrowserMessage;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.MessageEvent;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.core.net.ApiCallBack;
import com.syvitia.android.service.ServiceCompat;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.PollingTask;
import com.syvitia.android.util.SharedPreferencesUtils;
import com.syvitia.android.util.TypeUtil;
import com.syvitia.android.util.WeGamersUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeGamersService extends ServiceCompat {

    public static final String ACTION_CHECK = "action_message_check";
    public static final String ACTION_CHECK_NOTICE = "action_check_notice";
    public static final String ACTION_INIT = "action_init";
    public static final String ACTION_REMOVE_RED = "action_remove_red";
    public static final String ACTION_START_WEB = "action_start_web";
    public static final String EXTRA_PARAMS_JSON = "params_json";
    public static final String CRASHURL_DEV = "http://10.0.2.128:8022/submitText";
    public static final String CRASHURL_QA = "http://10.0.2.128:8021/submitText";
    public static final String CRASHURL_OUT = "http://crash-report.example:86/submitText";
    /**
     * Created eagerly, then destroyed and re-armed by checkNewMessage and startMessageCheck when
     * the polling interval changes.
     */
    private PollingTask mPushPollingTask = new PollingTask();//消息推送轮询任务
    /**
     * Current parameters, set from the start intent by initSdkParams or lazily restored from
     * preferences by getSdkParams.
     */
    private WeGamersSDKParams mSdkParams;
    /**
     * Built on demand by getHttpCore from the server type and URL in mSdkParams; init clears it so
     * the next one uses fresh parameters.
     */
    private HttpCore mHttpCore;
    private ThreadExecutor threadExecutor = new MainTaskExecutor();
    /**
     * Created lazily in checkNewMessage and passed to each ApiCallBack.
     */
    private RecyclerRegistry recycler;

    /**
     * 处理各个行为
     *
     * @param intent
     * @param action
     */
    private boolean dealAction(Intent intent, String action) {
        // Actions not matched here do nothing and return false; onStartCommand ignores the
        // returned value.
        if (ACTION_CHECK.equals(action)) {
            checkNewMessage();
        } else if (ACTION_INIT.equals(action)) {
            if (init(intent)) return true;
        } else if (ACTION_CHECK_NOTICE.equals(action)) {
            checkNewNoticeMessage();
        }else if (ACTION_REMOVE_RED.equals(action)){
            MLog.e("WeGamersService callbacks count " + callbacks.size());
            removeRedot();
        }
        return false;
    }

    /**
     * Compares enum ordinals: NET_SERVER_DEV gives CRASHURL_DEV, NET_SERVER_QA gives CRASHURL_QA,
     * and any other server type falls back to CRASHURL_OUT.
     */
    private String getCrashurl(WegamersSDK.NET_SERVER serverType) {
        String crashUrl = CRASHURL_OUT;
        if (serverType.ordinal() == WegamersSDK.NET_SERVER.NET_SERVER_DEV.ordinal()) {
            crashUrl = CRASHURL_DEV;
        } else if (serverType.ordinal() == WegamersSDK.NET_SERVER.NET_SERVER_QA.ordinal()) {
            crashUrl = CRASHURL_QA;
        }
        return crashUrl;
    }

    private WeGamersSDKParams getSdkParams() {
        // Restores parameters from the saved JSON; if that is empty or parses to null, an empty
        // WeGamersSDKParams is used, so callers never get null.
        if (mSdkParams == null) {
            String jsonParams = SharedPreferencesUtils.getStringPreference(this, SharedPreferencesUtils.KEY_PARAMS_JSON, "");
            if (!TextUtils.isEmpty(jsonParams)) {
                mSdkParams = new Gson().fromJson(jsonParams, WeGamersSDKParams.class);
            }
            if (mSdkParams == null) {
                mSdkParams = new WeGamersSDKParams();
            }
        }
        return mSdkParams;
    }

    private boolean init(Intent intent) {
        MLog.d("WeGamersService init 1");
        WeGamersSDKParams params = initSdkParams(intent);
        // With no parameters from this intent or an earlier one, init stops before touching stored
        // state.
        if (params == null) return true;

        // Dropping the cached HttpCore makes the next getHttpCore build one from the new server
        // type and URL.
        mHttpCore = null;
        WeGamersSDKParams storedParams = null;
        // The previous parameters are read before the new ones are saved further down, so each
        // check below compares old against new; saving first would make them always match.
        String jsonParams = SharedPreferencesUtils.getStringPreference(this, SharedPreferencesUtils.KEY_PARAMS_JSON, "");
        if (!TextUtils.isEmpty(jsonParams)) {
            storedParams = new Gson().fromJson(jsonParams, WeGamersSDKParams.class);
        }
        // An empty stored session key, or one that differs from the new key, discards the saved
        // login data.
        if ((storedParams != null && TextUtils.isEmpty(storedParams.getSessionkey())) || (storedParams != null && !storedParams.getSessionkey().equals(mSdkParams.getSessionkey()))) {
            HttpCore httpCore = getHttpCore(this);
            httpCore.removeLoginData();
        }
        // For example, stored game account "A" and new "B" clears login; an empty stored id skips
        // this check.
        if (storedParams != null && !TextUtils.isEmpty(storedParams.getGameAccountId()) && !storedParams.getGameAccountId().equals(mSdkParams.getGameAccountId())) {
            HttpCore httpCore = getHttpCore(this);
            httpCore.removeLoginData();
        }
        if (storedParams != null && !TextUtils.isEmpty(storedParams.getSdkId()) && !storedParams.getSdkId().equals(mSdkParams.getSdkId())) {
            HttpCore httpCore = getHttpCore(this);
            httpCore.removeLoginData();
        }
        // A change of orientation only drops the cached landscape preference and keeps the login.
        if (storedParams != null && storedParams.isLandscape() != mSdkParams.isLandscape()) {
            SharedPreferencesUtils.remove(this, SharedPreferencesUtils.KEY_ISLANDSCAPE);
        }
        //未绑定通行证且昵称有变化时，清除登录信息
        LoginModel loginModel = getHttpCore(this).getLoginModel();
        // Applies only to a login with no bound account (bindUin parses to zero or less) whose
        // stored nickname is empty or differs from the new one.
        if (loginModel != null && storedParams != null && TypeUtil.parseInt(loginModel.bindUin) <= 0 && (TextUtils.isEmpty(storedParams.getNickName()) || !storedParams.getNickName().equals(mSdkParams.getNickName()))) {
            HttpCore httpCore = getHttpCore(this);
            httpCore.removeLoginData();
        }
        // The saved JSON becomes the baseline for the next init and the source for getSdkParams
        // after a restart.
        if (SharedPreferencesUtils.setEntryPreference(this, SharedPreferencesUtils.KEY_PARAMS_JSON, new Gson().toJson(mSdkParams))) {
            MLog.e("WeGamersSDK init success");
        } else {
            MLog.e("WeGamersSDK init fail");
        }
        MLog.e("WeGamersSDK process " + WeGamersUtil.getCurProcessName(this));
        // Crash reporting and the local red-dot replay run only when parameters were stored
        // before, so a first-ever init skips both; the endpoint follows the stored server type.
        if (storedParams != null)
            Agent.getInstance().init(this, getCrashurl(storedParams.getServerType()), LanguageUtil.getShowLanguage(), "android_sdk");
        if (storedParams != null) {
            checkLocalNewMessage();
        }
        // Polling needs a login model; startMessageCheck also requires its config.
        if (loginModel != null)
            startMessageCheck(loginModel);
        HttpCore httpCore = getHttpCore(this);
        httpCore.loadWhiteUrlList();
        MLog.e("WeGamersService callbacks count " + callbacks.size());
        // Each remote callback is told that init has finished; a RemoteException from one is
        // logged and the loop continues.
        for (IRemoteCallback callback : callbacks) {
            try {
                callback.onInitComplete();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private WeGamersSDKParams initSdkParams(Intent intent) {
        // An intent without the JSON extra keeps the earlier mSdkParams, which is null if none was
        // set in this service instance.
        String paramsJson = intent.getStringExtra(EXTRA_PARAMS_JSON);
        if (!TextUtils.isEmpty(paramsJson)) {
            mSdkParams = new Gson().fromJson(paramsJson, WeGamersSDKParams.class);
            MLog.e("WeGamersService init 2");
        }
        MLog.e("WeGamersService init 3");
        return mSdkParams;
    }

    private void removeRedot() {
        // Each callback receives a MessageEvent with the game flag false, clearing the game red
        // dot on the client.
        for (IRemoteCallback callback : callbacks) {
            try {
                MLog.e("WeGamersService remove redot");
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.isHasGameNewMsg = false;
                callback.onNoticeMessage(new Gson().toJson(messageEvent));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Params travel as JSON in EXTRA_PARAMS_JSON, which initSdkParams parses back; contexts that
     * are not Activities get FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, IntentServiceConnection connection, WeGamersSDKParams params, String action) {
        Intent startIntent = new Intent(context, WeGamersService.class);
        startIntent.putExtra(EXTRA_PARAMS_JSON, new Gson().toJson(params));
        startIntent.setAction(action);
        if (!(context instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startService(context, connection, startIntent);
    }

    /**
     * Sends only the action, so the service keeps its current or stored parameters.
     */
    public static void start(Context context, IntentServiceConnection connection, String action) {
        Intent startIntent = new Intent(context, WeGamersService.class);
        if (!(context instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startIntent.setAction(action);
        startService(context, connection, startIntent);
    }

    /**
     * 检查新消息的小红点
     */
    private void checkNewMessage() {
        // The whole check is skipped while WegamersSDK.isNotCanUse is set.
        if (WegamersSDK.isNotCanUse) {
            MLog.e("WeGamersService android ver < 5.0");
            return;
        }
        if (recycler == null) {
            recycler = new RecyclerRegistry();
        }
        final HttpCore httpCore = getHttpCore(this);
        MLog.e("WeGamersService start check reddot");
        httpCore.checkNewMessage(getSdkParams(),new ApiCallBack<NewMessageModel>(recycler) {
            @Override
            public void onResult(int code, String error, NewMessageModel newMessageModel) {
                MLog.e("WeGamersService check iCode = " + code);
                // Only code 1 is handled; the result is dropped when there is no login or when the
                // response names an account other than the current one.
                if (code == 1) {
                    LoginModel loginModel = httpCore.getLoginModel();
                    if (loginModel != null) {
                        if (!TextUtils.isEmpty(newMessageModel.accountId) && !getSdkParams().getGameAccountId().equals(newMessageModel.accountId)) {
                            return;
                        }
                    } else {
                        return;
                    }
                    MessageEvent messageEvent = new MessageEvent();
                    // Status 1 means new messages: gameStatus 1 sets the game flag true, 0 or any
                    // other value sets it false.
                    messageEvent.isHasGameNewMsg = newMessageModel.gameStatus == 1;//是否有游戏模块的新消息
                    messageEvent.isHasSnsNewMsg = newMessageModel.sdkStatus == 1;//是否有Sns模块的新消息
                    MLog.e("WeGamersService isHasGameNewMsg " + messageEvent.isHasGameNewMsg);
                    // The same event goes to in-process EventBus subscribers and, as JSON, to
                    // every remote callback.
                    EventBus.getDefault().post(messageEvent);
                    MLog.e("WeGamersService callbacks count " + callbacks.size());
                    for (IRemoteCallback callback : callbacks) {
                        try {
                            callback.onNoticeMessage(new Gson().toJson(messageEvent));
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    // When the server returns a different interval, it is written into the login
                    // config and polling is torn down and restarted so the new interval takes
                    // effect.
                    if (loginModel.config.nextReqTime != newMessageModel.nextReqTime) {//比较轮询时间，更新轮询器
                        loginModel.config.nextReqTime = newMessageModel.nextReqTime;// 保存轮询间隔时间
                        if (mPushPollingTask != null) {
                            mPushPollingTask.destroyTask();
                        }
                        startMessageCheck(loginModel);
                    }
                    // Statuses are saved per game account so checkLocalNewMessage can replay them
                    // later; saving loginModel keeps the updated interval.
                    httpCore.saveGameNewStatus(newMessageModel.gameStatus, getSdkParams().getGameAccountId());
                    httpCore.saveSnsNewStatus(newMessageModel.sdkStatus, getSdkParams().getGameAccountId());

                    httpCore.saveLoginData(loginModel);
                }
            }
        });
    }

    /**
     * Replays the saved game red-dot state for the current account without a network request; only
     * the game flag is set.
     */
    private void checkLocalNewMessage() {
        HttpCore httpCore = getHttpCore(this);
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.isHasGameNewMsg = httpCore.isGameNewRedot(getSdkParams().getGameAccountId());
        MLog.e("WeGamersService isHasGameNewMsg " + messageEvent.isHasGameNewMsg);
        EventBus.getDefault().post(messageEvent);
        MLog.e("WeGamersService callbacks count " + callbacks.size());
        for (IRemoteCallback callback : callbacks) {
            try {
                callback.onNoticeMessage(new Gson().toJson(messageEvent));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * 检查公告的小红点
     */
    private void checkNewNoticeMessage() {
        HttpCore httpCore = getHttpCore(this);
        httpCore.checkNewNoticeMessage(getSdkParams(), new ApiCallBack<NoticeModel>(recycler) {
            @Override
            public void onResult(int code, String error, NoticeModel noticeMsg) {
                // A failure code is only logged, and a notice with non-empty content is still
                // forwarded.
                if (code != 1) {
                    MLog.e("checkNewNoticeMessage", error);
                }
                if (noticeMsg != null && !TextUtils.isEmpty(noticeMsg.content)) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.noticeMsg = noticeMsg;
                    MLog.e("WeGamersService callbacks count " + callbacks.size());
                    // Serialized once and shared by all callbacks.
                    String messageEventJson = new Gson().toJson(messageEvent);
                    for (IRemoteCallback callback : callbacks) {
                        try {
                            callback.onNoticeMessage(messageEventJson);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the cached instance, or builds and initializes one from getSdkParams, which falls
     * back to empty parameters when none are stored.
     */
    public HttpCore getHttpCore(Context context) {
        if (mHttpCore != null) {
            return mHttpCore;
        }
        mHttpCore = new HttpCore();
        mHttpCore.init(context, getSdkParams().getServerType(), getSdkParams().getHttpUrl());
        return mHttpCore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The isRegistered guard prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.e("WeGamersService onDestroy");
        // onStartCommand recreates the executor if another intent arrives after this.
        if (threadExecutor != null) {
            threadExecutor = null;
        }
        if (mPushPollingTask != null)
            mPushPollingTask.destroyTask();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromBrowserEvent(final FromBrowserMessage message) {
        if (message == null)
            return;
        // Action 1 restarts polling from the saved login and 2 clears the red dot; other values
        // are ignored.
        switch (message.action) {
            case 1:
                startMessageCheck(getHttpCore(this).getLoginModel());
                break;
            case 2:
                removeRedot();
                break;
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent is ignored, and START_NOT_STICKY keeps the system from restarting the
        // service with a null intent after killing it.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        final String action = intent.getAction();
        MLog.d("WeGamersService onStartCommand action " + action);
        if (threadExecutor == null) {
            threadExecutor = new MainTaskExecutor();
        }
        // Each action runs through threadExecutor rather than inline in onStartCommand.
        threadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dealAction(intent, action);
            }
        });
        return START_NOT_STICKY;
    }


    /****************************************定时任务部分***************************************/

    /***
     * 根据接口返回的轮询时间创建定时任务，再开启
     */
    private void startMessageCheck(LoginModel loginModel) {
        // Needs a login model with a config; nextReqTime is parsed to an int and passed to
        // createTask as the interval.
        if (loginModel != null) {
            ConfigModel configModel = loginModel.config;
            if (configModel != null) {
                if (WegamersSDK.isNotCanUse)
                    return;
                if (mPushPollingTask == null) {
                    mPushPollingTask = new PollingTask();
                }
                mPushPollingTask.createTask(TypeUtil.parseInt(configModel.nextReqTime)).connected();
                //监听定时任务
                mPushPollingTask.setOnTaskListener(new PollingTask.OnTaskListener() {
                    @Override
                    public void executeTask(PollingTask pollingTask) {
                        checkNewMessage();
                        pollingTask.notifyTaskFinish();
                    }
                });
            }
        }
    }

}
