package com.ixnezo.clib;

/**
 * A device found by the LAN scan (CLib.ClGetProbeList). dev_run_mode is one of the
 * DevInfo.DR_MODE_* values. is_valid is false when the entry is stale; is_la_new when the device
 * supports the new linkage.
 */
public class LanDevInfo
{
	public long dev_sn;
	public int dev_type;
	public int ext_type;
	public int dev_run_mode;
	public boolean is_valid;
	public boolean is_la_new;
}
