/*
 * Tests the room-curve page of a plug after two hours of looper time. The first test checks the
 * shown temperature and humidity texts and that pixels in the two curve colours are drawn. The
 * second switches the temperature unit and reads the chart's private data arrays to check gaps and
 * scaled values.
 */
package com.galmevo.airplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirPlugCurveActivityTest {

    /** Pixels of the chart drawn near colour (anti-aliased lines blend at their edges). */
    private static int pixelsOf(View chart, int colour) {
        // Draws the chart at its laid-out size, so it must already be measured. A zero width or
        // height would make createBitmap throw.
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                // Counts mostly opaque pixels whose channels each lie within 39 of the colour. For
                // example, (0,120,255) matches (10,100,230), with differences of 10, 20 and 25.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(colour)) < 40
                        && Math.abs(Color.green(p) - Color.green(colour)) < 40 && Math.abs(Color.blue(p) - Color.blue(colour)) < 40)
                    n++;
            }
        return n;
    }

    @Test
    public void theChartDrawsTheRoomValuesThePlugSampled() throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice("100000016001", "123456");
        // Runs two hours of main-looper time so the plug has sampled values for the chart.
        AppDriver.idle(2 * 3600 * 1000); // the plug has been up for two hours
        Intent it = new Intent(AppDriver.app(), AirPlugCurveActivity.class);
        it.putExtra("handle", u.UserHandle);
        AirPlugCurveActivity page = AppDriver.launch(AirPlugCurveActivity.class, it);
        AppDriver.idle(100);
        assertEquals("26" + page.getString(R.string.temp_unit_centi), ((TextView) page.findViewById(R.id.txt_curve_temper)).getText().toString());
        assertEquals("50%", ((TextView) page.findViewById(R.id.txt_curve_weet)).getText().toString());
        View chart = page.findViewById(R.id.chart_air_plug);
        int temper = page.getResources().getColor(R.color.airplug_curve_blue);
        int humidity = page.getResources().getColor(R.color.airplug_curve_green);
        // More than 20 matching pixels shows that a curve in this colour was drawn.
        assertTrue(pixelsOf(chart, temper) > 20);
        assertTrue(pixelsOf(chart, humidity) > 20);
    }

    @Test
    public void inFahrenheitGapsStayGapsAndTheRoomIsPlacedOnItsScale() throws Exception {
        AppDriver.startServices();
        UserInfo u = AppDriver.addDevice("100000016001", "123456");
        // Set before the page opens, so the page builds its values in unit 2.
        Config.getInstance(AppDriver.app()).setTempUnit(2);
        AppDriver.idle(2 * 3600 * 1000);
        Intent it = new Intent(AppDriver.app(), AirPlugCurveActivity.class).putExtra("handle", u.UserHandle);
        AirPlugCurveActivity page = AppDriver.launch(AirPlugCurveActivity.class, it);
        // Reads the chart's private curve arrays; curve 0 is the one checked.
        float[][] datas = ReflectionHelpers.getField(page.findViewById(R.id.chart_air_plug), "datas");
        // 120 is the chart's missing-point value, where the line breaks unless joining over gaps
        // is on.
        assertEquals(120f, datas[0][0], 0f); // a day ago the plug was not up yet
        assertEquals(64f, datas[0][143], 0.001f); // 26 °C shows as 79 °F: 4/5 up the scale of 75..80
        // Reached only when the assertions above pass.
        Config.getInstance(AppDriver.app()).setTempUnit(0); // the language's unit again, for the other tests
    }
}
