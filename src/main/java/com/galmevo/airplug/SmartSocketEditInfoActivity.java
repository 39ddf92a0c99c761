package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The air conditioner match page of a plug (extras dev_handle, isFromControlerBar | isLongChangematch).
 */
public class SmartSocketEditInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.socket_edit);
	}
}
