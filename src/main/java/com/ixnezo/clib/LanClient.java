package com.ixnezo.clib;

/**
 * A client connected to a device's own network.
 */
public class LanClient
{
	public String cliName;
	public int cliIp;
	public String cliMacString;
	public boolean cliIsFromWifi;
}
