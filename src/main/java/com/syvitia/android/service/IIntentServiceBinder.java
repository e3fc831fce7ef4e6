/*
 * Receives intents delivered to a service, possibly from another process.
 */
package com.syvitia.android.service;

import android.content.Intent;
import android.os.RemoteException;

public interface IIntentServiceBinder {

    void onHandleIntent(Intent intent) throws RemoteException;
}
