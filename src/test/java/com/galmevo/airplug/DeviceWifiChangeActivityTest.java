/*
 * Tests the page that sends the phone's current Wi-Fi name and a typed password to a plug.
 * phoneWifi sets the shadow WifiManager's enabled state and connection, open launches the page for
 * a device handle, and change types a password and taps the change button. Covered cases: a
 * too-short password, an empty one with its confirm dialog (cancel, then send), Wi-Fi off, a 5 GHz
 * connection, and the refresh icon refusing a 5 GHz network.
 */
package com.galmevo.airplug;

import static com.galmevo.AppDriver.find;
import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Job 8: moving a device to the phone's Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWifiChangeActivityTest {

	/** The phone's Wi-Fi: on or off, connected to ssid at frequency MHz. */
	static void phoneWifi(boolean on, String ssid, int frequency) {
		// The frequency is in MHz: the tests use 2437 and 2412 for 2.4 GHz networks and 5180 for a
		// 5 GHz one. A new WifiInfo is built on each call.
		WifiManager wm = (WifiManager) AppDriver.app().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(on);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setFrequency(frequency);
		shadowOf(wm).setConnectionInfo(info);
	}

	private static DeviceWifiChangeActivity open(UserInfo user) {
		Intent intent = new Intent(AppDriver.app(), DeviceWifiChangeActivity.class);
		intent.putExtra("handle", user.UserHandle);
		return AppDriver.launch(DeviceWifiChangeActivity.class, intent);
	}

	private static void change(DeviceWifiChangeActivity page, String pwd) {
		((EditText) page.findViewById(R.id.edt_pwd)).setText(pwd);
		page.findViewById(R.id.btn_change).performClick();
		// The idle lets the page handle the click and any library answer before the caller
		// asserts.
		AppDriver.idle(100);
	}

	@Test
	public void theDeviceJoinsThePhonesNetwork() throws Exception {
		AppDriver.startServices();
		UserInfo plug = AppDriver.addDevice("100000016002", "888888");
		phoneWifi(true, "HomeNet", 2437);
		DeviceWifiChangeActivity page = open(plug);
		assertEquals("HomeNet", ((TextView) page.findViewById(R.id.txtv_ssid)).getText().toString());

		// "short" is refused with the change-failed toast, and the page stays open.
		change(page, "short");
		assertEquals(str(R.string.common_changewifi_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		// an empty password asks first; "cancel" sends nothing
		change(page, "");
		// The confirm dialog for an empty password names the network that would be used.
		assertNotNull(find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "HomeNet"));
		assertTrue(tapInDialog(str(R.string.smart_config_null_pwd_negtivie)));
		assertFalse(page.isFinishing());

		change(page, "home-secret");
		assertEquals(str(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void theChecksBeforeSending() throws Exception {
		AppDriver.startServices();
		UserInfo plug = AppDriver.addDevice("100000016001", "123456");
		phoneWifi(false, "HomeNet", 2437);
		// With Wi-Fi off the page finishes straight away and shows the check-Wi-Fi toast.
		assertTrue(open(plug).isFinishing());
		assertEquals(str(R.string.check_wifi), ShadowToast.getTextOfLatestToast());

		phoneWifi(true, "HomeNet-5G", 5180);
		// A 5180 MHz connection also closes the page, with the 5 GHz reminder toast.
		assertTrue(open(plug).isFinishing());
		assertEquals(str(R.string.remind_content3), ShadowToast.getTextOfLatestToast());

		// an open network: confirmed, then sent
		phoneWifi(true, "Cafe", 2412);
		DeviceWifiChangeActivity page = open(plug);
		change(page, "");
		// The positive button sends the change with no password, then shows success and closes.
		assertTrue(tapInDialog(str(R.string.smart_config_null_pwd_positive)));
		assertEquals(str(R.string.common_success), ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void refreshingOntoA5GhzNetworkKeepsThePreviousOne() throws Exception {
		AppDriver.startServices();
		UserInfo plug = AppDriver.addDevice("100000016002", "888888");
		phoneWifi(true, "HomeNet", 2437);
		DeviceWifiChangeActivity page = open(plug);

		// the phone moves to a 5 GHz network; the refresh icon refuses it and keeps HomeNet
		phoneWifi(true, "HomeNet-5G", 5180);
		// The refresh icon reads the connection again. A 5 GHz result is refused by toast, and the
		// SSID shown stays HomeNet.
		page.findViewById(R.id.imgv_reset_ssid).performClick();
		assertEquals(str(R.string.remind_content3), ShadowToast.getTextOfLatestToast());
		assertEquals("HomeNet", ((TextView) page.findViewById(R.id.txtv_ssid)).getText().toString());

		change(page, "home-secret");
		assertEquals(str(R.string.common_success), ShadowToast.getTextOfLatestToast());
		// The library's status for the plug then holds HomeNet in its SSID bytes, decoded here as
		// UTF-8.
		assertEquals("HomeNet", new String(CLib.clLookupSlaveStatInfo(plug.UserHandle).ssid, "UTF-8"));
	}
}
