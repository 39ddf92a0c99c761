package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.AirPlugPeriodExtTimerEditActivity;
import com.galmevo.airplug.R;

import java.util.Calendar;

/**
 * Live state of an air conditioner plug (DevInfo.airPlug), filled by the library. handle is the
 * handle of the device it belongs to; the control methods send to that device and return 0 when
 * the command was sent, else the library's error code.
 */
public class AirPlug implements TimerApi, ElecApi
{
	public static final int MODE_AUTO = 0;
	public static final int MODE_COLD = 1;
	public static final int MODE_DEHUM = 2;
	public static final int MODE_FAN = 3;
	public static final int MODE_HEAT = 4;

	public static final int WIND_AUTO = 0;
	public static final int WIND_HIGH = 1;
	public static final int WIND_MID = 2;
	public static final int WIND_LOW = 3;

	/** most learned keys a plug keeps */
	public static final int MAX_KEY_NUM = 20;

	/**
	 * Which push messages the plug sends. onoff switches all of them.
	 */
	public static class MsgConfig
	{
		public static final int MSG_ALL = 0xff;

		public boolean onoff;
		/** one bit per message kind */
		public int msg_flags;

		/**
		 * Sets the message kinds from onoff: all on or all off.
		 */
		public void setMsgConfig()
		{
			msg_flags = onoff ? MSG_ALL : 0;
		}
	}

	/**
	 * What the matched code set does: on and off use the same code, the fan switch uses the
	 * same code as its opposite.
	 */
	public static class AjustInfo
	{
		public boolean is_same_onoff_code;
		public boolean is_same_fan;
	}

	public int handle;

	public boolean onoff;
	/** MODE_* */
	public int mode;
	/** set temperature, 16..30 °C */
	public int temp;
	/** WIND_* */
	public int wind;
	/** 0 swing on, 1 swing off */
	public int wind_direct;
	/** room temperature, °C */
	public int room_temp;
	/** room humidity in %, 0 or less when the plug has no humidity sensor */
	public byte temp_humidity;

	/** 0 air conditioner with screen, 1 without screen, 2 without screen, learning keys */
	public byte current_pan_type;
	/** 0 off, 1 all keys locked, 2 all keys but power locked */
	public byte child_lock_value;
	/** 0 off, 1 on, 2 smart */
	public int air_led_smart_on_off;
	/** indexes into the led colour list */
	public int led_color_on;
	public int led_color_off;

	public boolean smart_sleep_enable;
	public boolean smart_on_enable;
	public MsgConfig msg_config;
	public AcTempCtrl tempCtrl;
	public AcTempCurve[] tempCurve;
	public ShortcutPower shortcuts_onoff;
	public Line24Hour room_temp_line;
	public Line24Hour humi_line;

	public AirPlugNoScreenKeyInfo[] keys;
	public AirPlugKeyStat key_stat;
	public PairRcInfo priv_rc;
	public AirPlugMatchCodeInfo[] code_infos;
	public int current_code_id;
	public AjustInfo ajust_info;

	/** a timer will switch on / off */
	public boolean on_effect;
	public boolean off_effect;
	/** next timer switch: days from today (0 today), hour, minute; -1 = none */
	public int next_on_day = -1;
	public int next_on_hour = -1;
	public int next_on_min = -1;
	public int next_off_day = -1;
	public int next_off_hour = -1;
	public int next_off_min = -1;
	public AirplugPeriodTimer[] period_timers;
	/** electricity the air conditioner used, kWh (with is_support_elec_stat) */
	public float elec_today;
	public float elec_yesterday;
	public float elec_this_month;
	public float elec_total;

	public boolean is_support_param_ajust;
	public boolean is_support_room_temp_ajust;
	public boolean is_support_learn_snapshort;
	public boolean is_support_public_shortcuts_onoff;
	public boolean is_support_elec_stat;
	public boolean is_support_temp_curve;
	public boolean is_support_switch_pan;
	public boolean is_support_child_lock;
	public boolean is_support_led_color;

	/* ---- control ---- */

	public int SaAirCtrlPower(Context ctx, boolean onoff)
	{
		return CLib.ClSaAirCtrlPower(handle, onoff);
	}

	public int SaAirCtrlMode(Context ctx, byte mode)
	{
		return CLib.ClSaAirCtrlMode(handle, mode);
	}

	public int SaAirCtrlTemp(Context ctx, byte temp)
	{
		return CLib.ClSaAirCtrlTemp(handle, temp);
	}

	public int SaAirCtrlWind(Context ctx, byte wind)
	{
		return CLib.ClSaAirCtrlWind(handle, wind);
	}

