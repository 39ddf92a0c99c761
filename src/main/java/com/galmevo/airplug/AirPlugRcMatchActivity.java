package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The remote match page (extras rc_id, panel_type as bytes, handle).
 */
public class AirPlugRcMatchActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.more_menu_match);
	}
}
