/*
 * Delivers intents to a service by binding to it instead of starting it, and lets a bound service
 * accept remote callbacks. The static startService keeps one IntentServiceConnection per target
 * class name. Each connection queues intents, binds when the first one is queued, and flushes the
 * queue once connected. On the service side, onBind returns an AIDL stub whose onNewIntent runs
 * onHandleIntent and so onStartCommand, and whose register calls edit one callback list shared
 * statically.
 */
package com.syvitia.android.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.syvitia.android.client.aidl.IRemoteCallback;
import com.syvitia.android.service.aidl.IIntentService;
import com.syvitia.android.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceCompat extends Service implements IIntentServiceBinder {

    private static final String TAG = "ServiceCompat";

    /**
     * Keyed by the target component's class name; an entry stays until stopService unbinds it.
     */
    private static final Map<String, IntentServiceConnection> sServiceConnectionMap = new ConcurrentHashMap<>();

    public static void startService(Context context, IntentServiceConnection connection, Intent intent) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        String className = intent.getComponent().getClassName();
        if(TextUtils.isEmpty(className)){
            return;
        }

        // A given connection replaces the stored one for this class; with none given, the stored
        // one is reused, or else a new one is created and stored.
        if(connection == null){
            MLog.e("WeGamersSDK connection is null 1");
            connection = sServiceConnectionMap.get(className);
        }else {
            sServiceConnectionMap.put(className, connection);
        }

        if(connection == null){
            MLog.e("WeGamersSDK connection is null 2");
            connection = new IntentServiceConnection();
            sServiceConnectionMap.put(className, connection);
        }

        connection.sendIntent(appContext, intent);
    }

    public static void startService(Context context, Intent intent) {
        startService(context, null, intent);
    }

    public static void stopService(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            return;
        }

        if (intent == null || intent.getComponent() == null) {
            return;
        }
        String className = intent.getComponent().getClassName();
        if (TextUtils.isEmpty(className)) {
            return;
        }

        IntentServiceConnection connection = sServiceConnectionMap.get(className);

        if (connection != null) {
            try {
                // The entry is removed only if unbinding succeeds; intents still queued in the
                // connection are not sent.
                appContext.unbindService(connection);
                sServiceConnectionMap.remove(className);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, so every service built on this class shares one list; CopyOnWriteArrayList lets it
     * be iterated while other threads add to it.
     */
    protected static List<IRemoteCallback> callbacks = new CopyOnWriteArrayList<>();

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        // A new stub is made for each onBind call, but all of them share the callbacks list.
        return new IIntentService.Stub() {
            @Override
            public void onNewIntent(Intent intent) throws RemoteException {
                onHandleIntent(intent);
            }

            @Override
            public void registerRemote(IRemoteCallback callback) throws RemoteException {
                if (callback == null) {
                    return;
                }

                // There is no duplicate check, so registering the same callback twice lists it
                // twice.
                callbacks.add(callback);
            }

            @Override
            public void unregisterRemote() throws RemoteException {
                // Clears every registered callback, not only the caller's.
                callbacks.clear();
            }


        };
    }

    @Override
    public void onHandleIntent(Intent intent) throws RemoteException {
        // Subclasses handle delivered intents in onStartCommand, which gets flags 0 and start id 0
        // here.
        onStartCommand(intent, 0,0);
    }

    public static class IntentServiceConnection implements ServiceConnection {

        final List<Intent> mIntents = new ArrayList<>();
        protected IIntentService mIntentService;

        public boolean isConnected() {
            IInterface service = this.mIntentService;
            // pingBinder also fails when the remote process has died, so a stale proxy counts as
            // disconnected.
            return service != null && service.asBinder().pingBinder();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIntentService = IIntentService.Stub.asInterface(service);
            sendIntent();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The queue is kept, and the next sendIntent that leaves exactly one queued intent
            // binds again.
            mIntentService = null;
        }

        public void sendIntent(Context context, Intent intent) {
            if (intent != null) {
                mIntents.add(intent);
                // Binds only when this intent is the first queued one. For example, three intents
                // sent before the connection arrives cause one bindService call, and
                // onServiceConnected then sends all three in order.
                if (isConnected()) {
                    sendIntent();
                } else if (mIntents.size() == 1) {
                    try {
                        // The intent itself is the bind intent, and BIND_AUTO_CREATE creates the
                        // service if it is not running.
                        context.bindService(intent, IntentServiceConnection.this, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void sendIntent() {
            IIntentService service = mIntentService;
            if (service != null) {
                for (Intent intent : mIntents) {
                    try {
                        // A failing intent is logged and skipped, and the loop goes on with the
                        // rest.
                        service.onNewIntent(intent);
                    } catch (Exception e) {
                        MLog.e(TAG, e.getMessage());
                    }
                }
                // The queue is cleared even if some deliveries failed, so those intents are
                // dropped.
                mIntents.clear();
            }
        }
    }
}