	public int SaAirCtrlWindDirect(Context ctx, byte wind_direct)
	{
		return CLib.ClSaAirCtrlWindDirect(handle, wind_direct);
	}

	public int SaAirSetSmartPowerON(boolean enable)
	{
		return CLib.ClSaAirSetSmartPowerOn(handle, enable);
	}

	public int SaAirSetSmartSleep(boolean enable)
	{
		return CLib.ClSaAirSetSmartSleep(handle, enable);
	}

	/**
	 * @param mode 0 off, 1 on, 2 smart
	 */
	public int SaAirCtrlLedPower(int mode)
	{
		return CLib.ClSaAirCtrlLedPower(handle, mode);
	}

	public int SaAirSetLedColor(int on_color, int off_color)
	{
		return CLib.ClSaAirSetLedColor(handle, on_color, off_color);
	}

	/**
	 * Switches to the matched code set code_id (one of code_infos).
	 */
	public int SaAirResetMatchCode(int code_id)
	{
		return CLib.ClSaAirResetMatchCode(handle, code_id);
	}

	/**
	 * @param lock 0 off, 1 all keys, 2 all keys but power
	 */
	public int SetChildLockStat(byte lock)
	{
		return CLib.ClAcSetChildLockStat(handle, lock);
	}

	/**
	 * @param pan_type 0 with screen, 1 without screen, 2 without screen, learning keys
	 */
	public int AcSetPanelType(byte pan_type)
	{
		return CLib.ClAcSetPanelType(handle, pan_type);
	}

	/**
	 * With one code for on and off (ajust_info.is_same_onoff_code) the plug cannot tell the air
	 * conditioner's power: tells it whether the air conditioner is on now.
	 */
	public int ModifyMatchOnoffStatus(boolean onoff)
	{
		return CLib.ClAcModifyMatchOnoffStatus(handle, onoff);
	}

	public int SetFanStat(boolean is_same_fan)
	{
		return CLib.ClAcSetFanStat(handle, is_same_fan);
	}

	/** Clears the electricity statistics. */
	public int ClearElecStat()
	{
		return CLib.ClAcClearElecStat(handle);
	}

	public int setTempCtrl(int dev_handle, AcTempCtrl ctrl)
	{
		return CLib.ClAcSetTempCtrl(dev_handle, ctrl);
	}

	public static int AcCtrTempCurve(int dev_handle, AcTempCurve curve)
	{
		return CLib.ClAcSetTempCurve(dev_handle, curve);
	}

	/**
	 * Starts matching the air conditioner's infrared codes.
	 * @param local true matches on the device, false through the server
	 * @param timeout seconds to wait for the infrared signal
	 */
	public int StartCodeMatch(boolean local, int timeout)
	{
		return CLib.ClAcStartCodeMatch(handle, local, timeout);
	}

	public int StopCodeMatch()
	{
		return CLib.ClAcStopCodeMatch(handle);
	}

	public CodeMatchState GetCodeMatchState()
	{
		return CLib.ClGetCodeMatchState(handle);
	}

	/**
	 * Asks the device for its current timers and next timer actions.
	 */
	public int RefreshAirPlugTimer()
	{
		return CLib.ClSaAirRefreshTimer(handle);
	}

	/* ---- keys ---- */

	public boolean isKeysNumOutOffLimit()
	{
		return keys != null && keys.length >= MAX_KEY_NUM;
	}

	public AirPlugNoScreenKeyInfo findKeyInfoById(byte key_id)
	{
		if (keys != null)
		{
			for (AirPlugNoScreenKeyInfo k : keys)
			{
				if (k != null && k.key_id == key_id)
					return k;
			}
		}
		return null;
	}

	public RcUserKeyInfo findUserKey(byte d_id, byte key_id)
	{
		PairRcInfo.RcInfo rc = priv_rc == null ? null : priv_rc.findRc(d_id);
		if (rc != null && rc.user_keys != null)
		{
			for (RcUserKeyInfo k : rc.user_keys)
			{
				if (k != null && k.key_id == key_id)
					return k;
			}
		}
		return null;
	}

	public RcFixedKeyInfo findFixKey(byte rc_id, byte key_id)
	{
		PairRcInfo.RcInfo rc = priv_rc == null ? null : priv_rc.findRc(rc_id);
		if (rc != null && rc.fixed_keys != null)
		{
			for (RcFixedKeyInfo k : rc.fixed_keys)
			{
				if (k != null && k.key_id == key_id)
					return k;
			}
		}
		return null;
	}

	/* ---- texts ---- */

	public String powerToString(Context ctx)
	{
		return powerToString(ctx, onoff);
	}

	public String modeToString(Context ctx)
	{
		return modeToString(ctx, mode);
	}

	public String tempToString(Context ctx)
	{
		return tempToString(ctx, temp);
	}

