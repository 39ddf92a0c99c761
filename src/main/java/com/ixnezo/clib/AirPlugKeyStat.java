package com.ixnezo.clib;

/**
 * The air conditioner state a snapshot key stands for.
 */
public class AirPlugKeyStat
{
	public boolean onoff;
	public byte mode;
	public byte temp;
	public byte wind;
	public byte wind_direct;

	public AirPlugKeyStat()
	{
	}

	/**
	 * Takes the plug's current state.
	 */
	public AirPlugKeyStat(AirPlug airPlug)
	{
		onoff = airPlug.onoff;
		mode = (byte) airPlug.mode;
		temp = (byte) airPlug.temp;
		wind = (byte) airPlug.wind;
		wind_direct = (byte) airPlug.wind_direct;
	}
}
