/*
 * Drives the smart settings list of an air plug and checks that each row changes the plug, the app
 * Config, or opens the right page. Rows are found by their label text through AirPlugPages.row,
 * and switches are the CheckBox inside a row. Started activities are consumed one by one with
 * next, so each assertion sees only what the preceding click started. Plug changes are checked
 * both on the plug record and on the list after a 6 s idle, because the list refreshes 5 s after
 * the last switch.
 */
package com.galmevo.airplug.smartsettings;

import static com.galmevo.airplug.AirPlugPages.click;
import static com.galmevo.airplug.AirPlugPages.dialog;
import static com.galmevo.airplug.AirPlugPages.find;
import static com.galmevo.airplug.AirPlugPages.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.galmevo.AppDriver;
import com.galmevo.airplug.AirPlugPages;
import com.galmevo.airplug.AirPlugSmartThermostatActivity;
import com.galmevo.airplug.AirPlugTemperSetActivity;
import com.galmevo.airplug.DevInfoActivity;
import com.galmevo.airplug.R;
import com.galmevo.airplug.SmartSocketTimerListActivity;
import com.galmevo.airplug.SplashActivity;
import com.galmevo.airplug.SwitchSocketTypeActivity;
import com.ixnezo.clib.AcTempCurve;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirPlugSmartSettingsActivityTest {
    /**
     * Set by the test before row and switchOf are used.
     */
    private AirPlugSmartSettingsActivity page;

    private View row(String text) {
        return AirPlugPages.row(page, R.id.lv_smart_settings, text);
    }

    private CheckBox switchOf(String text) {
        return (CheckBox) row(text).findViewById(R.id.chb_item_selected);
    }

    /**
     * Pops the next started activity from the application's queue and returns its class name, or
     * null when nothing was started.
     */
    private String next() {
        Intent it = shadowOf(AppDriver.app()).getNextStartedActivity();
        return it == null ? null : it.getComponent().getClassName();
    }

    @Test
    public void settingsChangeThePlugAndOpenTheirPages() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        page = AppDriver.launch(AirPlugSmartSettingsActivity.class, AirPlugPages.tabIntent(h, AirPlugSmartSettingsActivity.class));
        // Drops whatever the launch itself started so the first next() sees only the first click.
        shadowOf(AppDriver.app()).clearNextStartedActivities();

        // a thermostat never set and a curve never made open their editors instead
        switchOf(page.getString(R.string.smart_tempe)).performClick();
        assertEquals(AirPlugSmartThermostatActivity.class.getName(), next());
        switchOf(page.getString(R.string.tempe_curve)).performClick();
        assertEquals(AirPlugTemperSetActivity.class.getName(), next());

        // a curve the plug has (made by its editor) is switched on from the list
        AcTempCurve curve = new AcTempCurve();
        curve.curves = new byte[] { 26, 25, 24 };
        // Gives the plug a three-point curve directly, as its editor would, without enabling it.
        AirPlug.AcCtrTempCurve(h, curve);
        AppDriver.idle(6000); // the list refreshes 5 s after the last switch
        // The curve exists but stays off, so the next click toggles it in place and next() is
        // null.
        assertFalse(switchOf(page.getString(R.string.tempe_curve)).isChecked());
        switchOf(page.getString(R.string.tempe_curve)).performClick();
        assertEquals(null, next());

        switchOf(page.getString(R.string.v3_smart_sleep)).performClick();
        click(row(page.getString(R.string.childlock_title)), page.getString(R.string.childlock_title));
        click(row(page.getString(R.string.childlock_desp_short_all)), page.getString(R.string.childlock_desp_short_all));
        click(row(page.getString(R.string.v3_led_mode_ctl)), page.getString(R.string.v3_led_mode_ctl));
        click(row(page.getString(R.string.v3_led_mode_smart)), page.getString(R.string.v3_led_mode_smart));
        click(row(page.getString(R.string.v3_style_color_set)), page.getString(R.string.v3_style_color_set));
        // The colour row opens a dialog: pick Red, then confirm with OK.
        click(dialog(), "Red");
        click(dialog(), page.getString(R.string.common_ok));
        AppDriver.idle(6000);

        assertTrue(plug(h).tempCurve[0].enable);
        assertTrue(switchOf(page.getString(R.string.tempe_curve)).isChecked());
        assertTrue(plug(h).smart_sleep_enable);
        // 1, 2 and 2 are the values the plug holds after the "all" child lock, the smart LED mode
        // and the Red colour.
        assertEquals(1, plug(h).child_lock_value);
        assertEquals(2, plug(h).air_led_smart_on_off);
        assertEquals(2, plug(h).led_color_on);
        assertTrue(switchOf(page.getString(R.string.v3_smart_sleep)).isChecked());
        assertNotNull(find(row(page.getString(R.string.childlock_title)), page.getString(R.string.childlock_desp_short_all)));
        assertNotNull(find(row(page.getString(R.string.v3_led_mode_ctl)), page.getString(R.string.v3_led_mode_smart)));
        assertNotNull(find(row(page.getString(R.string.v3_style_color_set)), "Red"));

        // rows that open pages
        click(row(page.getString(R.string.common_timer)), page.getString(R.string.common_timer));
        assertEquals(SmartSocketTimerListActivity.class.getName(), next());
        click(row(page.getString(R.string.dev_settings_info)), page.getString(R.string.dev_settings_info));
        assertEquals(DevInfoActivity.class.getName(), next());
        click(row(page.getString(R.string.v3_list_long_changtype)), page.getString(R.string.v3_list_long_changtype));
        assertEquals(SwitchSocketTypeActivity.class.getName(), next());

        // app settings
        Config config = Config.getInstance(page);
        boolean sound = config.getSoundEnable();
        // Sound and vibrate switch the app's Config rather than the plug, so each click must
        // invert the stored flag.
        switchOf(page.getString(R.string.v3_setting_sound)).performClick();
        assertEquals(!sound, config.getSoundEnable());
        boolean vibrate = config.getViabrateEnable();
        switchOf(page.getString(R.string.v3_setting_vibrate)).performClick();
        assertEquals(!vibrate, config.getViabrateEnable());
        click(row(page.getString(R.string.sys_settings_temp_unit_set)), page.getString(R.string.sys_settings_temp_unit_set));
        click(dialog(), page.getString(R.string.temp_unit_fah));
        AppDriver.idle(100);
        // Choosing Fahrenheit stores unit 2 in Config.
        assertEquals(2, config.getTempUnit());
        assertNotNull(find(row(page.getString(R.string.sys_settings_temp_unit_set)), page.getString(R.string.temp_unit_fah)));

        // reboot: the plug goes offline, then comes back
        click(row(page.getString(R.string.sys_dev_reroot)), page.getString(R.string.sys_dev_reroot));
        click(dialog(), page.getString(R.string.slave_reboot_reboot));
        AppDriver.idle(100);
        // 100 ms after the reboot is confirmed the plug is offline; within 6 s it is back online.
        assertFalse(com.ixnezo.utils.MyUtils.getDevByHandle(h, false).is_online);
        AppDriver.idle(6000);
        assertTrue(com.ixnezo.utils.MyUtils.getDevByHandle(h, false).is_online);

        // language: another language restarts the app from the splash page
        String other = "en".equals(config.getLanguage()) ? page.getString(R.string.more_menu_lang_ita) : page.getString(R.string.more_menu_lang_en);
        click(row(page.getString(R.string.v3_setting_lang)), page.getString(R.string.v3_setting_lang));
        click(dialog(), other);
        assertEquals(SplashActivity.class.getName(), next());
        // The language change starts the splash page and finishes the settings page.
        assertTrue(page.isFinishing());
    }
}
