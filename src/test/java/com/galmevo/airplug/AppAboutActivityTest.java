/*
 * Opens the device list with one plug added and taps the title's back area to bring up the menu
 * dialog. It then chooses About and checks that the page shows the app's name with version 1.0 and
 * the about text.
 */
package com.galmevo.airplug;

import static com.galmevo.AppDriver.find;
import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.galmevo.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The About page of the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class AppAboutActivityTest {

	@Test
	public void aboutShowsTheAppsNameAndVersion() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000016001", "123456");
		AirPlugListActivty list = openList();
		list.findViewById(R.id.LinearLayout_custom_title_back).performClick();
		// The About item is picked by its text in the open menu dialog, and the following call
		// returns the page that choice started.
		assertTrue(tapInDialog(str(R.string.more_menu_about)));
		Activity about = AppDriver.follow();
		assertNotNull(find(about, str(R.string.app_name) + " 1.0"));
		assertNotNull(find(about, str(R.string.about_local_acpartner)));
	}
}
