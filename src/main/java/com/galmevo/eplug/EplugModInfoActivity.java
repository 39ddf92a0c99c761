package com.galmevo.eplug;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

/**
 * The plug's information page (extras handle, is_from_list).
 */
public class EplugModInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.plug_modinfo_title);
	}
}
