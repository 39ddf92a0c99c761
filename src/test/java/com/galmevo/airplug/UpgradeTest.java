/*
 * Upgrades a device the library offers new firmware for, through the list row's menu. A plain file
 * named "upgrade" in the app's files folder first makes the download fail, and the test checks the
 * toast and the return to "available". With the file removed, the upgrade shows rising progress.
 * While it runs, opening the row and quitting are refused, and at the end a success toast shows
 * and the menu no longer offers an upgrade.
 */
package com.galmevo.airplug;

import static com.galmevo.AppDriver.find;
import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import com.galmevo.AppDriver;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.PhoneHandleDevUpgrade;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: upgrading a device the library offers new firmware for. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
	private static final String NAME = "Bimar heater hall";

	/**
	 * Looked up anew on each call, so status changes made while the test runs are seen.
	 */
	private PhoneHandleDevUpgrade upInfo() {
		return UserManager.sharedUserManager().findUserByName("100000087003").getMasterDeviceInfo().upInfo;
	}

	/** Lets the download thread finish and hand its result to the main thread. */
	private void waitWhileDownloading() throws InterruptedException {
		// Real time is needed because the download runs on its own thread: at most 250 × 20 ms = 5
		// s. idle(0) then runs what that thread posted to the main thread.
		for (int i = 0; i < 250 && upInfo().getCurrentStatus() == PhoneHandleDevUpgrade.STATUS_DOWNLOADING; i++) {
			Thread.sleep(20);
			AppDriver.idle(0);
		}
	}

	private boolean tapUpgradeItem(AirPlugListActivty list) {
		tapRowButton(list, NAME);
		// False when the row's menu has no upgrade item.
		return tapInDialog(str(R.string.v3_dev_upgrate_desc));
	}

	@Test
	public void failedDownloadShowsItsToastThenAnUpgradeRunsToTheEnd() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000087003", "123456");
		AirPlugListActivty list = openList();

		// the phone cannot store the image: the download fails
		File blocker = new File(list.getFilesDir(), "upgrade");
		// createNewFile returns false if the file already exists, so leftover state fails the test
		// here.
		assertTrue(blocker.createNewFile());
		assertTrue(tapUpgradeItem(list));
		waitWhileDownloading();
		assertEquals(str(R.string.htchp_firmware_update_fail), ShadowToast.getTextOfLatestToast());
		// Back to "available", so the same menu item can start a second try.
		assertEquals(PhoneHandleDevUpgrade.STATUS_AVAILABLE, upInfo().getCurrentStatus());

		// again, with room for the image
		assertTrue(blocker.delete());
		assertTrue(tapUpgradeItem(list));
		waitWhileDownloading();
		assertEquals("Upgrading 0%", status(list, NAME));
		AppDriver.idle(1000);
		// One simulated second moves progress from 0% to 25%.
		assertEquals("Upgrading 25%", status(list, NAME));

		// while it upgrades, the row and quitting are refused
		tapRow(list, NAME);
		assertEquals(str(R.string.v3_is_upgrating), ShadowToast.getTextOfLatestToast());
		assertNull(nextPage());
		list.findViewById(R.id.LinearLayout_custom_title_back).performClick();
		// Quitting is reached through the title's back button and then the quit item in its
		// dialog.
		assertTrue(tapInDialog(str(R.string.more_menu_quit)));
		assertEquals(str(R.string.v3_is_upgrating), ShadowToast.getTextOfLatestToast());
		// The refused quit leaves the list open.
		assertFalse(list.isFinishing());

		AppDriver.idle(3000);
		assertEquals(str(R.string.v3_upgrate_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(status(list, NAME).startsWith("Off"));
		DevInfo dev = UserManager.sharedUserManager().findUserByName("100000087003").getMasterDeviceInfo();
		assertFalse(dev.isUpgradeRead());
		tapRowButton(list, NAME);
		// After the upgrade the row's dialog no longer holds the upgrade item.
		assertNull(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				str(R.string.v3_dev_upgrate_desc)));
	}
}
