/*
 * Tests the device password page opened from a row's menu. change fills the old, new and confirm
 * fields and taps OK. A good change closes the page and is saved, so a fresh list logs in with it
 * and the library rejects the old password. A wrong old password, an unchanged one, a mismatched
 * confirmation, or a password too long for the device each shows its toast and keeps the saved
 * password.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galmevo.AppDriver;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A device's password is changed from its row menu on the list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangePwdActivityTest {

	private static Activity openChangePwd(AirPlugListActivty list, String title) throws Exception {
		tapRowButton(list, title);
		assertTrue(tapInDialog(str(R.string.v3_list_long_changpwd)));
		// The page started by the menu item is returned as the activity to fill.
		return AppDriver.follow();
	}

	private static void change(Activity page, String old, String pwd, String confirm) {
		((EditText) page.findViewById(R.id.edit_changepwd_old)).setText(old);
		((EditText) page.findViewById(R.id.edit_changepwd_new)).setText(pwd);
		((EditText) page.findViewById(R.id.edit_changepwd_confirm)).setText(confirm);
		page.findViewById(R.id.btn_changepwd_ok).performClick();
		AppDriver.idle(100);
	}

	@Test
	public void theNewPasswordIsSavedAndTheNextStartLogsInWithIt() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000087002", "654321");
		Activity page = openChangePwd(openList(), "Bimar heater office");
		change(page, "654321", "777777", "777777");
		assertTrue(page.isFinishing());

		// a new process: nothing in memory, the saved logins in the database
		UserManager.sharedUserManager().clean();
		// A list built after clearing memory logs in from the saved data; 500 ms of idle lets that
		// login finish.
		Robolectric.buildActivity(AirPlugListActivty.class, new Intent()).setup();
		AppDriver.idle(500);
		UserInfo user = UserManager.sharedUserManager().findUserByName("100000087002");
		assertEquals("777777", user.password);
		assertTrue(user.is_login);
		UserInfo old = new UserInfo();
		// A login with the old password must now fail, with the library reporting last_err 3 for
		// that session.
		CLib.ClUserLogin(old, "100000087002", "654321", 0);
		assertEquals(3, CLib.ClUserGetInfo(old.UserHandle).last_err);
	}

	@Test
	public void aWrongOldPasswordTheSameOneAnotherConfirmationOrTheLibrarysRefusalChangeNothing() throws Exception {
		AppDriver.startServices();
		AppDriver.addDevice("100000087001", "123456");
		Activity page = openChangePwd(openList(), "Bimar heater");
		// The old password is checked first: 111111 does not match the saved 123456.
		change(page, "111111", "777777", "777777");
		assertEquals(str(R.string.info_changepwd_errold), ShadowToast.getTextOfLatestToast());
		change(page, "123456", "123456", "123456");
		assertEquals(str(R.string.info_changepwd_same), ShadowToast.getTextOfLatestToast());
		change(page, "123456", "777777", "777778");
		assertEquals(str(R.string.info_changepwd_notsame), ShadowToast.getTextOfLatestToast());
		// longer than a device takes: the library answers with event 6
		change(page, "123456", "12345678901234567", "12345678901234567");
		assertEquals(str(R.string.v3_modify_pwd_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// After all four failed attempts the saved password is still the original one.
		assertEquals("123456", UserManager.sharedUserManager().findUserByName("100000087001").password);
	}
}
