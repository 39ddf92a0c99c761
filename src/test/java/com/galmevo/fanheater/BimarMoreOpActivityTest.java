/*
 * Opens the More tab of a heater reached from the device list and taps its three entries by their
 * text. Device info and About are checked only through the intents they start, read from
 * Robolectric's record of started activities. Reboot is confirmed in a dialog and then followed on
 * the device's online flag as the clock advances.
 */
package com.galmevo.fanheater;

import static com.galmevo.fanheater.HeaterPages.dev;
import static com.galmevo.fanheater.HeaterPages.start;
import static com.galmevo.fanheater.HeaterPages.tabIntent;
import static com.galmevo.fanheater.HeaterPages.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galmevo.AppDriver;
import com.galmevo.airplug.AppAboutActivity;
import com.galmevo.airplug.DevInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** More tab: device information, reboot (offline, then online again), About. */
@RunWith(RobolectricTestRunner.class)
public class BimarMoreOpActivityTest {

    @Test
    public void moreTabShowsInfoRebootsAndOpensAbout() throws Exception {
        BimarTabActivity tab = HeaterPages.openFromList("100000087001", "123456", "Bimar heater");
        Intent mi = tabIntent(tab, "moreOps");
        int h = mi.getIntExtra("handle", 0);
        Activity more = start(BimarMoreOpActivity.class, mi).get();

        tap(more.getWindow().getDecorView(), "Device info");
        Intent info = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(DevInfoActivity.class.getName(), info.getComponent().getClassName());
        // DevInfoActivity gets the handle under slave_handle and the serial as a long under
        // slave_sn, not under the handle key the other pages use.
        assertEquals(h, info.getIntExtra("slave_handle", 0));
        assertEquals(100000087001L, info.getLongExtra("slave_sn", 0));

        tap(more.getWindow().getDecorView(), "Reboot");
        HeaterPages.tapDialog("Restart");
        // 100 ms after the restart the device is offline, and 5 s later it is online again.
        AppDriver.idle(100);
        assertFalse(dev(h).is_online);
        AppDriver.idle(5000);
        assertTrue(dev(h).is_online);

        tap(more.getWindow().getDecorView(), "About");
        Intent about = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(AppAboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(h, about.getIntExtra("handle", 0));
        // About is opened with is_v3_list set to true.
        assertTrue(about.getBooleanExtra("is_v3_list", false));
    }
}
