/*
 * Subclass of WeGamersService with no behaviour of its own, so it can be declared as a separate
 * service component. Its start helpers mirror the parent's but target this class, sending the same
 * EXTRA_PARAMS_JSON and action.
 */
package com.syvitia.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.syvitia.android.core.model.WeGamersSDKParams;


public class WeGamersServiceForProcess extends WeGamersService {


    /**
     * Hides the parent's static start, so callers must name this class to reach this component.
     */
    public static void start(Context context, IntentServiceConnection connection, WeGamersSDKParams params, String action) {
        Intent startIntent = new Intent(context, WeGamersServiceForProcess.class);
        startIntent.putExtra(EXTRA_PARAMS_JSON, new Gson().toJson(params));
        startIntent.setAction(action);
        if (!(context instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startService(context, connection, startIntent);
    }

    /**
     * Sends only the action, so the instance relies on its current or stored parameters.
     */
    public static void start(Context context, IntentServiceConnection connection, String action) {
        Intent startIntent = new Intent(context, WeGamersServiceForProcess.class);
        startIntent.setAction(action);
        if (!(context instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startService(context, connection, startIntent);
    }

}
