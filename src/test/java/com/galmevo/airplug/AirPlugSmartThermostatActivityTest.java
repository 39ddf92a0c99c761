/*
 * Covers the plug's thermostat editor, with its wheel dialogs and save button, and the thermostat
 * row of the settings tab. Temperature wheels count from 16, so row n is n + 16 °C, while the
 * period wheels take hours directly. Values reach the plug's tempCtrl on save and are read back
 * from it. Other tests switch the display to Fahrenheit and check that Celsius is still saved,
 * draw the toggle on a native canvas, and scroll a wheel by touch, cancel, and check that nothing
 * changed.
 */
package com.galmevo.airplug;

import static com.galmevo.airplug.AirPlugPages.click;
import static com.galmevo.airplug.AirPlugPages.dialog;
import static com.galmevo.airplug.AirPlugPages.plug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.galmevo.airplug.smartsettings.AirPlugSmartSettingsActivity;
import com.ixnezo.clib.AcTempCtrl;
import com.ixnezo.utils.Config;
import com.ixnezo.view.CustomWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AirPlugSmartThermostatActivityTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Turns the open wheel dialog's two wheels to the given rows and presses OK. */
    private static void pick(int first, int second) {
        // The dialog shown last is the one opened by the click just before this call.
        View d = dialog();
        ((CustomWheelView) d.findViewById(R.id.dialog_wheel1)).setValue(first);
        ((CustomWheelView) d.findViewById(R.id.dialog_wheel2)).setValue(second);
        click(d, "OK");
    }

    @Test
    public void thermostatIsEditedSavedOnThePlugAndShownInSettings() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        AirPlugSmartSettingsActivity settings = AppDriver.launch(AirPlugSmartSettingsActivity.class,
                AirPlugPages.tabIntent(h, AirPlugSmartSettingsActivity.class));
        click(settings.getWindow().getDecorView(), settings.getString(R.string.smart_tempe));
        AirPlugSmartThermostatActivity page = (AirPlugSmartThermostatActivity) AppDriver.follow();
        View root = page.getWindow().getDecorView();

        // a plug without a thermostat: 23-26 °C, 9 to 18 h, Monday to Friday, cooling in a warm room
        assertEquals("23", text(root, R.id.minTempTv));
        // The maximum and the end time carry a leading dash so the two texts read as a range, for
        // example 23 and -26°C.
        assertEquals("-26°C", text(root, R.id.maxTempTv));
        assertEquals("9:00", text(root, R.id.startTimeTv));
        assertEquals("-18:00", text(root, R.id.endTimeTv));
        assertEquals(View.VISIBLE, root.findViewById(R.id.coolTv).getVisibility());

        // The mode switch turns cooling into heating, which is saved as mode 1 below.
        page.findViewById(R.id.modeSwich).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.heatTv).getVisibility());
        page.findViewById(R.id.temperatureRl).performClick();
        // A wheel row is the degrees minus 16, so rows 8 and 12 pick 24 and 28 °C.
        pick(24 - 16, 28 - 16);
        assertEquals("-28°C", text(root, R.id.maxTempTv));
        page.findViewById(R.id.periodRl).performClick();
        // The hours 22 to 6 cross midnight, so the end text shows the next-day wording before
        // 6:00.
        pick(22, 6);
        assertEquals("-" + page.getString(R.string.intell_temp_nextday) + "6:00", text(root, R.id.endTimeTv));
        ((ViewGroup) page.findViewById(R.id.weekSelectView)).getChildAt(6).performClick();
        page.findViewById(R.id.saveBtn).performClick();
        AppDriver.idle(100);
        assertTrue(page.isFinishing());

        AcTempCtrl t = plug(h).tempCtrl;
        assertTrue(t.enable);
        assertEquals(1, t.mode);
        assertEquals(24, t.temp_min);
        assertEquals(28, t.temp_max);
        assertEquals(22, t.begin_hour);
        assertEquals(6, t.end_hour);
        // 62 is bits 1 to 5, Monday to Friday, and the day tapped at child 6 of the week row adds
        // bit 6, which is 64.
        assertEquals(62 | 64, t.week);

        // settings show it on; its switch now turns the plug's thermostat off without the editor
        settings = AppDriver.launch(AirPlugSmartSettingsActivity.class, AirPlugPages.tabIntent(h, AirPlugSmartSettingsActivity.class));
        CheckBox onoff = (CheckBox) AirPlugPages.row(settings, R.id.lv_smart_settings, settings.getString(R.string.smart_tempe))
                .findViewById(R.id.chb_item_selected);
        assertTrue(onoff.isChecked());
        onoff.performClick();
        // The switch changes the plug without opening the editor; the six seconds of driven time
        // pass before the plug's state is read.
        AppDriver.idle(6000);
        assertFalse(plug(h).tempCtrl.enable);
        // Only the enable flag changes, and the saved minimum of 24 stays.
        assertEquals(24, plug(h).tempCtrl.temp_min);
    }

    @Test
    public void inFahrenheitTheWheelsPickTheirDegreesAndSaveThemInCelsius() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        // Unit 2 is the Fahrenheit display, as the °F texts below confirm. The setting goes
        // through Config, so it is set back before the test ends.
        Config.getInstance(AppDriver.app()).setTempUnit(2);
        AirPlugSmartThermostatActivity page = AppDriver.launch(AirPlugSmartThermostatActivity.class,
                new android.content.Intent(AppDriver.app(), AirPlugSmartThermostatActivity.class).putExtra("handle", h));
        page.findViewById(R.id.temperatureRl).performClick();
        // Rows 5 and 6 are 21 and 22 °C. 22 °C is 71.6 °F, which is shown rounded as 72.
        pick(21 - 16, 22 - 16);
        assertEquals("70", text(page.getWindow().getDecorView(), R.id.minTempTv)); // 69.8 °F rounded
        assertEquals("-72°F", text(page.getWindow().getDecorView(), R.id.maxTempTv));
        page.findViewById(R.id.saveBtn).performClick();
        AppDriver.idle(100);
        // The plug still receives Celsius degrees, not the Fahrenheit values shown.
        assertEquals(21, plug(h).tempCtrl.temp_min);
        assertEquals(22, plug(h).tempCtrl.temp_max);
        Config.getInstance(AppDriver.app()).setTempUnit(0); // the language's unit again, for the other tests
    }

    /**
     * NATIVE graphics mode gives the Bitmap and Canvas below real drawing, sized by the toggle's
     * laid-out width and height.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThermostatSwitchDraws() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        AirPlugSmartThermostatActivity page = AppDriver.launch(AirPlugSmartThermostatActivity.class,
                new Intent(AppDriver.app(), AirPlugSmartThermostatActivity.class).putExtra("handle", h));
        AppDriver.idle(100);
        View toggle = page.findViewById(R.id.togglebBtn);
        // drawn on a real canvas, as the screen draws it; drawing must not throw
        toggle.draw(new Canvas(Bitmap.createBitmap(toggle.getWidth(), toggle.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aRangeScrolledThenCancelledIsNotSaved() throws Exception {
        int h = AirPlugPages.addPlug("100000016001", "123456");
        AirPlugSmartThermostatActivity page = AppDriver.launch(AirPlugSmartThermostatActivity.class,
                new Intent(AppDriver.app(), AirPlugSmartThermostatActivity.class).putExtra("handle", h));
        View root = page.getWindow().getDecorView();
        String shown = text(root, R.id.minTempTv); // 23-26 °C on a new plug, or what an earlier test saved
        page.findViewById(R.id.temperatureRl).performClick();
        AppDriver.idle(100);
        View d = dialog();
        CustomWheelView w1 = (CustomWheelView) d.findViewById(R.id.dialog_wheel1);
        // Adding 16 to the wheel values gives the degrees held before the scroll. These are also
        // what the plug must still hold after the cancel.
        int min = w1.getValue() + 16, max = ((CustomWheelView) d.findViewById(R.id.dialog_wheel2)).getValue() + 16;

        // a tap two rows below the middle turns the minimum wheel two degrees up
        float row = 1.5f * 22 * page.getResources().getDisplayMetrics().density; // 22 dp text, rows 1.5 times as high
        // For example, at density 1 a row is 33 px, so the tap lands 66 px below the wheel's
        // middle, two rows down.
        float y = w1.getHeight() / 2f + 2 * row;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap rather than a drag.
        w1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w1.getWidth() / 2f, y, 0));
        w1.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w1.getWidth() / 2f, y, 0));
        Canvas screen = new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) { // Robolectric draws no frames, and the wheel turns as it is drawn
            AppDriver.idle(16);
            d.draw(screen);
        }
        assertEquals(min + 2 - 16, w1.getValue());

        // Cancel closes the dialog without taking the wheel's new value, so the save that follows
        // stores the range read before the scroll.
        click(d, page.getString(R.string.common_cancle));
        page.findViewById(R.id.saveBtn).performClick();
        AppDriver.idle(100);
        assertEquals(min, plug(h).tempCtrl.temp_min);
        assertEquals(max, plug(h).tempCtrl.temp_max);
        // The minimum shown on the page is unchanged as well.
        assertEquals(shown, text(root, R.id.minTempTv));
    }
}
