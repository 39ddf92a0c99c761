package com.ixnezo.clib;

/**
 * One timer of a device, as the library reports it. id is unique per device; 0 means a timer
 * that is not saved yet.
 */
public class DevTimer
{
	public int id;
	public boolean enable;
	/** bit 0 Sunday ... bit 6 Saturday; 0 = once */
	public int week;
	public int hour;
	public int minute;
}
