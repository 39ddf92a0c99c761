package com.ixnezo.clib;

/**
 * A pushed alarm message of a device.
 */
public class AlarmMsg
{
	public long dev_sn;
}