	public String speedToString(Context ctx)
	{
		return speedToString(ctx, wind);
	}

	public String fanToString(Context ctx)
	{
		return ctx.getString(wind_direct == 0 ? R.string.wukong_fan_auto : R.string.wukong_fan_off);
	}

	static String powerToString(Context ctx, boolean onoff)
	{
		return ctx.getString(onoff ? R.string.v3_board_power_on : R.string.v3_board_power_down);
	}

	public static String modeToString(Context ctx, int mode)
	{
		switch (mode)
		{
		case MODE_AUTO:
			return ctx.getString(R.string.eq_air_btn_auto);
		case MODE_COLD:
			return ctx.getString(R.string.eq_air_btn_cold);
		case MODE_DEHUM:
			return ctx.getString(R.string.eq_air_btn_hum);
		case MODE_FAN:
			return ctx.getString(R.string.eq_air_btn_wind);
		case MODE_HEAT:
			return ctx.getString(R.string.eq_air_btn_hot);
		default:
			return "";
		}
	}

	static String tempToString(Context ctx, int temp)
	{
		return MyUtils.getDisplayTemp(ctx, temp) + MyUtils.getTempUintString(ctx);
	}

	static String speedToString(Context ctx, int wind)
	{
		switch (wind)
		{
		case WIND_HIGH:
			return ctx.getString(R.string.appli_fan_desp_hi);
		case WIND_MID:
			return ctx.getString(R.string.appli_fan_desp_mid);
		case WIND_LOW:
			return ctx.getString(R.string.appli_fan_desp_low);
		default:
			return ctx.getString(R.string.eq_air_btn_auto);
		}
	}

	/**
	 * The next timer action against the current power: while on the next switch-off, while off
	 * the next switch-on, e.g. "Tomorrow 07:30 on". Empty when the device is offline or no timer
	 * will act.
	 */
	public String getTimerNextAction(Context ctx, DevInfo dev)
	{
		if (dev == null || !dev.is_online)
			return "";
		int day, hour, min;
		String action;
		if (onoff)
		{
			day = next_off_day;
			hour = next_off_hour;
			min = next_off_min;
			action = ctx.getString(R.string.v3_timer_desp_off);
		}
		else
		{
			day = next_on_day;
			hour = next_on_hour;
			min = next_on_min;
			action = ctx.getString(R.string.v3_timer_desp_on);
		}
		if (hour < 0 || min < 0)
			return "";
		String when = String.format("%02d:%02d", hour, min);
		if (day == 1)
			when = ctx.getString(R.string.v3_board_timer_tomorrow) + " " + when;
		else if (day > 1)
			when = day + ctx.getString(R.string.v3_board_timer_days_after) + " " + when;
		else
			when = ctx.getString(R.string.v3_board_timer_preposition) + when;
		return ctx.getString(R.string.v3_board_timer_format).replace("X", when).replace("Y", action);
	}

	/* ---- TimerApi ---- */

	@Override
	public DevTimer[] getTimers()
	{
		return period_timers;
	}

	@Override
	public PeriodTimer[] getPeriodTimers()
	{
		return period_timers;
	}

	/**
	 * A new simple timer: on now, off 30 minutes later, every day unset, with the plug's mode
	 * and temperature ready for an advanced timer.
	 */
	@Override
	public PeriodTimer generatePeriodTimer()
	{
		AirplugPeriodTimer t = new AirplugPeriodTimer();
		Calendar c = Calendar.getInstance();
		t.onHour = c.get(Calendar.HOUR_OF_DAY);
		t.onMinutes = c.get(Calendar.MINUTE);
		c.add(Calendar.MINUTE, 30);
		t.offHour = c.get(Calendar.HOUR_OF_DAY);
		t.offMinutes = c.get(Calendar.MINUTE);
		t.enable = true;
		t.setTimerValues(this);
		t.setSimpleTimerValues();
		return t;
	}

	@Override
	public boolean isPeriodTimer()
	{
		return true;
	}

	@Override
	public void gotoTimerEditPage(Activity ac, int dev_handle, int id, int style)
	{
		Intent intent = new Intent(ac, AirPlugPeriodExtTimerEditActivity.class);
		intent.putExtra("handle", dev_handle);
		intent.putExtra("id", id);
		intent.putExtra("style", style);
		ac.startActivity(intent);
	}

	@Override
	public float getElecToday()
	{
		return elec_today;
	}

	@Override
	public float getElecYesterday()
	{
		return elec_yesterday;
	}

	@Override
	public float getElecThisMonth()
	{
		return elec_this_month;
	}

	@Override
	public float getElecTotal()
	{
		return elec_total;
	}
}
