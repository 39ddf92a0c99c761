/*
 * Checks the plug's panel tab for two panel types set with AcSetPanelType. With type 2, the grid
 * shows a key learned through ClAcSetKeyInfoV2, and tapping that key applies its stored state to
 * the plug. With type 1, the learned key's cell is empty and the grid holds six cells. Cells are
 * tapped and read by grid position through the helpers of WuKongActivityTest and WuKongKeysTest.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.AirPlugPages.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.AirPlugKeyStat;
import com.ixnezo.clib.CLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlugPanelActivityTest {

    @Test
    public void aLearningPanelPlugIsPoweredAndSendsItsLearnedKey() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        plug(h).AcSetPanelType((byte) 2);
        // This key state is what a later tap on the key must set on the plug: on, cold mode and 20
        // °C.
        AirPlugKeyStat cool = new AirPlugKeyStat();
        cool.onoff = true;
        cool.mode = AirPlug.MODE_COLD;
        cool.temp = 20;
        CLib.ClAcSetKeyInfoV2(h, (byte) 0, "Cool", (byte) 41, cool);
        AppDriver.idle(100);

        Intent tab = AirPlugPages.tabIntent(h, AirPlugPanelActivity.class);
        assertNotNull(tab);
        AirPlugPanelActivity page = AppDriver.launch(AirPlugPanelActivity.class, tab);
        WuKongActivityTest.tap(page, 1); // power
        assertTrue(plug(h).onoff);
        // Cell 3 shows the learned key's name while the panel type is 2.
        assertEquals("Cool", WuKongKeysTest.cellText(page, 3));
        WuKongActivityTest.tap(page, 3);
        assertEquals(AirPlug.MODE_COLD, plug(h).mode);
        assertEquals(20, plug(h).temp);

        // a panel without screen keeps the timer cell: its keys are not shown
        plug(h).AcSetPanelType((byte) 1);
        AppDriver.idle(100);
        // The page is launched again after the type change so that its grid is rebuilt for the new
        // type.
        page = AppDriver.launch(AirPlugPanelActivity.class, AirPlugPages.tabIntent(h, AirPlugPanelActivity.class));
        assertNull(WuKongKeysTest.cellText(page, 3));
        assertEquals(6, page.mMyGridViewAdapter.getCount());
    }
}
