/*
 * Forwards each incoming push intent to a JobIntentService. On every broadcast it asks the package
 * manager for the app's declared services, picks the first concrete IGGGCMIntentService subclass
 * and enqueues the intent to it under one fixed job id. When no such class is found, the broadcast
 * is logged and left without a result code.
 */
package com.syvitia.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.lang.reflect.Modifier;

/**
 * Receives GCM messages (com.google.android.c2dm.intent.RECEIVE) and hands each to the app's own
 * IGGGCMIntentService subclass, the one declared among the app's services.
 */
public class IGGGcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = "GcmBroadcastReceiver";
    private static final int JOB_ID = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> service = findIntentService(context);
        if (service == null) {
            Log.w(TAG, "no IGGGCMIntentService subclass is declared");
            return;
        }
        // JobIntentService expects one job id per service class, so every message is enqueued
        // under the same JOB_ID.
        JobIntentService.enqueueWork(context, service, JOB_ID, intent);
        setResultCode(Activity.RESULT_OK);
    }

    private static Class<?> findIntentService(Context context) {
        ServiceInfo[] services;
        try {
            services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // A package that declares no services gives a null array; it is walked as an empty one, so
        // the method ends by returning null.
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            try {
                Class<?> service = Class.forName(info.name);
                // Abstract subclasses are skipped because they cannot be started. The first
                // concrete match, in the order the package manager lists the services, wins.
                if (IGGGCMIntentService.class.isAssignableFrom(service) && !Modifier.isAbstract(service.getModifiers())) {
                    return service;
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "service class not found: " + info.name);
            }
        }
        return null;
    }
}
