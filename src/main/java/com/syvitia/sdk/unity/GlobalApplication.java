/*
 * Application subclass that exposes its instance statically once onCreate runs, loads two
 * AsyncTask classes early, and installs MultiDex when the base context is attached.
 */
package com.syvitia.sdk.unity;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.syvitia.util.backgroundcheck.SDKMultiDexApplication;

public class GlobalApplication extends SDKMultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		preloadAsyncTask();
	}

	// 提前加载 AsyncTask 类
	private void preloadAsyncTask() {
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			Class.forName("com.syvitia.util.AsyncTask");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before classes from secondary dex files are needed.
		MultiDex.install(this);
	}

	public static GlobalApplication getInstance() {
		return instance;
	}

	private static GlobalApplication instance;
}
