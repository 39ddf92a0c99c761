/*
 * Shows an empty page titled with the nickname or name of the device whose handle came in the
 * intent, or with the app name when no device matches that handle.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;

/**
 * The appliance's control page (extra handle).
 */
public class AppliAirConditionActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		DevInfo dev = MyUtils.getDevByHandle(getIntent().getIntExtra("handle", 0), isPhoneUser);
		setTitle(dev != null ? dev.getShowNickorName() : getString(R.string.app_name));
	}
}
