/*
 * Tests the control page of an added plug. open() starts the services, adds the device and
 * launches the page with its handle. Buttons are then clicked and settle() waits for the page's
 * worker threads. Each result is read both from the shown temperature text and from the device
 * state that CLib holds for the handle.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AirPlugControlActivityTest {

    /**
     * Set by open(); ac() reads it, so open() must run first.
     */
    private UserInfo plug;

    private AirPlugControlActivity open(String sn, String password) throws Exception {
        AppDriver.startServices();
        plug = AppDriver.addDevice(sn, password);
        Intent it = new Intent(AppDriver.app(), AirPlugControlActivity.class);
        it.putExtra("handle", plug.UserHandle);
        return AppDriver.launch(AirPlugControlActivity.class, it);
    }

    private AirPlug ac() {
        // Looks the device up again on every call, so each read gets the state as it is after the
        // last settle().
        return CLib.DevLookup(plug.UserHandle).airPlug;
    }

    /** Lets the page's worker threads (temperature batch, postponed refresh) run out. */
    private static void settle() throws InterruptedException {
        // Each round sleeps in real time for the worker threads and then runs 500 ms of
        // main-looper time for the work they post. Six rounds give both three seconds.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(500);
            AppDriver.idle(500);
        }
    }

    @Test
    public void theRemoteSetsPowerModeTemperatureWindSwingAndOpensTheTimers() throws Exception {
        AirPlugControlActivity page = open("100000016001", "123456"); // matched to its air conditioner
        TextView temp = (TextView) page.findViewById(R.id.tv_disply_temp_num);
        // While the device is off, the temperature field shows the power-down text instead of a
        // number.
        assertEquals(page.getString(R.string.v3_board_power_down), temp.getText().toString());

        page.findViewById(R.id.ib_air_plug_switch).performClick();
        settle();
        assertTrue(ac().onoff);
        assertEquals(page.getString(R.string.eq_air_btn_auto), temp.getText().toString());

        page.findViewById(R.id.ib_air_plug_model).performClick(); // auto -> cold
        settle();
        assertEquals(AirPlug.MODE_COLD, ac().mode);
        assertEquals("26", temp.getText().toString());

        for (int i = 0; i < 4; i++) // four quick taps: 27 and 28 go at once, 30 after the burst
            page.findViewById(R.id.ib_temp_add_).performClick();
        // The shown text follows every tap at once (26 + 4 = 30), while the device still holds 28
        // until the burst is sent.
        assertEquals("30", temp.getText().toString());
        assertEquals(28, ac().temp);
        settle();
        assertEquals(30, ac().temp);
        page.findViewById(R.id.ib_temp_add_).performClick();
        // A tap at 30 only toasts the highest-temperature message.
        assertEquals(page.getString(R.string.v3_board_temp_highest), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(30, ac().temp);

        page.findViewById(R.id.ib_air_plug_wind).performClick(); // auto -> low
        settle();
        page.findViewById(R.id.ib_air_plug_swing).performClick();
        settle();
        assertEquals(AirPlug.WIND_LOW, ac().wind);
        assertEquals(0, ac().wind_direct);
        // After the swing tap, wind_direct is 0 and the swing button is shown selected.
        assertTrue(page.findViewById(R.id.ib_air_plug_swing).isSelected());

        page.findViewById(R.id.ib_air_plug_timer).performClick();
        // Takes the intent the timer button started; the test only checks it and does not open the
        // timer page.
        Intent timers = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SmartSocketTimerListActivity.class.getName(), timers.getComponent().getClassName());
        assertEquals(plug.UserHandle, timers.getIntExtra("handle", 0));
    }

    @Test
    public void anUnmatchedAirConditionerSendsTheUserToTheMatchSettings() throws Exception {
        AirPlugControlActivity page = open("100000016002", "888888"); // not matched yet
        page.findViewById(R.id.ib_air_plug_switch).performClick();
        AppDriver.idle(100);
        // The switch tap is refused, so the device stays off.
        assertFalse(ac().onoff);
        assertEquals(page.getString(R.string.v3_board_unmatch), ShadowToast.getTextOfLatestToast());
        Intent edit = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(SmartSocketEditInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The edit page gets the handle under "dev_handle", not "handle", and is marked as opened
        // from the control bar.
        assertEquals(plug.UserHandle, edit.getIntExtra("dev_handle", 0));
        assertTrue(edit.getBooleanExtra("isFromControlerBar", false));
    }
}
