package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The monthly electricity tab (extras handle, ShowTitle).
 */
public class AirPlugElecticMonthsInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.page_elec_month_title);
		setTitleVisibility(getIntent().getBooleanExtra("ShowTitle", true));
	}
}
