/*
 * Walks the Settings tab of a heater opened from the list, whose rows 0 to 3 are sound, vibration,
 * temperature unit and language. Sound and vibration are read back from the app's Config, the unit
 * from the heater's state, and the language from Config and from the locale of the restarted app.
 * The control and settings pages are switched by pausing one controller and resuming the other, so
 * only one is in front at a time.
 */
package com.galmevo.fanheater;

import static com.galmevo.fanheater.HeaterPages.click;
import static com.galmevo.fanheater.HeaterPages.heater;
import static com.galmevo.fanheater.HeaterPages.start;
import static com.galmevo.fanheater.HeaterPages.tabIntent;
import static com.galmevo.fanheater.HeaterPages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galmevo.AppDriver;
import com.galmevo.airplug.SplashActivity;
import com.galmevo.bimar_heater.R;
import com.ixnezo.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings tab: sound and vibration preferences, the heater's unit, the app language. */
@RunWith(RobolectricTestRunner.class)
public class BimarSettingsActivityTest {

    /**
     * Rows are read from the list's children by position, so this works only for rows the ListView
     * has laid out.
     */
    static View row(Activity settings, int i) {
        return ((ListView) settings.findViewById(R.id.list)).getChildAt(i);
    }

    static CheckBox box(Activity settings, int i) {
        return (CheckBox) row(settings, i).findViewById(R.id.cb_right);
    }

    @Test
    public void settingsTabKeepsPreferencesSetsTheUnitAndTheLanguage() throws Exception {
        BimarTabActivity tab = HeaterPages.openFromList("100000087001", "123456", "Bimar heater");
        int h = tabIntent(tab, "control").getIntExtra("handle", 0);
        ActivityController<BimarControalActivity> cc = start(BimarControalActivity.class, tabIntent(tab, "control"));
        // The control page is started first so it can be brought back later to switch the heater
        // on; it is paused before Settings comes to the front.
        cc.pause();
        ActivityController<BimarSettingsActivity> sc = start(BimarSettingsActivity.class, tabIntent(tab, "settings"));
        Activity s = sc.get();
        Config config = Config.getInstance(AppDriver.app());

        // sound and vibration: app preferences only
        assertTrue(box(s, 0).isChecked());
        box(s, 0).performClick();
        assertFalse(config.getSoundEnable());
        // Vibration is compared with its value before the click, because the test does not assume
        // its default.
        boolean vibrate = config.getViabrateEnable();
        box(s, 1).performClick();
        assertEquals(!vibrate, config.getViabrateEnable());

        // the unit goes to the heater only while it is on
        assertTrue(box(s, 2).isChecked());
        box(s, 2).performClick();
        // While the heater is off, the click only brings a toast and temp_unit stays at 2.
        AppDriver.idle(50);
        assertEquals("Please turn the heater on first", ShadowToast.getTextOfLatestToast());
        assertEquals(2, heater(h).temp_unit);
        sc.pause();
        cc.resume();
        click(cc.get(), R.id.rl_power);
        cc.pause();
        sc.resume();
        box(s, 2).performClick();
        AppDriver.idle(50);
        assertEquals(1, heater(h).temp_unit);
        assertFalse(box(s, 2).isChecked());

        // the control tab shows the heater in °F
        sc.pause();
        cc.resume();
        AppDriver.idle(50);
        assertEquals("°F", text(cc.get(), R.id.tv_set_temp_unit));
        // The set 20 °C now shows as 68 (20 × 9/5 + 32), and one plus press sends 69 °F, which the
        // heater also holds as 21 °C.
        assertEquals("68", text(cc.get(), R.id.tv_set_temp));
        click(cc.get(), R.id.rl_temp_add);
        AppDriver.idle(600);
        assertEquals(69, heater(h).cur_set_fahr_temp);
        assertEquals(21, heater(h).cur_set_cels_temp);
        cc.pause();
        sc.resume();

        // language: the app restarts through the splash page in the chosen language
        row(s, 3).performClick();
        HeaterPages.tapDialog("中文");
        assertEquals("zh", config.getLanguage());
        // Choosing a language stores it in Config, finishes the settings page and starts the
        // splash page, which comes up in that locale.
        assertTrue(s.isFinishing());
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        Activity splash = AppDriver.launch(SplashActivity.class, next);
        assertEquals("zh", splash.getResources().getConfiguration().locale.getLanguage());

        // and the heater's control page, opened again from the list, reads Chinese
        AppDriver.idle(2000);
        Activity list = AppDriver.follow();
        assertTrue(HeaterPages.tap(list.getWindow().getDecorView(), "Bimar heater"));
        tab = (BimarTabActivity) AppDriver.follow();
        Activity c = start(BimarControalActivity.class, tabIntent(tab, "control")).get();
        assertEquals("待机", text(c, R.id.tv_standby));
        assertNotNull(AppDriver.find(c, "电源"));
    }
}
