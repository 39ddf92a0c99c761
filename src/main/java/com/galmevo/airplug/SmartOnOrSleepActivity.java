package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The smart on page ("type" true) or the smart sleep page ("type" false).
 */
public class SmartOnOrSleepActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(getIntent().getBooleanExtra("type", false) ? R.string.smart_on_description : R.string.v3_smart_sleep);
	}
}
