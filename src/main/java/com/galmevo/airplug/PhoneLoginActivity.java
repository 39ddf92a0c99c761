/*
 * Shows the phone user's login page as an empty frame under the phone login title, with no other
 * behaviour.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The phone user's login page.
 */
public class PhoneLoginActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(R.string.login_phone_title);
	}
}
