/*
 * Builds the about page by hand: inflates page_aboutus, writes the app name and version into it,
 * inserts the vendor's about text right below the version line and makes the back button close the
 * page. The finished view goes through BaseActivity.setContentView so it gets the common title
 * bar.
 */
package com.galmevo.airplug;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "about" page (extras handle, is_v3_list): the logo, the app's name and version and the
 * local about text for the app's vendor.
 */
public class AppAboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout page = (LinearLayout) getLayoutInflater().inflate(R.layout.page_aboutus, null);
		TextView version = (TextView) page.findViewById(R.id.txt_local_version);
		// If the package lookup fails, only the app name shows.
		try {
			version.setText(getString(R.string.app_name) + " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			version.setText(R.string.app_name);
		}
		TextView info = (TextView) getLayoutInflater().inflate(R.layout.page_about_us_local_info, page, false);
		info.setText(ConfigUtils.isWujia() ? R.string.about_local_wujia : R.string.about_local_acpartner);
		// Index after the version line puts the about text directly below it.
		page.addView(info, page.indexOfChild(version) + 1);
		page.findViewById(R.id.btn_back_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(page);
		setTitle(R.string.more_menu_about);
	}
}
