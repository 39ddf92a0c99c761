/*
 * Tests the circular seek bar with range 16..30 and value 20. It drags the thumb to the top of the
 * ring, then taps the plus and minus icons, recording which listener fires and with what value.
 * The bar is drawn into a bitmap after layout and again after the drag, before the icon taps.
 */
package com.ixnezo.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.galmevo.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircularSeekBarTest {

    /**
     * Sends one event of the given action; a drag is built from separate down, move and up calls.
     */
    private static void touch(CircularSeekBar bar, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void theRingAndItsMinusAndPlusSetTheValueForTheCaller() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final CircularSeekBar bar = new CircularSeekBar(host);
        bar.setCirMinProcess(16);
        bar.setCirMaxProcess(30);
        bar.setCirProcess(20);
        host.setContentView(bar, new FrameLayout.LayoutParams(400, 400));
        AppDriver.idle(100);
        bar.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(20f, bar.getCirProcessShow(), 0);

        final List<String> heard = new ArrayList<String>();
        bar.setProgressChangeFinishListener(new CircularSeekBar.FinishProgressListener() {
            @Override
            public void finishProgressListener(float value) {
                heard.add("finish " + (int) value);
            }
        });
        bar.setClickPlusListener(new CircularSeekBar.ClickPlusListener() {
            @Override
            public void clickPlusListener() {
                heard.add("plus " + (int) bar.getCirProcessShow());
            }
        });
        bar.setClickMinusListener(new CircularSeekBar.ClickMinusListener() {
            @Override
            public void clickMinusListener() {
                heard.add("minus " + (int) bar.getCirProcessShow());
            }
        });

        // drag to the top of the ring: the middle of the 240° arc, 16 + 14 / 2 = 23
        float cx = 200, cy = 240, top = cy - 160;
        touch(bar, MotionEvent.ACTION_DOWN, cx, top);
        touch(bar, MotionEvent.ACTION_MOVE, cx, top);
        touch(bar, MotionEvent.ACTION_UP, cx, top);
        // The drag ends on 23 with no further step.
        assertEquals(23f, bar.getCirProcessShow(), 0);
        bar.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // the plus and minus icons sit on the ring below the centre, right and left
        float r = 163 + 7, dx = (float) (Math.cos(Math.toRadians(70)) * r), dy = (float) (Math.sin(Math.toRadians(45)) * r);
        // Each plus tap reports the value its listener reads, then raises it: plus 23, then plus
        // 24. Minus then reads 25 and lowers the value to 24.
        touch(bar, MotionEvent.ACTION_UP, cx + dx, cy + dy);
        touch(bar, MotionEvent.ACTION_UP, cx + dx, cy + dy);
        touch(bar, MotionEvent.ACTION_UP, cx - dx, cy + dy);
        assertEquals(24f, bar.getCirProcessShow(), 0);
        // The finish listener fires once, for the drag, and not for the plus and minus taps.
        assertEquals("[finish 23, plus 23, plus 24, minus 25]", heard.toString());
    }
}
