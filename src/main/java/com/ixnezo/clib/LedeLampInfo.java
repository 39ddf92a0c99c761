package com.ixnezo.clib;

/**
 * State of an LED lamp (CommUdpInfo.device_info): power and the scene (modeId 1..9) it shows.
 */
public class LedeLampInfo
{
	public boolean onoff;
	public int modeId;

	/**
	 * Sends onoff and modeId to the lamp.
	 */
	public int LEDECtrState(int handle)
	{
		return CLib.ClLedeCtrlState(handle, this);
	}
}
