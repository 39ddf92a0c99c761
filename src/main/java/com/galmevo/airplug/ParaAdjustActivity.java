package com.galmevo.airplug;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.utils.MyUtils;

/**
 * The parameter calibration page (extra handle), for the plug's ajust_info: with one code for on
 * and off the user tells the plug whether the air conditioner is on now, and sets whether the
 * fan mode uses the same code, as the control page's long presses do.
 */
public class ParaAdjustActivity extends BaseActivity {
	private int handle;
	private AirPlug airPlug;
	private TextView airOn;
	private TextView airOff;
	private CompoundButton fanSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handle = getIntent().getIntExtra("handle", 0);
		setTitle(R.string.parameter_adjust);
		setContentView(R.layout.para_adjust_activity);
		airOn = (TextView) findViewById(R.id.air_on_txt);
		airOff = (TextView) findViewById(R.id.air_off_txt);
		fanSwitch = (CompoundButton) findViewById(R.id.windmode_adjust_switch);
		setOnClickListner(airOn, airOff, fanSwitch);
		refresh();
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		if (event == 4)
			refresh();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		if (airPlug == null)
			return;
		if (v == airOn || v == airOff)
			airPlug.ModifyMatchOnoffStatus(v == airOn);
		else if (v == fanSwitch)
			airPlug.SetFanStat(fanSwitch.isChecked());
	}

	private void refresh() {
		DevInfo dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		airPlug = dev == null ? null : dev.airPlug;
		if (airPlug == null)
			return;
		airOn.setTextColor(airPlug.onoff ? main_color : Color.GRAY);
		airOff.setTextColor(airPlug.onoff ? Color.GRAY : main_color);
		fanSwitch.setChecked(airPlug.ajust_info.is_same_fan);
	}
}
