package com.galmevo.airplug;

import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the page whose class name is in the "class" extra, with all of this page's extras, and
 * closes itself.
 */
public class BridgeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String className = extras != null ? extras.getString("class") : null;
		if (className != null) {
			Intent intent = new Intent();
			intent.setClassName(this, className);
			intent.putExtras(extras);
			startActivity(intent);
		}
		finish();
	}
}
