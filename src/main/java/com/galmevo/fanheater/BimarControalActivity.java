/*
 * Drives a control screen for a heater device, identified by the integer handle from the launching
 * intent and drawn in one of two visual styles chosen by the ext_type extra. bimar holds the
 * latest state read from the device, and bimarSet is a working copy that the button handlers edit,
 * send through CLib.ClBimarCtrl and render straight away. actCount counts commands still in
 * flight; device-update callbacks overwrite bimarSet and the view only while it is zero, so
 * pending edits are not replaced by older reports. Temperature presses are debounced by
 * TempSetHandler, so a quick burst sends only its final value.
 */
package com.galmevo.fanheater;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.BimarHeater;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.Log;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomProgressButton;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.bimar_heater.R;

import java.util.Calendar;

public class BimarControalActivity extends BaseActivity {
	
	/**
	 * Bundle key under which tempDelaySet stores the deadline that the delayed message carries
	 * back to TempSetHandler.
	 */
	private final static String TEMP_DELAY_KEY = "timestamp";
	private final static int MSG_TEMP_ACT = 1;
	/**
	 * Debounce window in milliseconds; it is used both as the message delay and as the offset
	 * added to the current time for tempSetMoment.
	 */
	private final static long TEMP_SET_DELAY = 600;
	
	/**
	 * Both values come from the intent extras in getIntenData; devEtype 1 selects one set of
	 * ranges and views, and 6 or 7 select the other.
	 */
	private int handle, devEtype;
	private DevInfo dev;
	/**
	 * bimar is the last state read from the device and may stay null if lookup fails; bimarSet is
	 * the editable copy rebuilt from bimar on resume, on update callbacks and after failed clicks.
	 */
	private BimarHeater bimar, bimarSet;
	private int[] modeRid;
	/**
	 * actLbv bounds the pending-action counter to 0..100; tempFahLbv is only created for devEtype
	 * 1.
	 */
	private LimitByteValue actLbv, tempCelsLbv, tempFahLbv;
	private CircularByteValue gearCbv, timerCbv;
	
	/**
	 * Number of commands sent but not yet acknowledged; raised on every successful send and
	 * lowered on callbacks 1297/1298 or when a debounced temperature set is superseded or fails.
	 */
	private byte actCount = 0;
	private SoundUtls sound = new SoundUtls();
	/**
	 * Deadline of the most recent temperature press; a delayed message whose own deadline is older
	 * than this has been superseded.
	 */
	private long tempSetMoment = 0;
	private TempSetHandler tempDelayHandler = new TempSetHandler();

	private ImageView ivRoomTemp, btTimer, btPower, btTempAdd, btTempCut, btFan, btMode, ivMode;
	private TextView tvRoomTemp, tvRoomTempUnit, tvSetTemp, tvSetTempUnit, tvStanby, tvTimerRemain;
	private LinearLayout llPage, llDisplay, llBts;
	private CustomProgressButton btTimerRemain;
	private RelativeLayout  rlTimer, rlPower, rlTempAdd, rlTempCut, rlFan, rlMode, rlSetTemp, rlSetTempUnit;
	
