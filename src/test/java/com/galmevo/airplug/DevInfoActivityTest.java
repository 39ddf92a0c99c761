/*
 * Tests the device information page. It must list values read from the device: the serial in
 * groups of four, the firmware and the hardware versions. Its debug rows stay hidden until the
 * first row is tapped seven times. Opened for a handle the library does not know, it must show the
 * get-data error toast.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.DevListDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the device information page. */
@RunWith(RobolectricTestRunner.class)
public class DevInfoActivityTest {

	@Test
	public void rowsComeFromTheDeviceAndSevenTapsRevealTheDebugRows() throws Exception {
		AppDriver.startServices();
		UserInfo user = AppDriver.addDevice("100000087003", "123456");
		AirPlugListActivty list = openList();
		// as the heater's "more" page opens it
		UIHelper.showDeviceInfoActivity(list, user.getMasterDeviceInfo(), false);
		// The page started by showDeviceInfoActivity becomes the activity under test.
		DevInfoActivity info = (DevInfoActivity) AppDriver.follow();

		List<String> texts = AppDriver.texts(info);
		assertTrue(texts.contains("1000 0008 7003"));
		assertTrue(texts.contains("1.0.0(svn:0)"));
		assertTrue(texts.contains("1.1.0"));
		assertFalse(texts.contains(str(R.string.intelcenter_device_debug_info)));

		ListView rows = (ListView) info.findViewById(R.id.list);
		// Taps the first row seven times, idling 10 ms after each tap. After the fourth tap the
		// toast's XX is 3, the taps still needed; the seventh tap unlocks the debug rows.
		for (int i = 1; i <= 7; i++) {
			rows.getChildAt(0).findViewById(R.id.RelativeLayout_list_devinfo_content).performClick();
			AppDriver.idle(10);
			if (i == 4)
				assertEquals(str(R.string.intelcenter_click_prompt).replace("XX", "3"), ShadowToast.getTextOfLatestToast());
		}
		// The longer idle lets the list rebuild with the debug rows before its texts are read
		// again.
		AppDriver.idle(100);
		texts = AppDriver.texts(info);
		assertTrue(texts.contains(str(R.string.intelcenter_device_debug_info)));
		assertTrue(texts.contains(str(R.string.intelcenter_device_reset_num)));
	}

	@Test
	public void aDeviceTheLibraryDoesNotKnowShowsTheErrorToast() throws Exception {
		AppDriver.startServices();
		Intent intent = new Intent(AppDriver.app(), DevInfoActivity.class);
		// The slave handle and serial in these extras belong to no device added in this test, so
		// the page has nothing to load.
		intent.putExtra("slave_handle", 0x01000777);
		intent.putExtra("slave_sn", 100000087001L);
		AppDriver.launch(DevInfoActivity.class, intent);
		assertEquals(str(R.string.common_err_getdata), ShadowToast.getTextOfLatestToast());
	}
}
