/*
 * Tests the list's menu. About opens with the plug's handle and the v3-list flag. Quit first asks
 * for confirmation while a plug has smart power-on enabled. Otherwise Quit finishes the list,
 * stops CLibService and keeps the saved devices. menu taps the title's left button and then the
 * named item in the dialog, and plugOf reads a device's AirPlug through UserManager by serial.
 */
package com.galmevo.airplug;

import static com.galmevo.AppDriver.find;
import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the list's menu (behind the title's left button). Quitting while upgrading: UpgradeTest. */
@RunWith(RobolectricTestRunner.class)
public class ListMenuTest {

	private static void menu(AirPlugListActivty list, int item) {
		list.findViewById(R.id.LinearLayout_custom_title_back).performClick();
		assertTrue(tapInDialog(str(item)));
	}

	private static AirPlug plugOf(String sn) {
		return UserManager.sharedUserManager().findUserByName(sn).getMasterDeviceInfo().airPlug;
	}

	@Test
	public void aboutOpensAndQuitAsksFirstWhileSmartOnIsActiveThenSavesAndExits() throws Exception {
		AppDriver.startServices();
		UserInfo plug = AppDriver.addDevice("100000016001", "123456");
		AirPlugListActivty list = openList();

		menu(list, R.string.more_menu_about);
		Intent about = nextPage();
		assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());
		assertEquals(plug.UserHandle, about.getIntExtra("handle", 0));
		assertTrue(about.getBooleanExtra("is_v3_list", false));

		// smart power-on is active on the plug: quitting asks first
		assertEquals(0, plugOf("100000016001").SaAirSetSmartPowerON(true));
		AppDriver.idle(100);
		menu(list, R.string.more_menu_quit);
		assertTrue(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				str(R.string.v3_logout_remind)) != null);
		// Cancelling the reminder keeps the list open.
		assertTrue(tapInDialog(str(R.string.common_cancle)));
		assertFalse(list.isFinishing());

		assertEquals(0, plugOf("100000016001").SaAirSetSmartPowerON(false));
		AppDriver.idle(100);
		// With smart power-on off again, Quit needs no confirmation.
		menu(list, R.string.more_menu_quit);
		assertTrue(list.isFinishing());
		assertEquals(CLibService.class.getName(),
				shadowOf(AppDriver.app()).getNextStoppedService().getComponent().getClassName());
		// saved: it comes back on the next start
		UserManager.sharedUserManager().clean();
		// Reloading from local storage after quitting shows the device list was saved.
		UserManager.sharedUserManager().initFormLocalSaveInfo(AppDriver.app());
		assertNotNull(UserManager.sharedUserManager().findUserByName("100000016001"));
	}
}
