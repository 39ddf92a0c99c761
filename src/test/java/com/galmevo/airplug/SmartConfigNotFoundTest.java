package com.galmevo.airplug;

import static com.galmevo.airplug.DevListDriver.*;
import static com.galmevo.airplug.DeviceWifiChangeActivityTest.phoneWifi;
import static com.galmevo.airplug.SmartSocketConfigerTwoV3ActivityTest.*;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.LanDevInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 12: a set-up that finds no device (a class of its own: the waiting heater must still wait). */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigNotFoundTest {

	private static boolean onLan(long sn) {
		for (LanDevInfo lan : CLib.ClGetProbeList())
			if (lan.dev_sn == sn)
				return true;
		return false;
	}

	@Test
	public void aWrongPasswordOrAStopFindsNoDevice() throws Exception {
		phoneWifi(true, "HomeNet", 2437);
		SmartSocketConfigerTwoV3Activity guide = openGuide();
		TextView state = (TextView) guide.findViewById(R.id.txtv_config_state);

		// a password no Wi-Fi has: the heater in reach does not join; the failure shows after the wait
		setUp(guide, "short");
		assertEquals(str(R.string.quik_confige_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(str(R.string.quik_confige_fail), state.getText().toString());

		// the right one, but cancelled while it waits: the page is idle again, nothing joins
		((android.widget.EditText) guide.findViewById(R.id.input_wifi_pwd)).setText("home-secret");
		guide.findViewById(R.id.button_configer).performClick();
		assertEquals(str(R.string.quik_configing), state.getText().toString());
		guide.findViewById(R.id.button_cancle_configer).performClick();
		AppDriver.idle(60_000);
		assertEquals("", state.getText().toString());
		assertFalse(onLan(100000087004L));
		assertFalse(guide.isFinishing());
		assertNull(nextPage());
	}
}