	/**
	 * Runs on the UI thread when a debounced temperature message fires and either drops it or
	 * sends the setpoint held in bimarSet.
	 */
	class TempSetHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TEMP_ACT:				
				long timestamp = msg.getData().getLong(TEMP_DELAY_KEY);
				// A later press moved tempSetMoment forward. For example, presses at t=1000 and
				// t=1300 give deadlines 1600 and 1900, so the first message sees 1900 > 1600 and
				// only gives back its actCount slot, while the second one sends.
				if (tempSetMoment > timestamp) {
					actCount = actLbv.dec(actCount);
				} else {
					if(bimarSet != null) {
						// Celsius setpoint is sent with command 6 for devEtype 1 in unit 2, and
						// for every devEtype 6 or 7 regardless of unit; devEtype 1 in unit 1 uses
						// command 7 with the Fahrenheit value, and any other combination sends
						// nothing.
						if ((devEtype == 1 && bimarSet.temp_unit == 2) 
								|| devEtype == 6
								|| devEtype == 7) {
							if (CLib.ClBimarCtrl(handle, (byte) 6, bimarSet.cur_set_cels_temp) != 0) {
								AlertToast.showAlert(BimarControalActivity.this, getString(R.string.common_fail));
								// On failure the pending slot is released and the displayed
								// setpoint is restored from the freshly reloaded device state,
								// since the click already showed the unsent value.
								actCount = actLbv.dec(actCount);
								refreshData();
								if(bimar != null) {
									tvSetTemp.setText(String.valueOf(bimar.cur_set_cels_temp));
								}
							}
						} else if (devEtype == 1 && bimarSet.temp_unit == 1){
							if (CLib.ClBimarCtrl(handle, (byte) 7, bimarSet.cur_set_fahr_temp) != 0) {
								AlertToast.showAlert(BimarControalActivity.this, getString(R.string.common_fail));
								actCount = actLbv.dec(actCount);
								refreshData();
								if(bimar != null) {
									tvSetTemp.setText(String.valueOf(bimar.cur_set_fahr_temp));
								}
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Schedules a debounced temperature send and always returns true, so the click handler renders
	 * the new setpoint immediately; a send failure is only reported later by TempSetHandler.
	 */
	private boolean tempDelaySet() {
		// The slot counted here is given back by TempSetHandler if superseded or failed, otherwise
		// by the acknowledgement callbacks.
		actCount = actLbv.inc(actCount);
		Message msg = tempDelayHandler.obtainMessage();
		msg.what = MSG_TEMP_ACT;
		Bundle b = new Bundle();
		tempSetMoment = Calendar.getInstance().getTimeInMillis() + TEMP_SET_DELAY;
		b.putLong(TEMP_DELAY_KEY, tempSetMoment);
		msg.setData(b);
		tempDelayHandler.sendMessageDelayed(msg, TEMP_SET_DELAY);
		return true;
	}

	/**
	 * Sets up per-type value ranges and mode icons. Any devEtype other than 1, including the
	 * default 0, gets the second set, which has three gears, timer 0..8 and Celsius 10..49 with no
	 * Fahrenheit range.
	 */
	private void initData() {
		if(devEtype == 1) {

			// Indexed by power_gear - 1, so gear 1 shows the first icon; the array length matches
			// the upper bound of gearCbv.
			modeRid = new int[] { R.drawable.bimar_mode_low, R.drawable.bimar_mode_mid, R.drawable.bimar_mode_high,
					R.drawable.bimar_mode_antifreeze };
			gearCbv = new CircularByteValue((byte) 1, (byte) 4);
			timerCbv = new CircularByteValue((byte)0, (byte)15);
			tempCelsLbv = new LimitByteValue((byte) 5, (byte) 37);
			tempFahLbv = new LimitByteValue((byte) 41, (byte) 99);
		} else {
			modeRid = new int[] { R.drawable.aucma_mode_wind, R.drawable.aucma_mode_low, R.drawable.aucma_mode_high};
			gearCbv = new CircularByteValue((byte) 1, (byte) 3);
			timerCbv = new CircularByteValue((byte)0, (byte)8);
			tempCelsLbv = new LimitByteValue((byte) 10, (byte) 49);
		}
		actLbv = new LimitByteValue((byte) 0, (byte) 100);
		sound.initAirPlugSoundPool(getBaseContext());
		sound.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}

	/**
	 * getIntenData must run before refreshData because the device lookup uses handle; the view
	 * fields used by initSubViewByDev are expected to be bound by initSubView beforehand.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bimar_control);
		getIntenData();
		refreshData();
		initData();
		setTitleVisibility(false);
		initSubViewByDev();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tempDelayHandler = null;
		sound.release();
	}

	/**
	 * Re-reads the device, makes bimarSet a fresh copy of it and clears actCount, so nothing
	 * pending from before the pause blocks later update callbacks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refreshData();
		checkStatus(0, handle, dev);
		if (bimar != null) {
			bimarSet = new BimarHeater(bimar);
		}
		refreshView(bimar);
		sound.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
		actCount = 0;
	}
	
	/**
	 * Styling for devEtype 1: only the temperature texts are recoloured, and the rest keeps the
	 * layout defaults.
	 */
	private void initBimarView() {
		int colorWhite = getResources().getColor(R.color.white);
		tvRoomTemp.setTextColor(colorWhite);
		tvRoomTempUnit.setTextColor(colorWhite);
		tvSetTemp.setTextColor(colorWhite);
		tvSetTempUnit.setTextColor(colorWhite);
	}
	
	/**
	 * Styling for devEtype 6 and 7: swaps backgrounds, button icons and text colours, and shows
	 * the text timer instead of the progress button.
	 */
	private void initAucmaView() {
		llPage.setBackgroundDrawable(null);
		llDisplay.setBackgroundDrawable(getResources().getDrawable(R.drawable.aucma_control_bg));
		llBts.setBackgroundColor(getResources().getColor(R.color.aucma_control_bt_bg_press));
		btTimerRemain.setVisibility(View.GONE);
		tvTimerRemain.setVisibility(View.VISIBLE);
		
		Drawable timer = getResources().getDrawable(R.drawable.aucma_timer);
		int timerDrawableSize = getResources().getDimensionPixelSize(R.dimen.bimar_control_room_temp);
		// A drawable given to setCompoundDrawables needs explicit bounds to be drawn, so it is
		// sized to the room-temperature dimension.
		timer.setBounds(0, 0, timerDrawableSize, timerDrawableSize);
		tvTimerRemain.setCompoundDrawables(timer, null, null, null);
		
		LinearLayout llBtRow1 = (LinearLayout)findViewById(R.id.ll_bimar_bts_row1);
		LinearLayout.LayoutParams paramRow1 = (LinearLayout.LayoutParams)llBtRow1.getLayoutParams();
		// Half the temperature text size is added above the first button row and below the second,
		// adjusting their spacing for this style.
		paramRow1.topMargin = getResources().getDimensionPixelSize(R.dimen.bimar_control_root_temp_size) / 2;
		llBtRow1.setLayoutParams(paramRow1);
		
		LinearLayout llBtRow2 = (LinearLayout)findViewById(R.id.ll_bimar_bts_row2);
		LinearLayout.LayoutParams paramRow2 = (LinearLayout.LayoutParams)llBtRow2.getLayoutParams();
		paramRow2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bimar_control_root_temp_size) / 2;
		llBtRow2.setLayoutParams(paramRow2);
		
		int colorGray = getResources().getColor(R.color.aucma_control_text);
		tvRoomTemp.setTextColor(colorGray);
		tvRoomTempUnit.setTextColor(colorGray);
		tvSetTemp.setTextColor(colorGray);
		tvSetTempUnit.setTextColor(colorGray);
		tvStanby.setTextColor(colorGray);
		ivRoomTemp.setColorFilter(colorGray);
		rlTimer.setBackgroundResource(R.drawable.selector_aucma_control_bt);
		rlPower.setBackgroundResource(R.drawable.selector_aucma_control_bt);
		rlTempAdd.setBackgroundResource(R.drawable.selector_aucma_control_bt);
		rlTempCut.setBackgroundResource(R.drawable.selector_aucma_control_bt);
		rlMode.setBackgroundResource(R.drawable.selector_aucma_control_bt);
		rlFan.setBackgroundResource(R.drawable.selector_aucma_control_bt);
		btTimer.setImageResource(R.drawable.aucma_control_timer);
		btFan.setImageResource(R.drawable.aucma_control_fan);
		btMode.setImageResource(R.drawable.aucma_control_mode);
		btPower.setImageResource(R.drawable.aucma_control_switch);
		btTempAdd.setImageResource(R.drawable.aucma_control_temp_add);
		btTempCut.setImageResource(R.drawable.aucma_control_temp_cut);
	}
	
	private void initSubViewByDev() {
		switch (devEtype) {
		case 1:
			initBimarView();
			break;
		case 6:
		case 7:
			initAucmaView();
			break;
			default:
				break;
		}
	}
	

	/**
	 * Binds every view field; initSubViewByDev, refreshView and the setViewBy methods dereference
	 * these without null checks.
	 */
	@Override
	protected void initSubView() {
		ivRoomTemp = (ImageView)findViewById(R.id.iv_room_temp);
		tvRoomTemp = (TextView) findViewById(R.id.tv_room_temp);
		tvRoomTempUnit = (TextView) findViewById(R.id.tv_room_temp_unit);
		btTimerRemain = (CustomProgressButton)findViewById(R.id.bt_timer_remain);
		tvTimerRemain = (TextView)findViewById(R.id.tv_timer_remain);
		tvSetTemp = (TextView) findViewById(R.id.tv_set_temp);
		tvSetTempUnit = (TextView) findViewById(R.id.tv_set_temp_unit);
		ivMode = (ImageView) findViewById(R.id.iv_mode);
		btTimer = (ImageView) findViewById(R.id.bt_timer);
		btPower = (ImageView) findViewById(R.id.bt_power);
		btTempAdd = (ImageView) findViewById(R.id.bt_temp_add);
		btTempCut = (ImageView) findViewById(R.id.bt_temp_cut);
		btFan = (ImageView) findViewById(R.id.bt_fan);
		btMode = (ImageView) findViewById(R.id.bt_mode);
		rlTimer = (RelativeLayout) findViewById(R.id.rl_timer);
		rlPower = (RelativeLayout) findViewById(R.id.rl_power);
		rlTempAdd = (RelativeLayout) findViewById(R.id.rl_temp_add);
		rlTempCut = (RelativeLayout) findViewById(R.id.rl_temp_cut);
		rlFan = (RelativeLayout) findViewById(R.id.rl_fan);
		rlMode = (RelativeLayout) findViewById(R.id.rl_mode);
		rlSetTemp = (RelativeLayout)findViewById(R.id.rl_set_temp);
		rlSetTempUnit = (RelativeLayout)findViewById(R.id.rl_set_temp_unit);
		tvStanby = (TextView)findViewById(R.id.tv_standby);
		llPage = (LinearLayout)findViewById(R.id.ll_page_container);
		llDisplay = (LinearLayout)findViewById(R.id.ll_bimar_display);
		llBts = (LinearLayout)findViewById(R.id.ll_bimar_bts);
	
		// Max 900 equals 15 hours in minutes, the top of the devEtype 1 timer range; refreshView
		// feeds progress on this scale.
		btTimerRemain.setMaxProgress(900);
		btTimerRemain.setCurrentProgress(0);
		btTimerRemain.setStrokeSize(4);
		
		setSubViewOnClickListener(findViewById(R.id.rl_timer));
		setSubViewOnClickListener(findViewById(R.id.rl_power));
		setSubViewOnClickListener(findViewById(R.id.rl_temp_add));
		setSubViewOnClickListener(findViewById(R.id.rl_temp_cut));
		setSubViewOnClickListener(findViewById(R.id.rl_fan));
		setSubViewOnClickListener(findViewById(R.id.rl_mode));
		
	}

	/**
	 * Advances the timer setting and sends it with command 8. bimarSet is changed before the send,
	 * so on failure the click handler restores it from bimar.
	 */
	private boolean onclickTimer() {
		boolean flag = false;
		bimarSet.cur_set_timer = timerCbv.inc(bimarSet.cur_set_timer);
		// Clears the remaining minutes left over from the previous timer setting once a new timer
		// value is chosen.
		bimarSet.cur_remain_min = 0;// 设置了定时就要把之前的剩余时间清0
		if (CLib.ClBimarCtrl(handle, (byte) 8, bimarSet.cur_set_timer) == 0) {
			actCount =  actLbv.inc(actCount);
			flag = true;
		} else {
			AlertToast.showAlert(BimarControalActivity.this, getString(R.string.common_fail));
		}
		return flag;
	}

	/**
	 * Sends the opposite of the current on flag with command 1 and flips bimarSet.is_on only after
	 * the call returns 0.
	 */
	private boolean onclickPower() {
		boolean flag = false;
		byte setPower;
		if (bimarSet.is_on) {
			setPower = (byte) 0;
		} else {
			setPower = (byte) 1;
		}
		if (CLib.ClBimarCtrl(handle, (byte) 1, setPower) == 0) {
			actCount =  actLbv.inc(actCount);
			bimarSet.is_on = bimarSet.is_on ? false : true;
			flag = true;
		} else {
			AlertToast.showAlert(BimarControalActivity.this, getString(R.string.common_fail));
		}
		return flag;
	}

	/**
	 * Same toggle pattern as power, applied to is_shake with command 3.
	 */
	private boolean onclickFan() {
		boolean flag = false;
		byte setFan;
		if (bimarSet.is_shake) {
			setFan = (byte) 0;
		} else {
			setFan = (byte) 1;
		}
		if (CLib.ClBimarCtrl(handle, (byte) 3, setFan) == 0) {
			actCount =  actLbv.inc(actCount);
			bimarSet.is_shake = bimarSet.is_shake ? false : true;
			flag = true;
		} else {
			AlertToast.showAlert(BimarControalActivity.this, getString(R.string.common_fail));
		}
		return flag;
	}

	/**
	 * Advances power_gear within the gear range for this devEtype and sends it with command 5; as
	 * with the timer, bimarSet is edited before the send.
	 */
	private boolean onclickMode() {
		boolean flag = false;
		bimarSet.power_gear = gearCbv.inc(bimarSet.power_gear);
		if (CLib.ClBimarCtrl(handle, (byte) 5, bimarSet.power_gear) == 0) {
			actCount =  actLbv.inc(actCount);
			flag = true;
		} else {
			AlertToast.showAlert(BimarControalActivity.this, getString(R.string.common_fail));
		}
		return flag;
	}

	/**
	 * Raises the setpoint in the unit currently in use and defers the send. For devEtype 1 with a
	 * unit other than 1 or 2 nothing changes, but a debounced message is still queued.
	 */
	private boolean onclickTempAdd() {
		if(devEtype == 1) {
			if (bimarSet.temp_unit == 2) {
				bimarSet.cur_set_cels_temp = tempCelsLbv.inc(bimarSet.cur_set_cels_temp);
			} else if (bimarSet.temp_unit == 1) {
				bimarSet.cur_set_fahr_temp = tempFahLbv.inc(bimarSet.cur_set_fahr_temp);
			}
		} else {
			bimarSet.cur_set_cels_temp = tempCelsLbv.inc(bimarSet.cur_set_cels_temp);
		}
		return tempDelaySet();
	}

	/**
	 * Mirror of onclickTempAdd that lowers the setpoint.
	 */
	public boolean onclickTempCut() {
		if(devEtype == 1) {
			if (bimarSet.temp_unit == 2) {
				bimarSet.cur_set_cels_temp = tempCelsLbv.dec(bimarSet.cur_set_cels_temp);
			} else if (bimarSet.temp_unit == 1) {
				bimarSet.cur_set_fahr_temp = tempFahLbv.dec(bimarSet.cur_set_fahr_temp);
			}
		} else {
			bimarSet.cur_set_cels_temp = tempCelsLbv.dec(bimarSet.cur_set_cels_temp);
		}
		return tempDelaySet();
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		int vid = v.getId();
		boolean ret = false;
		if (vid == R.id.rl_timer) {
			ret = onclickTimer();
		} else if (vid == R.id.rl_power) {
			ret = onclickPower();
		} else if (vid == R.id.rl_temp_add) {
			ret = onclickTempAdd();
		} else if (vid == R.id.rl_temp_cut) {
			ret = onclickTempCut();
		} else if (vid == R.id.rl_fan) {
			ret = onclickFan();
		} else if (vid == R.id.rl_mode) {
			ret =  onclickMode();
		}
		if(ret) {
			Log.Activity.d("xxxddd click refrehs\n");
			refreshView(bimarSet);
		} else {
			bimarSet.setData(bimar);
		}
		sound.playSound(1);
	}

	/**
	 * Applies on/off button states in the style of the current devEtype and returns whether the
	 * shown heater is on.
	 */
	private boolean setViewByStat(BimarHeater showHeater) {
		boolean ret = false;
		if(devEtype == 1) {
			ret = setViewByBimarStat(showHeater);
		} else {
			ret = setViewByAucmaStat(showHeater);
		}
		return ret;
	}
	
	/**
	 * Uses setEnabled and setSelected so the selector backgrounds follow state; when off, rlPower
	 * is left enabled so the device can be switched back on.
	 */
	private boolean setViewByAucmaStat(BimarHeater showAucmar) {
		int colorGray = getResources().getColor(R.color.aucma_control_text);
		if(showAucmar.is_on) {
			ivMode.setVisibility(View.VISIBLE);
			rlSetTemp.setVisibility(View.VISIBLE);
			rlSetTempUnit.setVisibility(View.VISIBLE);
			tvStanby.setVisibility(View.GONE);
			btTimerRemain.setVisibility(View.GONE);// 定时剩余时间
			tvTimerRemain.setVisibility(View.VISIBLE);
			
			btPower.clearColorFilter();
			btTempAdd.clearColorFilter();
			btTempCut.clearColorFilter();
			btMode.clearColorFilter();
			btTimer.clearColorFilter();
			btFan.clearColorFilter();
			
			rlPower.setEnabled(true);
			rlTempAdd.setEnabled(true);
			rlTempCut.setEnabled(true);
			rlMode.setEnabled(true);
			rlTimer.setEnabled(true);
			rlFan.setEnabled(true);
			
			rlPower.setSelected(true);
			rlTempAdd.setSelected(true);
			rlTempCut.setSelected(true);
			rlMode.setSelected(true);
			
			// The thresholds match tempCelsLbv's 10..49 range for these types. Only one side can
			// be disabled because of the else-if, and the other keeps the enabled state set just
			// above.
			if (showAucmar.cur_set_cels_temp >= 49) {
				rlTempAdd.setEnabled(false);
				btTempAdd.setColorFilter(colorGray);
			} else if (showAucmar.cur_set_cels_temp <= 10) {
				rlTempCut.setEnabled(false);
				btTempCut.setColorFilter(colorGray);
			}

			if (showAucmar.power_gear == 0) {
				ivMode.setVisibility(View.GONE);
			} else {
				ivMode.setVisibility(View.VISIBLE);
				ivMode.setImageResource(modeRid[showAucmar.power_gear - 1]);
			}
			
			// For devEtype 7 leftover minutes also count, so the timer button stays highlighted
			// while time remains even if cur_set_timer is 0.
			int remainMin = showAucmar.cur_set_timer;
			if(devEtype == 7) {
				remainMin += showAucmar.cur_remain_min;
			}
			if( remainMin > 0 ){
				btTimer.clearColorFilter();
				rlTimer.setSelected(true);
			}else{
				btTimer.setColorFilter(colorGray);
				rlTimer.setSelected(false);
			}
			if (showAucmar.is_shake) {
				btFan.clearColorFilter();
				rlFan.setSelected(true);
			} else {
				btFan.setColorFilter(colorGray);
				rlFan.setSelected(false);
			}
			
			Log.Activity.d("xxxddd timer = " + rlTimer.isSelected() + "  fan = " + rlFan.isSelected() + " power = " + rlPower.isSelected() + " mode = " + rlMode.isSelected() + " tempAdd = " + rlTempAdd.isSelected() + " tempcut = " + rlTempCut.isSelected()
					);
		} else {
			ivMode.setVisibility(View.GONE);
			rlSetTemp.setVisibility(View.GONE);
			rlSetTempUnit.setVisibility(View.GONE);
			tvStanby.setVisibility(View.VISIBLE);
			btTimerRemain.setVisibility(View.GONE);
			tvTimerRemain.setVisibility(View.GONE);
			
			btPower.setColorFilter(colorGray);
			btTempAdd.setColorFilter(colorGray);
			btTempCut.setColorFilter(colorGray);
			btMode.setColorFilter(colorGray);
			btTimer.setColorFilter(colorGray);
			btFan.setColorFilter(colorGray);
			
			rlPower.setSelected(false);
			rlTempAdd.setEnabled(false);
			rlTempCut.setEnabled(false);
			rlMode.setEnabled(false);
			rlTimer.setEnabled(false);
			rlFan.setEnabled(false);
			
		}
		return showAucmar.is_on;
	}

	/**
	 * Uses setClickable rather than setEnabled. Gear 4 or an unknown temp_unit locks both
	 * temperature buttons, and otherwise each bound of the active unit locks only its own button.
	 */
	private boolean setViewByBimarStat(BimarHeater showBimar) {
		int colorGray = getResources().getColor(R.color.bimar_gray);
		int colorWhite = getResources().getColor(R.color.white);
		if (showBimar.is_on) {
			ivMode.setVisibility(View.VISIBLE);
			rlSetTemp.setVisibility(View.VISIBLE);
			rlSetTempUnit.setVisibility(View.VISIBLE);
			tvStanby.setVisibility(View.GONE);
			btTimerRemain.setVisibility(View.VISIBLE);
			tvTimerRemain.setVisibility(View.GONE);//取暖器不需要
			
			btTimer.clearColorFilter();
			btPower.clearColorFilter();
			btFan.clearColorFilter();
			btMode.clearColorFilter();

			rlTimer.setClickable(true);
			rlFan.setClickable(true);
			rlMode.setClickable(true);

			if (showBimar.power_gear == 4) {
				rlTempAdd.setClickable(false);
				rlTempCut.setClickable(false);
				btTempAdd.setColorFilter(colorGray);
				btTempCut.setColorFilter(colorGray);
			} else if (showBimar.temp_unit == 2) {
				// 37 and 5 mirror the Celsius range 5..37 given to tempCelsLbv for devEtype 1; 99
				// and 41 below mirror the Fahrenheit range.
				if (showBimar.cur_set_cels_temp >= 37) {
					rlTempAdd.setClickable(false);
					btTempAdd.setColorFilter(colorGray);
					rlTempCut.setClickable(true);
					btTempCut.clearColorFilter();
				} else if (showBimar.cur_set_cels_temp <= 5) {
					rlTempCut.setClickable(false);
					btTempCut.setColorFilter(colorGray);
					rlTempAdd.setClickable(true);
					btTempAdd.clearColorFilter();
				} else {
					rlTempAdd.setClickable(true);
					rlTempCut.setClickable(true);
					btTempAdd.clearColorFilter();
					btTempCut.clearColorFilter();
				}
			} else if (showBimar.temp_unit == 1) {
				if (showBimar.cur_set_fahr_temp >= 99) {
					rlTempAdd.setClickable(false);
					btTempAdd.setColorFilter(colorGray);
					rlTempCut.setClickable(true);
					btTempCut.clearColorFilter();
				} else if (showBimar.cur_set_fahr_temp <= 41) {
					rlTempCut.setClickable(false);
					btTempCut.setColorFilter(colorGray);
					rlTempAdd.setClickable(true);
					btTempAdd.clearColorFilter();
				} else {
					rlTempAdd.setClickable(true);
					rlTempCut.setClickable(true);
					btTempAdd.clearColorFilter();
					btTempCut.clearColorFilter();
				}
			} else {
				rlTempAdd.setClickable(false);
				rlTempCut.setClickable(false);
				btTempAdd.setColorFilter(colorGray);
				btTempCut.setColorFilter(colorGray);
			}

			if (showBimar.power_gear == 0) {
				ivMode.setVisibility(View.GONE);
			} else {
				ivMode.setVisibility(View.VISIBLE);
				ivMode.setImageResource(modeRid[showBimar.power_gear - 1]);
			}

			// A white tint marks an inactive control; the timer counts as active if either a set
			// timer or remaining minutes exist.
			if (showBimar.cur_remain_min > 0 || showBimar.cur_set_timer > 0) {
				btTimer.clearColorFilter();
			} else {
				btTimer.setColorFilter(colorWhite);
			}

			if (showBimar.is_on) {
				btPower.clearColorFilter();
			} else {
				btPower.setColorFilter(colorWhite);
			}

			if (showBimar.is_shake) {
				btFan.clearColorFilter();
			} else {
				btFan.setColorFilter(colorWhite);
			}
		} else {
			// Off state: rlPower keeps its clickability so the power button still works, while
			// every other control is locked.
			ivMode.setVisibility(View.GONE);
			rlSetTemp.setVisibility(View.GONE);
			rlSetTempUnit.setVisibility(View.GONE);
			tvStanby.setVisibility(View.VISIBLE);
			btTimerRemain.setVisibility(View.GONE);
			tvTimerRemain.setVisibility(View.GONE);
			
			btPower.setColorFilter(colorWhite);
			btTimer.setColorFilter(colorGray);
			btTempAdd.setColorFilter(colorGray);
			btTempCut.setColorFilter(colorGray);
			btFan.setColorFilter(colorGray);
			btMode.setColorFilter(colorGray);
			
			rlTimer.setClickable(false);
			rlTempAdd.setClickable(false);
			rlTempCut.setClickable(false);
			rlFan.setClickable(false);
			rlMode.setClickable(false);
		}
		return showBimar.is_on;
	}

	/**
	 * Writes temperatures in the heater's unit, applies button state, and while on shows the
	 * timer. A null heater is ignored, which happens when the device lookup never succeeded.
	 */
	private void refreshView(BimarHeater showBimar) {
		if (showBimar == null) {
			return;
		}
		if (showBimar.temp_unit == 1) {
			tvRoomTempUnit.setText(getString(R.string.temp_unit_fah));
			tvSetTempUnit.setText(getString(R.string.temp_unit_fah));
			tvRoomTemp.setText(String.valueOf(showBimar.fahr_room_temp));
			// While power_gear is 4 the displayed setpoint is a fixed value, 45 in Fahrenheit or 7
			// in Celsius, not the stored one.
			if (showBimar.power_gear == 4) {
				tvSetTemp.setText(String.valueOf(45));
			} else {
				tvSetTemp.setText(String.valueOf(showBimar.cur_set_fahr_temp));
			}
		} else {
			tvRoomTempUnit.setText(getString(R.string.temp_unit_centi));
			tvSetTempUnit.setText(getString(R.string.temp_unit_centi));
			tvRoomTemp.setText(String.valueOf(showBimar.cels_room_temp));
			if (showBimar.power_gear == 4) {
				tvSetTemp.setText(String.valueOf(7));
			} else {
				tvSetTemp.setText(String.valueOf(showBimar.cur_set_cels_temp));
			}
		}
		if(setViewByStat(showBimar) == true) {
			int remainTime;
			if(devEtype == 1) {
				// Total minutes for devEtype 1. For example, cur_set_timer 2 and cur_remain_min 30
				// give 150, so the progress below is 900 - 150 = 750 and the text is 2 hours 30
				// minutes using the short unit strings.
				remainTime = showBimar.cur_set_timer * 60 + showBimar.cur_remain_min;
			} else {
				// Other types use whole hours only; leftover minutes do not count here.
				remainTime = showBimar.cur_set_timer * 60;
			}
			if(remainTime == 0) {//没有设置timer
				btTimerRemain.setVisibility(View.GONE);
				tvTimerRemain.setVisibility(View.GONE);
			} else if(devEtype == 1){
				btTimerRemain.setVisibility(View.VISIBLE);
				remainTime = 15 * 60 - remainTime;//不是计算剩余时间的，这个值只是要控制进度
				String remainTimeShow = "";
				// The hour part is left out at zero, so 0 hours and 45 minutes shows only the
				// minutes.
				if( showBimar.cur_set_timer > 0 ){
					remainTimeShow += showBimar.cur_set_timer + getString( R.string.bimar_hour_short );
				}
				remainTimeShow += showBimar.cur_remain_min + getString( R.string.bimar_minute_short );
				btTimerRemain.setCurrentProgress( remainTime );
				btTimerRemain.setText(remainTimeShow);
			} else if(devEtype == 6
					|| devEtype == 7) { 
				tvTimerRemain.setVisibility(View.VISIBLE);
				String remainStr = String.format(getString(R.string.aucma_timer_desc_format), showBimar.cur_set_timer);
				tvTimerRemain.setText(remainStr);
			}
		}
	}

	/**
	 * Missing extras default to 0; getExtras itself must not be null, since it is dereferenced
	 * directly.
	 */
	private void getIntenData() {
		Bundle b = getIntent().getExtras();
		handle = b.getInt("handle", 0);
		devEtype = b.getInt("ext_type", 0);
	}

	/**
	 * Looks up the device for handle and updates bimar only when its type class is a BimarDev;
	 * otherwise bimar keeps its previous value, possibly null.
	 */
	private void refreshData() {
		dev = MyUtils.getDevByHandle(handle, isPhoneUser);
		if (dev != null) {
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			if (wuDev != null && wuDev instanceof BimarDev) {
				bimar = ((BimarDev) wuDev).getSubDevInfo(dev);
			}
		}
	}

	@Override
	protected void CallbackHandler(int event, int obj_handle, int err_no) {
		Log.Activity.d("xxxddd bimar event = " + event);
		if(obj_handle == handle) {
			switch (event) {
			case 4:
				refreshData();
				checkStatus(event, obj_handle, dev);
				if(actCount == 0) {
					// bimarSet can still be null here if bimar was null during onResume, so it is
					// created on the first successful read.
					if (bimar != null && bimarSet == null) {
						bimarSet = new BimarHeater(bimar);
					} else if (bimar != null) {
						bimarSet.setData(bimar);
					}
					refreshView(bimar);
				}
				break;
			case 1297:
				actCount = actLbv.dec(actCount);
				break;
			case 1298:
				actCount = actLbv.dec(actCount);
				break;
			default:
				break;
			}
		}
	}

}
