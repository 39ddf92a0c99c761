package com.ixnezo.clib;

/**
 * One alarm of a device: err_type tells what happened, err_data holds its packed details.
 */
public class DevErrItem
{
	public int err_type;
	public int err_data;

	@Override
	public String toString()
	{
		return "DevErrItem [err_type=" + err_type + ", err_data=" + err_data + "]";
	}
}
