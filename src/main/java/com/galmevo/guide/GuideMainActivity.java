/*
 * Shows an empty FrameLayout titled with the app name, after calling BaseActivity's onCreate.
 */
package com.galmevo.guide;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

/**
 * The first-start guide.
 */
public class GuideMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.app_name);
	}
}
