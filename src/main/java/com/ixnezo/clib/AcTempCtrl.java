package com.ixnezo.clib;

/**
 * Smart thermostat settings of an air plug: between begin_hour and end_hour on the days of week
 * the plug keeps the room between temp_min and temp_max. A temp_min outside 16..30 means the
 * thermostat was never set.
 */
public class AcTempCtrl
{
	public boolean enable;
	/** 1 heat, 0 cool */
	public byte mode;
	public byte temp_min;
	public byte temp_max;
	/** bit 0 Sunday ... bit 6 Saturday */
	public byte week;
	public byte begin_hour;
	public byte end_hour;
}
