package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.galmevo.AppDriver;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlugElecticMonthsInfoActivityTest {

    @Test
    public void thePlugsTabPagesOpenWithElectricityWhereThePlugCountsIt() throws Exception {
        int bedroom = AirPlugPages.addPlug("100000016002", "888888");
        int other = AirPlugPages.addPlug("100000016001", "123456");
        assertNull(AirPlugPages.tabIntent(other, AirPlugElecticMonthsInfoActivity.class));

        Class<?>[] pages = { AirPlugElecticMonthsInfoActivity.class, AirPlugSmartSettingsActivity.class, AirPlugHistoryActivity.class };
        for (Class<?> c : pages) {
            @SuppressWarnings("unchecked")
            Activity page = AppDriver.launch((Class<Activity>) c, AirPlugPages.tabIntent(bedroom, c));
            assertFalse(c.getSimpleName(), page.isFinishing());
        }

        // the plug's electricity settings open from the settings tab
        AirPlugSmartSettingsActivity settings = AppDriver.launch(AirPlugSmartSettingsActivity.class,
                AirPlugPages.tabIntent(bedroom, AirPlugSmartSettingsActivity.class));
        String elec = settings.getString(R.string.elec_manage);
        AirPlugPages.click(AirPlugPages.row(settings, R.id.lv_smart_settings, elec), elec);
        Activity adjust = AppDriver.follow();
        assertEquals(EleAdjustActivity.class, adjust.getClass());
        assertEquals(bedroom, adjust.getIntent().getIntExtra("handle", 0));
        assertFalse(adjust.isFinishing());
    }
}
