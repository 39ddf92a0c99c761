/*
 * Shows an empty FrameLayout titled with the system settings string, after calling BaseActivity's
 * onCreate.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The device's system settings (extras set_type, handle).
 */
public class SystemSettingsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.more_menu_sys_settings);
	}
}
