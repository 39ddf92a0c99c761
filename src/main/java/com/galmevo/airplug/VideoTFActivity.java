/*
 * Shows an empty FrameLayout under the watch-video title, after calling BaseActivity's onCreate.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The device's recorded video (extra handle).
 */
public class VideoTFActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.watch_video);
	}
}
