package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The plug's timer list (extra handle).
 */
public class SmartSocketTimerListActivity extends BaseActivity {
	private boolean addClicked = false;

	/** Whether the last "add timer" choice picked a timer kind. */
	public void setAddClicked(boolean clicked) {
		addClicked = clicked;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.plug_timer_list_title);
	}
}
