/*
 * Drives the tea pot timer page against a simulated pot. Saving with no scene picked must toast
 * and store nothing. Picking a scene, a time on the two wheels and two week days, then saving,
 * must close the page and leave exactly one period timer on the pot holding those values.
 */
package com.galmevo.teapot.qianpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.galmevo.AppDriver;
import com.galmevo.Screens;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.PeriodTimer;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeapotTimerActivityTest {

    @Test
    public void aSceneATimeAndDaysAreSavedAsAPeriodTimerOnThePot() throws Exception {
        AppDriver.startServices();
        UserInfo pot = AppDriver.addDevice("100000062001", "123456");
        Intent it = new Intent(AppDriver.app(), TeapotTimerActivity.class);
        it.putExtra("handle", pot.UserHandle);
        TeapotTimerActivity page = AppDriver.launch(TeapotTimerActivity.class, it);

        Screens.titleButton(page, 0).performClick(); // save before a scene was picked
        assertEquals("请选择一种场景模式！", ShadowToast.getTextOfLatestToast());
        // The pot holds no period timer yet, so the refused save stored none.
        assertEquals(0, CLib.DevLookup(pot.UserHandle).com_udp_info.period_timers.length);
        assertFalse(page.isFinishing());

        ViewGroup grid = (ViewGroup) page.findViewById(R.id.customGridView);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(2).performClick(); // the milk scene (3)
        ((WheelView) page.findViewById(R.id.wheel1)).setCurrentItem(7);
        ((WheelView) page.findViewById(R.id.wheel2)).setCurrentItem(30);
        ViewGroup days = (ViewGroup) page.findViewById(R.id.weekSelectView);
        days.getChildAt(1).performClick(); // Monday
        days.getChildAt(3).performClick(); // Wednesday
        Screens.titleButton(page, 0).performClick();
        AppDriver.idle(100);

        assertTrue(page.isFinishing());
        PeriodTimer[] timers = CLib.DevLookup(pot.UserHandle).com_udp_info.period_timers;
        assertEquals(1, timers.length);
        PeriodTimer t = timers[0];
        assertEquals(3, t.scene_id);
        // Here the wheel positions equal the values: item 7 is 7 h and item 30 is 30 min.
        assertEquals(7, t.hour);
        assertEquals(30, t.minute);
        // Week bit 0 is Sunday, so Monday is 0x02 and Wednesday 0x08: together 0x0a.
        assertEquals(0x0a, t.week);
        assertTrue(t.enable);
        assertEquals(1, t.ext_data_type);
        assertEquals(PeriodTimer.DURATION_NONE, t.duration);
    }
}
