/*
 * Shows an empty FrameLayout titled with the scene edit string, set after calling BaseActivity's
 * onCreate.
 */
package com.galmevo.teapot.qianpa;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

/**
 * The tea scene's detail page (extras handle, scene_id).
 */
public class TeapotSceneDeatilActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.sceneedit_title);
	}
}
