/*
 * Shows a device's current temperature and humidity and charts twelve averaged blocks of its
 * 144-sample lines. onCreate reads the handle and calls refreshDevInfo, which fetches the device
 * and copies its current readings and any valid lines into fields. If that fails, the activity
 * shows an offline toast and finishes; otherwise refreshUI fills the texts, the chart and the
 * humidity visibility. Callback events 1–4 and 11 repeat the same refresh. lh_tempers and lh_hums
 * are only ever assigned, never cleared, so a line once taken keeps being drawn.
 */
package com.galmevo.airplug;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Line24Hour;
import com.ixnezo.clib.Obj;
import com.ixnezo.devtype.WukongDev;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.AlertToast;
import com.ixnezo.views.charts.ChartTemperHum;

import java.text.DecimalFormat;
import java.util.Calendar;

public class AirPlugCurveNewActivity extends BaseActivity
{
	/**
	 * Count of left-axis labels; the x axis uses one more, six.
	 */
	private static final int CHART_Y_DESPS_HUM = 5;
	private static final int CHART_LINE_INDEX_TEMPER = 0;
	private static final int CHART_LINE_INDEX_HUM = 1;
	/**
	 * Amount by which both bounds are widened before rounding when the temperature span is small.
	 */
	private static final byte CHART_TEMPER_DELTA = 1;
	private static final int CURVE_POINT_DEFUALT_ERR = 120;
	private static final int CURVE_MAX_POINT = 144;
	/**
	 * Number of chart blocks; 144 / 12 gives 12 samples per block.
	 */
	private static final int HISTORY_MAX_MUN = 12;

	private ChartTemperHum chartViewTemperHum;
	private View rel_show;
	private TextView txt_temper;
	private ImageView img_battery;
	private TextView tv_battery;
	private TextView txt_hum;
	private TextView txt_temper_unit;
	private TextView txt_hum_unit;
	private ImageView img_mid_line;

	private Bundle Extras;
	private int handle;

	private DecimalFormat nf = new DecimalFormat("00");
	private DevInfo devInfo = null;
	private DevInfo dev;
	private Obj obj;

	private float currTemp;
	private byte currHumidity;
	private Line24Hour lh_tempers;
	private Line24Hour lh_hums;
	/**
	 * Set by setYleftDesp to 1 or 0 on each call.
	 */
	private byte delta = 0;

