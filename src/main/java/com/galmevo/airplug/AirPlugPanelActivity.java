package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The control tab of a plug with a window air conditioner (extras handle, ShowTitle).
 */
public class AirPlugPanelActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.v3_tab_control);
		setTitleVisibility(getIntent().getBooleanExtra("ShowTitle", true));
	}
}
