package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The electricity period time page (extras handle, setting_action).
 */
public class AirplugElecTimeSetActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.v3_electric_perid);
	}
}
