package com.ixnezo.clib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers for the library's times (seconds since the epoch).
 */
public class Timer
{
	/**
	 * The phone's time zone offset from UTC in hours, e.g. 8 for UTC+8.
	 */
	public static int getZone()
	{
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
	}

	/**
	 * Formats a time in seconds since the epoch with a SimpleDateFormat pattern.
	 */
	public static String getTime(int time, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		return format.format(new Date(time * 1000L));
	}
}
