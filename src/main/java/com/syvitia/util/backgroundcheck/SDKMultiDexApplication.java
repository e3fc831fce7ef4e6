package com.syvitia.util.backgroundcheck;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * The host application base: installs MultiDex before anything else runs.
 */
public class SDKMultiDexApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run here, after super, before any class from a secondary dex is loaded.
        MultiDex.install(this);
    }
}
