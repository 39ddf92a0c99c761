/*
 * Drives the add-device guide from the list's "+" through Wi-Fi set-up to the new device's next
 * page. Other tests import the helpers statically: openGuide, setUp and savedPassword. A heater is
 * named, its password is set, and it opens on its control page. A plug goes on to its panel type
 * page and then to matching. Empty Wi-Fi name or password input must send nothing. savedPassword
 * reloads the user manager from storage, so each test calls it last.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.DevListDriver.*;
import static com.galmevo.airplug.DeviceWifiChangeActivityTest.phoneWifi;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.fanheater.BimarTabActivity;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 12: adding a new device through the set-up guide (the stand-in's waiting devices). */
@RunWith(RobolectricTestRunner.class)
public class SmartSocketConfigerTwoV3ActivityTest {

	/** The list's "+", "add a new device": the set-up guide. */
	static SmartSocketConfigerTwoV3Activity openGuide() throws Exception {
		AirPlugListActivty list = openList();
		// Opens the "+" menu. tapInDialog returns false when the item is missing, so a menu
		// without "add new" fails here rather than at the cast below.
		tapAdd(list);
		assertTrue(tapInDialog(str(R.string.add_new_air)));
		leaveList();
		// The cast throws if the page that follows is not the guide.
		return (SmartSocketConfigerTwoV3Activity) AppDriver.follow();
	}

	/** Types the Wi-Fi password, taps Start and waits as long as the guide does. */
	static void setUp(SmartSocketConfigerTwoV3Activity guide, String pwd) {
		((EditText) guide.findViewById(R.id.input_wifi_pwd)).setText(pwd);
		guide.findViewById(R.id.button_configer).performClick();
		// Sixty seconds of simulated time covers the guide's whole wait, so it has either
		// succeeded or reported failure before the caller checks.
		AppDriver.idle(60_000);
	}

	/** The device is in the users saved for the next start, with this password. */
	static String savedPassword(String sn) {
		// Clearing and then reloading from local storage means the password returned is what a
		// later start would see. The user manager's in-memory state is replaced as a side effect.
		UserManager.sharedUserManager().clean();
		UserManager.sharedUserManager().initFormLocalSaveInfo(AppDriver.app());
		// A device that was never saved makes findUserByName return nothing, and the test then
		// fails here.
		return UserManager.sharedUserManager().findUserByName(sn).password;
	}

	private static void type(android.app.Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	@Test
	public void newHeaterIsNamedSavedAndOpened() throws Exception {
		phoneWifi(true, "HomeNet", 2437);
		SmartSocketConfigerTwoV3Activity guide = openGuide();
		// The guide fills in the SSID from the phone's Wi-Fi, set just above by phoneWifi.
		assertEquals("HomeNet", ((EditText) guide.findViewById(R.id.input_wifi_name)).getText().toString());
		setUp(guide, "home-secret");
		// On success the guide closes itself and hands over to the new device's info page.
		assertTrue(guide.isFinishing());

		EplugModInfoActivity info = (EplugModInfoActivity) AppDriver.follow();
		type(info, R.id.edit_socket_name, "Bedroom heater");
		type(info, R.id.edit_socket_pwd, "heat-2024");
		type(info, R.id.edit_socket_pwd_confirm, "heat-2024");
		info.findViewById(R.id.btn_linkage_ok).performClick();
		AppDriver.idle(100);

		UserInfo user = UserManager.sharedUserManager().findUserByName("100000087004");
		assertTrue(user.is_login);
		assertEquals("Bedroom heater", user.getMasterDeviceInfo().nickname);
		Intent control = nextPage();
		assertEquals(BimarTabActivity.class.getName(), control.getComponent().getClassName());
		// The control page must be opened for this very device: its handle extra equals the user's
		// handle.
		assertEquals(user.UserHandle, control.getIntExtra("handle", 0));
		assertEquals("heat-2024", savedPassword("100000087004"));
	}

	@Test
	public void newPlugGoesOnToItsPanelTypeAndMatching() throws Exception {
		phoneWifi(true, "OfficeNet", 2437);
		// The guide is run straight from openGuide, and its outcome is checked through the pages
		// that follow.
		setUp(openGuide(), "office-secret");
		AppDriver.follow(); // the plug's page, which leads a new plug on
		// A second follow is needed because the plug's own page starts the panel type page for a
		// newly added plug.
		SwitchSocketTypeActivity type = (SwitchSocketTypeActivity) AppDriver.follow();
		type.findViewById(R.id.btn_begin_match).performClick();
		AppDriver.idle(100);

		UserInfo user = UserManager.sharedUserManager().findUserByName("100000016003");
		assertTrue(user.is_login);
		Intent match = nextPage();
		assertEquals(SmartSocketMatchActivity.class.getName(), match.getComponent().getClassName());
		// The match page receives the handle under "dev_handle", not "handle" as the heater's
		// control page does.
		assertEquals(user.UserHandle, match.getIntExtra("dev_handle", 0));
		// The "is_new_config_dev" flag defaults to false, so the match page must be told
		// explicitly that this plug is new.
		assertTrue(match.getBooleanExtra("is_new_config_dev", false));
		assertEquals("123456", savedPassword("100000016003"));
	}

	@Test
	public void anEmptyWifiNameOrPasswordIsNotSent() throws Exception {
		// the phone on no Wi-Fi: the page says so and refuses the empty name
		SmartSocketConfigerTwoV3Activity guide = openGuide();
		// No phoneWifi call was made here, so the guide opens with the phone off Wi-Fi and toasts
		// that on opening.
		assertEquals(str(R.string.quik_no_wifi), ShadowToast.getTextOfLatestToast());
		guide.findViewById(R.id.button_configer).performClick();
		assertEquals(str(R.string.quik_config_null_ssid), ShadowToast.getTextOfLatestToast());

		// an empty password asks first; "enter password" sends nothing
		type(guide, R.id.input_wifi_name, "HomeNet");
		guide.findViewById(R.id.button_configer).performClick();
		// Chooses the negative button of the empty-password dialog, which returns the user to
		// typing instead of sending.
		assertTrue(tapInDialog(str(R.string.smart_config_null_pwd_negtivie)));
		TextView state = (TextView) guide.findViewById(R.id.txtv_config_state);
		// An empty state line and an enabled Start button show that no set-up began.
		assertEquals("", state.getText().toString());
		assertTrue(guide.findViewById(R.id.button_configer).isEnabled());
	}
}
