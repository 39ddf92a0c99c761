/*
 * Follows where the splash sends a user in phone-user mode as the saved state grows. With no prior
 * login it goes to registration. With the "not_first_login" flag it goes to the login page. With a
 * saved user the library has logged in it goes to the control tabs, and with a saved user that is
 * not logged in it goes to account switching. Each step keeps the state of the one before, so the
 * order of the steps is needed.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import com.galmevo.AppDriver;
import com.galmevo.airplug.wukong.WukongTabActivity;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: where the splash sends a phone user. */
@RunWith(RobolectricTestRunner.class)
public class SplashPhoneUserTest {

	private static Intent splashGoesTo() {
		SplashActivity splash = AppDriver.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// 2100 ms passes the splash's two-second delay, so the next page has been chosen by the
		// time it is read.
		AppDriver.idle(2100);
		assertTrue(splash.isFinishing());
		return nextPage();
	}

	private static void saveCurrentUser(String name, String pwd) {
		UserInfo user = new UserInfo();
		user.username = name;
		user.password = pwd;
		SQLiteHelper.getInstance().update_or_insert_user(AppDriver.app(), user, true, 0);
	}

	@Test
	public void splashRoutesAPhoneUser() throws Exception {
		Config.getInstance(AppDriver.app()).setAirPlugIsPhoneUser();

		Intent first = splashGoesTo();
		assertEquals(PhoneInputNumActivity.class.getName(), first.getComponent().getClassName());
		// Registration is shown with "isRegister" set; its default here is false.
		assertTrue(first.getBooleanExtra("isRegister", false));

		AppDriver.app().getSharedPreferences("iHome", Context.MODE_PRIVATE).edit().putBoolean("not_first_login", true).commit();
		assertEquals(PhoneLoginActivity.class.getName(), splashGoesTo().getComponent().getClassName());

		// a saved user the library logs in when the service starts
		saveCurrentUser("100000016001", "123456");
		// Services start after the user is saved, so the library picks that user up and logs in at
		// start.
		AppDriver.startServices();
		AppDriver.idle(100);
		Intent control = splashGoesTo();
		assertEquals(WukongTabActivity.class.getName(), control.getComponent().getClassName());
		assertEquals(CLib.UserLookupbyUsername("100000016001").UserHandle, control.getIntExtra("handle", 0));

		// a saved user the library has not logged in
		saveCurrentUser("100000087001", "000000");
		// No service restart follows this save, so the library has not logged this user in.
		Intent switchAccount = splashGoesTo();
		assertEquals(SwitchAccountActivity.class.getName(), switchAccount.getComponent().getClassName());
		assertEquals("100000087001", switchAccount.getStringExtra("username"));
		assertEquals("000000", switchAccount.getStringExtra("password"));
	}
}
