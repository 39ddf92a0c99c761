package com.ixnezo.clib;

/**
 * A temperature curve of an air plug: while enabled the plug sets the temperature of each time
 * slot in curves (one entry per slot, in degrees Celsius).
 */
public class AcTempCurve
{
	public boolean enable;
	public byte[] curves;
}
