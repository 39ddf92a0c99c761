/*
 * Tests the parameter-adjust page reached from the plug's smart settings. Tapping its row must
 * open ParaAdjustActivity. Choosing air on or air off and then tapping the fan switch sets the
 * plug's power state and is_same_fan together. AirPlugPages helpers add the plug, build tab
 * intents, find and click rows, and read the plug by handle.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.galmevo.AppDriver;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParaAdjustActivityTest {

    @Test
    public void theSettingsRowTellsThePowerAndSetsTheFanCode() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        AirPlugSmartSettingsActivity settings = AppDriver.launch(AirPlugSmartSettingsActivity.class,
                AirPlugPages.tabIntent(h, AirPlugSmartSettingsActivity.class));
        String row = settings.getString(R.string.parameter_adjust);
        AirPlugPages.click(AirPlugPages.row(settings, R.id.lv_smart_settings, row), row);
        Activity adjust = AppDriver.follow();
        assertEquals(ParaAdjustActivity.class, adjust.getClass());
        View page = adjust.getWindow().getDecorView();
        CompoundButton fan = (CompoundButton) adjust.findViewById(R.id.windmode_adjust_switch);
        // The fan switch starts unchecked for this plug.
        assertFalse(fan.isChecked());

        // With air on chosen, tapping the fan switch turns the plug on and sets is_same_fan;
        // idle(0) runs pending looper tasks before the checks.
        AirPlugPages.click(page, adjust.getString(R.string.air_on));
        fan.performClick();
        AppDriver.idle(0);
        assertTrue(AirPlugPages.plug(h).onoff);
        assertTrue(AirPlugPages.plug(h).ajust_info.is_same_fan);
        assertTrue(fan.isChecked());

        // Choosing air off and tapping the switch again clears both values.
        AirPlugPages.click(page, adjust.getString(R.string.air_off));
        fan.performClick();
        AppDriver.idle(0);
        assertFalse(AirPlugPages.plug(h).onoff);
        assertFalse(AirPlugPages.plug(h).ajust_info.is_same_fan);
    }
}
