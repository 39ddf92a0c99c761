package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The phone user's device list; handle is the phone user's handle (CLibService sets it again after a new login).
 */
public class PhoneSlaveListActivity extends BaseActivity {
	public int handle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		handle = getIntent().getIntExtra("handle", 0);
		setTitle(R.string.phone_main_title);
	}
}
