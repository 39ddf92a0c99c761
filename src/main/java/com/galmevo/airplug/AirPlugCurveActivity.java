/*
 * Shows a device's current room temperature and humidity and draws a 144-slot temperature curve,
 * plus a humidity curve when the device has one. onStart calls refreshCurve, and so does callback
 * event 4 for this activity's handle. refreshCurve looks the device up by the handle taken from
 * the intent extras. It then reverses each series into chart slots, rescales temperatures into the
 * chart's 0..100 scope and sets the axis labels. It uses the chart and text views bound in
 * initSubView without null checks, so those views must be bound before it runs.
 */
package com.galmevo.airplug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Line24Hour;
import com.ixnezo.devtype.WukongDev;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.views.charts.CurveChartViewAirPlug;

import java.text.DecimalFormat;
import java.util.Calendar;

public class AirPlugCurveActivity extends BaseActivity
{
	/**
	 * Step to which the temperature axis minimum is rounded down and the maximum rounded up.
	 */
	private static final int CURVE_TEMPER_MIN_INTER = 5;
	/**
	 * Reading value that marks a gap. It is kept as is and never scaled.
	 */
	private static final int CURVE_POINT_DEFUALT_ERR = 120;
	/**
	 * Number of slots in each series, for both the temperature and the humidity curve.
	 */
	private static final int CURVE_MAX_POINT = 144;
	private CurveChartViewAirPlug chart_a;
	private DecimalFormat nf = new DecimalFormat("00");
	private DevInfo dev;
	private int handle;
	private Bundle Extras;
	private TextView txt_temper;
	private TextView txt_weet;
	private View lin_weet;
	private AirPlug airPlug;

