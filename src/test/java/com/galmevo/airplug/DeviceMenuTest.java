/*
 * Tests the menu behind a device row's button. Renaming is validated, and a menu item opens the
 * device-password page. An offline device's menu is reduced, and deletion removes the row, saved
 * data, notification and library session. A full-length name must not grow while typing, and a
 * device logs in again after its password was changed elsewhere. Menus and prompts are dialogs:
 * they are reached through ShadowDialog's latest dialog, and typed into through its first
 * EditText.
 */
package com.galmevo.airplug;

import static com.galmevo.AppDriver.find;
import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmevo.AppDriver;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a device's menu (rename, password, delete) and the wrong-password retry. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuTest {

	/**
	 * Assumes a dialog is showing and returns the first EditText in its view tree, or null if it
	 * has none.
	 */
	private static EditText dialogEdit() {
		return firstEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order; the first EditText found wins, and a tree without one
	 * yields null.
	 */
	private static EditText firstEdit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = firstEdit(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	/** Opens the row's menu, picks item, types text into the dialog that follows and confirms. */
	private static void editThroughMenu(AirPlugListActivty list, String title, int item, String text) {
		tapRowButton(list, title);
		assertTrue(tapInDialog(str(item)));
		dialogEdit().setText(text);
		// Each assert fails if the menu item or the dialog's OK text is not showing, so a missing
		// dialog surfaces here.
		assertTrue(tapInDialog(str(R.string.common_ok)));
	}

	@Test
	public void renameChangePasswordAndDelete() throws Exception {
		AppDriver.startServices();
		UserInfo heater = AppDriver.addDevice("100000087001", "123456");
		UserInfo plug = AppDriver.addDevice("100000016001", "123456");
		AirPlugListActivty list = openList();

		editThroughMenu(list, "Bimar heater", R.string.v3_list_long_rename2, "Living room");
		assertNotNull(row(list, "Living room"));
		// A name of only spaces is refused with the name-fail toast, and an empty one with the
		// enter-name toast; in both cases the row keeps "Living room".
		editThroughMenu(list, "Living room", R.string.v3_list_long_rename2, "   ");
		assertEquals(str(R.string.sys_settings_name_fail), ShadowToast.getTextOfLatestToast());
		editThroughMenu(list, "Living room", R.string.v3_list_long_rename2, "");
		assertEquals(str(R.string.slave_input_name), ShadowToast.getTextOfLatestToast());
		// The empty-name attempt leaves the rename dialog up, so it is dismissed before the next
		// menu is opened.
		ShadowDialog.getLatestDialog().dismiss();

		tapRowButton(list, "Living room");
		assertTrue(tapInDialog(str(R.string.v3_list_long_changpwd)));
		Intent pwd = nextPage();
		assertEquals(PhoneChangePwdActivity.class.getName(), pwd.getComponent().getClassName());
		assertEquals(heater.UserHandle, pwd.getIntExtra("handle", 0));
		// The password page must target the heater's handle, with dev_pwd true for the device
		// password.
		assertTrue(pwd.getBooleanExtra("dev_pwd", false));

		// offline, a device's menu only offers to delete it
		CLib.ClDevReboot(plug.UserHandle);
		AppDriver.idle(100);
		tapRowButton(list, "AC plug");
		View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertNull(find(menu, str(R.string.v3_list_long_changpwd)));
		assertNull(find(menu, str(R.string.v3_list_long_rename2)));

		NotificationManager nm = (NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE);
		// A notification is posted under the plug's handle so the delete can be shown to cancel
		// it.
		nm.notify(plug.UserHandle, new Notification());
		assertTrue(tapInDialog(str(R.string.common_del_dev)));
		assertNull(row(list, "AC plug"));
		assertNull(UserManager.sharedUserManager().findUserByName("100000016001"));
		assertNull(shadowOf(nm).getNotification(plug.UserHandle));
		// A null from ClUserGetInfo shows the library's session for the plug is gone as well.
		assertNull(CLib.ClUserGetInfo(plug.UserHandle));
		// Clearing memory and reloading from local storage checks that the delete was saved and
		// the other device was kept.
		UserManager.sharedUserManager().clean();
		UserManager.sharedUserManager().initFormLocalSaveInfo(list);
		assertNull(UserManager.sharedUserManager().findUserByName("100000016001"));
		assertNotNull(UserManager.sharedUserManager().findUserByName("100000087001"));
	}

	@Test
	public void typingInsideANameAtTheLimitKeepsTheName() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000084007", "123456");
		AirPlugListActivty list = openList();
		String full = "Living room heater by the window"; // 32 bytes, the limit
		editThroughMenu(list, "Aucma heater", R.string.v3_list_long_rename2, full);

		tapRowButton(list, full);
		assertTrue(tapInDialog(str(R.string.v3_list_long_rename2)));
		EditText edit = dialogEdit();
		// Inserting at index 6, right after "Living", would make the 32-byte name 33 bytes. The
		// field must drop the typed X and keep the text exactly as it was.
		edit.setSelection(6);
		edit.getText().insert(6, "X"); // the typed letter is cut, not the name's last one
		assertEquals(full, edit.getText().toString());
		assertTrue(tapInDialog(str(R.string.common_ok)));
		assertNotNull(row(list, full));
	}

	@Test
	public void aNewPasswordLogsInADeviceWhosePasswordChanged() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000087002", "654321");
		AirPlugListActivty list = openList();
		// Pressing back and destroying the list stands for leaving the app before another client
		// changes the password.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		listPage.pause().stop().destroy();
		// another phone changes the device's password
		UserInfo other = new UserInfo();
		// A separate library login with the old password, used only to set 999999 and log out
		// again.
		CLib.ClUserLogin(other, "100000087002", "654321", 0);
		CLib.ClUserModifyPassword(other.UserHandle, "999999");
		CLib.ClUserLogout(other.UserHandle);
		// the app starts again with the saved, now wrong, password
		UserManager.sharedUserManager().clean();
		listPage = Robolectric.buildActivity(AirPlugListActivty.class, new Intent()).setup();
		list = listPage.get();
		AppDriver.idle(300);
		// The row's status shows the wrong-password text instead of a device state.
		assertEquals(str(R.string.sys_dev_err_pwd), status(list, "Bimar heater office"));

		// Tapping a row with a wrong password prompts for one; 111111 is also wrong, so the
		// failure toast follows.
		tapRow(list, "Bimar heater office");
		dialogEdit().setText("111111");
		assertTrue(tapInDialog(str(R.string.common_ok)));
		AppDriver.idle(300);
		assertEquals(str(R.string.v3_modify_pwd_failed), ShadowToast.getTextOfLatestToast());

		tapRow(list, "Bimar heater office");
		dialogEdit().setText("999999");
		assertTrue(tapInDialog(str(R.string.common_ok)));
		AppDriver.idle(300);
		// After the right password the user is logged in, the saved password is replaced, and the
		// row shows a device state again.
		UserInfo user = UserManager.sharedUserManager().findUserByName("100000087002");
		assertTrue(user.is_login);
		assertEquals("999999", user.password);
		assertTrue(status(list, "Bimar heater office").startsWith("Off"));
	}
}
