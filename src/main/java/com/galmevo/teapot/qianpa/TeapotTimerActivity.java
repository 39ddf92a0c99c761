/*
 * Lets the user create or edit a scheduled timer that runs a chosen tea scene on a teapot device.
 * onCreate reads the device handle, timer id and scene id from the intent extras. initSubView
 * builds the hour and minute wheels, the weekday picker and the scene grid. getData, run on every
 * onStart, needs those views: it loads the device's timers and scene parameters and shows the
 * timer being edited. The save button copies the wheel, weekday and scene choices into that timer
 * and sends it along with the current scene parameters.
 */
package com.galmevo.teapot.qianpa;

import android.os.Bundle;
import android.view.View;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.DevTimer;
import com.ixnezo.clib.PeriodTimer;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.TeapotQpDev;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.wheel.NumericWheelAdapter;
import com.ixnezo.utils.wheel.WheelView;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomGridView;
import com.ixnezo.view.WeekSelectView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

import java.util.Calendar;

public class TeapotTimerActivity extends BaseActivity{
	private DevInfo dev;
	private Bundle Extras;
	private int handle=0;
	private QianpaTeaInfo teaInfo;
	private int timer_id;
	private int scene_id;
	private DevTimer[] timers;
	private TimerApi timerObj;
	private QianPaTeaSceneparam sceneParam;
	private WheelView wheel1;
	private WheelView wheel2;
	/**
	 * The timer being edited. For a new timer it stays null until a grid item is clicked, and the
	 * click handler then creates it.
	 */
	private PeriodTimer timer;
	private int color_on;
	private int color_off;
	private WeekSelectView weekSelectView;
	private CustomGridView customGridView;
	/**允许wheel显示的个数*/
	private int wheel_counts = 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if(Extras != null)
		{
			handle = Extras.getInt("handle", 0);
			timer_id = Extras.getInt("id",0);
			// If the extra is missing the scene id defaults to 1, which setViewsDisplay shows as
			// grid position 0.
			scene_id = Extras.getInt("scene_id", 1);
		}
		setContentView(R.layout.page_tea_timer_edit);
		setTitleVisibility(true);
		setTitle("预约设置");
		addTitleAddBtn();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getData();
	}
	
	private void getData() {
		getDevData();
		// Stored parameters for the scene are used when present; otherwise the defaults for that
		// scene id are used.
		QianpaTeaSenceItem senceItem = TeapotQpDev.getSceneById(scene_id, isPhoneUser, handle);
		if(senceItem!=null && senceItem.com_param!=null) {
			sceneParam = senceItem.com_param;
		} else {
			sceneParam = TeapotQpDev.setSceneDefualtParamsById(scene_id);
		}
		customGridView.notifySetDataChanged(TeapotQpDev.getGridImgIds(teaInfo));
		
		setViewsDisplay();
	}
	
	private void getDevData() {
		dev = TeapotQpDev.getTeaDevInfo(isPhoneUser, handle);
		// If the device is offline or not found, timerObj, timers, timer and teaInfo keep their
		// earlier values, which are null on the first load.
		if (dev != null && dev.is_online) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null) {
				timerObj = wuDev.getTimerApi(dev);
			}
			if(timerObj != null){
				timers = timerObj.getTimers();
				if(timer_id != 0 && timers != null)
				{
					// When several timers share the id, the last one wins. The cast expects the
					// matching entry to be a PeriodTimer.
					for(int i=0;i<timers.length;i++)
					{
						if(timers[i].id == timer_id)
							timer = (PeriodTimer) timers[i];
					}
				}
				teaInfo = TeapotQpDev.getTeaInfo(isPhoneUser, handle);
			}
		}
	}
	
	private void setViewsDisplay() {
		// Scene ids are one-based and grid positions are zero-based, so scene 1 selects position
		// 0.
		customGridView.setSelectedViewPosition(scene_id-1);
		if(timer!=null) {
			// Both wheel ranges start at 0, so an item index equals the hour or minute value.
			wheel1.setCurrentItem(timer.hour);
			wheel2.setCurrentItem(timer.minute);
			int week = timer.week;
			weekSelectView.setWeek(week);
		}
	}
	
	private void addTitleAddBtn() {
		addTitleButton("保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(timer != null)
					System.out.println("----time scene id: "+timer.scene_id);
				// A scene_id of 0 means no scene is chosen. A new timer whose grid was never
				// clicked, or whose scene was deselected, gets the alert instead.
				if(timer != null && timer.scene_id != 0){
					timer.enable = true;
					timer.week = weekSelectView.getWeek();
					timer.hour=wheel1.getCurrentItems();
					timer.minute=wheel2.getCurrentItems();
					timer.ext_data_type = 1;
					timer.duration = 65535;
					int ret = QianpaTeaInfo.CommUdpExtPeriodTimerSet(handle, timer, sceneParam);
					// On a nonzero result the page stays open and shows no message.
					if(ret == 0)
						finish();
				} else {
					AlertToast.showAlert(TeapotTimerActivity.this, "请选择一种场景模式！");
				}
			}
		});

	}
	
	private void calWheelCount() {
		// The wheel area is 40% of the screen height minus 180dp. For example, 400px of area with
		// 50px items gives 8, which is even, so 7 rows are shown. An odd count keeps one centre
		// row.
		int lin_height = (int) ((MyUtils.getGuideScreenHeight() - MyUtils.dip2px(this, 180.0F)) * 0.4);
		int wheel_item_height = (int) getResources().getDimension(R.dimen.wheel_height);
		int temp_counts = lin_height/wheel_item_height;
		if(temp_counts % 2 == 0)
			wheel_counts = temp_counts - 1;
		else
			wheel_counts = temp_counts;
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		color_on = getResources().getColor(R.color.background);
		color_off = getResources().getColor(R.color.foreground);
		
		calWheelCount();
		
		wheel1 = (WheelView) findViewById(R.id.wheel1);
		wheel2 = (WheelView) findViewById(R.id.wheel2);
		
		wheel1.setAdapter(new NumericWheelAdapter(this, 0, 23, 100));
		wheel1.setLabel(getString(R.string.tmc_jnb_holiday_day));
		wheel1.SetTimerWheel(2);
		
		wheel1.setLabel("");
		wheel1.setVisibleItems(wheel_counts);
		wheel1.setCyclic(false);
		
		wheel2.setAdapter(new NumericWheelAdapter(this, 0, 59, 100));
		wheel2.setLabel(getString(R.string.tmc_jnb_holiday_day));
		wheel2.SetTimerWheel(2);
		
		wheel2.setLabel("");
		wheel2.setCyclic(false);
		wheel2.setVisibleItems(wheel_counts);
		
		weekSelectView = (WeekSelectView) findViewById(R.id.weekSelectView);
		weekSelectView.setStrokeColor(main_color);
		
		customGridView = (CustomGridView) findViewById(R.id.customGridView);
		setCustomGridAttr();
		
		// A new timer starts at the current time. An existing timer's values are filled in later
		// by setViewsDisplay.
		if(timer_id == 0)
		{
			Calendar c = Calendar.getInstance();
			int hour=c.get(Calendar.HOUR_OF_DAY);
			int min=c.get(Calendar.MINUTE);
			wheel1.setCurrentItem(hour);
			wheel2.setCurrentItem(min);
		}
	}
	
	private void setCustomGridAttr() {
		// On first creation teaInfo has not been loaded yet. getData later refreshes the images
		// through notifySetDataChanged.
		customGridView.setArrayResource(TeapotQpDev.getGridImgIds(teaInfo));
		customGridView.setGridNum(3, 2);
		customGridView.setGridItemClickListener(new CustomGridView.GridItemClickListener() {
			
			@Override
			public void onGridItemClickListener(CustomGridView gridView, GridItem item, int position) {
				if(timer == null) {
					timer = new PeriodTimer();
				}
				// Clicking the item that is already selected does nothing. After the call,
				// selection is checked again, and an unselected result clears the scene to 0.
				if(!customGridView.isPositionItemSelected(position)) {
					customGridView.setSelectedViewPosition(position);
					if(customGridView.isPositionItemSelected(position)) {
						timer.scene_id = item.id;
					} else {
						timer.scene_id = 0;
					}
					
					// Scene parameters are reloaded to follow the new choice, so save sends
					// parameters that match timer.scene_id.
					QianpaTeaSenceItem senceItem = TeapotQpDev.getSceneById(timer.scene_id, isPhoneUser, handle);
					if(senceItem!=null && senceItem.com_param!=null) {
						sceneParam = senceItem.com_param;
					} else {
						sceneParam = TeapotQpDev.setSceneDefualtParamsById(timer.scene_id);
					}
				}
			}
		});
		customGridView.initializeDataSetFinish();
	}
	

}
