package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The electricity calibration page (extras handle, title).
 */
public class EleAdjustActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		String title = getIntent().getStringExtra("title");
		setTitle(title != null ? title : getString(R.string.elec_manage));
	}
}
