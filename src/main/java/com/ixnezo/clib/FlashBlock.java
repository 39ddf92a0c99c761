package com.ixnezo.clib;

/**
 * One partition of a device's flash: where it lives, the image in it and whether it runs.
 */
public class FlashBlock
{
	public int flash_addr;
	public boolean valid;
	public int soft_ver;
	public int svn;
	public int len;
	public int crc;
	public boolean run;
}
