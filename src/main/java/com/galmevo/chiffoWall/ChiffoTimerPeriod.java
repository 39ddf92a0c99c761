/*
 * Edits one day's eight timed temperature sections for a wall heater. Day and mode arrive as
 * extras, a refresh request goes out on create, and the library callback reloads that day's
 * section timers. Each section has an enable checkbox, a vertical seek bar and a label, with
 * progress equal to temperature minus the mode's minimum. User edits write straight into
 * section_timers and clear is_refresh, and save sends the whole array back. The view lists must be
 * filled in initSubView before setSeekbarsDisplay reads all eight entries.
 */
package com.galmevo.chiffoWall;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ChiffoSectionTimer;
import com.ixnezo.clib.ChiffoWall;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.view.CustomVerticalSeekBar;
import com.ixnezo.view.dialog.CustomProgressBarDialog;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class ChiffoTimerPeriod extends BaseActivity {

	/**
	 * Values of the mode_type extra; each selects a temperature range: water 35-65, floor 25-60,
	 * radiator 30-80.
	 */
	public static final int TIMER_PERIOD_TYPE_MODE_WATER = 1;
	public static final int TIMER_PERIOD_TYPE_MODE_FLOOR = 2;
	public static final int TIMER_PERIOD_TYPE_MODE_RADIATOR = 3;

	private Bundle Extras;
	private int handle;
	private int week_index;
	private int mode_type;
	private DevInfo dev;
	
	/**
	 * process_min is the temperature at progress 0 and processInterval the bar's span;
	 * setSeekbarsAttr sets both from mode_type.
	 */
	private int processInterval = 0;
	private int process_min = 0;
	/**
	 * is_refresh false marks a user edit, so callbacks stop reloading the controls;
	 * is_first_refresh lets the first load through regardless.
	 */
	private boolean is_refresh = true;
	private boolean is_first_refresh = true;

	private CustomProgressBarDialog cpBarDialog;
	
	/**
	 * Parallel lists indexed by section 0-7, filled in initSubView.
	 */
	private ArrayList <CheckBox> checkList = new ArrayList(8);
	private ArrayList <TextView> txtvList_curprocess = new ArrayList(8);
	private ArrayList <CustomVerticalSeekBar> seekBarList = new ArrayList(8);
	/**
	 * Points at the device info's own items array, so edits here change that object directly.
	 */
	private ChiffoSectionTimer[] section_timers;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Extras = getIntent().getExtras();
		if (Extras != null) {
			// Defaults of 0 mean a missing extra targets handle 0 and day index 0.
			handle = Extras.getInt("handle", 0);
			week_index = Extras.getInt("week_index", 0);
			mode_type = Extras.getInt("mode_type", 0);
		}
		// The reply arrives later through CallbackHandler, which dismisses the progress dialog
		// shown next.
		ChiffoWall.ChiffoRefreshTimerByDay(handle, week_index);
		showProcessBarDialog();
		setContentView(R.layout.chiffo_timer_period);
		setTitle(getWeekDesp(week_index));
	}
	
	protected void onStart() {
		super.onStart();
		getDevInfo();
	}
	
	private String getWeekDesp(int week_index) {
		String buf = "";
		switch (week_index){
		// Indices 0 and 7 give the same title, matching getDevInfo reading slot 0 for 7.
		case 0:
			buf = "星期日";
			break;
		case 1:
			buf = "星期一";
			break;
		case 2:
			buf = "星期二";
			break;
		case 3:
			buf = "星期三";
			break;
		case 4:
			buf = "星期四";
			break;
		case 5:
			buf = "星期五";
			break;
		case 6:
			buf = "星期六";
			break;
		case 7:
			buf = "星期日";
			break;
		}
		return buf;
	}
	
	private void getDevInfo(){
		ChiffoWall chiffoInfo = null;
		// Phone users look the device up by handle; others go through the account's master device.
		if (isPhoneUser) {
			dev = CLib.DevLookup(handle);
		} else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(
					handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		}
		if (dev != null && dev.com_udp_info != null) {
			chiffoInfo = (ChiffoWall) dev.com_udp_info.device_info;
		}
		if (chiffoInfo != null) {
			// Index 7 is Sunday, as 0 is: timer_info[0].
			if (chiffoInfo.timer_info != null && week_index >= 0 && week_index <= 7) {
				// A day outside 0-7 leaves section_timers as it was.
				section_timers = chiffoInfo.timer_info[week_index % 7].items;
			}
		}
		if (section_timers != null) {		
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {  
                @Override  
                public void run() {  
                     // Resets the edit flag before filling the bars, so a reload starts from
                     // device values.
                     is_refresh = true;
                     setSeekbarsDisplay();
                }  
           }, 500);
		}
		// After the first load, callbacks reload only while is_refresh stays true.
		is_first_refresh = false;
	}

	public void CallbackHandler(int cmd, int result, int res) {

		// Only these three command codes dismiss the dialog and reload; any other is ignored.
		switch (cmd) {
		case 4:
		case 1297:
		case 1298:
			dismissProcessBarDialog();
			// Skips the reload once the user has edited, so edits are not overwritten.
			if(!is_refresh && is_first_refresh == false){
				return;
			}
			getDevInfo();
			break;
		}
	}

	private void showProcessBarDialog() {
		// Created once and reused; back cancels it but a touch outside does not.
		if (cpBarDialog == null) {
			cpBarDialog = new CustomProgressBarDialog(this);
			cpBarDialog.setCancelable(true);
			cpBarDialog.setCanceledOnTouchOutside(false);
		}
		if (!cpBarDialog.isShowing()) {
			cpBarDialog.show();
		}
	}

	private void dismissProcessBarDialog() {
		if ((cpBarDialog != null) && (cpBarDialog.isShowing())) {
			cpBarDialog.dismiss();
		}
	}

	private void setSeekbarsDisplay()
	{
		ChiffoSectionTimer section_timer;	
		CustomVerticalSeekBar seekBar;
		TextView txtPrcoess;
		CheckBox checkBox;
		// Expects section_timers to hold at least eight entries.
		for(int i=0; i<8; i++)
		{
			seekBar = seekBarList.get(i);
			section_timer = section_timers[i];
			txtPrcoess = txtvList_curprocess.get(i);
			checkBox = checkList.get(i);
			// Clamps each temperature into the mode's range and writes it back to the timer.
			// Example: floor mode with 70 stores 60 and sets progress 60-25=35, the bar's maximum.
			// Unknown modes are not clamped.
			if (mode_type == TIMER_PERIOD_TYPE_MODE_WATER) {
				if (section_timer.temp < 35) {
					section_timer.temp = 35;
				}
				if (section_timer.temp > 65) {
					section_timer.temp = 65;
				}
			}else if(mode_type == TIMER_PERIOD_TYPE_MODE_FLOOR){
				if (section_timer.temp < 25) {
					section_timer.temp = 25;
				}
				if (section_timer.temp > 60) {
					section_timer.temp = 60;
				}
			} else if (mode_type == TIMER_PERIOD_TYPE_MODE_RADIATOR) {
				if (section_timer.temp < 30) {
					section_timer.temp = 30;
				}
				if (section_timer.temp > 80) {
					section_timer.temp = 80;
				}
			}
			// setChecked fires the listener, which clears is_refresh and writes is_enable back;
			// saving and restoring the flag keeps this update from counting as a user edit.
			boolean refresh = is_refresh;
			checkBox.setChecked(section_timer.is_enable);
			is_refresh = refresh;
			txtPrcoess.setText(new StringBuilder(String.valueOf(section_timer.temp)).append("℃").toString());
			seekBar.setProgress(section_timer.temp - process_min);
		}
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		int vId = v.getId();
		if (vId == R.id.btn_save) {
			// Day 7 is sent as 0, the slot getDevInfo reads for 7.
			if (week_index == 7) {
				week_index = 0;
			}
			ChiffoWall.ChiffoCtrlTimer(handle, section_timers, week_index);
		}
	}

	protected void initSubView() {
		super.initSubView();

		CustomVerticalSeekBar seekBar1 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar1);
		CustomVerticalSeekBar seekBar2 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar2);
		CustomVerticalSeekBar seekBar3 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar3);
		CustomVerticalSeekBar seekBar4 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar4);
		CustomVerticalSeekBar seekBar5 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar5);
		CustomVerticalSeekBar seekBar6 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar6);
		CustomVerticalSeekBar seekBar7 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar7);
		CustomVerticalSeekBar seekBar8 = (CustomVerticalSeekBar) findViewById(R.id.ver_seekbar8);

		CheckBox cBox1 = (CheckBox) findViewById(R.id.check1);
		CheckBox cBox2 = (CheckBox) findViewById(R.id.check2);
		CheckBox cBox3 = (CheckBox) findViewById(R.id.check3);
		CheckBox cBox4 = (CheckBox) findViewById(R.id.check4);
		CheckBox cBox5 = (CheckBox) findViewById(R.id.check5);
		CheckBox cBox6 = (CheckBox) findViewById(R.id.check6);
		CheckBox cBox7 = (CheckBox) findViewById(R.id.check7);
		CheckBox cBox8 = (CheckBox) findViewById(R.id.check8);
		
		checkList.add(cBox1);
		checkList.add(cBox2);
		checkList.add(cBox3);
		checkList.add(cBox4);
		checkList.add(cBox5);
		checkList.add(cBox6);
		checkList.add(cBox7);
		checkList.add(cBox8);

		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess1));
		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess2));
		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess3));
		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess4));
		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess5));
		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess6));
		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess7));
		txtvList_curprocess.add((TextView) findViewById(R.id.txt_curprocess8));

		seekBarList.add(seekBar1);
		seekBarList.add(seekBar2);
		seekBarList.add(seekBar3);
		seekBarList.add(seekBar4);
		seekBarList.add(seekBar5);
		seekBarList.add(seekBar6);
		seekBarList.add(seekBar7);
		seekBarList.add(seekBar8);
		
		// Each index ties a view to its section_timers slot.
		setCheckListener(0, cBox1);
		setCheckListener(1, cBox2);
		setCheckListener(2, cBox3);
		setCheckListener(3, cBox4);
		setCheckListener(4, cBox5);
		setCheckListener(5, cBox6);
		setCheckListener(6, cBox7);
		setCheckListener(7, cBox8);
		
		setSeekbarListener(0, seekBar1);
		setSeekbarListener(1, seekBar2);
		setSeekbarListener(2, seekBar3);
		setSeekbarListener(3, seekBar4);
		setSeekbarListener(4, seekBar5);
		setSeekbarListener(5, seekBar6);
		setSeekbarListener(6, seekBar7);
		setSeekbarListener(7, seekBar8);
		
		// Needs seekBarList filled first.
		setSeekbarsAttr();
		
		Button btn_save = (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(getBaseOnClickListener());
	}
	
	private void setCheckListener(final int i, CheckBox cBox1){
		cBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Marks a user edit so later device callbacks don't overwrite it.
				is_refresh = false;
				// timers may not have arrived from the device yet
				if (section_timers != null) {
					section_timers[i].is_enable = isChecked;
				}
			}
		});
	}
	
	private void setSeekbarsAttr() {

		CustomVerticalSeekBar verticalSeekBarItem;
		// Every pass sets the same process_min and processInterval; an unknown mode leaves both at
		// 0. Example: water mode gives maximum 30, start progress 15 and label 35+15=50.
		for(int i=0; i<8; i++)
		{
			verticalSeekBarItem = seekBarList.get(i);
			if (mode_type == TIMER_PERIOD_TYPE_MODE_WATER) {
				process_min = 35;
				processInterval = 65 - process_min;
			}else if(mode_type == TIMER_PERIOD_TYPE_MODE_FLOOR){
				process_min = 25;
				processInterval = 60 - process_min;
			}else if (mode_type == TIMER_PERIOD_TYPE_MODE_RADIATOR) {
				process_min = 30;
				processInterval = 80 - process_min;
			}
			verticalSeekBarItem.setMaxProgress(processInterval);
			verticalSeekBarItem.setProgress(processInterval / 2);
			verticalSeekBarItem.setBarColor(getResources().getColor(
					R.color.chiffo_on));
			txtvList_curprocess.get(i).setText(
					String.valueOf(process_min + processInterval / 2));
		}
	}
	
	private void setSeekbarListener(final int index,CustomVerticalSeekBar seekbar){
		
		// Both listeners do the same work, so the label and timer follow the drag as it moves, not
		// just when it ends.
		seekbar.setProgressChangeFinishListener(new CustomVerticalSeekBar.CustomSeekBarProgressListener() {

			@Override
			public void seekBarProgressListener(int progress) {
				is_refresh = false;
				setSeekBarDisplay(index, progress);
			}
		});
		seekbar.setProgressChangeListener(new CustomVerticalSeekBar.CustomSeekBarProgressListener() {

			@Override
			public void seekBarProgressListener(int progress) {
				is_refresh = false;
				setSeekBarDisplay(index, progress);
			}
		});
	}
	
	protected void setSeekBarDisplay(int index, int progress) {
		if(section_timers != null){
			// Example: radiator mode with progress 20 stores 30+20=50, shown with the degree sign.
			section_timers[index].temp = process_min + progress;
			txtvList_curprocess.get(index).setText(
					new StringBuilder(String.valueOf(String
							.valueOf(section_timers[index].temp)))
							.append("℃").toString());
		}
	}
}
