/*
 * Checks the temperature-curve editor, which opens from the settings tab's curve row. It shows 24
 * hourly slots, each with its own wheel whose item n is n + 16 °C. The settings tab is built with
 * an ActivityController so the test can pause and resume it after the editor saves, and then read
 * the row's check box. Reopening the editor shows that the saved curve is read back into the
 * wheels.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.AirPlugPages.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galmevo.AppDriver;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;
import com.ixnezo.utils.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AirPlugTemperSetActivityTest {

    /** Opens the editor from the settings tab's "Temperature curve" row. */
    private static AirPlugTemperSetActivity open(AirPlugSmartSettingsActivity settings) throws Exception {
        String row = settings.getString(R.string.tempe_curve);
        AirPlugPages.click(AirPlugPages.row(settings, R.id.lv_smart_settings, row), row);
        // follow returns the activity that the row click started.
        return (AirPlugTemperSetActivity) AppDriver.follow();
    }

    private static WheelView wheel(AirPlugTemperSetActivity page, int slot) {
        ViewGroup slots = (ViewGroup) page.findViewById(R.id.lin_vseekbars);
        // Each child of lin_vseekbars is one slot, and its wheel3 is that slot's temperature
        // wheel.
        return (WheelView) slots.getChildAt(slot).findViewById(R.id.wheel3);
    }

    @Test
    public void aCurveIsSavedAndReadBack() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        ActivityController<AirPlugSmartSettingsActivity> tab = Robolectric.buildActivity(AirPlugSmartSettingsActivity.class,
                AirPlugPages.tabIntent(h, AirPlugSmartSettingsActivity.class)).setup();
        AirPlugSmartSettingsActivity settings = tab.get();

        // the plug has no curve: a new one, an hour a slot
        AirPlugTemperSetActivity page = open(settings);
        assertEquals(page.getString(R.string.tempe_curve), page.getTitle().toString());
        assertEquals(24, ((ViewGroup) page.findViewById(R.id.lin_vseekbars)).getChildCount());
        assertNotNull(AppDriver.find(((ViewGroup) page.findViewById(R.id.lin_vseekbars)).getChildAt(8), "8:00"));
        // Item 6 is 22 °C. The untouched slots keep the 26 °C that a new curve starts with, as the
        // check on slot 9 shows.
        wheel(page, 8).setCurrentItem(22 - 16);
        page.findViewById(R.id.btn_temperset_save).performClick();
        AppDriver.idle(100);
        assertTrue(page.isFinishing());
        assertTrue(plug(h).tempCurve[0].enable);
        assertEquals(22, plug(h).tempCurve[0].curves[8]);
        assertEquals(26, plug(h).tempCurve[0].curves[9]);
        tab.pause().resume(); // back on the settings tab
        // The wait lets the resumed tab refresh the row before its check box is read.
        AppDriver.idle(6000);
        String row = settings.getString(R.string.tempe_curve);
        assertTrue(((CheckBox) AirPlugPages.row(settings, R.id.lv_smart_settings, row).findViewById(R.id.chb_item_selected)).isChecked());

        page = open(settings);
        // Slot 8 comes back as item 6 and slot 0 as item 10, which are the saved 22 °C and the
        // default 26 °C.
        assertEquals(22 - 16, wheel(page, 8).getCurrentItems());
        assertEquals(26 - 16, wheel(page, 0).getCurrentItems());
    }
}
