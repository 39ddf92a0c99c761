/*
 * Opens the timer colour page with a starting colour (red, brightness 80, colour temperature 30)
 * and an action. It then taps its colour wheel and brightness bar, presses back and reads the
 * result intent the page leaves for its caller. One test picks a colour at the wheel's rim. The
 * other taps the centre, which switches the result back to colour temperature (action 1).
 */
package com.galmevo.ledelight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmevo.AppDriver;
import com.galmevo.airplug.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LedeTimerColorSetActivityTest {

    /**
     * A down and an up at one point, 10 ms apart, make a tap for views that read raw touch events.
     */
    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static LedeTimerColorSetActivity open(int action) {
        Intent it = new Intent(AppDriver.app(), LedeTimerColorSetActivity.class);
        it.putExtra("r", 255);
        it.putExtra("g", 0);
        it.putExtra("b", 0);
        it.putExtra("l", 80);
        it.putExtra("action", action);
        it.putExtra("cold", 30);
        LedeTimerColorSetActivity page = AppDriver.launch(LedeTimerColorSetActivity.class, it);
        // Lets layout and posted work finish, so getWidth has a size before the touches use it.
        AppDriver.idle(200);
        return page;
    }

    private static Intent back(Activity page) {
        page.onBackPressed();
        // The page must set RESULT_OK on back; the extras are read from the intent it set then.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return shadowOf(page).getResultIntent();
    }

    @Test
    public void aPickedColourAndBrightnessGoBackToTheCaller() {
        LedeTimerColorSetActivity page = open(1);
        View picker = page.findViewById(R.id.colorpickerview_lede);
        float c = picker.getWidth() / 2f;
        // straight below the centre, at the rim: hue 90, full saturation, at 50 % lightness
        touch(picker, c, c + c + 20);
        View bar = page.findViewById(R.id.seekbar_light_dark_setting);
        // The bar's last pixel is its top end, reported as brightness 100.
        touch(bar, bar.getWidth() - 1, bar.getHeight() / 2f);

        Intent result = back(page);
        // Picking a colour switches the action from colour temperature (1) to colour (0).
        assertEquals(0, result.getIntExtra("action", -1));
        // In HSL, hue 90 at full saturation and 50 % lightness is half red, full green, no blue:
        // 127.5, 255, 0. The delta of 1 allows either rounding of the red.
        assertEquals(127.5, result.getIntExtra("r", -1), 1);
        assertEquals(255, result.getIntExtra("g", -1));
        assertEquals(0, result.getIntExtra("b", -1));
        assertEquals(100, result.getIntExtra("l", -1));
        // The colour temperature passes through unchanged.
        assertEquals(30, result.getIntExtra("cold", -1));
    }

    @Test
    public void theCentreTurnsAColourBackIntoTheColourTemperature() {
        LedeTimerColorSetActivity page = open(0);
        View picker = page.findViewById(R.id.colorpickerview_lede);
        touch(picker, picker.getWidth() / 2f, picker.getHeight() / 2f);

        Intent result = back(page);
        assertEquals(1, result.getIntExtra("action", -1));
        assertEquals(255, result.getIntExtra("r", -1)); // the colour the caller gave stays
        assertEquals(80, result.getIntExtra("l", -1));
    }
}
