package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The phone number page, for a registration when "isRegister" is true, else for a login.
 */
public class PhoneInputNumActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
		setTitle(getIntent().getBooleanExtra("isRegister", false) ? R.string.login_phone_register_title
				: R.string.login_phone_title);
	}
}
