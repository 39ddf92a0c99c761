package com.galmevo.airplug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The application base: sets the app's device types (OnSetAppDevType, for the app to fill in),
 * then starts CLibService, which runs the library.
 */
public class CLibApplication extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		OnSetAppDevType();
		startService(new Intent(this, CLibService.class));
	}

	/** Sets the app's configuration and device types; runs before the service starts. */
	protected void OnSetAppDevType() {
	}
}
