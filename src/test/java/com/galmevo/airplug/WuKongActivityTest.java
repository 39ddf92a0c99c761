package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WuKongActivityTest {

    private static ActivityController<WuKongActivity> control;

    /** The control tab, launched with the intent WukongTabActivity gives it. */
    static WuKongActivity openControl(String sn, String pwd) throws Exception {
        AppDriver.startServices();
        UserInfo plug = AppDriver.addDevice(sn, pwd);
        Intent intent = new Intent(AppDriver.app(), WuKongActivity.class);
        intent.putExtra("handle", plug.UserHandle);
        intent.putExtra("ShowTitle", false);
        control = Robolectric.buildActivity(WuKongActivity.class, intent).setup();
        AppDriver.idle(0);
        return control.get();
    }

    /** The user comes back to the control tab from a page opened above it. */
    static void backToControl() {
        control.pause().resume();
        AppDriver.idle(0);
    }

    /** A tap on a grid cell; the page drops taps within 300 ms (wall clock) of the last one. */
    static void tap(WuKongActivity page, int cell) throws InterruptedException {
        Thread.sleep(310);
        page.mMyGridViewAdapter.getView(cell, null, null).performClick();
        AppDriver.idle(400);
    }

    static AirPlug plugOf(WuKongActivity page) {
        return MyUtils.getDevByHandle(page.handle, false).airPlug;
    }

    @Test
    public void controlsChangeThePlugAndTheDialShowsIt() throws Exception {
        WuKongActivity page = openControl("100000016001", "123456");
        assertTrue(AppDriver.texts(page).containsAll(java.util.Arrays.asList("50%", "26°C", "Off")));

        tap(page, 1); // power
        tap(page, 4); // mode auto -> cool
        tap(page, 5); // wind auto -> low
        tap(page, 2); // swing off -> on
        page.onTempValueChanged(28, true); // the temperature wheel stops on 28
        AppDriver.idle(11000); // the page takes the plug's data again 10 s after the last tap

        AirPlug ap = plugOf(page);
        assertTrue(ap.onoff);
        assertEquals(AirPlug.MODE_COLD, ap.mode);
        assertEquals(AirPlug.WIND_LOW, ap.wind);
        assertEquals(0, ap.wind_direct);
        assertEquals(28, ap.temp);
        assertTrue(AppDriver.texts(page).containsAll(java.util.Arrays.asList("50%", "26°C", "28", "Cool")));

        tap(page, 1);
        assertFalse(plugOf(page).onoff);
    }

    @Test
    public void anUnmatchedPlugAsksForMatchingFirst() throws Exception {
        WuKongActivity page = openControl("100000016002", "888888");
        shadowOf(AppDriver.app()).clearNextStartedActivities();
        tap(page, 1);

        assertFalse(plugOf(page).onoff);
        assertEquals("The air conditioner is not matched yet", ShadowToast.getTextOfLatestToast());
        Intent match = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SmartSocketEditInfoActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(page.handle, match.getIntExtra("dev_handle", 0));
        // the 1261 of further commands opens no second match page
        tap(page, 4);
        assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
    }
}
