package com.ixnezo.clib;

/**
 * Upgrade state of a device: its software version and, when can_update / stm_can_update, the
 * newer Wi-Fi module or controller version available.
 */
public class DevStateInfo
{
	public String soft_version;
	public boolean can_update;
	public String new_version;
	public boolean stm_can_update;
	public String stm_newest_version;
}
