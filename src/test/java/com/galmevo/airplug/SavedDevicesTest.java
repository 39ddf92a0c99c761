/*
 * Checks that devices added to a running app come back after a simulated restart. Two devices are
 * added and shown, and Back sends the list to the home screen. The list page is then destroyed and
 * the in-memory users are cleared, before a fresh list page is built. Clearing comes after the old
 * page is gone, so the devices that return must come from saved state, not from memory.
 */
package com.galmevo.airplug;

import static com.galmevo.AppDriver.find;
import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;

import com.galmevo.AppDriver;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the saved devices come back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SavedDevicesTest {

	@Test
	public void savedDevicesAreListedAndLoggedInAfterARestart() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000087002", "654321");
		AppDriver.addDevice("100000016002", "888888");
		AirPlugListActivty list = openList();
		assertNotNull(find(list, "Bimar heater office"));
		// back leaves the app for the home screen and saves the devices
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(nextPage().hasCategory(Intent.CATEGORY_HOME));
		listPage.pause().stop().destroy();

		// a new process: nothing in memory, the saved logins in the database
		UserManager.sharedUserManager().clean();
		// Guards the setup: if the clean left users behind, the later count of 2 would prove
		// nothing about reloading.
		assertTrue(UserManager.sharedUserManager().getAllUserInfo().isEmpty());
		list = Robolectric.buildActivity(AirPlugListActivty.class, new Intent()).setup().get();
		// Half a second of simulated time lets the fresh page load the saved users and log them in
		// before the checks.
		AppDriver.idle(500);

		// An exact count, so a device loaded twice on reload also fails.
		assertEquals(2, UserManager.sharedUserManager().getAllUserInfo().size());
		for (String sn : new String[] { "100000087002", "100000016002" }) {
			UserInfo user = UserManager.sharedUserManager().findUserByName(sn);
			// The serial number is the assertion message, so a failure names the device that is
			// offline or logged out.
			assertTrue(sn, user.is_login && user.getMasterDeviceInfo().is_online);
		}
		assertTrue(status(list, "Bimar heater office").startsWith("Off"));
		assertNotNull(row(list, "AC plug bedroom"));
	}
}
