package com.meldetia.bubbo140;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Application class for the app.
 * 
 */
public class BubboApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// initInstance must run here, before any screen reads preferences, because getPreferences
		// dereferences the stored context.
		Fabric.with(this, new Crashlytics());
		//Initialize shared preference for further use
		BubboSharedPreference.initInstance(getApplicationContext());
	}

}
