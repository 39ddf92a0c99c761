package com.galmevo.airplug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galmevo.AppDriver;
import com.ixnezo.clib.CLib;
import com.ixnezo.views.charts.ChartTemperHum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AirPlugCurveNewActivityTest {
    private static final float GAP = 127f;

    private static float[] line(AirPlugCurveNewActivity page, int index) {
        float[][] datas = ReflectionHelpers.getField(page.findViewById(R.id.chart_temperhum), "datas");
        return datas[index];
    }

    private static String text(AirPlugCurveNewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** 14 chart points: the two-hour averages, newest at index 12; 127 where nothing was measured. */
    private static float[] points(int newestBlocks, float value) {
        float[] p = new float[14];
        java.util.Arrays.fill(p, GAP);
        for (int i = 0; i < newestBlocks; i++)
            p[12 - i] = value;
        return p;
    }

    @Test
    public void curveShowsThePlugsLinesAndGapsAndFailsWhenThePlugStopsAnswering() throws Exception {
        int h = AirPlugPages.addPlug("100000016002", "888888");
        AppDriver.idle(25 * 3600 * 1000L); // the plug runs for a day and more
        Intent it = new Intent(AppDriver.app(), AirPlugCurveNewActivity.class).putExtra("handle", h);
        AirPlugCurveNewActivity page = AppDriver.launch(AirPlugCurveNewActivity.class, it);
        AppDriver.idle(1000);

        assertEquals("26", text(page, R.id.txt_temper));
        assertEquals("50", text(page, R.id.txt_hum));
        // a flat 26 °C on a 20..30 scale plots at 60 %; humidity plots as it is
        assertArrayEquals(points(12, 60f), line(page, 0), 0f);
        assertArrayEquals(points(12, 50f), line(page, 1), 0f);

        // the plug restarts while the page asks again: the query fails, and the lines it sends
        // when it is back start at the restart, with gaps before
        page.finish();
        page = AppDriver.launch(AirPlugCurveNewActivity.class, it);
        CLib.ClDevReboot(h);
        AppDriver.idle(1000);
        assertEquals(page.getString(R.string.common_fail), ShadowToast.getTextOfLatestToast());
        AppDriver.idle(6000);
        assertArrayEquals(points(1, 60f), line(page, 0), 0f);
        assertArrayEquals(points(1, 50f), line(page, 1), 0f);
    }
}
