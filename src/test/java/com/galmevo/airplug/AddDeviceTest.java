/*
 * Tests adding a device from the list page. Each test opens the add page through the list's add
 * button and its dialog, or through a scanned row. It then fills in the SN and password and
 * submits them with the button or the keyboard's "go". Results are checked in three places: the
 * latest toast, the users held by UserManager, and the page the app asks to start next.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galmevo.AppDriver;
import com.galmevo.fanheater.BimarTabActivity;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: adding a device from the list. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	/**
	 * Taps the list's add button and picks the add-plug entry in the dialog, asserting the entry
	 * was there. It then opens the page the app asked for; follow() returns null when no page was
	 * requested, so the cast passes and a later call fails.
	 */
	private PhoneAddDeviceActivity openAddPage(AirPlugListActivty list) throws Exception {
		tapAdd(list);
		assertTrue(tapInDialog(str(R.string.add_pluged_air)));
		leaveList();
		return (PhoneAddDeviceActivity) AppDriver.follow();
	}

	/** Types the SN and password and taps the add button; returns the toast shown last. */
	private String submit(PhoneAddDeviceActivity add, String sn, String pwd) {
		((EditText) add.findViewById(R.id.edit_adddevice_name)).setText(sn);
		((EditText) add.findViewById(R.id.edit_adddevice_pwd)).setText(pwd);
		// The idle lets the login events run before the toast is read.
		add.findViewById(R.id.btn_adddevice_login).performClick();
		AppDriver.idle(300);
		// Only the latest toast is returned, so an attempt that shows none leaves the previous
		// message here.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The same with the keyboard's "go" on the password field (the button is off while a field is empty). */
	private String submitByKeyboard(PhoneAddDeviceActivity add, String sn, String pwd) {
		((EditText) add.findViewById(R.id.edit_adddevice_name)).setText(sn);
		EditText pwdField = (EditText) add.findViewById(R.id.edit_adddevice_pwd);
		pwdField.setText(pwd);
		// Sends the "go" action straight to the password field's editor listener, so the
		// empty-field cases are still submitted.
		pwdField.onEditorAction(EditorInfo.IME_ACTION_GO);
		AppDriver.idle(300);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void addedDeviceIsSavedListedAndOpened() throws Exception {
		AirPlugListActivty list = openList();
		PhoneAddDeviceActivity add = openAddPage(list);
		assertFalse(add.findViewById(R.id.btn_adddevice_login).isEnabled());

		// A successful add toasts the ok message and finishes the add page.
		assertEquals(str(R.string.phone_adddevice_ok), submit(add, "100000087001", "123456"));
		assertTrue(add.isFinishing());
		UserInfo user = UserManager.sharedUserManager().findUserByName("100000087001");
		Intent control = nextPage();
		assertEquals(BimarTabActivity.class.getName(), control.getComponent().getClassName());
		// The control page it opens must carry the saved user's handle under "handle".
		assertEquals(user.UserHandle, control.getIntExtra("handle", 0));

		backToList();
		// listed under its name with the heater's state
		assertTrue(status(list, "Bimar heater").startsWith("Off"));
		// saved: it comes back on the next start
		UserManager.sharedUserManager().clean();
		// After clean() empties the users in memory, reloading from the saved info must bring the
		// SN back, which shows it was stored and not only kept in memory.
		UserManager.sharedUserManager().initFormLocalSaveInfo(list);
		assertNotNull(UserManager.sharedUserManager().findUserByName("100000087001"));
	}

	@Test
	public void eachRefusalHasItsOwnMessage() throws Exception {
		AppDriver.startServices();
		// Added first so that submitting the same SN later is refused as a duplicate.
		AppDriver.addDevice("100000016001", "123456");
		AirPlugListActivty list = openList();
		PhoneAddDeviceActivity add = openAddPage(list);

		assertEquals(str(R.string.v3_input_dev_sn), submitByKeyboard(add, "", "123456"));
		// This SN has 11 digits, one fewer than the others, and must be refused with its own
		// message.
		assertEquals(str(R.string.v3_input_right_dev_sn), submit(add, "10000008700", "123456"));
		assertEquals(str(R.string.info_login_pwd), submitByKeyboard(add, "100000087002", ""));
		assertEquals(str(R.string.phone_adddevice_samesn), submit(add, "100000016001", "123456"));
		assertEquals(str(R.string.sys_dev_err_sn), submit(add, "100000099999", "123456"));
		assertEquals(str(R.string.sys_dev_err_pwd), submit(add, "100000084007", "000000"));
		assertEquals(str(R.string.upgrade_unknown_dev), submit(add, "100000030001", "123456"));
		// After every refusal the page stays open and starts no other page.
		assertFalse(add.isFinishing());
		assertNull(nextPage());
		// none of the refused devices stays
		for (String sn : new String[] { "100000099999", "100000084007", "100000030001" })
			assertNull(sn, UserManager.sharedUserManager().findUserByName(sn));
	}

	@Test
	public void scanRowOpensTheAddPageWithItsSn() throws Exception {
		AirPlugListActivty list = openList();
		// The list shows the SN in groups of four digits, so "1000 0008 4007" must arrive in the
		// field as "100000084007".
		tapRow(list, "1000 0008 4007");
		Intent intent = nextPage();
		assertEquals(PhoneAddDeviceActivity.class.getName(), intent.getComponent().getClassName());
		PhoneAddDeviceActivity add = AppDriver.launch(PhoneAddDeviceActivity.class, intent);
		assertEquals("100000084007", ((EditText) add.findViewById(R.id.edit_adddevice_name)).getText().toString());
		EditText pwd = (EditText) add.findViewById(R.id.edit_adddevice_pwd);
		pwd.setText("123456");
		add.findViewById(R.id.btn_adddevice_login).performClick();
		AppDriver.idle(300);
		assertEquals(str(R.string.phone_adddevice_ok), ShadowToast.getTextOfLatestToast());
		// The lookup by SN takes the number as a long.
		assertNotNull(UserManager.sharedUserManager().findUserBySn(100000084007L));
	}
}
