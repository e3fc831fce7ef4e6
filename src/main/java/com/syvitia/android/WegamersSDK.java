/*
 * Holds the game's session with WeGamersService as a singleton. setSdkParams supplies the params,
 * and initialize makes the Connection and asks the service to init; once bound, the Connection
 * registers mCallback, whose calls are moved to the main thread. onMessageEvent then either shows
 * a notice on the activity given to checkNewNoticeMessage, or stores and forwards the red-dot
 * state. checkNewNoticeMessage, onPause, onResume and onDestroy do nothing until initialize has
 * made mConnection, and onDestroy clears it again.
 */
package com.syvitia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.core.model.MessageEvent;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.WeGamersSDKParams;
import com.syvitia.android.service.ServiceCompat;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.SkinManageUtil;
import com.syvitia.android.web.WeGamersBrowserActivity;

import java.lang.ref.WeakReference;

/**
 * The WeGamers community for the game: starts and binds WeGamersService, relays its red-dot and
 * notice messages, and opens the community browser.
 */
public class WegamersSDK {

    public enum NET_SERVER {
        NET_SERVER_DEV, NET_SERVER_QA, NET_SERVER_OUT
    }

    /**
     * The community pages need Android 5.0.
     */
    public static boolean isNotCanUse = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * Both methods run on the main thread, onInitComplete first, each time the service reports
     * that init is done.
     */
    public interface WGSDKInitListener {
        void onShowEntrance(boolean isShow);

        void onInitComplete();
    }

    public interface WGMsgReddotListener {
        void onMsgReddot(boolean isHasNewMsg);
    }

    private static final WegamersSDK instance = new WegamersSDK();

    /**
     * Application context from initialize; onResume and onDestroy use it after the activity may be
     * gone.
     */
    private Context mContext;
    private WeGamersSDKParams mSdkParams;
    private WGSDKInitListener mInitListener;
    private WGMsgReddotListener mReddotListener;
    /** The last red-dot state the service sent; null before the first. */
    private Boolean mHasGameNewMsg;
    /**
     * Held weakly so a pending check keeps no activity alive; each checkNewNoticeMessage call
     * replaces it.
     */
    private WeakReference<Activity> mNoticeActivity;
    /**
     * Set only by the game through setInComBat, and kept across onDestroy.
     */
    private boolean isInComBat;
    /**
     * True between onPause and onResume; while it is true, notices are dropped, not queued.
     */
    private boolean isPaused;
    /** Made by initialize, dropped by onDestroy. */
    private Connection mConnection;

