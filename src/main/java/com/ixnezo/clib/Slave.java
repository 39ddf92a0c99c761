package com.ixnezo.clib;

/**
 * A slave device attached to a master device.
 */
public class Slave extends Obj
{
	/**
	 * Radio capabilities of a slave that talks to its master over the air.
	 */
	public static class RfDevInfo
	{
		public boolean is_support_macbee_v20;
	}

	public String name;
	public int dev_type;
	public int ext_type;
	public boolean has_video_record;
	/** null for slaves that are not radio devices */
	public RfDevInfo rfdev;
}
