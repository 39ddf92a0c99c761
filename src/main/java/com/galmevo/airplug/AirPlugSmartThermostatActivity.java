/*
 * Edits an air-conditioner plug's smart temperature schedule: a temperature range, an hour window,
 * selected weekdays and a heat or cool mode. onCreate reads the device handle and calls
 * refreshData, which finds the device, its airPlug and its AcTempCtrl record and copies the record
 * into the schedule fields, using defaults if the stored minimum is outside 16–30. initSubView
 * shows those fields, the two wheel dialogs and the mode button change them, and the save button
 * writes them back into the same AcTempCtrl and sends it with airPlug.setTempCtrl.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnezo.clib.AcTempCtrl;
import com.ixnezo.clib.AirPlug;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.CustomWheelViewHelper;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.widget.ToggleButton;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.WeekSelectView;

import java.util.ArrayList;
import java.util.List;

public class AirPlugSmartThermostatActivity extends BaseActivity {

	private WeekSelectView weekSelectView;
	/**
	 * Device handle from the intent, or 0 when the extra is absent; 0 makes save close the screen
	 * without sending anything.
	 */
	private int handle;
	private DevInfo dev;
	/**
	 * Record that save edits in place and sends; onBackPressed also reads its stored values.
	 */
	private AcTempCtrl acTempCtrl;
	private AirPlug airPlug;
	// 时间温度默认值
	private int minTemp = 23;
	private int maxTemp = 26;
	private int startTime = 9;
	private int endTime = 18;
	/**
	 * Passed to weekSelectView.setWeek, replaced by the view's listener, and stored in
	 * acTempCtrl.week as a byte.
	 */
	private int week = 62;
	/**
	 * HEAT is true and COOL is false; save maps them to acTempCtrl.mode 1 and 0.
	 */
	private boolean mode;
	private static final boolean HEAT = true;
	private static final boolean COOL = false;
	// 开关
	private ToggleButton togglebBtn;
	// 制热制冷
	private View modeSwich;
	private TextView coolTv, heatTv;
	// 时间区间
	private View periodRl;
	private TextView startTimeTv, endTimeTv;
	// 温度区间
	private View temperatureRl;
	private TextView minTempTv, maxTempTv;
	private ArrayList<String> tempList;
	private Button saveBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取设备句柄
		handle = this.getIntent().getIntExtra("handle", 0);
		// Fills the schedule fields from the device before any view is set up; it calls finish()
		// when the device, plug or control record is missing.
		refreshData();
		setContentView(R.layout.activity_smart_thermostate);
		setTitleVisibility(true);
		setTitle(R.string.smart_tempe);
	}
	@Override
	protected void initSubView() {
		super.initSubView();
		// 温度区间
		temperatureRl = findViewById(R.id.temperatureRl);
		periodRl = findViewById(R.id.periodRl);
		minTempTv = (TextView)findViewById(R.id.minTempTv);
		maxTempTv = (TextView)findViewById(R.id.maxTempTv);
		// 根据所存数据显示
		if(minTemp == maxTemp){
			minTempTv.setText("");
			maxTempTv.setText(MyUtils.getDisplayTemp(this, maxTemp)+ MyUtils.getTempUintString(this));
		}else{
			minTempTv.setText(MyUtils.getDisplayTemp(this, minTemp) + "");
			maxTempTv.setText("-"+MyUtils.getDisplayTemp(this, maxTemp)+ MyUtils.getTempUintString(this));
		}
		startTimeTv = (TextView)findViewById(R.id.startTimeTv);
		endTimeTv = (TextView)findViewById(R.id.endTimeTv);
		// 根据数据显示
		if(startTime == endTime){
			startTimeTv.setText("");
			endTimeTv.setText(R.string.all_day);
		}else{
			startTimeTv.setText(startTime + ":00");
			// A start hour after the end hour means the window crosses midnight, so the end is
			// labelled as next day, e.g. 22 to 6.
			if(startTime>endTime){
				endTimeTv.setText("-"+ getString(R.string.intell_temp_nextday) + endTime + ":00");
			}else{
				endTimeTv.setText("-"+endTime + ":00");
			}
		}
		modeSwich = findViewById(R.id.modeSwich);
		// 制热制冷文字
		coolTv = (TextView)findViewById(R.id.coolTv);
		heatTv = (TextView)findViewById(R.id.heatTv);
		// 根据当前模式，更新状态
		setMode(mode);
		// 星期选择
		weekSelectView = (WeekSelectView) findViewById(R.id.weekSelectView);
		weekSelectView.setWeekChangeListener(new WeekSelectView.WeekSetChangeListener() {
			
			@Override
			public void weekChangeLister(WeekSelectView weekSelectView, int weekData) {
				
				week = weekData;
				Log.Activity.e("week="+weekData);
			}
		});
		weekSelectView.setWeek(week);
		// 保存按钮
		saveBtn = (Button) findViewById(R.id.saveBtn);
		togglebBtn = (ToggleButton) findViewById(R.id.togglebBtn);
		togglebBtn.setOnChangeListener(new ToggleButton.OnSwitchChangedListener() {
			
			@Override
			public void onSwitchChange(ToggleButton switchView, boolean isChecked) {
				
			}
		});
		
		
		// 添加数据源
		tempList = new ArrayList<String>();
		// Index i-16 holds temperature i, so index 0 is 16 and index 14 is 30; showTempDialog
		// relies on this offset in both directions.
		for(int i=16; i<=30; i++){
			tempList.add(MyUtils.getDisplayTemp(getBaseContext(), i) + " "+ MyUtils.getTempUintString(getBaseContext()));
		}
		
		// Registers the four views whose ids are handled in baseViewOnClickListerCallBack.
		setOnClickListner(temperatureRl, periodRl, modeSwich, saveBtn);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		switch (v.getId()) {
		case R.id.temperatureRl: 
			showTempDialog();
			break;
		case R.id.periodRl: 
			showTimeDialog();
			break;
		case R.id.modeSwich: 
			// Flips the mode: HEAT (true) gives !true, which is false, so COOL is chosen, and the
			// reverse.
			mode = !mode?HEAT:COOL;
			setMode(mode);
			break;
		case R.id.saveBtn:
			if(acTempCtrl == null){
				finish();
				return;
			}
			if(mode ==HEAT){
				acTempCtrl.mode = 1;
			}else{
				acTempCtrl.mode = 0;
			}
			// Saving always enables the schedule; every field is cast to byte, which holds the
			// 0–30 values used here.
			acTempCtrl.enable = true;
			acTempCtrl.temp_min = (byte)minTemp;
			acTempCtrl.temp_max = (byte)maxTemp;
			acTempCtrl.week = (byte) week;
			acTempCtrl.begin_hour = (byte) startTime;
			acTempCtrl.end_hour = (byte)endTime;
			// A non-zero result from setTempCtrl is reported through CLib.showRSErro, and the
			// screen closes whether or not the call succeeded.
			if(handle != 0){
				int ret = airPlug.setTempCtrl(handle, acTempCtrl);
				if(ret !=0){
					CLib.showRSErro(getBaseContext(), ret);
				}
				finish();
			}else{
				finish();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 制热制冷状态显示
	 * @param mode
	 */
	private void setMode(boolean mode) {
		if(mode == HEAT){
			modeSwich.setBackgroundResource(R.drawable.button_hot);
			heatTv.setVisibility(View.VISIBLE);
			coolTv.setVisibility(View.GONE);
		}else{
			modeSwich.setBackgroundResource(R.drawable.button_cool);
			heatTv.setVisibility(View.GONE);
			coolTv.setVisibility(View.VISIBLE);
		}
	}
	private void refreshData(){
		// Phone users look the device up directly by handle; otherwise the handle selects a user
		// whose master device is used.
		if(isPhoneUser ){
			dev = CLib.DevLookup(handle);
	
		}else {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if(user!=null)
				dev = user.getMasterDeviceInfo();
		}
		if (dev == null){
			finish();
			return;
		}
		airPlug = dev.airPlug;
		if (airPlug == null) {
			finish();
			return;
		}
		acTempCtrl = airPlug.tempCtrl;
		if(acTempCtrl == null){
			finish();
			return;
		}
		// 如果未设置智能温控，则取默认值
		if(acTempCtrl.temp_min <16 || acTempCtrl.temp_min>30){
			minTemp = 23;
			maxTemp = 26;
			startTime = 9;
			endTime = 18;
			week = 62;
			int temInt = airPlug.room_temp;
			if(airPlug.room_temp >=20)
				mode = COOL;
			else
				mode = HEAT;
			return;
		}
		minTemp = acTempCtrl.temp_min;
		maxTemp = acTempCtrl.temp_max;
		startTime = acTempCtrl.begin_hour;
		endTime = acTempCtrl.end_hour;
		week = acTempCtrl.week;
		// Only mode 1 counts as HEAT; any other stored value shows as COOL.
		mode = (acTempCtrl.mode == 1)?HEAT:COOL;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Copies the stored temperatures and hours back over the edited fields, so unsaved range
		// and time changes are dropped; week and mode are not reset here.
		minTemp = acTempCtrl.temp_min;
		maxTemp = acTempCtrl.temp_max;
		startTime = acTempCtrl.begin_hour;
		endTime = acTempCtrl.end_hour;
	}
	private void showTempDialog() {
		List<CustomWheelViewHelper.CustomWheelItem> items = new ArrayList<CustomWheelViewHelper.CustomWheelItem>();
		// Wheel position is temperature minus 16, e.g. a minimum of 23 opens at index 7.
		CustomWheelViewHelper.CustomWheelItem item1 = CustomWheelViewHelper.buildWheelItem().addDataSource(tempList).currentValue(minTemp -16);
		CustomWheelViewHelper.CustomWheelItem item2 = CustomWheelViewHelper.buildWheelItem().addDataSource(tempList).currentValue(maxTemp -16);
		items.add(item1);
		items.add(item2);
		CustomWheelViewHelper.OnCustomWheelDialogListener listener = new CustomWheelViewHelper.OnCustomWheelDialogDefaultListener() {

			// Track the last positions of both wheels during this dialog, starting from the
			// current fields, so each wheel can be checked against the other.
			private int scrollMin = minTemp;
			private int scrollMax = maxTemp;

			@Override
			public void onSure(String... selectedValue) {
				// Only a three-value result is applied. The first two values are the minimum and
				// maximum, found by their place in the list (16..30 °C in either unit).
				if(selectedValue!= null && selectedValue.length == 3){
					minTemp = tempList.indexOf(selectedValue[0]) + 16;
					maxTemp = tempList.indexOf(selectedValue[1]) + 16;
					
					if(minTemp == maxTemp){
						minTempTv.setText("");
						maxTempTv.setText(MyUtils.getDisplayTemp(getApplicationContext(), maxTemp)+ MyUtils.getTempUintString(getApplicationContext()));
					}else{
						minTempTv.setText(MyUtils.getDisplayTemp(getApplicationContext(), minTemp) + "");
						maxTempTv.setText("-"+MyUtils.getDisplayTemp(getApplicationContext(), maxTemp)+ MyUtils.getTempUintString(getApplicationContext()));
					}
				}
			}

			@Override
			public void onScrollFinish(CustomWheelViewHelper.CustomWheelViewDialogAttach viewDialogAttach,int wheelIndex, String value, int valueIndex) {
				super.onScrollFinish(viewDialogAttach, wheelIndex, value, valueIndex);
				// 保证最低温度不高于最高温度
				if (wheelIndex == 0) {
					scrollMin = valueIndex + 16;
					if(scrollMin<30){
						if (scrollMax < scrollMin) {
							viewDialogAttach.wheel2.setValue(valueIndex + 1);
						}
					}else{
						viewDialogAttach.wheel2.setValue(14);
					}
					
				} else  if (1 == wheelIndex) {
					scrollMax = valueIndex + 16;
					if(scrollMax>16){
						if (scrollMin > scrollMax) {
							viewDialogAttach.wheel1.setValue(valueIndex - 1);
						}
					}else{
						viewDialogAttach.wheel1.setValue(0);
					}
					
				}
				
			}
		};
		CustomWheelViewHelper.showCustomWheelDialog(this, getString(R.string.period_set), items, listener);
	}
	private void showTimeDialog() {
		List<CustomWheelViewHelper.CustomWheelItem> items = new ArrayList<CustomWheelViewHelper.CustomWheelItem>();
		// Hours 0–23 are formatted with two digits, so each wheel index equals its hour and the
		// fields can be used as positions directly.
		CustomWheelViewHelper.CustomWheelItem item1 = CustomWheelViewHelper.buildWheelItem().addDataSource(MyUtils.getNumberDescs(0, 23, 1, "%02d")).currentValue(startTime);
		CustomWheelViewHelper.CustomWheelItem item2 = CustomWheelViewHelper.buildWheelItem().addDataSource(MyUtils.getNumberDescs(0, 23, 1, "%02d")).currentValue(endTime);
		items.add(item1);
		items.add(item2);
		CustomWheelViewHelper.OnCustomWheelDialogListener listener = new CustomWheelViewHelper.OnCustomWheelDialogDefaultListener() {
			
			@Override
			public void onSure(String... selectedValue) {
				// As with the temperature dialog, only a three-value result is applied; the first
				// two are the start and end hours, parsed from text such as "09" to 9.
				if(selectedValue!= null && selectedValue.length == 3){
					startTime = MyUtils.parseInt(selectedValue[0]);
					endTime = MyUtils.parseInt(selectedValue[1]);
					// Equal hours mean the schedule runs all day, so only the all-day label is
					// shown.
					if(startTime == endTime){
						startTimeTv.setText("");
						endTimeTv.setText(R.string.all_day);
					}else{
						startTimeTv.setText(startTime + ":00");
						if(startTime>endTime){
							endTimeTv.setText("-"+ getString(R.string.intell_temp_nextday)+ endTime + ":00");
						}else{
							endTimeTv.setText("-"+endTime + ":00");
						}
					}
				}
			}
		};
		CustomWheelViewHelper.showCustomWheelDialog(this, getString(R.string.period_set), items, listener);
	}

	/**
	 * Wrapper that passes this activity as the context to UIHelper.showDefualtDialog with the
	 * given attach, click listener and title.
	 */
	private final void showDialog(final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach, View.OnClickListener clickListener,
			String title) {
		UIHelper.showDefualtDialog(this, wheelDialogAttach, clickListener, title);
	}
}