	private int colorLineTemper;
	private int colorLineHum;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initRes();
		setContentView(R.layout.page_rf_temperhum);
		getExtraData();
		setTitle(getString(R.string.curve_title));
		if (!refreshDevInfo())
		{
			AlertToast.showAlert(this, getString(R.string.sys_dev_offline));
			finish();
		}
		else
		{
			refreshUI();
		}
		CLib.ClRFDevQueryHistory(handle, 0);
		setTitleVisibility(true);
	}

	private void initRes()
	{
		Resources res = getResources();
		colorLineTemper = res.getColor(R.color.hm_curve_temper);
		colorLineHum = res.getColor(R.color.hm_curve_hum);
	}

	private void getExtraData()
	{
		Extras = getIntent().getExtras();
		if (Extras != null)
		{
			handle = Extras.getInt("handle");
		}
	}

	@Override
	protected void initSubView()
	{
		super.initSubView();
		rel_show = findViewById(R.id.rel_show);
		tv_battery = (TextView) findViewById(R.id.tv_battery);
		img_battery = (ImageView) findViewById(R.id.img_battery);
		txt_temper = (TextView) findViewById(R.id.txt_temper);
		txt_hum = (TextView) findViewById(R.id.txt_hum);
		txt_temper_unit = (TextView) findViewById(R.id.txt_temper_unit);
		txt_hum_unit = (TextView) findViewById(R.id.txt_hum_unit);
		img_mid_line = (ImageView) findViewById(R.id.img_mid_line);
		chartViewTemperHum = (ChartTemperHum) findViewById(R.id.chart_temperhum);
		img_battery.setVisibility(View.GONE);
		tv_battery.setVisibility(View.GONE);
		setChartStyle(chartViewTemperHum);
		setViewsByScreen();
	}

	private void setChartStyle(ChartTemperHum chart)
	{
		chart.setCurveCount(2);
	}

	private void setViewsByScreen()
	{
		// Text sizes follow the container height less the action bar. For 1000px, showH is 400 and
		// the numbers are 112px, and the mid line becomes 1dp wide and 56px tall.
		int screenH = SystemInfo.getInstance().containerHeight - SystemInfo.getInstance().actionBarHeight;
		MyUtils.getGuideScreenWidth();

		// 设置数字和垂直线上半部分的高度和宽度，其他界面元素自适应
		int showH = (int) (screenH * 0.4f);
		int numSize = (int) (showH * 0.28f);
		txt_temper.setTextSize(MyUtils.px2dip(this, numSize));
		txt_hum.setTextSize(MyUtils.px2dip(this, numSize));
		setLayoutParams(MyUtils.dip2px(this, 1), (int) (numSize * 0.5f), img_mid_line);
	}

	/**
	 * Overwrites width and height in each view's existing layout params, so each view must already
	 * have params.
	 */
	private void setLayoutParams(int w, int h, View... views)
	{
		for (View view : views)
		{
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.height = h;
			params.width = w;
			view.setLayoutParams(params);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private boolean refreshDevInfo()
	{
		boolean bRet = false;
		dev = WukongDev.getAirDev(isPhoneUser, handle);
		if ((dev != null) && dev.is_online)
		{
			if (getCurveData())
			{
				bRet = true;
			}
		}
		else
		{
			checkStatus(0, handle, dev);
		}
		return bRet;
	}

	private boolean getCurveData()
	{
		boolean bRet = true;
		// Returns false only when the device or its airPlug is missing. Current readings are
		// copied even if both lines are invalid.
		if (dev == null || dev.airPlug == null)
		{
			bRet = false;
		}
		else
		{
			currTemp = dev.airPlug.room_temp;
			currHumidity = dev.airPlug.temp_humidity;
			if ((dev.airPlug.room_temp_line != null) && (dev.airPlug.room_temp_line.is_valid))
			{
				lh_tempers = dev.airPlug.room_temp_line;
			}
			if ((dev.airPlug.humi_line != null) && (dev.airPlug.humi_line.is_valid))
			{
				lh_hums = dev.airPlug.humi_line;
			}
		}
		return bRet;
	}

	private void refreshUI()
	{
		setTempData();
		setHumData();
		setChart();
		setHumVisible();
	}

	private void setTempData()
	{
		// A current temperature of 120 means no reading and leaves the text empty. Otherwise the
		// value is rounded to 0 places and then converted for display.
		txt_temper.setText(currTemp == CURVE_POINT_DEFUALT_ERR ? "" : String.valueOf(MyUtils.getDisplayTemp(this, MyUtils.getFormat(currTemp, 0).intValue())));
		txt_temper_unit.setText(getString(R.string.temp_unit_desp).replace("X", MyUtils.getTempUintString(this)));
	}

	private void setHumData()
	{
		txt_hum.setText(currHumidity == CURVE_POINT_DEFUALT_ERR ? "" : String.valueOf(currHumidity));
	}

	private void setHumVisible()
	{
		// The right axis, humidity text, humidity unit and divider are shown only when a humidity
		// line has been kept.
		chartViewTemperHum.setIsShowYRight(lh_hums != null);
		txt_hum.setVisibility(lh_hums == null ? View.GONE : View.VISIBLE);
		txt_hum_unit.setVisibility(lh_hums == null ? View.GONE : View.VISIBLE);
		img_mid_line.setVisibility(lh_hums != null ? View.VISIBLE : View.GONE);
	}

	private void setChart()
	{
		// There are 14 slots. Slots 0 and 13 hold 127, which marks an empty point. Slot 13 - i
		// gets block i - 1, so blocks 0..11 fill slots 12 down to 1. When a line is absent or not
		// 144 long, its slots 1..12 keep the default 0.
		float temperDatas[] = new float[HISTORY_MAX_MUN + 2];
		float humDatas[] = new float[HISTORY_MAX_MUN + 2];
		String xDesps[] = new String[CHART_Y_DESPS_HUM + 1];

		Calendar c = Calendar.getInstance();
		// Six labels step back 24 / 5 = 4 hours each, ending at now. At 10 o'clock they read
		// 14:00, 18:00, 22:00, 02:00, 06:00, 10:00.
		for (int i = 0; i < xDesps.length; i++)
		{
			xDesps[xDesps.length - i - 1] = String.valueOf(nf.format((c.get(Calendar.HOUR_OF_DAY) - i * (24 / (xDesps.length - 1)) + 24) % 24)) + ":00";
		}

		// Computed before the loop, because it sets the left labels and gives the bounds used to
		// scale each block.
		TemperRange temperRange = setYleftDesp();
		for (int i = 0; i < HISTORY_MAX_MUN + 2; i++)
		{
			if (i == HISTORY_MAX_MUN + 1 || i == 0)
			{
				temperDatas[i] = 127.0f;
				humDatas[i] = 127.0f;
			}
			else
			{
				if (lh_tempers != null && lh_tempers.data != null && lh_tempers.data.length == CURVE_MAX_POINT)
				{
					byte temperItem = getAverageData(lh_tempers.data, i - 1);
					if (null != temperRange && temperItem != 127 && temperItem != CURVE_POINT_DEFUALT_ERR)
					{
						// Values are scaled by the span rounded to tens. With min 10 and range 2,
						// each unit is worth 5, so a block average of 25 plots at 75.
						temperDatas[HISTORY_MAX_MUN + 1 - i] = (temperItem - temperRange.temper_min) * (100f / (float) (temperRange.temper_range * 10));
					}
					else
					{
						temperDatas[HISTORY_MAX_MUN + 1 - i] = 127.0f;
					}
				}
				if (lh_hums != null && lh_hums.data != null && lh_hums.data.length == CURVE_MAX_POINT)
				{
					byte humItem = getAverageData(lh_hums.data, i - 1);
					System.out.println("----hhhh humItem:  " + (int) humItem);
					if (humItem != 127 && humItem != CURVE_POINT_DEFUALT_ERR)
					{
						humDatas[HISTORY_MAX_MUN + 1 - i] = (float) humItem;
					}
					else
					{
						humDatas[HISTORY_MAX_MUN + 1 - i] = 127.0f;
					}
				}
			}
		}
		chartViewTemperHum.setData(CHART_LINE_INDEX_TEMPER, temperDatas);
		chartViewTemperHum.setData(CHART_LINE_INDEX_HUM, humDatas);
		chartViewTemperHum.setXMainDesps(xDesps);
		chartViewTemperHum.setLanguage(language);
		chartViewTemperHum.invalidate();
	}

	/**
	 * Averages the 12 samples of block index, skipping 120 and 127, and rounds with getFormat to 0 places.
	 * It returns 120 when the source is too short or every sample is 120 or 127.
	 */
	private byte getAverageData(byte[] source, int index)
	{
		// 120 is what the method returns when there are too few samples or no valid ones.
		byte b = CURVE_POINT_DEFUALT_ERR;
		byte Interval = CURVE_MAX_POINT / HISTORY_MAX_MUN;
		// With blocks of 12, block 11 needs at least 144 samples.
		if (source.length >= (index + 1) * Interval)
		{
			int validDateNum = 0;
			int validDateTotal = 0;
			for (int i = 0; i < Interval; i++)
			{
				if (source[index * Interval + i] != CURVE_POINT_DEFUALT_ERR && source[index * Interval + i] != 127)
				{
					validDateTotal = validDateTotal + source[index * Interval + i];
					validDateNum++;
				}
			}
			if (validDateNum != 0)
			{
				// For example, 10 valid samples summing 215 give 21.5, which getFormat then
				// rounds.
				b = MyUtils.getFormat(validDateTotal / (validDateNum * 1.0f), 0).byteValue();
			}
			return b;
		}
		else
		{
			return b;
		}
	}

	private TemperRange setYleftDesp()
	{
		// Starting at the byte extremes lets any valid sample replace both; 127 and 120 are
		// skipped.
		byte temper_min = (byte) 127;
		byte temper_max = (byte) -128;
		if (lh_tempers != null && lh_tempers.data != null)
		{
			for (int i = 0; i < lh_tempers.data.length; i++)
			{
				byte temper_now = lh_tempers.data[i];
				if ((temper_min >= temper_now) && (temper_now != 127) && (temper_now != CURVE_POINT_DEFUALT_ERR))
				{
					temper_min = temper_now;
				}
				if ((temper_max <= temper_now) && (temper_now != 127) && (temper_now != CURVE_POINT_DEFUALT_ERR))
				{
					temper_max = temper_now;
				}
			}

			// The widening applies only when max minus min is under 5. With min = max = 20, delta
			// 1 gives floor(19 / 10) * 10 = 10 and ceil(21 / 10) * 10 = 30.
			if (temper_max / 10.0f - temper_min / 10.0f < 1f && (temper_max - temper_min) < 5)
			{
				delta = CHART_TEMPER_DELTA;
			}
			else
			{
				delta = 0;
			}

			if (temper_min > (byte) -127)
			{
				temper_min = (byte) (Math.floor(((byte) (temper_min - delta) / 10.0)) * 10);
			}
			if (temper_max < (byte) 126)
			{
				temper_max = (byte) (Math.ceil(((byte) (delta + temper_max) / 10.0)) * 10);
			}

			// With no valid samples, the bounds stay 127 and -128, delta becomes 1, and rounding
			// turns them into 120 and -120. That case is caught here and replaced by -50..50.
			if (temper_min == (byte) 120 && temper_max == (byte) -120)
			{
				temper_min = (byte) -50;
				temper_max = (byte) 50;
			}
		}
		else
		{
			temper_min = (byte) -50;
			temper_max = (byte) 50;
		}

		// temperRange is the span in tens. The labels sit at min + range * 2 * (i + 1), so for
		// 10..30 they read 14, 18, 22, 26, 30, and the minimum itself is never labeled.
		byte temperRange = (byte) ((temper_max - temper_min) / 10);
		String[] strsLeftY = new String[CHART_Y_DESPS_HUM];
		for (int i = 0; i < strsLeftY.length; i++)
		{
			strsLeftY[i] = String.valueOf(MyUtils.getDisplayTemp(this, (temper_min + temperRange * 2 * (i + 1)))) + MyUtils.getTempUintString(this);
		}
		chartViewTemperHum.setYLeftDesps(strsLeftY);

		TemperRange tr = new TemperRange();
		tr.temper_min = temper_min;
		tr.temper_max = temper_max;
		tr.temper_range = temperRange;
		return tr;
	}

	private float[] byte2float(byte[] data)
	{
		float[] farray = new float[data.length];
		for (int i = 0; i < data.length; i++)
		{
			farray[i] = (float) data[i];
		}
		return farray;
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle)
	{
		Log.CLib.i(String.format("----Recv Handle message, event=%d, obj_handle=0x%08x, callback_handle=%d", event, obj_handle, callback_handle));
		super.CallbackHandler(event, obj_handle, callback_handle);
		Log.Annotation.e("---Recv a Handle  mesage, event = " + event);

		// Events are handled for any obj_handle, not only this activity's handle. Event 1298 only
		// shows a failure toast.
		switch (event)
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 11:
				checkStatus(event, obj_handle, devInfo);
				if (refreshDevInfo())
				{
					refreshUI();
				}
				break;
			case 1298:
				AlertToast.showAlert(this, getString(R.string.common_fail));
				break;
		}
	}

	/**
	 * Bounds from setYleftDesp; temper_range is (max - min) / 10.
	 */
	public class TemperRange
	{
		byte temper_min;
		byte temper_max;
		byte temper_range;
	}
}
