/*
 * Stand-in for the support-v4 JobIntentService: enqueued work starts the service, which runs
 * onHandleWork for it on a background thread and then stops.
 */
package android.support.v4.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobIntentService extends Service {
    protected abstract void onHandleWork(Intent intent);

    public static void enqueueWork(Context context, Class cls, int jobId, Intent work) {
        context.startService(new Intent(work).setComponent(new ComponentName(context, cls)));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A thread per start, unlike the real serial queue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                onHandleWork(intent);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
