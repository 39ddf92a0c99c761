/*
 * Drives the plug's energy tab and its energy-management page from start to finish. A plug's air
 * conditioner is switched on through the adjust page and left running for an hour of driven time.
 * The tab's texts and the management page's total are then checked. Both pages are opened with the
 * intents from AirPlugPages.tabIntent, so they get the extras the tab host would pass. The clear
 * dialog is answered with cancel first and then with OK, and the asserted totals depend on that
 * order.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlugElecticMonthsInfoActivityTest {

    @Test
    public void theTabCountsWhatTheAirConditionerUsedAndTheSettingsClearIt() throws Exception {
        int bedroom = AirPlugPages.addPlug("100000016002", "888888");
        // The two plugs have different serials, and only the first is expected to carry the energy
        // tab, so tabIntent returns null for the second.
        int other = AirPlugPages.addPlug("100000016001", "123456");
        assertNull(AirPlugPages.tabIntent(other, AirPlugElecticMonthsInfoActivity.class));

        // the user tells the plug its air conditioner is on; it runs an hour in auto mode (1 kW)
        Intent it = new Intent(AppDriver.app(), ParaAdjustActivity.class).putExtra("handle", bedroom);
        Activity adjust = AppDriver.launch(ParaAdjustActivity.class, it);
        AirPlugPages.click(adjust.getWindow().getDecorView(), adjust.getString(R.string.air_on));
        // One hour of driven time at the 1 kW of auto mode gives the 1.00 kWh expected below for
        // today, this month and total, while yesterday stays at 0.00.
        AppDriver.idle(3600 * 1000);

        Activity tab = AppDriver.launch(AirPlugElecticMonthsInfoActivity.class,
                AirPlugPages.tabIntent(bedroom, AirPlugElecticMonthsInfoActivity.class));
        // AppDriver.texts returns the tab's shown texts in order, so the labels, values and units
        // are compared row by row.
        assertEquals(Arrays.asList("Today", "1.00", "kWh", "Yesterday", "0.00", "kWh",
                "This month", "1.00", "kWh", "Total", "1.00", "kWh"), AppDriver.texts(tab));

        // the settings row opens the management page: the total, cleared once the user confirms
        AirPlugSmartSettingsActivity settings = AppDriver.launch(AirPlugSmartSettingsActivity.class,
                AirPlugPages.tabIntent(bedroom, AirPlugSmartSettingsActivity.class));
        String elec = settings.getString(R.string.elec_manage);
        // The row is built by the list's own adapter, so the click goes through the list's item
        // click. follow then returns the activity that click started.
        AirPlugPages.click(AirPlugPages.row(settings, R.id.lv_smart_settings, elec), elec);
        Activity manage = AppDriver.follow();
        assertEquals(EleAdjustActivity.class, manage.getClass());
        TextView total = (TextView) manage.findViewById(R.id.txtv_elec_value);
        assertEquals("1.00", total.getText().toString());
        View page = manage.getWindow().getDecorView();
        AirPlugPages.click(page, manage.getString(R.string.ele_clear));
        // Cancelling the confirmation must leave the total at 1.00, so only the later OK can clear
        // it.
        AirPlugPages.click(AirPlugPages.dialog(), manage.getString(R.string.slave_reboot_cancel));
        assertEquals("1.00", total.getText().toString());
        AirPlugPages.click(page, manage.getString(R.string.ele_clear));
        AirPlugPages.click(AirPlugPages.dialog(), manage.getString(R.string.common_ok));
        assertEquals("0.00", total.getText().toString());
    }
}
