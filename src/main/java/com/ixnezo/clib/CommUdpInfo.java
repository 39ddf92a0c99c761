package com.ixnezo.clib;

import android.app.Activity;
import android.content.Intent;

import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.galmevo.fanheater.BimarTimerEditActivity;
import com.galmevo.teapot.qianpa.TeapotTimerActivity;

import java.util.Calendar;

/**
 * State of a device that talks the common UDP protocol (DevInfo.com_udp_info). device_info holds
 * the device kind's own state (BimarHeater, QianpaTeaInfo, LedeLampInfo, ChiffoWall, ...); the
 * is_support_* flags say which common blocks below the device has.
 */
public class CommUdpInfo implements TimerApi, ElecApi
{
	public Object device_info;

	public boolean is_support_comm_timer;
	public CommTimerInfo comm_timer;

	public boolean is_support_period_timer;
	public PeriodTimer[] period_timers;

	public boolean is_suppport_elec_stat;

	public boolean is_support_dev_err_info;
	public DevErrInfo dev_err_info;

	public boolean is_support_dev_history;
	public CommDevHistoryInfo dev_history;

	public boolean is_support_public_smart_on;
	public boolean smart_on;

	public boolean is_support_la;
	/** the device has sent its flag packet, so the is_support_* flags are known */
	public boolean has_recv_flag_pkt;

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
	 * A new timer at the current time, without end.
	 */
	@Override
	public PeriodTimer generatePeriodTimer()
	{
		PeriodTimer t = new PeriodTimer();
		Calendar c = Calendar.getInstance();
		t.hour = c.get(Calendar.HOUR_OF_DAY);
		t.minute = c.get(Calendar.MINUTE);
		t.duration = PeriodTimer.DURATION_NONE;
		t.enable = true;
		return t;
	}

	@Override
	public boolean isPeriodTimer()
	{
		return is_support_period_timer;
	}

	/**
	 * Opens the timer edit page of the device kind: the tea pot's for its period timers, the
	 * common timer page for devices with common timers.
	 */
	@Override
	public void gotoTimerEditPage(Activity ac, int handle, int id, int style)
	{
		if (device_info instanceof QianpaTeaInfo)
		{
			Intent intent = new Intent(ac, TeapotTimerActivity.class);
			intent.putExtra("handle", handle);
			intent.putExtra("id", id);
			ac.startActivity(intent);
		}
		else if (is_support_comm_timer)
		{
			byte type;
			if (style == 2)
				type = CommTimer.UT_TYPE_OFF;
			else if (style == 3)
				type = CommTimer.UT_TYPE_PERIOD_ONOFF;
			else
				type = CommTimer.UT_TYPE_ON;
			BimarTimerEditActivity.showThisPage(ac, handle, type, (byte) id);
		}
	}
}
