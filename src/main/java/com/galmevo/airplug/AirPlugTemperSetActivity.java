/*
 * Edits the plug's temperature curve with one wheel per time slot. onCreate finds the plug by
 * handle, closing the page when there is none, and picks the curve to show. setContentView then
 * runs initSubView, which builds the wheels from that curve. A save click reads the wheels back
 * into a new enabled curve and sends it, closing the page only when the send succeeds.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnezo.clib.AcTempCurve;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;

import java.util.ArrayList;

/**
 * The temperature curve editor (extra handle), opened by UIHelper.showTemperCurve: one
 * temperature wheel per time slot of the plug's first curve (airPlug.tempCurve[0]; a new curve of
 * one slot an hour when the plug has none). Save sends the curve, enabled, with
 * AirPlug.AcCtrTempCurve.
 */
public class AirPlugTemperSetActivity extends BaseActivity {

	/**
	 * The wheels list MIN_TEMP to MAX_TEMP, 15 items, and item index = temperature - MIN_TEMP, so
	 * 26 is item 10.
	 */
	private static final int MIN_TEMP = 16;
	private static final int MAX_TEMP = 30;
	// 新曲线: 每小时一段, 默认温度
	private static final int DEF_SLOTS = 24;
	/**
	 * Also the fallback for slot values outside 16..30, so it must stay inside that range.
	 */
	private static final int DEF_TEMP = 26;

	private int handle;
	private AirPlug airPlug;
	private AcTempCurve curve;
	private WheelView[] wheels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		airPlug = dev == null ? null : dev.airPlug;
		if (airPlug == null) {
			finish();
			return;
		}
		// An existing curve is used only when its slot array is non-empty; otherwise the 24-slot
		// default is shown.
		if (airPlug.tempCurve != null && airPlug.tempCurve.length > 0 && airPlug.tempCurve[0].curves != null
				&& airPlug.tempCurve[0].curves.length > 0) {
			curve = airPlug.tempCurve[0];
		} else {
			curve = new AcTempCurve();
			curve.curves = new byte[DEF_SLOTS];
			for (int i = 0; i < DEF_SLOTS; i++) {
				curve.curves[i] = DEF_TEMP;
			}
		}
		// Must follow the curve choice: BaseActivity.setContentView calls initSubView, which reads
		// curve.curves.
		setContentView(R.layout.air_plug_tmperset);
		setTitleVisibility(true);
		setTitle(R.string.tempe_curve);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		ArrayList<String> temps = new ArrayList<String>();
		for (int t = MIN_TEMP; t <= MAX_TEMP; t++) {
			temps.add(MyUtils.getDisplayTemp(this, t) + MyUtils.getTempUintString(this));
		}
		ViewGroup slots = (ViewGroup) findViewById(R.id.lin_vseekbars);
		LayoutInflater inflater = LayoutInflater.from(this);
		int n = curve.curves.length;
		wheels = new WheelView[n];
		for (int i = 0; i < n; i++) {
			View slot = inflater.inflate(R.layout.wheel_temperset_to, slots, false);
			// The slots share the day evenly: slot i begins at hour i * 24 / n.
			((TextView) slot.findViewById(R.id.txt_temperset_time)).setText(i * 24 / n + ":00");
			wheels[i] = (WheelView) slot.findViewById(R.id.wheel3);
			wheels[i].setAdapter(new StringWheelAdapter(temps, 100));
			wheels[i].setVisibleItems(3);
			wheels[i].setCyclic(false);
			// The byte is read as signed, and a value outside 16..30 shows as DEF_TEMP instead of
			// giving an index outside the wheel.
			int t = curve.curves[i];
			wheels[i].setCurrentItem((t < MIN_TEMP || t > MAX_TEMP ? DEF_TEMP : t) - MIN_TEMP);
			slots.addView(slot);
		}
		setOnClickListner(findViewById(R.id.btn_temperset_save));
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v.getId() == R.id.btn_temperset_save) {
			AcTempCurve c = new AcTempCurve();
			c.enable = true;
			c.curves = new byte[wheels.length];
			for (int i = 0; i < wheels.length; i++) {
				// Item index back to degrees, e.g. item 10 gives 26.
				c.curves[i] = (byte) (wheels[i].getCurrentItems() + MIN_TEMP);
			}
			int ret = AirPlug.AcCtrTempCurve(handle, c);
			// On a nonzero result the error is shown and the page stays open, so the curve can be
			// sent again.
			if (ret != 0) {
				CLib.showRSErro(getBaseContext(), ret);
				return;
			}
			finish();
		}
	}
}
