/*
 * Shared registration flow for the push backends. initialize stores the IGG ID and, on the first
 * call while uninitialized and only if the subclass reports support, fetches the subclass's push
 * token on a background thread. It then sends that token and the advertising ID to
 * IGGMobileDeviceService. The listener callbacks broadcast a state code on
 * IGG_PUSH_SERVICE_STATE_ACTION and save or clear the push info kept in
 * IGGPushNotificationProfile. The isInitialized flag gates register and unRegister, and any IGGSDK
 * value change resets the flag and calls onNeedReregister so the subclass can initialize again.
 */
package com.syvitia.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKObservior;
import com.syvitia.sdk.error.IGGException;
import com.syvitia.sdk.service.IGGMobileDeviceService;
import com.syvitia.util.DeviceUtil;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * IGGADMPushNotification、IGGFCMPushNotification 或 IGGGCMPushNotification 的基类父类。
 * 注册设备到push service。
 */
public abstract class IGGBasePushNotification implements IGGSDKObservior, IIGGPushNotification, IGGMobileDeviceService.DeviceRegistrationListener,IGGMobileDeviceService.DeviceUnregistrationListener{

    private static final String TAG = "IGGBasePushNotification";
    private ArrayList<BroadcastReceiver> registeredMessageReceivers;

	public static final String IGG_PUSH_SERVICE_STATE_ACTION =  "com.syvitia.sdk.push.PUSH_SERVICE_STATE_ACTION";
	public static final String IGG_PUSH_SERVICE_STATE_EXTRA_KEY = "com.syvitia.sdk.push.PUSH_SERVICE_STATE";
	/**
	 * compareAndSet in initialize and uninitializePushService makes each on/off transition happen
	 * once, even under concurrent calls. register and unRegister return early while the flag is
	 * false.
	 */
	protected AtomicBoolean isInitialized = new AtomicBoolean(false);

	protected Context context;
    private IGGMobileDeviceService mobileDeviceService;
	private String gameId = "";
	private String IGGID;
    private String registrationId;

    private IGGPushNotificationProfile pushNotificationProfile;

    /**
     * 初始化推送服务，首次初始化且设备支持时开始注册。
     */
    public void initialize(final  String IGGID){
    	// The ID is stored even when already initialized, so a repeated call changes the account
    	// used by later registrations without registering again.
    	this.IGGID = IGGID;
		if(isInitialized.compareAndSet(false,true)) {
			if (isSupported()) {
				register();
			}
		}
    }

    /**
     * 当 IGGSDK 的 gameId 已经改变的时候被调用。
     * @param name
     */
	@Override
	public void SDKValueChanged(String name,String value) {
		// This runs for every observed change regardless of name. Passing false skips server
		// unregistration and only clears the flag, so the subclass's follow-up initialize can
		// register again.
		uninitializePushService(false);
		onNeedReregister();
	}
	
	public IGGBasePushNotification(){
		// The constructor adds this object as an IGGSDK observer and takes IGGSDK's application as
		// context, so IGGSDK must be usable when a subclass singleton is first created.
		IGGSDK.sharedInstance().addValueObservor(this);
		this.context = IGGSDK.sharedInstance().getApplication();
		mobileDeviceService = new IGGMobileDeviceService();
		pushNotificationProfile = new IGGPushNotificationProfile(context);
        registeredMessageReceivers = new ArrayList<BroadcastReceiver>();
	}
	
    /**
     * 注册到语云推送服务器
     */
    private void register()
    {
		// Token retrieval can block (the GCM subclass performs a network registration), so it runs
		// on its own thread. A null or empty token skips server registration.
		new Thread(new Runnable() {
			@Override
			public void run() {
				registrationId = getPushToken();
				Log.i(TAG,"registrationId :" + registrationId);
				Log.e(TAG, "IGGID:" + IGGID);
				if (!TextUtils.isEmpty(registrationId))
					register(registrationId, DeviceUtil.getAdvertisingId(IGGSDK.sharedInstance().getApplication()));
			}
		}).start();
	}

	/**
	 * 注册 registrationId 到语云服务
     * @param registrationId 注册因子
	 */
	public void register(String registrationId, String adId){
		if(!isInitialized.get()) return;

		this.registrationId = registrationId;
		gameId = IGGSDK.sharedInstance().getGameId();
		Log.i(TAG,"retry  register:" + registrationId);
		// The ID stored in the profile is sent as the old ID, reduced to an empty string when it
		// equals the new one.
		mobileDeviceService.registerDevice(getPushType(), registrationId, getCommitOldRegId(registrationId,pushNotificationProfile.currentRegId()), IGGID, adId, this);
	}

	/**
	 * 注册 registrationId 到语云服务
	 * @param registrationId 注册因子
	 */
	public void register(Context context,String registrationId,String IGGID,String gameId,String adId){
		if(!isInitialized.get()) return;

		this.context = context;
		// This overload rebuilds the profile from the given context and takes the game ID from the
		// caller rather than from IGGSDK.
		pushNotificationProfile = new IGGPushNotificationProfile(context);
		this.registrationId = registrationId;
		this.IGGID = IGGID;
		this.gameId = gameId;
		Log.i(TAG,"retry  register:" + registrationId);
		mobileDeviceService.registerDevice(this.context,this.gameId, getPushType(), this.registrationId, getCommitOldRegId(registrationId, pushNotificationProfile.currentRegId()), this.IGGID, adId, this);
	}

	/**
	 * For example, new "abc" with stored "abc" gives ""; new "abc" with stored "xyz" gives "xyz";
	 * a null stored ID gives "".
	 */
	private String getCommitOldRegId(String newRegId,String oldRegId){
		if(TextUtils.equals(newRegId,oldRegId)){
			oldRegId = "";
		}
		return oldRegId == null ?  "" : oldRegId;
	}
    
