/*
 * Tests that tapping a list row opens the control page for that device's type with its handle. An
 * offline row shows its status as a toast instead of opening anything. A list holding a single
 * device opens it on its own once logged in. handle looks up a user by serial, and assertOpens
 * checks an intent's target class and handle extra.
 */
package com.galmevo.airplug;

import static com.galmevo.AppDriver.find;
import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.galmevo.AppDriver;
import com.galmevo.airplug.wukong.WukongTabActivity;
import com.galmevo.fanheater.BimarTabActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: a row of the list opens its device. */
@RunWith(RobolectricTestRunner.class)
public class OpenDeviceTest {

	private static int handle(String sn) {
		return UserManager.sharedUserManager().findUserByName(sn).UserHandle;
	}

	private static void assertOpens(Class<?> page, String sn, Intent intent) {
		assertEquals(page.getName(), intent.getComponent().getClassName());
		assertEquals(handle(sn), intent.getIntExtra("handle", 0));
	}

	@Test
	public void onlineRowsOpenTheirControlPageAnOfflineRowToasts() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000087001", "123456");
		AppDriver.addDevice("100000084007", "123456");
		AppDriver.addDevice("100000016001", "123456");
		AirPlugListActivty list = openList();

		tapRow(list, "Bimar heater");
		Intent heater = nextPage();
		assertOpens(BimarTabActivity.class, "100000087001", heater);
		// The first heater's page is also given ext_type 1.
		assertEquals(1, heater.getIntExtra("ext_type", 0));
		tapRow(list, "Aucma heater");
		assertOpens(BimarTabActivity.class, "100000084007", nextPage());
		tapRow(list, "AC plug");
		assertOpens(WukongTabActivity.class, "100000016001", nextPage());

		// the heater restarts: offline for a while
		CLib.ClDevReboot(handle("100000087001"));
		AppDriver.idle(100);
		String offline = status(list, "Bimar heater");
		tapRow(list, "Bimar heater");
		assertNull(nextPage());
		assertEquals(offline, ShadowToast.getTextOfLatestToast());
		assertEquals(str(R.string.sys_dev_state_offline), offline);
	}

	@Test
	public void theOnlyDeviceOpensByItselfOnceLoggedIn() throws Exception {
		AirPlugListActivty list = openList();
		// The list is opened first, and memory is then cleared, so the device added next is the
		// only one and logs in while the page is up.
		UserManager.sharedUserManager().clean();
		AppDriver.addDevice("100000016002", "888888");
		assertEquals(str(R.string.v3_list_to_control_board), ShadowToast.getTextOfLatestToast());
		// A toast announces the move; after a second of idle the plug's page has been started.
		AppDriver.idle(1000);
		assertOpens(WukongTabActivity.class, "100000016002", nextPage());
		assertNotNull(find(list, "AC plug bedroom"));
	}
}
