package com.ixnezo.clib;

import android.app.Activity;
import android.content.Context;

import com.ixnezo.typeapis.ElecApi;
import com.ixnezo.typeapis.TimerApi;
import com.galmevo.fanheater.BimarTimerEditActivity;

/**
 * State of a smart socket (DevInfo.eplug). Its timers are the common timers in comm_timer; as
 * they switch on, off or on and off, isPeriodTimer() is true.
 */
public class EPlug implements TimerApi
{
	/**
	 * Electricity data of the socket; is_support_elec_info is false when it does not measure.
	 */
	public static class ElecInfo implements ElecApi
	{
		public boolean is_support_elec_info;
	}

	public boolean on_off;
	public ElecInfo elec_info;
	public CommTimerInfo comm_timer;

	/**
	 * The next timer action for the power state on_off: the next switch-off while on, else the
	 * next switch-on. Empty when the socket has no timer data.
	 */
	public String getTimerNextAction(Context context, boolean on_off)
	{
		if (comm_timer == null || comm_timer.next_on == null || comm_timer.next_off == null)
			return "";
		return comm_timer.getTimerNextAction(context, on_off);
	}

	/**
	 * The next timer action for the socket's current power state; empty while dev is offline.
	 */
	public String getTimerNextAction(Context context, DevInfo dev)
	{
		if (dev != null && !dev.is_online)
			return "";
		return getTimerNextAction(context, on_off);
	}

	/**
	 * The socket's timers are read from comm_timer, so none are handed out here or by
	 * getPeriodTimers().
	 */
	@Override
	public DevTimer[] getTimers()
	{
		return null;
	}

	@Override
	public PeriodTimer[] getPeriodTimers()
	{
		return null;
	}

	@Override
	public PeriodTimer generatePeriodTimer()
	{
		return null;
	}

	/**
	 * The socket's common timers switch on, off or on and off, so adding one asks which.
	 */
	@Override
	public boolean isPeriodTimer()
	{
		return true;
	}

	/**
	 * Opens the common timer edit page for timer id (0: a new one) of the kind style (the
	 * CommTimer type: 1 on, 2 off, 3 on and off).
	 */
	@Override
	public void gotoTimerEditPage(Activity ac, int handle, int id, int style)
	{
		BimarTimerEditActivity.showThisPage(ac, handle, (byte) style, (byte) (id == 0 ? -1 : id));
	}
}