    /**
     * Registers the callback with the service each time it is bound.
     */
    private class Connection extends ServiceCompat.IntentServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            super.onServiceConnected(name, service);
            try {
                // A failed registration is only logged, so that binding delivers no callbacks.
                mIntentService.registerRemote(mCallback);
            } catch (RemoteException e) {
                MLog.e("WegamersSDK", e.getMessage());
            }
        }

        void unregister() {
            try {
                if (mIntentService != null) {
                    mIntentService.unregisterRemote();
                }
            } catch (RemoteException e) {
                MLog.e("WegamersSDK", e.getMessage());
            }
        }
    }

    /**
     * The service's calls, which may come from its own process, are handled on the main thread.
     */
    private final IRemoteCallback.Stub mCallback = new IRemoteCallback.Stub() {
        @Override
        public void onInitComplete() {
            // mInitListener is read when the post runs, so a listener set by a later initialize is
            // the one called.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mInitListener != null) {
                    mInitListener.onInitComplete();
                    // The entrance is offered only on Android 5.0 or later.
                    mInitListener.onShowEntrance(!isNotCanUse);
                }
            });
        }

        @Override
        public void onNoticeMessage(String messageEventJson) {
            // The JSON is parsed on the calling binder thread; only the handling is posted.
            MessageEvent event = new Gson().fromJson(messageEventJson, MessageEvent.class);
            new Handler(Looper.getMainLooper()).post(() -> onMessageEvent(event));
        }
    };

    private WegamersSDK() {
    }

    public static WegamersSDK getInstance() {
        return instance;
    }

    public void setSdkParams(WeGamersSDKParams params) {
        mSdkParams = params;
    }

    public void initialize(Activity activity, WGSDKInitListener listener) {
        mContext = activity.getApplicationContext();
        mInitListener = listener;
        // A repeated initialize reuses the connection but replaces the context and listener.
        if (mConnection == null) {
            mConnection = new Connection();
        }
        WeGamersService.start(activity, mConnection, mSdkParams, WeGamersService.ACTION_INIT);
    }

    /**
     * The listener gets the last known state at once, then every change.
     */
    public void setWGMsgReddotListener(WGMsgReddotListener listener) {
        mReddotListener = listener;
        // The Boolean stays null until the service sends a state, so nothing is replayed before
        // then.
        if (listener != null && mHasGameNewMsg != null) {
            listener.onMsgReddot(mHasGameNewMsg);
        }
    }

    /**
     * Asks the service for the latest notice; it is shown on activity unless in combat or paused.
     */
    public void checkNewNoticeMessage(Activity activity) {
        if (mConnection == null) {
            return;
        }
        // Stored before the request so the reply knows which activity to show the notice on.
        mNoticeActivity = new WeakReference<>(activity);
        WeGamersService.start(activity, mConnection, WeGamersService.ACTION_CHECK_NOTICE);
    }

    public void setInComBat(boolean inComBat) {
        isInComBat = inComBat;
    }

    public void startBrowser(Activity activity) {
        if (isNotCanUse) {
            Toast.makeText(activity, SkinManageUtil.getCharString(activity, SkinManageUtil.STRING_VER,
                    LanguageUtil.getShowLanguage()), Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(activity, WeGamersBrowserActivity.class);
        intent.putExtra(WeGamersService.EXTRA_PARAMS_JSON,
                new Gson().toJson(mSdkParams != null ? mSdkParams : new WeGamersSDKParams()));
        activity.startActivity(intent);
    }

    public void onPause() {
        if (mConnection != null) {
            isPaused = true;
        }
    }

    public void onResume() {
        if (mConnection != null) {
            isPaused = false;
            // Each resume also asks the service for a fresh check.
            WeGamersService.start(mContext, mConnection, WeGamersService.ACTION_CHECK);
        }
    }

    /**
     * Ends the session with the service; a later initialize starts afresh.
     */
    public void onDestroy() {
        if (mConnection != null) {
            // Unregistering first asks the service to drop mCallback while the binding still
            // exists.
            mConnection.unregister();
            ServiceCompat.stopService(mContext, new Intent(mContext, WeGamersService.class));
            mConnection = null;
            // Resetting these means a listener set in the next session gets no stale state;
            // isInComBat and both listeners are kept.
            mHasGameNewMsg = null;
            isPaused = false;
        }
    }

    private void onMessageEvent(MessageEvent event) {
        // A notice event returns here, so it never changes the stored red-dot state.
        if (event.noticeMsg != null) {
            showNotice(event.noticeMsg);
            return;
        }
        // Stored even with no listener, for setWGMsgReddotListener to replay later.
        mHasGameNewMsg = event.isHasGameNewMsg;
        if (mReddotListener != null) {
            mReddotListener.onMsgReddot(event.isHasGameNewMsg);
        }
    }

    private void showNotice(NoticeModel notice) {
        final Activity activity = mNoticeActivity == null ? null : mNoticeActivity.get();
        // A collected or finishing activity, combat or a pause means the notice is dropped, not
        // kept for later.
        if (activity == null || activity.isFinishing() || isInComBat || isPaused) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(notice.content)
                .setPositiveButton(SkinManageUtil.getCharString(activity, SkinManageUtil.STRING_NOTICE_DIALOG,
                        LanguageUtil.getShowLanguage()), (dialog, which) -> startBrowser(activity))
                .show();
    }
}
