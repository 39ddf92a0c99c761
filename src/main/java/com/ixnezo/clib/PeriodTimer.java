package com.ixnezo.clib;

/**
 * A timer that starts at hour:minute and runs for duration minutes. duration DURATION_NONE means
 * the timer has no end. ext_data_type tells what extra data goes with it: 0 none, 1 the
 * device's own data (the tea pot's scene parameters, the air plug's mode and temperature).
 */
public class PeriodTimer extends DevTimer
{
	public static final int DURATION_NONE = 65535;

	public int scene_id;
	public int ext_data_type;
	public int duration;

	/**
	 * Hour of the end time, e.g. 23:50 with 30 minutes gives 0.
	 */
	public int getOffHour()
	{
		return (hour + (minute + duration) / 60) % 24;
	}

	public int getOffMin()
	{
		return (minute + duration) % 60;
	}
}