	private Line24Hour lh_tempers;
	private Line24Hour lh_hums;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_plug_curve);
		Extras = getIntent().getExtras();
		if (Extras != null)
		{
			// With no "handle" extra, or no extras at all, handle stays 0.
			handle = Extras.getInt("handle", 0);
		}
		setTitle(getString(R.string.curve_title));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		refreshCurve();
	}

	private void refreshCurve()
	{
		// The device is looked up again on every refresh, so a callback redraw sees current data.
		dev = WukongDev.getAirDev(isPhoneUser, handle);
		if ((dev != null) && dev.is_online)
		{
			airPlug = dev.airPlug;
			if (airPlug != null)
			{
				txt_temper.setText(String.valueOf(MyUtils.getDisplayTemp(this, airPlug.room_temp)) + MyUtils.getTempUintString(this));
				txt_weet.setText(String.valueOf(airPlug.temp_humidity) + "%");

				// The minimum starts at 100 and the maximum at -100, so the first valid reading
				// replaces both.
				byte temper_min = (byte) 100;
				byte temper_max = (byte) -100;
				byte temper_now;
				int temper_count = 0;
				float[] datas_tempers = new float[CURVE_MAX_POINT];
				float[] datas_hums = new float[CURVE_MAX_POINT];

				if ((dev.airPlug.room_temp_line != null) && (dev.airPlug.room_temp_line.is_valid))
				{
					lh_tempers = dev.airPlug.room_temp_line;
					if (lh_tempers != null)
					{
						// The series is reversed: slot i takes data[143 - i], and slots older than the
						// data's last sample hold the 120 gap marker.
						for (int i = CURVE_MAX_POINT - 1; i >= 0; i--)
						{
							if (CURVE_MAX_POINT - 1 - i < lh_tempers.data.length)
							{
								temper_now = lh_tempers.data[CURVE_MAX_POINT - 1 - i];
								if (temper_now != CURVE_POINT_DEFUALT_ERR)
									temper_now = (byte) MyUtils.getDisplayTemp(this, temper_now);
								if ((temper_min >= temper_now) && (temper_now != CURVE_POINT_DEFUALT_ERR))
								{
									temper_min = temper_now;
								}
								if ((temper_max <= temper_now) && (temper_now != CURVE_POINT_DEFUALT_ERR))
								{
									temper_max = temper_now;
								}
								datas_tempers[i] = (float) temper_now;
							}
							else
							{
								datas_tempers[i] = (float) CURVE_POINT_DEFUALT_ERR;
							}
						}

						// Java integer division truncates toward zero, so a negative minimum first
						// drops one step. For example, -7 gives (-12 / 5) * 5 = -10, and 23 gives
						// 20.
						if (temper_min % CURVE_TEMPER_MIN_INTER != 0)
						{
							if (temper_min < 0)
							{
								temper_min = (byte) (((temper_min - CURVE_TEMPER_MIN_INTER) / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER);
							}
							else
							{
								temper_min = (byte) ((temper_min / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER);
							}
						}
						// The maximum is rounded up to the next step: 23 gives (28 / 5) * 5 = 25.
						if (temper_max % CURVE_TEMPER_MIN_INTER != 0)
						{
							temper_max = (byte) (((temper_max + CURVE_TEMPER_MIN_INTER) / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER);
						}

						temper_count = temper_max - temper_min;
						// A flat series gets a one-step span, so min = max = 20 becomes an axis of
						// 20..25.
						if (temper_count == 0)
						{
							temper_max = (byte) (temper_min + CURVE_TEMPER_MIN_INTER);
							temper_count = temper_max - temper_min;
						}
						else
						{
							// For spans of 15 or less, the maximum is reset to the minimum plus
							// the span rounded up to a whole number of steps.
							if (temper_count <= 3 * CURVE_TEMPER_MIN_INTER)
							{
								if (temper_count % CURVE_TEMPER_MIN_INTER == 0)
								{
									temper_max = (byte) ((temper_count / CURVE_TEMPER_MIN_INTER) * CURVE_TEMPER_MIN_INTER + temper_min);
								}
								else
								{
									temper_max = (byte) (((temper_count / CURVE_TEMPER_MIN_INTER) + 1) * CURVE_TEMPER_MIN_INTER + temper_min);
								}
								temper_count = temper_max - temper_min;
							}
						}

						// The second pass scales only slots backed by data. Gap markers and empty
						// slots stay at 120.
						for (int i = 0; i < CURVE_MAX_POINT; i++)
						{
							if (CURVE_MAX_POINT - 1 - i < lh_tempers.data.length)
							{
								if ((datas_tempers[i] != (float) CURVE_POINT_DEFUALT_ERR) && (temper_count != 0))
								{
									// The span is scaled to 0..80 of the 0..100 data scope, where the
									// six labels stand 16 apart: with a span of 10, a reading 5 above
									// the minimum plots at 40. 120 markers are left unscaled.
									datas_tempers[i] = (6 - 1) * 16f / temper_count * (datas_tempers[i] - temper_min);
								}
							}
						}
					}
				}
				else
				{
					// Without a valid temperature line, the axis is fixed at -10..40 and
					// datas_tempers stays all zero.
					temper_min = -10;
					temper_max = 40;
					temper_count = temper_max - temper_min;
				}

				// There are six labels, and the inner ones use integer division of the span by 5.
				// For 20..30 the labels are 20, 22, 24, 26, 28, 30.
				chart_a.setYAxisDesps(new String[] { String.valueOf(temper_min), String.valueOf((temper_count / 5 * 1 + temper_min)),
						String.valueOf((temper_count / 5 * 2 + temper_min)), String.valueOf((temper_count / 5 * 3 + temper_min)), String.valueOf((temper_count / 5 * 4 + temper_min)),
						String.valueOf(temper_max) });

				// The humidity series, the right axis and lin_weet are set only when the humidity
				// line is valid.
				if ((dev.airPlug.humi_line != null) && (dev.airPlug.humi_line.is_valid))
				{
					lh_hums = dev.airPlug.humi_line;
					if (lh_hums != null)
					{
						for (int i = CURVE_MAX_POINT - 1; i >= 0; i--)
						{
							if (CURVE_MAX_POINT - 1 - i < lh_hums.data.length)
							{
								datas_hums[i] = (float) lh_hums.data[CURVE_MAX_POINT - 1 - i];
								// Humidity is drawn at 80% of its value, so 50 plots at 40; the 120 gap
								// marker stays a gap.
								if (datas_hums[i] != (float) CURVE_POINT_DEFUALT_ERR)
									datas_hums[i] = 0.8F * datas_hums[i];
							}
							else
							{
								datas_hums[i] = (float) CURVE_POINT_DEFUALT_ERR;
							}
						}
					}
					chart_a.setRightYDesp(true);
					lin_weet.setVisibility(View.VISIBLE);
					chart_a.setData(1, datas_hums);
				}
				// The first label is empty, and the others are 18, 12 and 6 hours ago and now. At
				// 03 o'clock they read 09:00, 15:00, 21:00, 03:00.
				int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
				chart_a.setXAxisDesps(new String[] { "",
						String.valueOf(nf.format((nowHour - 18 + 24) % 24)) + ":00",
						String.valueOf(nf.format((nowHour - 12 + 24) % 24)) + ":00",
						String.valueOf(nf.format((nowHour - 6 + 24) % 24)) + ":00",
						String.valueOf(nf.format(Math.abs((24 + nowHour) % 24))) + ":00" });

				chart_a.setData(0, datas_tempers);
				chart_a.invalidate();
			}
		}
		else
		{
			checkStatus(0, handle, dev);
		}
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		chart_a = (CurveChartViewAirPlug) findViewById(R.id.chart_air_plug);
		lin_weet = findViewById(R.id.lin_weet);
		txt_temper = (TextView) findViewById(R.id.txt_curve_temper);
		txt_weet = (TextView) findViewById(R.id.txt_curve_weet);
		TextView txt_temper_desp = (TextView) findViewById(R.id.txt_curve_temper_desp);
		TextView txt_weet_desp = (TextView) findViewById(R.id.txt_curve_weet_desp);

		// Reading text is sized at one eighth, and caption text at one sixteenth, of the guide
		// screen width less 40dp, converted from px to dip.
		int showSquareWidth = MyUtils.getGuideScreenWidth() - MyUtils.dip2px(this, 40);
		txt_temper.setTextSize(MyUtils.px2dip(this, showSquareWidth / 8));
		txt_weet.setTextSize(MyUtils.px2dip(this, showSquareWidth / 8));
		txt_temper_desp.setTextSize(MyUtils.px2dip(this, showSquareWidth / 16));
		txt_weet_desp.setTextSize(MyUtils.px2dip(this, showSquareWidth / 16));
		setCurveStyle(chart_a);
	}

	private void setCurveStyle(CurveChartViewAirPlug chart)
	{
		int width = MyUtils.getGuideScreenWidth();
		chart.setCurveCount(2);
		chart.setCurveStatic(true);
		chart.setCalibrationLeft(true);
		chart.setMaxHarizonLineCount(8);
		chart.setBackgroundColor(Color.TRANSPARENT);
		chart.setGridColor(Color.WHITE);
		chart.setShowHorizontalGridLine(false);
		chart.setShowVerticalGridLine(false);
		chart.setShowNoneLines(false);
		chart.setCurveColor(0, getResources().getColor(R.color.airplug_curve_blue));
		chart.setCurveColor(1, getResources().getColor(R.color.airplug_curve_green));

		// The scaled temperature (0..80) and humidity at 80% share the 0..100 scope. The
		// right-axis labels run 0..100 in steps of 20.
		chart.setDataScope(0, 100);
		chart.setXAxisDataScope(0, 60);
		chart.setXAxisUnit("T");
		chart.setYAxisUnit(MyUtils.getTempUintString(this));
		chart.setYRightAxisUnit("%RH");
		chart.setDynamicXAxisDesp(false);
		chart.setTextSize(width / 20);
		chart.setYRightAxisDesps(new String[] { String.valueOf(0), String.valueOf(20), String.valueOf(40), String.valueOf(60), String.valueOf(80), String.valueOf(100) });
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no)
	{
		super.CallbackHandler(event, obj_handle, err_no);
		// Only callbacks for this activity's handle are handled. Event 4 re-reads the device and
		// redraws.
		if (obj_handle == this.handle)
		{
			System.out.println("---event: " + event);
			switch (event)
			{
			case 4:
				refreshCurve();
				break;
			}
		}
	}
}
