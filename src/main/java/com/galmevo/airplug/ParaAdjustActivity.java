package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The parameter calibration page (extra handle).
 */
public class ParaAdjustActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.parameter_adjust);
	}
}
