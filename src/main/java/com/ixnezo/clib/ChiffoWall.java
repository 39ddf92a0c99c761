package com.ixnezo.clib;

/**
 * State of a wall-hung heater (CommUdpInfo.device_info): the section timers of each weekday,
 * timer_info[0] Sunday ... [6] Saturday.
 */
public class ChiffoWall
{
	/**
	 * The section timers of one day.
	 */
	public static class DayTimer
	{
		public ChiffoSectionTimer[] items;
	}

	public DayTimer[] timer_info;

	/**
	 * Asks the heater for the section timers of day (0 Sunday ... 6 Saturday).
	 */
	public static int ChiffoRefreshTimerByDay(int handle, int day)
	{
		return CLib.ClChiffoRefreshTimer(handle, day);
	}

	/**
	 * Sends the section timers of day to the heater.
	 */
	public static int ChiffoCtrlTimer(int handle, ChiffoSectionTimer[] timers, int day)
	{
		return CLib.ClChiffoSetTimer(handle, timers, day);
	}
}
