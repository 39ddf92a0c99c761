package com.ixnezo.clib;

import android.content.Context;

/**
 * One infrared code set that matched the air conditioner. c_id is the code set's id; the other
 * fields are the state its test signal sets.
 */
public class AirPlugMatchCodeInfo
{
	public int c_id;
	public boolean onoff;
	public byte mode;
	public byte temp;
	public byte wind;

	/**
	 * The state of the test signal, e.g. "On Cool 26°C High".
	 */
	public String getCodeInfoString(Context context)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(AirPlug.powerToString(context, onoff));
		if (onoff)
		{
			sb.append(" ").append(AirPlug.modeToString(context, mode));
			sb.append(" ").append(AirPlug.tempToString(context, temp));
			sb.append(" ").append(AirPlug.speedToString(context, wind));
		}
		return sb.toString();
	}
}
