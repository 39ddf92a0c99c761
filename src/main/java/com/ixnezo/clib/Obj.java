package com.ixnezo.clib;

/**
 * An object under a device (a slave, a remote ...). Its handle's top byte tells its kind.
 * dev_info is the device it belongs to. status 0 means unbound.
 */
public class Obj
{
	public int handle;
	public long sn;
	public int status;
	public DevInfo dev_info;
}
