/*
 * Drives the lamp scene page against a simulated lamp. It opens the page with the lamp's handle,
 * taps each of the nine scene tiles and reads the lamp back after each tap. Then it reboots the
 * lamp, checks that a tap while it is offline only shows the offline toast, and checks that the
 * scene is left as it was.
 */
package com.galmevo.ledelight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galmevo.AppDriver;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.LedeLampInfo;
import com.ixnezo.clib.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LedeScenceActivityTest {

    /**
     * DevLookup builds a new snapshot on each call, so each read shows the state after the last
     * idle.
     */
    private static LedeLampInfo lamp(UserInfo u) {
        return (LedeLampInfo) CLib.DevLookup(u.UserHandle).com_udp_info.device_info;
    }

    @Test
    public void eachTileSwitchesTheLampToItsSceneAndAnOfflineLampOnlyToasts() throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice("100000061001", "123456");
        Intent it = new Intent(AppDriver.app(), LedeScenceActivity.class);
        it.putExtra("handle", u.UserHandle);
        it.putExtra("ShowTitle", true);
        LedeScenceActivity page = AppDriver.launch(LedeScenceActivity.class, it);
        assertFalse(lamp(u).onoff);

        int[] tiles = {R.id.rel_lede_scence_1, R.id.rel_lede_scence_2, R.id.rel_lede_scence_3,
                R.id.rel_lede_scence_4, R.id.rel_lede_scence_5, R.id.rel_lede_scence_6,
                R.id.rel_lede_scence_7, R.id.rel_lede_scence_8, R.id.rel_lede_scence_9};
        for (int i = 0; i < tiles.length; i++) {
            page.findViewById(tiles[i]).performClick();
            // The lamp answers through posted events, so the looper must run before its state is
            // read.
            AppDriver.idle(50);
            assertTrue(lamp(u).onoff);
            assertEquals(i + 1, lamp(u).modeId);
        }
        // No tile raised a toast while the lamp was online.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        CLib.ClDevReboot(u.UserHandle); // the lamp drops off the network for a while
        AppDriver.idle(100);
        page.findViewById(R.id.rel_lede_scence_2).performClick();
        assertEquals(page.getString(R.string.sys_dev_offline), ShadowToast.getTextOfLatestToast());
        // 6000 ms outlasts the 5 s reboot; the scene is still 9, the last tile, so the offline tap
        // changed nothing on the lamp.
        AppDriver.idle(6000);
        assertEquals(9, lamp(u).modeId);
    }
}
