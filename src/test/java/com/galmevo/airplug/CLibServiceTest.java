/*
 * Robolectric tests of what the background service does with no user action. A simulated loss and
 * return of connectivity must reach the device library and the list's error bar. Coming back into
 * a known phone cell with smart power-on enabled must post a reminder notification that opens the
 * plug. The helpers change shadow system state (active network, GSM cell location) and then let
 * the main looper run. The tests then read the results through UserManager and the shadow
 * NotificationManager. Each test starts the services and adds its devices before opening any page.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.galmevo.AppDriver;
import com.galmevo.airplug.wukong.WukongTabActivity;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.CellIdInfoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 9: what the service does on its own (network changes, the smart-home reminder). */
@RunWith(RobolectricTestRunner.class)
public class CLibServiceTest {

	/**
	 * Sets the shadow ConnectivityManager's active network to a connected Wi-Fi entry, or to null
	 * for no network. It then broadcasts CONNECTIVITY_ACTION so receivers hear the change, and
	 * idles 100 ms so the receivers and the library's callbacks run before the caller asserts.
	 */
	private static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		AppDriver.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.idle(100);
	}

	/**
	 * Reads is_online from the master device info of the user with this serial; a serial with no
	 * user ends in a NullPointerException rather than false.
	 */
	private static boolean online(String sn) {
		return UserManager.sharedUserManager().findUserByName(sn).getMasterDeviceInfo().is_online;
	}

	@Test
	public void aNetworkChangeReachesTheLibrary() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000087001", "123456");
		AirPlugListActivty list = openList();
		assertTrue(online("100000087001"));

		network(false);
		assertFalse(online("100000087001"));
		// With no network, the list's top error bar shows the system network error text.
		assertEquals(str(R.string.sys_net_err), ((android.widget.TextView) list.findViewById(R.id.base_err_top)).getText().toString());

		network(true);
		assertTrue(online("100000087001"));
		// After reconnecting, the heater's status line starts with Off again, so the device state
		// was read anew.
		assertTrue(status(list, "Bimar heater").startsWith("Off"));
	}

	/**
	 * Moves the phone to a GSM cell with area code 7 and the given cell id through the shadow
	 * TelephonyManager. The 100 ms idle lets the cell tracker react before the next step.
	 */
	private static void phoneInCell(int cid) {
		TelephonyManager tm = (TelephonyManager) AppDriver.app().getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(7, cid);
		shadowOf(tm).setCellLocation(cell);
		AppDriver.idle(100);
	}

	@Test
	public void comingHomeWithSmartOnRemindsOfAPlugThatIsOnAndTheReminderOpensIt() throws Exception {
		AppDriver.startServices();
		UserInfo matched = AppDriver.addDevice("100000016001", "123456");
		UserInfo unmatched = AppDriver.addDevice("100000016002", "888888");
		// smart power-on turned on at home, as the plug's settings page does
		for (UserInfo u : new UserInfo[] { matched, unmatched })
			assertEquals(0, UserManager.sharedUserManager().findUserByHandle(u.UserHandle)
					.getMasterDeviceInfo().airPlug.SaAirSetSmartPowerON(true));
		// Tracking starts before the phone moves, so the sequence 100, 200, 100 is seen: first in
		// cell 100, then away in 200, then back in 100.
		CellIdInfoService.startCellTrackService(AppDriver.app());
		phoneInCell(100);
		phoneInCell(200);
		NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Leaving cell 100 for 200 posts nothing; reminders are looked up by the plug's user
		// handle.
		assertNull(shadowOf(nm).getNotification(matched.UserHandle));

		// Returning to cell 100 is the coming-home event that must post the reminder.
		phoneInCell(100);
		// only the plug whose air conditioner came on is shown
		Notification n = shadowOf(nm).getNotification(matched.UserHandle);
		// The reminder's text ends with the matched plug's serial in parentheses.
		assertTrue(shadowOf(n).getContentText().toString().endsWith("(100000016001)"));
		// Firing the notification's content intent must start the plug's tab page carrying that
		// plug's handle, as the next two checks show.
		n.contentIntent.send();
		Intent open = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(WukongTabActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(matched.UserHandle, open.getIntExtra("handle", 0));

		// deleting the plug takes its reminder away
		AirPlugListActivty list = openList();
		tapRowButton(list, "AC plug");
		// Deleting the plug through its row menu must also cancel the reminder posted under its
		// handle.
		assertTrue(tapInDialog(str(R.string.common_del_dev)));
		assertNull(shadowOf(nm).getNotification(matched.UserHandle));
	}
}
