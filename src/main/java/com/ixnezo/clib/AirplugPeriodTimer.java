package com.ixnezo.clib;

import android.content.Context;

import com.ixnezo.utils.MyUtils;
import com.galmevo.airplug.R;

/**
 * A period timer of an air plug: it switches the air conditioner on at onHour:onMinutes and off
 * at offHour:offMinutes on the days of week. An hour of NO_TIME means that time is not used
 * (an on-only or off-only timer). A simple timer only switches power; an advanced one
 * (ext_data_type 1) also sets mode and temp when it switches on.
 */
public class AirplugPeriodTimer extends PeriodTimer
{
	public static final int NO_TIME = 24;
	/** neither an on nor an off time is set */
	public static final int ERR_NO_TIME = -5;

	public byte mode;
	public byte temp;
	public int onHour = NO_TIME;
	public int onMinutes;
	public int offHour = NO_TIME;
	public int offMinutes;

	public String getOnTime()
	{
		return timeString(onHour, onMinutes);
	}

	public String getOffTime()
	{
		return timeString(offHour, offMinutes);
	}

	private static String timeString(int hour, int min)
	{
		if (hour < 0 || hour >= NO_TIME)
			return "--:--";
		return String.format("%02d:%02d", hour, min);
	}

	public String getModeName(Context context)
	{
		return AirPlug.modeToString(context, mode);
	}

	public String getTempStr(Context context)
	{
		return MyUtils.getDisplayTemp(context, (int) temp) + " " + MyUtils.getTempUintString(context);
	}

	public String getOnDesc(Context context)
	{
		return " " + context.getString(R.string.plug_on);
	}

	public String getOffDesc(Context context)
	{
		return " " + context.getString(R.string.plug_off);
	}

	public boolean isSimpleTimer()
	{
		return ext_data_type == 0;
	}

	/**
	 * Makes this a simple timer: it only switches power.
	 */
	public void setSimpleTimerValues()
	{
		ext_data_type = 0;
	}

	/**
	 * Makes this an advanced timer that switches on with the plug's current mode and
	 * temperature (26 when the plug's temperature is outside 16..30).
	 */
	public void setTimerValues(AirPlug airPlug)
	{
		ext_data_type = 1;
		if (airPlug != null)
		{
			mode = (byte) airPlug.mode;
			temp = (byte) airPlug.temp;
		}
		if (mode < 0 || mode > 4)
			mode = 0;
		if (temp < 16 || temp > 30)
			temp = 26;
	}

	/**
	 * Brings the times into the ranges the time pickers use before an edit: an hour outside
	 * 0..23 means no time (NO_TIME), minutes outside 0..59 and the minutes of an unused time
	 * become 0.
	 */
	public void resetTimeData()
	{
		if (onHour < 0 || onHour >= NO_TIME)
			onHour = NO_TIME;
		if (offHour < 0 || offHour >= NO_TIME)
			offHour = NO_TIME;
		if (onHour == NO_TIME || onMinutes < 0 || onMinutes > 59)
			onMinutes = 0;
		if (offHour == NO_TIME || offMinutes < 0 || offMinutes > 59)
			offMinutes = 0;
	}

	/**
	 * Saves the timer on the device (a new one when id is 0), switched on or off as enable says.
	 * Returns 0 when sent, ERR_NO_TIME when neither an on nor an off time is set, else the
	 * library's error.
	 */
	public int modify(int handle)
	{
		if (onHour == NO_TIME && offHour == NO_TIME)
			return ERR_NO_TIME;
		if (onHour != NO_TIME)
		{
			hour = onHour;
			minute = onMinutes;
			if (offHour != NO_TIME)
				duration = ((offHour * 60 + offMinutes) - (onHour * 60 + onMinutes) + 24 * 60) % (24 * 60);
			else
				duration = DURATION_NONE;
		}
		else
		{
			hour = offHour;
			minute = offMinutes;
			duration = 0;
		}
		return CLib.ClAcPeriodTimerSet(handle, this);
	}
}
