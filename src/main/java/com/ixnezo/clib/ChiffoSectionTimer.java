package com.ixnezo.clib;

/**
 * One time section of a wall heater's day: when enabled the heater keeps the water at temp °C.
 */
public class ChiffoSectionTimer
{
	public boolean is_enable;
	public int temp;
}
