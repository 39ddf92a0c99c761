package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The plug's page (extras dev_handle, handle of the plug, name).
 */
public class PlugInforActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		String name = getIntent().getStringExtra("name");
		setTitle(name != null ? name : getString(R.string.app_name));
	}
}
