package com.ixnezo.clib;

import android.os.Build;

import com.galmevo.airplug.CLibApplication;

import java.util.Locale;

/**
 * What the app reports about itself to the app server (CLib.ClPushAppStatInfo): the phone and
 * the app version.
 */
public class AppStatInfo
{
	public String phone_model;
	public String os_version;
	public String language;
	public String app_version;

	public AppStatInfo()
	{
		phone_model = Build.MODEL;
		os_version = Build.VERSION.RELEASE;
		language = Locale.getDefault().getLanguage();
		app_version = "";
		try
		{
			android.content.Context ctx = CLibApplication.getAppContext();
			if (ctx != null)
				app_version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
		}
	}
}