    @Override
	public void onDeviceRegistrationFinished(IGGException exception) {
		// exception must be non-null. On success, the IGG ID, registration ID and game ID held in
		// fields since register are persisted together with the app version code.
		if(exception.isNone()){
			notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_INIT_SUCCESS);
            storePushNotificationInfos(IGGID,registrationId,gameId, DeviceUtil.getAppVersionCode(context));
		}else{
            notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_INIT_FAIL);
		}
	}

	/**
	 * 停止推送服务，并从服务器注销当前的注册因子。
	 */
	public void uninitialize()
	{
		IGGSDK.sharedInstance().removeValueObservor(this);
		uninitializePushService(true);
	}

    private void uninitializePushService(boolean needUnregistered){
		// Only the call that flips the flag from true to false does any work, so a second
		// uninitialize does nothing.
		if(isInitialized.compareAndSet(true, false)){
            if(needUnregistered){
                // Unregistration uses the ID the profile saved after the last successful
                // registration, not the in-memory registrationId field.
                String id = getRegistrationId();
                if (!TextUtils.isEmpty(id)) mobileDeviceService.unregisterDevice(id, this);
            }
			// isSupported runs again before onUninitialized; the ADM subclass creates its client
			// inside isSupported.
			if (isSupported()) {
				onUninitialized();
			}
        }
    }

    public void onDestroy(){
        unregisterMessageReceivers();
    }

    private String getRegistrationId(){
        return pushNotificationProfile.currentRegId();
    }

    /**
     * 将指定的 registrationId 从 language cloud 中删除
     * @param registrationId
     */
    public void unRegister(String registrationId){
        if(!isInitialized.get()) return;
        if(!TextUtils.isEmpty(registrationId))
            mobileDeviceService.unregisterDevice(registrationId, this);
    }
    
    @Override
	public void onDeviceUnregistrationFinished(IGGException exception) {
    	if(exception.isNone()){
    		notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_UNINIT_SUCCESS);
            // A successful unregistration overwrites the stored account, ID and game ID with empty
            // strings and the version code with 0.
            storePushNotificationInfos("", "", "", 0);
    	}else{
    		notifyState(IGG_PUSH_SERVICE_STATE.PUSH_SERVICE_UNINIT_FAIL);
    	}
    }

    /**
     * 存储当前成功注册的推送信息，包括订阅账号，设备的推送的注册因子等，并将此信息保存到本地。
     * @param IGGID
     * @param regId
     * @param gameId
     * @param versionCode
     */
    public void  storePushNotificationInfos(String IGGID, String regId, String gameId, int versionCode){
        if(pushNotificationProfile == null) {
            Log.w(TAG, "storePushNotificationInfos:pushNotificationProfile == null");
            return;
        }
        pushNotificationProfile.storePushNotificationInfos(IGGID,regId,gameId,versionCode);
    }

	/**
	 * 通知 push 服务状态
	 * @param state
	 */
	private void notifyState(int state){
		Log.i(TAG, "notifyState:" + state);
		// With a null context, the state is only logged and no broadcast is sent.
		if(context == null){
			Log.w(TAG, "notifyState:context == null");
			return;
		}
		Intent intent = new Intent(IGG_PUSH_SERVICE_STATE_ACTION);
		intent.putExtra(IGG_PUSH_SERVICE_STATE_EXTRA_KEY, state);
		context.sendBroadcast(intent);
	}

    /**
     * 取消先前注册的push服务消息的所有接收者。请在应用程序onDestroy中调用它。
     */
    private void unregisterMessageReceivers(){
        for(BroadcastReceiver receiver:registeredMessageReceivers){
            // Each unregister is wrapped so that one failing receiver, such as one already
            // unregistered, does not stop the rest. The list is emptied afterwards.
            if(receiver == null)continue;
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        registeredMessageReceivers.clear();
    }


    /**
     * 注册一个广播接收者，用于接收语云推送服务通知。
     * 注意：请在您application的 onCreate 方法中注册接收者。
     * @param receiver 实现 BroadcastReceiver的对象
     */
    public void registerReceiver(BroadcastReceiver receiver){
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it; notifyState sends them from the app's own context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, new IntentFilter(IGG_PUSH_SERVICE_STATE_ACTION), Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, new IntentFilter(IGG_PUSH_SERVICE_STATE_ACTION));
		}
        registeredMessageReceivers.add(receiver);
    }

	/**
	 * 获取PUSH因子
	 * @return
	 */
	protected abstract String getPushToken();

	/**
	 * 获取PUSH类型 FCM、GCM、ADM、APN、JPUSH、NAVER_IT
	 * @return
	 */
	protected abstract String getPushType();

	/**
	 * 当push服务基于新进程需要重新注册时调用。
	 * 这里你只需要初始化或 重新开始推送服务。
	 */
	protected abstract void onNeedReregister();

	/**
	 * 当push服务退出时调用。
	 * 你可以在这里关闭或停止你的push服务。
	 */
	protected abstract void onUninitialized();

	/**
	 * push服务状态标志常量
	 */
	public static class IGG_PUSH_SERVICE_STATE {

		/**
		 * Success codes are positive and failures negative: 1 and -1 for registration, 2 and -2
		 * for unregistration.
		 */
		public static final int PUSH_SERVICE_INIT_SUCCESS = 1;
		public static final int PUSH_SERVICE_INIT_FAIL = -1;

		public static final int PUSH_SERVICE_UNINIT_SUCCESS = 2;
		public static final int PUSH_SERVICE_UNINIT_FAIL = -2;

		}

}
