package com.ixnezo.clib;

/**
 * One network interface of a device.
 */
public class NinterfaceInfo
{
	public int ipaddr;
	public boolean isIpValid;
	public int mtu;
	public long rxBytes;
	public long txBytes;
}
